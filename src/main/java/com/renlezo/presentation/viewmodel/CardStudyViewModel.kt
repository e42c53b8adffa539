/*
 * Runs one card study or review session for each initialize call. It loads a card book's queue and
 * shows the head card as a question, then holds the user's answer until it is acknowledged. On
 * acknowledgement it saves the engine's updated card, counts the day's stats and reorders the
 * queue. Each answer goes submitMultipleChoice or submitRecall, then acknowledgeFeedback, which
 * calls showNextQuestion to rebuild every per-card flow from the new head. Side paths report
 * content errors online and toggle favourites. The loading flag turns away acknowledge and skip
 * calls while one is saving.
 */
package com.renlezo.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.data.local.entity.MemoryCardEntity
import com.renlezo.data.local.entity.StudyLogEntity
import com.renlezo.data.repository.CardRepository
import com.renlezo.data.repository.VocabRepository
import com.renlezo.domain.study.LocalMemoryCardStudyEngine
import com.renlezo.domain.study.LocalRecallDecision
import com.renlezo.domain.study.LocalStudyQuestion
import com.renlezo.domain.study.QueueDirective
import com.renlezo.domain.study.StudyTransition
import com.renlezo.online.ContentFeedbackRequest
import com.renlezo.online.OnlineLearningRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Calendar
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Card counterpart of StudyViewModel: drives one study or review session over a local queue of
 * memory cards whose head is always the card on screen.
 */
@HiltViewModel
class CardStudyViewModel @Inject constructor(
    private val cardRepository: CardRepository,
    private val vocabRepository: VocabRepository,
    private val onlineLearningRepository: OnlineLearningRepository
) : ViewModel() {

    private var bookId: Int = 0
    private var bookName: String = ""
    /**
     * Null until the book loads; a null or blank value disables content reports for the whole
     * session.
     */
    private var officialProductId: String? = null
    private var isReviewMode: Boolean = false
    /**
     * Kept equal to the queue head by showNextQuestion; null once the queue is empty.
     */
    private var currentCard: MemoryCardEntity? = null
    private val queue = mutableListOf<MemoryCardEntity>()
    /**
     * An answer picked but not yet saved. Only the submit methods set it, and showNextQuestion
     * clears it.
     */
    private var pendingAction: CardPendingAction? = null
    /**
     * Queue size right after loading. Reinserted cards do not raise it.
     */
    private var sessionTotalCount: Int = 0

    private val _currentQuestion = MutableStateFlow<StudyQuestion?>(null)
    val currentQuestion: StateFlow<StudyQuestion?> = _currentQuestion.asStateFlow()

    private val _isCompleted = MutableStateFlow(false)
    val isCompleted: StateFlow<Boolean> = _isCompleted.asStateFlow()

    private val _feedback = MutableStateFlow<String?>(null)
    val feedback: StateFlow<String?> = _feedback.asStateFlow()

    private val _selectedOptionIndex = MutableStateFlow<Int?>(null)
    val selectedOptionIndex: StateFlow<Int?> = _selectedOptionIndex.asStateFlow()

    private val _showOptionBilingual = MutableStateFlow(false)
    val showOptionBilingual: StateFlow<Boolean> = _showOptionBilingual.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _canReportCurrentContent = MutableStateFlow(false)
    val canReportCurrentContent: StateFlow<Boolean> = _canReportCurrentContent.asStateFlow()

    private val _reportSubmitting = MutableStateFlow(false)
    val reportSubmitting: StateFlow<Boolean> = _reportSubmitting.asStateFlow()

    private val _reportMessage = MutableStateFlow<String?>(null)
    val reportMessage: StateFlow<String?> = _reportMessage.asStateFlow()

    private val _isCurrentFavorited = MutableStateFlow(false)
    val isCurrentFavorited: StateFlow<Boolean> = _isCurrentFavorited.asStateFlow()

    private val _progress = MutableStateFlow(LearningProgressUiState())
    val progress: StateFlow<LearningProgressUiState> = _progress.asStateFlow()

    /**
     * Resets all state synchronously before the async load, so a reused ViewModel never shows the
     * previous book's card or progress.
     */
    fun initialize(bookId: Int, bookName: String, isReviewMode: Boolean) {
        this.bookId = bookId
        this.bookName = bookName
        this.isReviewMode = isReviewMode
        officialProductId = null
        pendingAction = null
        currentCard = null
        queue.clear()
        _currentQuestion.value = null
        _isCompleted.value = false
        _feedback.value = null
        _selectedOptionIndex.value = null
        _showOptionBilingual.value = false
        _reportSubmitting.value = false
        _reportMessage.value = null
        _isCurrentFavorited.value = false
        sessionTotalCount = 0
        _progress.value = LearningProgressUiState()
        updateReportAvailability()

        viewModelScope.launch {
            _isLoading.value = true
            // The product id is read before the first card shows, so report availability is
            // right from the start.
            officialProductId = cardRepository.getCardBookById(bookId)?.officialProductId
            val cards = if (isReviewMode) {
                // first() takes one snapshot of the due cards up to the last millisecond of today,
                // so later database changes do not alter this session's queue.
                cardRepository.getCardsToReview(bookId, endOfTodayMillis()).first()
                    .shuffled(Random(System.currentTimeMillis()))
            } else {
                // Learning order comes from the repository and is kept as is; only review mode
                // shuffles.
                cardRepository.getLearningQueueForSession(bookId)
            }
            queue.addAll(cards)
            // Fixed at load time, so progress comes from the remaining count.
            sessionTotalCount = queue.size
            updateSessionProgress()
            showNextQuestion()
            _isLoading.value = false
        }
    }

    /**
     * Every per-card flow is refreshed here, so any change to the queue head must be followed by a
     * call to this method.
     */
    private suspend fun showNextQuestion() {
        pendingAction = null
        currentCard = queue.firstOrNull()
        updateReportAvailability()
        refreshFavoriteState()

        val card = currentCard
        // An empty queue, whether at load or after the last answer, ends the session with no
        // question.
        if (card == null) {
            _currentQuestion.value = null
            _isCompleted.value = true
            updateSessionProgress()
            return
        }
        _isCompleted.value = false
        // Cleared only with the new card, so the answered card never offers its buttons again
        // while the favourite lookup runs.
        _feedback.value = null
        _selectedOptionIndex.value = null
        _showOptionBilingual.value = false
        // The whole queue is passed to the engine along with the head card.
        _currentQuestion.value = LocalMemoryCardStudyEngine.buildQuestion(card, queue).toCardPresentationQuestion()
    }

    /**
     * Records the pick only; nothing is saved until acknowledgeFeedback. With four options, index
     * 4 or -1 is ignored, as is any call while an answer is pending.
     */
    fun submitMultipleChoice(selectedIndex: Int) {
        if (_isCompleted.value || pendingAction != null) return
        val question = _currentQuestion.value ?: return
        if (!question.isMultipleChoice || selectedIndex !in question.options.indices) return

        _selectedOptionIndex.value = selectedIndex
        _showOptionBilingual.value = true
        pendingAction = CardPendingAction(kind = CardPendingKind.MultipleChoice, selectedIndex = selectedIndex)
    }

    /**
     * Shows the reference meaning right away and defers saving to acknowledgeFeedback.
     */
    fun submitRecall(decision: RecallDecision) {
        if (_isCompleted.value || pendingAction != null) return
        val question = _currentQuestion.value ?: return
        _feedback.value = "参考释义: ${question.meaning}"
        pendingAction = CardPendingAction(kind = CardPendingKind.Recall, recallDecision = decision)
    }

    fun acknowledgeFeedback() {
        // The loading guard stops a second tap from saving the same answer twice.
        if (_isLoading.value) return
        viewModelScope.launch {
            val action = pendingAction
            // With no pending answer the queue is unchanged, so this rebuilds the question for the
            // same head card.
            if (action == null) {
                showNextQuestion()
                return@launch
            }
            val current = currentCard ?: return@launch
            val question = _currentQuestion.value ?: return@launch
            _isLoading.value = true
            // The card engine has no choice rule, so a right pick counts as remembered and a
            // wrong one as forgotten.
            val decision = when (action.kind) {
                CardPendingKind.MultipleChoice ->
                    if (action.selectedIndex == question.correctIndex) LocalRecallDecision.Remember else LocalRecallDecision.Forget
                CardPendingKind.Recall -> action.recallDecision.toCardLocalDecision()
            }
            // Both paths take today's local midnight, then the resulting card's lastReviewDate is
            // replaced with the exact current time.
            val transition = if (isReviewMode) {
                LocalMemoryCardStudyEngine.applyReviewRecall(current, decision, todayStartMillis())
            } else {
                LocalMemoryCardStudyEngine.applyLearningRecall(current, decision, todayStartMillis())
            }.let { it.copy(updated = it.updated.copy(lastReviewDate = System.currentTimeMillis())) }
            cardRepository.updateCard(transition.updated)
            // Given the card as it was before this answer, so its old lastReviewDate and
            // memoryStage decide whether it counts in the daily log.
            recordStudyLog(current)
            // Must run before showNextQuestion, which reads the new queue head.
            applyQueueDirective(current, transition)
            updateSessionProgress()
            showNextQuestion()
            _isLoading.value = false
        }
    }

    /**
     * The engine's skip result is saved and the card leaves the queue without being reinserted or
     * logged.
     */
    fun skipCurrentQuestion() {
        if (_isLoading.value) return
        viewModelScope.launch {
            val current = currentCard ?: return@launch
            _isLoading.value = true
            cardRepository.updateCard(LocalMemoryCardStudyEngine.skip(current))
            removeCurrentFromQueue(current)
            updateSessionProgress()
            showNextQuestion()
            _isLoading.value = false
        }
    }

    /**
     * Needs a current card with an official card id and a non-blank product id. Otherwise only a
     * message is set and nothing is sent.
     */
    fun submitContentFeedback(issueType: String, comment: String) {
        val card = currentCard
        val productId = officialProductId
        val officialCardId = card?.officialCardId
        if (card == null || productId.isNullOrBlank() || officialCardId == null) {
            _reportMessage.value = "当前内容不支持纠错反馈。"
            return
        }
        // Checked after validation, so a report with missing ids still gets its message during a
        // submit.
        if (_reportSubmitting.value) return

        viewModelScope.launch {
            _reportSubmitting.value = true
            runCatching {
                onlineLearningRepository.submitContentFeedback(
                    ContentFeedbackRequest(
                        mode = if (isReviewMode) "review" else "study",
                        content_type = "card_book",
                        product_id = productId,
                        product_name = bookName,
                        official_item_id = officialCardId,
                        entry_term = card.term,
                        entry_definition = card.definition,
                        issue_type = issueType,
                        comment = comment.trim().ifBlank { null },
                        app_version = "1.1.1"
                    )
                )
            }.onSuccess {
                // The success message comes from the response; the failure text falls back to a
                // fixed string when the throwable has no message.
                _reportMessage.value = it.message
            }.onFailure {
                _reportMessage.value = it.message ?: "提交反馈失败，请稍后重试。"
            }
            _reportSubmitting.value = false
        }
    }

    fun clearReportMessage() {
        _reportMessage.value = null
    }

    /**
     * Not guarded by the loading flag. The state is refreshed from the toggle's return value, not
     * flipped locally.
     */
    fun favoriteCurrent() {
        val current = currentCard ?: return
        viewModelScope.launch {
            val nowFavorited = cardRepository.toggleFavorite(current)
            _isCurrentFavorited.value = nowFavorited
            _reportMessage.value = if (nowFavorited) "已加入默认收藏记忆库" else "已取消收藏"
            // Unfavoriting inside the favorites book drops the card from this session.
            if (!nowFavorited && cardRepository.isFavoriteBook(bookId)) {
                removeCurrentFromQueue(current)
                updateSessionProgress()
                showNextQuestion()
            }
        }
    }

    suspend fun searchVocabulary(keyword: String): List<VocabularySearchResultEntity> =
        vocabRepository.searchVocabulary(keyword)

    /**
     * The head is removed directly; otherwise every entry with the same id is dropped. For a queue
     * [7, 3, 7] and card 7 the head goes and the later 7 stays.
     */
    private fun removeCurrentFromQueue(current: MemoryCardEntity) {
        if (queue.firstOrNull()?.id == current.id) {
            queue.removeAt(0)
        } else {
            queue.removeAll { it.id == current.id }
        }
    }

    /**
     * The old entry always leaves the queue first, and a reinsert adds the updated copy, so the
     * queue never holds the stale card.
     */
    private fun applyQueueDirective(current: MemoryCardEntity, transition: StudyTransition<MemoryCardEntity>) {
        removeCurrentFromQueue(current)
        when (val directive = transition.queueDirective) {
            QueueDirective.Remove -> Unit
            is QueueDirective.Reinsert -> {
                // The gap range is inclusive and capped at the queue end.
                val insertAt = Random.nextInt(directive.minGap, directive.maxGap + 1).coerceAtMost(queue.size)
                queue.add(insertAt, transition.updated)
            }
        }
    }

    // The stats screen reads one log per day, where a card counts once: as new on its first answer
    // ever, as reviewed on its first review answer of the day.
    private suspend fun recordStudyLog(current: MemoryCardEntity) {
        val today = todayStartMillis()
        // Example: reviewed at 09:00 today → skipped; last reviewed yesterday or never (null
        // counts as 0) → counted once.
        if (isReviewMode && (current.lastReviewDate ?: 0L) >= today) return
        // Only a card never reviewed and still at stage 0 counts as new.
        if (!isReviewMode && (current.lastReviewDate != null || current.memoryStage != 0)) return
        // A day with no log yet starts from zero counts.
        val log = vocabRepository.getLogByDate(today) ?: StudyLogEntity(date = today, reviewedCount = 0, newCount = 0)
        vocabRepository.insertOrUpdateLog(
            if (isReviewMode) log.copy(reviewedCount = log.reviewedCount + 1) else log.copy(newCount = log.newCount + 1)
        )
    }

    /**
     * Example: total 10 with 4 left reports the calculator's value for 6 done. A reinserted card
     * keeps the remaining count up, so progress can stay level after an answer.
     */
    private fun updateSessionProgress() {
        _progress.value = LearningProgressCalculator.fromRemaining(
            totalCount = sessionTotalCount,
            remainingCount = queue.size
        )
    }

    private suspend fun refreshFavoriteState() {
        val current = currentCard
        // An empty queue always shows the card as not favourited, without a repository call.
        _isCurrentFavorited.value = if (current == null) false else cardRepository.isFavorited(current)
    }

    private fun updateReportAvailability() {
        // The same condition submitContentFeedback checks, so the report button and the submit
        // agree.
        _canReportCurrentContent.value = !officialProductId.isNullOrBlank() && currentCard?.officialCardId != null
    }

    /**
     * Last millisecond of today in the device's default time zone, used as an inclusive due
     * cutoff.
     */
    private fun endOfTodayMillis(): Long {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }.timeInMillis
    }

    /**
     * Local midnight. It serves as the daily log key and as the time passed to the engine.
     */
    private fun todayStartMillis(): Long {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}

/**
 * Copies the engine's question field for field into the screen model, one ChoiceOption per option
 * in the same order, so correctIndex still points at the same option.
 */
private fun LocalStudyQuestion.toCardPresentationQuestion(): StudyQuestion = StudyQuestion(
    id = id,
    word = word,
    meaning = meaning,
    isMultipleChoice = isMultipleChoice,
    options = options.map { option ->
        ChoiceOption(
            meaning = option.meaning,
            word = option.word,
            pronunciation = option.pronunciation,
            rootAffix = option.rootAffix,
            termDefinition = option.termDefinition,
            note = option.note,
            example = option.example,
            exampleTranslation = option.exampleTranslation
        )
    },
    correctIndex = correctIndex
)

private fun RecallDecision?.toCardLocalDecision(): LocalRecallDecision = when (this) {
    RecallDecision.Remember -> LocalRecallDecision.Remember
    RecallDecision.Vague -> LocalRecallDecision.Vague
    RecallDecision.Forget -> LocalRecallDecision.Forget
    // A missing decision counts as forgotten.
    null -> LocalRecallDecision.Forget
}
