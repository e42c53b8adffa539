/*
 * Runs a quick review session over one card book: initialize loads the book's cards once into an
 * in-memory queue, and the front of that queue is exposed as the current card. Each card goes
 * through two steps: rememberCurrent or forgetCurrent reveals the definition and records a pending
 * decision, then nextCard applies it, dropping remembered cards and keeping forgotten ones rotated
 * to the back. The session is completed when the queue runs out. The queue, pendingDecision and
 * the showDefinition flag are shared state that every action reads and rewrites together, and
 * report availability, favorite status and progress are refreshed whenever the current card
 * changes.
 */
package com.renlezo.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.data.local.entity.MemoryCardEntity
import com.renlezo.data.repository.CardRepository
import com.renlezo.data.repository.VocabRepository
import com.renlezo.online.ContentFeedbackRequest
import com.renlezo.online.OnlineLearningRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class CardQuickBrushViewModel @Inject constructor(
    private val cardRepository: CardRepository,
    private val vocabRepository: VocabRepository,
    private val onlineLearningRepository: OnlineLearningRepository
) : ViewModel() {

    /**
     * Set by initialize, which must run before any other action because loading, feedback and
     * favorite handling all read these values.
     */
    private var bookId: Int = 0
    private var officialProductId: String? = null
    private var bookName: String = ""

    /**
     * The front element is always the current card while the session runs; forgotten cards are
     * moved to the back and remembered cards are removed by nextCard.
     */
    private val queue = mutableListOf<MemoryCardEntity>()
    /**
     * Non-null only while the definition is shown, between a remember/forget call and the
     * following nextCard.
     */
    private var pendingDecision: QuickBrushDecision? = null
    /**
     * Fixed at the size of the queue when it is loaded, so progress compares this total with the
     * shrinking queue size: a 20-card book starts at 20 of 20 remaining.
     */
    private var sessionTotalCount: Int = 0

    private enum class QuickBrushDecision {
        REMEMBER,
        FORGET
    }

    private val _currentCard = MutableStateFlow<MemoryCardEntity?>(null)
    val currentCard: StateFlow<MemoryCardEntity?> = _currentCard.asStateFlow()

    private val _showDefinition = MutableStateFlow(false)
    val showDefinition: StateFlow<Boolean> = _showDefinition.asStateFlow()

    private val _isCompleted = MutableStateFlow(false)
    val isCompleted: StateFlow<Boolean> = _isCompleted.asStateFlow()

    private val _emptyBook = MutableStateFlow(false)
    val emptyBook: StateFlow<Boolean> = _emptyBook.asStateFlow()

    private val _canReportCurrentContent = MutableStateFlow(false)
    val canReportCurrentContent: StateFlow<Boolean> = _canReportCurrentContent.asStateFlow()

    private val _reportSubmitting = MutableStateFlow(false)
    val reportSubmitting: StateFlow<Boolean> = _reportSubmitting.asStateFlow()

    private val _reportMessage = MutableStateFlow<String?>(null)
    val reportMessage: StateFlow<String?> = _reportMessage.asStateFlow()

    private val _canUndoRememberDecision = MutableStateFlow(false)
    val canUndoRememberDecision: StateFlow<Boolean> = _canUndoRememberDecision.asStateFlow()

    private val _isCurrentFavorited = MutableStateFlow(false)
    val isCurrentFavorited: StateFlow<Boolean> = _isCurrentFavorited.asStateFlow()

    private val _progress = MutableStateFlow(LearningProgressUiState())
    val progress: StateFlow<LearningProgressUiState> = _progress.asStateFlow()

    /**
     * Progress is reset immediately, but the book lookup runs first inside the coroutine so
     * officialProductId is known before loadQueue checks report availability.
     */
    fun initialize(bookId: Int, bookName: String) {
        this.bookId = bookId
        this.bookName = bookName
        this.sessionTotalCount = 0
        _progress.value = LearningProgressUiState()
        viewModelScope.launch {
            _reportSubmitting.value = false
            _reportMessage.value = null
            pendingDecision = null
            _canUndoRememberDecision.value = false
            _isCurrentFavorited.value = false
            officialProductId = cardRepository.getCardBookById(bookId)?.officialProductId
            loadQueue()
        }
    }

    /**
     * Takes only the first emission of the book's card flow, so cards added or changed later do
     * not reach the running session.
     */
    private suspend fun loadQueue() {
        val cards = cardRepository.getCardsByBook(bookId).first()
        // An empty book is flagged separately from completion, so the screen can tell there was
        // never anything to review apart from finishing it.
        if (cards.isEmpty()) {
            _emptyBook.value = true
            _isCompleted.value = false
            _showDefinition.value = false
            _currentCard.value = null
            queue.clear()
            pendingDecision = null
            _canUndoRememberDecision.value = false
            sessionTotalCount = 0
            updateSessionProgress()
            updateReportAvailability()
            refreshFavoriteState()
            return
        }

        _emptyBook.value = false
        _isCompleted.value = false
        _showDefinition.value = false
        queue.clear()
        queue.addAll(cards)
        sessionTotalCount = queue.size
        updateSessionProgress()
        _currentCard.value = queue.firstOrNull()
        pendingDecision = null
        _canUndoRememberDecision.value = false
        updateReportAvailability()
        refreshFavoriteState()
    }

    /**
     * Acts only in the question phase (definition hidden, session not completed); the card stays
     * in the queue until nextCard, which lets markRememberedAsForgotten still take the decision
     * back.
     */
    fun rememberCurrent() {
        val current = _currentCard.value ?: return
        if (!_showDefinition.value && !_isCompleted.value) {
            pendingDecision = QuickBrushDecision.REMEMBER
            _canUndoRememberDecision.value = true
            _showDefinition.value = true
        }
    }

    fun forgetCurrent() {
        val current = _currentCard.value ?: return
        if (!_showDefinition.value && !_isCompleted.value) {
            // A forgotten card goes to the back of the queue to be shown again later
            if (queue.firstOrNull()?.id == current.id) {
                // The rotation only happens when the current card is at the front. With queue [A,
                // B, C] and A current, the queue becomes [B, C, A], while A stays displayed until
                // nextCard shows B.
                val card = queue.removeAt(0)
                queue.add(card)
            }
            pendingDecision = QuickBrushDecision.FORGET
            _canUndoRememberDecision.value = false
            _showDefinition.value = true
        }
    }

    /**
     * This undo is allowed only while a REMEMBER decision is shown; it performs the same rotation
     * as forgetCurrent, so nextCard will keep the card instead of removing it.
     */
    fun markRememberedAsForgotten() {
        val current = _currentCard.value ?: return
        if (!_showDefinition.value || pendingDecision != QuickBrushDecision.REMEMBER || _isCompleted.value) return

        if (queue.firstOrNull()?.id == current.id) {
            val card = queue.removeAt(0)
            queue.add(card)
        }
        pendingDecision = QuickBrushDecision.FORGET
        _canUndoRememberDecision.value = false
    }

    /**
     * Ignored until a decision has revealed the definition, so the user cannot skip a card without
     * answering.
     */
    fun nextCard() {
        if (!_showDefinition.value) return
        val current = _currentCard.value
        // Remembered cards leave the session queue
        if (pendingDecision == QuickBrushDecision.REMEMBER && current != null) {
            // Removes by id, so every queued entry with that id leaves the session.
            queue.removeAll { it.id == current.id }
        }
        _showDefinition.value = false
        pendingDecision = null
        _canUndoRememberDecision.value = false
        updateSessionProgress()

        // An empty queue after applying the decision ends the session and clears the current card.
        if (queue.isEmpty()) {
            _isCompleted.value = true
            _currentCard.value = null
            updateSessionProgress()
            updateReportAvailability()
            refreshFavoriteState()
        } else {
            _currentCard.value = queue.first()
            updateReportAvailability()
            refreshFavoriteState()
        }
    }

    suspend fun searchVocabulary(keyword: String): List<VocabularySearchResultEntity> =
        vocabRepository.searchVocabulary(keyword)

    fun submitContentFeedback(issueType: String, comment: String) {
        val card = _currentCard.value
        val productId = officialProductId
        val officialCardId = card?.officialCardId
        // Feedback needs an official product id on the book and an official card id on the card;
        // if either is missing, a message is set and no request is made.
        if (card == null || productId.isNullOrBlank() || officialCardId == null) {
            _reportMessage.value = "当前内容不支持纠错反馈。"
            return
        }
        // Ignores a new submission while an earlier one is still running.
        if (_reportSubmitting.value) return

        viewModelScope.launch {
            _reportSubmitting.value = true
            try {
                val response = onlineLearningRepository.submitContentFeedback(
                    ContentFeedbackRequest(
                        mode = "quick_brush",
                        content_type = "card_book",
                        product_id = productId,
                        product_name = bookName,
                        official_item_id = officialCardId,
                        entry_term = card.term,
                        entry_definition = card.definition,
                        issue_type = issueType,
                        comment = comment.trim().takeIf { it.isNotBlank() },
                        app_version = "1.1.1"
                    )
                )
                _reportMessage.value = response.message
            } catch (throwable: Throwable) {
                // Any failure is shown through the same message flow, using the exception's own
                // text when it has one; finally always clears the submitting flag.
                _reportMessage.value = throwable.message ?: "提交反馈失败，请稍后重试。"
            } finally {
                _reportSubmitting.value = false
            }
        }
    }

    fun clearReportMessage() {
        _reportMessage.value = null
    }

    fun favoriteCurrent() {
        val card = _currentCard.value ?: return
        viewModelScope.launch {
            // The returned value is taken as the card's new favorite state and is also used to
            // choose the confirmation message.
            val favorited = cardRepository.toggleFavorite(card)
            _isCurrentFavorited.value = favorited
            _reportMessage.value = if (favorited) "已加入默认收藏记忆库" else "已取消收藏"
            if (favorited) return@launch
            // Unfavoriting inside the favorites book drops the card from this session
            if (!cardRepository.isFavoriteBook(bookId)) return@launch

            // Unlike nextCard, no pending decision is applied: the card is simply dropped, the
            // question phase restarts on the new front card, and the session completes if nothing
            // is left.
            queue.removeAll { it.id == card.id }
            _showDefinition.value = false
            pendingDecision = null
            _canUndoRememberDecision.value = false
            _currentCard.value = queue.firstOrNull()
            _isCompleted.value = queue.isEmpty()
            updateSessionProgress()
            updateReportAvailability()
            refreshFavoriteState()
        }
    }

    private fun updateReportAvailability() {
        // Reporting needs both ids, matching the check in submitContentFeedback, so the option is
        // only offered when a submission can actually be built.
        _canReportCurrentContent.value = !officialProductId.isNullOrBlank() && _currentCard.value?.officialCardId != null
    }

    /**
     * Called after every queue change so remaining counts match the queue size, with
     * sessionTotalCount as the fixed denominator.
     */
    private fun updateSessionProgress() {
        _progress.value = LearningProgressCalculator.fromRemaining(
            totalCount = sessionTotalCount,
            remainingCount = queue.size
        )
    }

    /**
     * The card is read before the coroutine starts, so the lookup is made for the card current at
     * call time; a null card reports false without asking the repository.
     */
    private fun refreshFavoriteState() {
        val card = _currentCard.value
        viewModelScope.launch {
            _isCurrentFavorited.value = if (card == null) false else cardRepository.isFavorited(card)
        }
    }
}
