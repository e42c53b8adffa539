/*
 * Runs a quick flashcard review over one book, or one official unit of it. Active words are loaded
 * into an in-memory queue, the head word is shown, and each answer is recorded both in the
 * repository and in that queue. For books that carry an official product id, access is checked
 * online before the queue loads. Each card takes two steps: a remember or forget choice reveals
 * the meaning, then nextWord commits the choice and advances. When the queue runs out, the stored
 * quick-brush state is reset, and each place that sets the current word also re-derives report
 * availability and favorite state.
 */
package com.renlezo.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.data.local.entity.VocabEntity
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
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import retrofit2.HttpException

@HiltViewModel
class QuickBrushViewModel @Inject constructor(
    private val vocabRepository: VocabRepository,
    private val onlineLearningRepository: OnlineLearningRepository
) : ViewModel() {

    private var bookId: Int = 0
    private var bookName: String = ""
    private var officialProductId: String? = null
    private var officialUnitId: Long? = null
    /**
     * Denominator for progress: the active word count when a queue loads, zero for an empty book;
     * progress is derived from it and queue.size.
     */
    private var sessionTotalCount: Int = 0
    /**
     * Kept in the repository's order, with the current word at the head during a session:
     * forgetting rotates the head to the tail, and remembering removes it in nextWord.
     */
    private val queue = mutableListOf<VocabEntity>()

    private val _currentWord = MutableStateFlow<VocabEntity?>(null)
    val currentWord: StateFlow<VocabEntity?> = _currentWord.asStateFlow()

    private val _showMeaning = MutableStateFlow(false)
    val showMeaning: StateFlow<Boolean> = _showMeaning.asStateFlow()

    private val _isCompleted = MutableStateFlow(false)
    val isCompleted: StateFlow<Boolean> = _isCompleted.asStateFlow()

    private val _emptyBook = MutableStateFlow(false)
    val emptyBook: StateFlow<Boolean> = _emptyBook.asStateFlow()
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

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

    private enum class QuickBrushDecision {
        REMEMBER,
        FORGET
    }

    /**
     * Choice made for the card on screen. FORGET is written to the repository at once, but
     * REMEMBER is written only in nextWord, so until then it can still be switched to FORGET.
     */
    private var pendingDecision: QuickBrushDecision? = null

    /**
     * The plain fields and progress are reset synchronously so the screen shows empty progress at
     * once; the flow resets and loading wait in the coroutine behind the access check.
     */
    fun initialize(bookId: Int, bookName: String, officialUnitId: Long? = null) {
        this.bookId = bookId
        this.bookName = bookName
        this.officialUnitId = officialUnitId
        sessionTotalCount = 0
        _progress.value = LearningProgressUiState()
        viewModelScope.launch {
            _errorMessage.value = null
            _reportSubmitting.value = false
            _reportMessage.value = null
            pendingDecision = null
            _canUndoRememberDecision.value = false
            _isCurrentFavorited.value = false
            if (!checkOfficialAccess()) return@launch
            loadQueue()
        }
    }

    /**
     * Also records officialProductId as a side effect; feedback and report availability read it
     * later. On failure the current word is cleared and the queue is never loaded.
     */
    private suspend fun checkOfficialAccess(): Boolean {
        val book = vocabRepository.getBookById(bookId)
        officialProductId = book?.officialProductId
        // A missing book or one with no product id skips the online check and returns true, so
        // non-official books always go straight to loadQueue.
        val productId = book?.officialProductId ?: return true
        runCatching { onlineLearningRepository.checkStudyAccess(productId, "quick_brush", officialUnitId) }
            .onFailure { error ->
                _errorMessage.value = when {
                    error is HttpException && error.code() == 403 -> "该词书尚未解锁，无法开始快刷。"
                    error is HttpException && error.code() == 404 -> "服务器未找到该词书或学习准入接口，请确认后端已更新并已导入样例词书。"
                    else -> error.message ?: "快刷准入校验失败，请检查网络后重试。"
                }
                _currentWord.value = null
                updateReportAvailability()
                refreshFavoriteState()
                return false
            }
        return true
    }

    /**
     * Three outcomes: no active words gives emptyBook; a non-empty queue starts a session; active
     * words with nothing left queued mean the pass is finished, so it completes and resets.
     */
    private suspend fun loadQueue() {
        val totalCount = vocabRepository.getActiveVocabCount(bookId, officialUnitId)
        if (totalCount == 0) {
            _emptyBook.value = true
            _isCompleted.value = false
            _showMeaning.value = false
            _currentWord.value = null
            queue.clear()
            pendingDecision = null
            _canUndoRememberDecision.value = false
            sessionTotalCount = 0
            updateSessionProgress()
            updateReportAvailability()
            refreshFavoriteState()
            return
        }

        // first() takes a single snapshot of the flow, so later database changes do not reach the
        // queue; from here on it is kept in step by hand.
        val learningQueue = vocabRepository.getQuickBrushQueue(bookId, officialUnitId).first()

        if (learningQueue.isNotEmpty()) {
            // Example: 20 active words with 8 still queued gives progress from total 20 and
            // remaining 8, after inactive entries are dropped.
            sessionTotalCount = totalCount
            _emptyBook.value = false
            _isCompleted.value = false
            _showMeaning.value = false
            queue.clear()
            queue.addAll(learningQueue)
            dropInactiveInQueue()
            updateSessionProgress()
            _currentWord.value = queue.firstOrNull()
            pendingDecision = null
            _canUndoRememberDecision.value = false
            updateReportAvailability()
            refreshFavoriteState()
            return
        }

        // 所有单词都刷完时，立即 reset 快刷状态
        sessionTotalCount = totalCount
        _emptyBook.value = false
        _isCompleted.value = true
        _showMeaning.value = false
        _currentWord.value = null
        queue.clear()
        pendingDecision = null
        _canUndoRememberDecision.value = false
        updateSessionProgress()
        // Once every word is done, the stored state is reset so the next load builds a fresh queue
        // instead of reporting completion again; leaving the screen at once must not cut it short.
        withContext(NonCancellable) { vocabRepository.resetQuickBrushState(bookId, officialUnitId) }
        updateReportAvailability()
        refreshFavoriteState()
    }

    /**
     * Only marks the decision and reveals the meaning, with no repository write, which keeps it
     * undoable. The guard ignores repeat taps while the meaning is shown or after completion.
     */
    fun rememberCurrent() {
        viewModelScope.launch {
            val current = _currentWord.value ?: return@launch
            if (_showMeaning.value || _isCompleted.value) return@launch
            pendingDecision = QuickBrushDecision.REMEMBER
            _canUndoRememberDecision.value = true
            _showMeaning.value = true
        }
    }

    fun forgetCurrent() {
        viewModelScope.launch {
            val current = _currentWord.value ?: return@launch
            if (_showMeaning.value || _isCompleted.value) return@launch

            // Storage is moved first, and the local queue is rotated only if its head is this
            // word, so both orders match. Example: [A,B,C], forget A gives [B,C,A].
            vocabRepository.moveQuickBrushToTail(bookId, current.id)
            if (queue.isNotEmpty() && queue.first().id == current.id) {
                val moved = queue.removeAt(0)
                queue.add(moved)
            }
            pendingDecision = QuickBrushDecision.FORGET
            _canUndoRememberDecision.value = false
            _showMeaning.value = true
        }
    }

    /**
     * Undo for a remember choice, valid only while its meaning is shown. It rotates the word to
     * the tail like forgetCurrent, but the meaning stays visible, and nextWord then just advances.
     */
    fun markRememberedAsForgotten() {
        viewModelScope.launch {
            val current = _currentWord.value ?: return@launch
            if (!_showMeaning.value || pendingDecision != QuickBrushDecision.REMEMBER || _isCompleted.value) return@launch

            vocabRepository.moveQuickBrushToTail(bookId, current.id)
            if (queue.isNotEmpty() && queue.first().id == current.id) {
                val moved = queue.removeAt(0)
                queue.add(moved)
            }
            pendingDecision = QuickBrushDecision.FORGET
            _canUndoRememberDecision.value = false
        }
    }

    /**
     * Needs the meaning to be shown. A REMEMBER choice is committed and its head removed; after
     * FORGET the head has already rotated. Example: [A,B], remember A gives [B]; forget B leaves
     * [B], so B returns. Only remembering empties the queue.
     */
    fun nextWord() {
        viewModelScope.launch {
            if (!_showMeaning.value) return@launch

            val currentWord = _currentWord.value
            if (pendingDecision == QuickBrushDecision.REMEMBER && currentWord != null) {
                vocabRepository.markQuickBrushRemembered(currentWord.id)
                if (queue.isNotEmpty() && queue.first().id == currentWord.id) {
                    queue.removeAt(0)
                }
            }

            _showMeaning.value = false
            pendingDecision = null
            _canUndoRememberDecision.value = false
            dropInactiveInQueue()
            updateSessionProgress()

            if (queue.isNotEmpty()) {
                _currentWord.value = queue.firstOrNull()
                updateReportAvailability()
                refreshFavoriteState()
            } else {
                // The queue is empty because the last word was remembered, so the pass is marked
                // complete and the stored state is reset.
                _isCompleted.value = true
                _currentWord.value = null
                updateSessionProgress()
                // "返回" shows at once, and leaving must not cancel the reset half done: the next pass
                // would report completion again.
                withContext(NonCancellable) { vocabRepository.resetQuickBrushState(bookId, officialUnitId) }
                updateReportAvailability()
                refreshFavoriteState()
            }
        }
    }

    fun submitContentFeedback(issueType: String, comment: String) {
        val word = _currentWord.value
        val productId = officialProductId
        val wordId = word?.officialWordId
        // Feedback needs an official product and an official word id; otherwise only a message is
        // set and nothing is sent.
        if (word == null || productId.isNullOrBlank() || wordId == null) {
            _reportMessage.value = "当前内容不支持纠错反馈。"
            return
        }
        // A submit still in flight blocks another one; the flag is cleared after either outcome
        // because runCatching catches the failure.
        if (_reportSubmitting.value) return
        viewModelScope.launch {
            _reportSubmitting.value = true
            runCatching {
                onlineLearningRepository.submitContentFeedback(
                    ContentFeedbackRequest(
                        mode = "quick_brush",
                        content_type = "book",
                        product_id = productId,
                        product_name = bookName,
                        official_item_id = wordId,
                        entry_word = word.word,
                        entry_meaning = word.meaning,
                        issue_type = issueType,
                        comment = comment.trim().takeIf { it.isNotBlank() },
                        app_version = "1.1.1"
                    )
                )
            }.onSuccess { response ->
                _reportMessage.value = response.message
            }.onFailure { error ->
                _reportMessage.value = error.message ?: "提交反馈失败，请稍后重试。"
            }
            _reportSubmitting.value = false
        }
    }

    fun clearReportMessage() {
        _reportMessage.value = null
    }

    /**
     * toggleFavorite returns the new state. Unfavoriting a word while studying the favorites book
     * itself removes it from this session, shows the next head and marks completion if the queue
     * is now empty.
     */
    fun favoriteCurrent() {
        val current = _currentWord.value ?: return
        viewModelScope.launch {
            val nowFavorited = vocabRepository.toggleFavorite(current)
            _isCurrentFavorited.value = nowFavorited
            _reportMessage.value = if (nowFavorited) "已加入默认收藏词书" else "已取消收藏"
            if (nowFavorited) return@launch

            // Favoriting returned above, so this runs only after a word was unfavorited.
            val isFavoriteBook = vocabRepository.isFavoriteBook(bookId)
            if (isFavoriteBook) {
                queue.removeAll { it.id == current.id }
                _showMeaning.value = false
                pendingDecision = null
                _canUndoRememberDecision.value = false
                _currentWord.value = queue.firstOrNull()
                _isCompleted.value = queue.isEmpty()
                updateSessionProgress()
                updateReportAvailability()
                refreshFavoriteState()
            }
        }
    }

    /**
     * Passes straight through to the repository and does not touch session state.
     */
    suspend fun searchVocabulary(keyword: String): List<VocabularySearchResultEntity> {
        return vocabRepository.searchVocabulary(keyword)
    }

    /**
     * Reporting needs both a non-blank product id and an official id on the current word.
     */
    private fun updateReportAvailability() {
        _canReportCurrentContent.value =
            !officialProductId.isNullOrBlank() && _currentWord.value?.officialWordId != null
    }

    private fun updateSessionProgress() {
        _progress.value = LearningProgressCalculator.fromRemaining(sessionTotalCount, queue.size)
    }

    /**
     * Entries with isActive equal to 0 leave the queue; it runs on load and on each advance.
     */
    private fun dropInactiveInQueue() {
        queue.removeAll { it.isActive == 0 }
    }

    /**
     * With no current word the flag is set to false and the repository is not queried.
     */
    private suspend fun refreshFavoriteState() {
        val current = _currentWord.value
        if (current == null) {
            _isCurrentFavorited.value = false
            return
        }
        _isCurrentFavorited.value = vocabRepository.isFavorited(current)
    }
}
