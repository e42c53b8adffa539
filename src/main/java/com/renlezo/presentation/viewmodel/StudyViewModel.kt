/*
 * Runs one study or review session over a word book: initialize resets the session, checks online
 * access when the book is official, then loads a queue of vocab entries and shows the head of the
 * queue as a question. The submit methods only stage an answer in pendingAction.
 * acknowledgeFeedback later grades it through LocalStudyEngine, saves the updated entry, counts it
 * in the daily log, and removes or reinserts it in the queue as the returned directive says.
 * Between questions, official access is checked again once the server-given interval has passed,
 * and a 403 stops the session with an error. Coroutines on viewModelScope share and change queue,
 * currentVocab and pendingAction, and all UI state goes out through StateFlows.
 */
package com.renlezo.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.data.local.entity.StudyLogEntity
import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.data.repository.VocabRepository
import com.renlezo.domain.study.LocalRecallDecision
import com.renlezo.domain.study.LocalStudyEngine
import com.renlezo.domain.study.LocalStudyQuestion
import com.renlezo.domain.study.QueueDirective
import com.renlezo.domain.study.StudySessionMode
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
import retrofit2.HttpException

/**
 * initialize resets the answer, queue and UI state but not the access-check timestamps, so a
 * second session in the same instance keeps the previous check time and interval.
 */
@HiltViewModel
class StudyViewModel @Inject constructor(
    private val vocabRepository: VocabRepository,
    private val onlineLearningRepository: OnlineLearningRepository
) : ViewModel() {

    private var bookId: Int = 0
    private var bookName: String = ""
    /**
     * When this is null the book is treated as local: no access checks run and content reports are
     * refused.
     */
    private var officialProductId: String? = null
    private var officialUnitId: Long? = null
    /**
     * Chooses the queue source, the recall rule in the engine, which log counter grows, and the
     * "review" or "study" mode string sent to the server.
     */
    private var isReviewMode: Boolean = false
    private var currentVocab: VocabEntity? = null
    /**
     * The head of the queue is always the question on screen; an answered entry is removed and may
     * be reinserted further back.
     */
    private val queue = mutableListOf<VocabEntity>()
    /**
     * Whole-book list, used as options only when the per-word candidate lookup returns nothing or
     * fails.
     */
    private var distractors: List<VocabEntity> = emptyList()
    /**
     * Non-null between a submit call and acknowledgeFeedback; it blocks a second answer and tells
     * acknowledgeFeedback whether to grade or just advance.
     */
    private var pendingAction: PendingAction? = null
    /**
     * Zero until the first successful check, so only the server-given interval matters after that.
     */
    private var lastAccessCheckMillis: Long = 0L
    private var accessRecheckMillis: Long = DEFAULT_ACCESS_RECHECK_MILLIS

    private val _currentQuestion = MutableStateFlow<StudyQuestion?>(null)
    val currentQuestion: StateFlow<StudyQuestion?> = _currentQuestion.asStateFlow()

    private val _isCompleted = MutableStateFlow(false)
    val isCompleted: StateFlow<Boolean> = _isCompleted.asStateFlow()

    private val _feedback = MutableStateFlow<String?>(null)
    val feedback: StateFlow<String?> = _feedback.asStateFlow()

    /**
     * UNKNOWN_CHOICE_INDEX (-1) here marks the "don't know" answer rather than a real option.
     */
    private val _selectedOptionIndex = MutableStateFlow<Int?>(null)
    val selectedOptionIndex: StateFlow<Int?> = _selectedOptionIndex.asStateFlow()

    private val _showOptionBilingual = MutableStateFlow(false)
    val showOptionBilingual: StateFlow<Boolean> = _showOptionBilingual.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _canReportCurrentContent = MutableStateFlow(false)
    val canReportCurrentContent: StateFlow<Boolean> = _canReportCurrentContent.asStateFlow()

    private val _reportSubmitting = MutableStateFlow(false)
    val reportSubmitting: StateFlow<Boolean> = _reportSubmitting.asStateFlow()

    private val _reportMessage = MutableStateFlow<String?>(null)
    val reportMessage: StateFlow<String?> = _reportMessage.asStateFlow()

    private val _isCurrentFavorited = MutableStateFlow(false)
    val isCurrentFavorited: StateFlow<Boolean> = _isCurrentFavorited.asStateFlow()

    /**
     * Set once from the loaded queue size; reinsertion keeps the queue size unchanged, so progress
     * only advances when an entry leaves the queue for good.
     */
    private var sessionTotalCount: Int = 0
    private val _progress = MutableStateFlow(LearningProgressUiState())
    val progress: StateFlow<LearningProgressUiState> = _progress.asStateFlow()

    fun initialize(
        bookId: Int,
        bookName: String,
        officialProductId: String?,
        isReviewMode: Boolean,
        officialUnitId: Long? = null
    ) {
        this.bookId = bookId
        this.bookName = bookName
        // A blank id or "-" counts as no product, so for example "-" leaves access checks and
        // reports off.
        this.officialProductId = officialProductId?.takeIf { it.isNotBlank() && it != "-" }
        this.officialUnitId = officialUnitId
        this.isReviewMode = isReviewMode
        pendingAction = null
        currentVocab = null
        queue.clear()
        distractors = emptyList()
        _currentQuestion.value = null
        _isCompleted.value = false
        _feedback.value = null
        _selectedOptionIndex.value = null
        _showOptionBilingual.value = false
        _errorMessage.value = null
        _reportSubmitting.value = false
        _reportMessage.value = null
        _isCurrentFavorited.value = false
        sessionTotalCount = 0
        _progress.value = LearningProgressUiState()
        // currentVocab was just cleared, so reporting starts disabled.
        updateReportAvailability()

        // If the access check fails, loading stops with an error and no queue is loaded, so no
        // question appears and isCompleted stays false.
        viewModelScope.launch {
            _isLoading.value = true
            val ready = checkOfficialAccessAtStart()
            if (!ready) return@launch
            loadLocalQueue()
        }
    }

    /**
     * Returns true at once for local books. On success it stores the check time and interval, with
     * a 60-second floor: next_check_after_seconds of 30 gives 60000 ms, and 600 gives 600000 ms.
     */
    private suspend fun checkOfficialAccessAtStart(): Boolean {
        val productId = this.officialProductId ?: return true
        val mode = if (isReviewMode) "review" else "study"
        return runCatching {
            onlineLearningRepository.checkStudyAccess(productId, mode, officialUnitId)
        }.fold(
            onSuccess = {
                lastAccessCheckMillis = System.currentTimeMillis()
                accessRecheckMillis = it.next_check_after_seconds.coerceAtLeast(60) * 1000L
                true
            },
            onFailure = {
                _isLoading.value = false
                _errorMessage.value = accessErrorMessage(it)
                false
            }
        )
    }

    /**
     * Review mode takes entries due before 23:59:59.999 local time today and shuffles them with a
     * time seed; learning mode keeps the repository's order. The distractor cache is ensured
     * before the whole-book list is read.
     */
    private suspend fun loadLocalQueue() {
        val dueBefore = endOfTodayMillis()
        val prioritized = if (isReviewMode) {
            vocabRepository.getVocabsToReview(bookId, officialUnitId, dueBefore).first()
                .shuffled(Random(System.currentTimeMillis()))
        } else {
            vocabRepository.getLearningQueueForSession(bookId, officialUnitId)
        }

        vocabRepository.ensureDistractorCache(bookId)
        distractors = vocabRepository.getAllVocabs(bookId).first()
        queue.clear()
        queue.addAll(prioritized)
        sessionTotalCount = queue.size
        updateSessionProgress()
        showNextQuestion()
        _isLoading.value = false
    }

    /**
     * Clearing pendingAction first means the next acknowledgeFeedback grades only an answer given
     * on the question shown now; an empty queue ends the session instead.
     */
    private suspend fun showNextQuestion() {
        pendingAction = null
        currentVocab = queue.firstOrNull()
        updateReportAvailability()
        refreshFavoriteState()

        val vocab = currentVocab
        if (vocab == null) {
            _currentQuestion.value = null
            _isCompleted.value = true
            updateSessionProgress()
            return
        }

        _isCompleted.value = false
        // A failed per-word lookup falls back to the whole-book list instead of aborting the
        // question.
        val bookDistractors = runCatching {
            vocabRepository.getDistractorCandidates(bookId, vocab.id)
        }.getOrDefault(emptyList())
        val candidates = if (bookDistractors.isNotEmpty()) bookDistractors else distractors
        val question = LocalStudyEngine.buildQuestion(
            vocab,
            candidates,
            if (isReviewMode) StudySessionMode.Review else StudySessionMode.Learning
        )
        // The answer state is cleared only together with the new question: clearing it before the
        // lookups above showed the answered question's buttons again, and a tap there was saved
        // against the next word.
        _feedback.value = null
        _selectedOptionIndex.value = null
        _showOptionBilingual.value = false
        _currentQuestion.value = question.toPresentationQuestion(vocab)
    }

    /**
     * Ignored after completion, with no question, with an answer already staged, on a recall
     * question, or with an index outside the options. Nothing is saved until acknowledgeFeedback.
     */
    fun submitMultipleChoice(selectedIndex: Int) {
        if (_isCompleted.value) return
        val question = _currentQuestion.value ?: return
        if (pendingAction != null) return
        if (!question.isMultipleChoice || selectedIndex !in question.options.indices) return

        _selectedOptionIndex.value = selectedIndex
        _showOptionBilingual.value = true
        pendingAction = PendingAction(
            kind = PendingKind.MultipleChoice,
            selectedIndex = selectedIndex
        )
    }

    /**
     * Stages the -1 sentinel, which acknowledgeFeedback passes to the engine unchanged as the
     * selected index.
     */
    fun submitUnknownMultipleChoice() {
        if (_isCompleted.value) return
        val question = _currentQuestion.value ?: return
        if (pendingAction != null) return
        if (!question.isMultipleChoice) return

        _selectedOptionIndex.value = UNKNOWN_CHOICE_INDEX
        _showOptionBilingual.value = true
        pendingAction = PendingAction(
            kind = PendingKind.MultipleChoice,
            selectedIndex = UNKNOWN_CHOICE_INDEX
        )
    }

    /**
     * Shows the reference meaning at once and stages the decision; unlike the multiple-choice
     * calls, it does not check the question type.
     */
    fun submitRecall(decision: RecallDecision) {
        if (_isCompleted.value || pendingAction != null) return
        val question = _currentQuestion.value ?: return
        _feedback.value = "参考释义: ${question.meaning}"
        pendingAction = PendingAction(
            kind = PendingKind.Recall,
            recallDecision = decision
        )
    }

    /**
     * With nothing staged it only advances to the next question; otherwise it grades the staged
     * answer. Calls are ignored while _isLoading is set.
     */
    fun acknowledgeFeedback() {
        if (_isLoading.value) return
        viewModelScope.launch {
            val action = pendingAction
            if (action == null) {
                showNextQuestion()
                return@launch
            }

            val current = currentVocab ?: return@launch
            val question = _currentQuestion.value ?: return@launch
            _isLoading.value = true
            // Multiple-choice answers use the learning rule in both modes; recall answers pick the
            // review or learning rule by mode.
            val transition = when (action.kind) {
                PendingKind.MultipleChoice -> LocalStudyEngine.applyLearningMultipleChoice(
                    current = current,
                    selectedIndex = action.selectedIndex ?: UNKNOWN_CHOICE_INDEX,
                    correctIndex = question.correctIndex
                )

                PendingKind.Recall -> if (isReviewMode) {
                    LocalStudyEngine.applyReviewRecall(
                        current = current,
                        decision = action.recallDecision.toLocalDecision(),
                        todayStartMillis = todayStartMillis()
                    )
                } else {
                    LocalStudyEngine.applyLearningRecall(
                        current = current,
                        decision = action.recallDecision.toLocalDecision(),
                        todayStartMillis = todayStartMillis()
                    )
                }
            }.let { it.copy(updated = it.updated.copy(lastReviewDate = System.currentTimeMillis())) }
            vocabRepository.updateVocab(transition.updated)
            // Takes the entry as it was before this answer, so the first-of-day and first-ever
            // checks in recordStudyLog see the old lastReviewDate and memoryStage.
            recordStudyLog(current)
            // The answer is saved, logged and moved in the queue before the access check, so a
            // revoked access still keeps this answer.
            applyQueueDirective(current, transition)
            updateSessionProgress()

            // False only after a 403; the question is then cleared and loading stops.
            if (!maybeRenewOfficialAccess()) {
                _isLoading.value = false
                return@launch
            }
            showNextQuestion()
            _isLoading.value = false
        }
    }

    /**
     * Saves the engine's skip result and drops the entry from the queue without writing a study
     * log and without looking at any staged answer.
     */
    fun skipCurrentQuestion() {
        if (_isLoading.value) return
        viewModelScope.launch {
            val current = currentVocab ?: return@launch
            _isLoading.value = true
            vocabRepository.updateVocab(LocalStudyEngine.skip(current))
            removeCurrentFromQueue(current)
            updateSessionProgress()
            if (!maybeRenewOfficialAccess()) {
                _isLoading.value = false
                return@launch
            }
            showNextQuestion()
            _isLoading.value = false
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * Needs a current entry with an officialWordId and a product id; a blank comment is sent as
     * null.
     */
    fun submitContentFeedback(issueType: String, comment: String) {
        val current = currentVocab ?: run {
            _reportMessage.value = "当前内容不支持纠错反馈。"
            return
        }
        val productId = officialProductId
        if (productId.isNullOrBlank() || current.officialWordId == null) {
            _reportMessage.value = "当前内容不支持纠错反馈。"
            return
        }
        if (_reportSubmitting.value) return

        viewModelScope.launch {
            _reportSubmitting.value = true
            runCatching {
                val mode = if (isReviewMode) "review" else "study"
                onlineLearningRepository.submitContentFeedback(
                    ContentFeedbackRequest(
                        mode = mode,
                        content_type = "book",
                        product_id = productId,
                        product_name = bookName,
                        official_item_id = current.officialWordId,
                        entry_word = current.word,
                        entry_meaning = current.meaning,
                        issue_type = issueType,
                        comment = comment.trim().ifBlank { null },
                        app_version = "1.1.1"
                    )
                )
            }.onSuccess {
                // Shows the server's message on success; on failure, the exception's message or a
                // generic retry text.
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
     * Toggles the favorite flag; while the open book is the favorites book, unfavoriting also
     * removes the word and moves to the next question, which drops any staged answer.
     */
    fun favoriteCurrent() {
        val current = currentVocab ?: return
        viewModelScope.launch {
            val nowFavorited = vocabRepository.toggleFavorite(current)
            _isCurrentFavorited.value = nowFavorited
            _reportMessage.value = if (nowFavorited) "已加入默认收藏词书" else "已取消收藏"

            if (!nowFavorited) {
                // 从收藏本取消收藏后，当前题目不再属于“收藏本学习”，立即从队列移除并切换到下一题。
                if (vocabRepository.isFavoriteBook(bookId)) {
                    removeCurrentFromQueue(current)
                    updateSessionProgress()
                    showNextQuestion()
                }
            }
        }
    }

    suspend fun searchVocabulary(keyword: String): List<VocabularySearchResultEntity> {
        return vocabRepository.searchVocabulary(keyword)
    }

    /**
     * Removes only the head when it matches; otherwise it removes every entry with the same id.
     */
    private fun removeCurrentFromQueue(current: VocabEntity) {
        if (queue.firstOrNull()?.id == current.id) {
            queue.removeAt(0)
        } else {
            queue.removeAll { it.id == current.id }
        }
    }

    /**
     * Removes the answered entry, then a Reinsert puts the updated copy at a random index from
     * minGap to maxGap inclusive, capped at the queue end. With minGap 2, maxGap 4 and three
     * entries left, a draw of 4 becomes 3 and the entry goes last.
     */
    private fun applyQueueDirective(current: VocabEntity, transition: StudyTransition<VocabEntity>) {
        removeCurrentFromQueue(current)
        when (val directive = transition.queueDirective) {
            QueueDirective.Remove -> Unit
            is QueueDirective.Reinsert -> {
                val insertAt = Random.nextInt(directive.minGap, directive.maxGap + 1).coerceAtMost(queue.size)
                queue.add(insertAt, transition.updated)
            }
        }
    }

    /**
     * Skipped inside the interval. Errors other than 403 are ignored without updating
     * lastAccessCheckMillis, so the next question tries again; a 403 clears the question but
     * leaves the queue and isCompleted as they are.
     */
    private suspend fun maybeRenewOfficialAccess(): Boolean {
        val productId = officialProductId ?: return true
        val now = System.currentTimeMillis()
        if (now - lastAccessCheckMillis < accessRecheckMillis) return true

        val mode = if (isReviewMode) "review" else "study"
        runCatching {
            onlineLearningRepository.checkStudyAccess(productId, mode, officialUnitId)
        }.onSuccess {
            lastAccessCheckMillis = now
            accessRecheckMillis = it.next_check_after_seconds.coerceAtLeast(60) * 1000L
        }.onFailure { error ->
            if (error is HttpException && error.code() == 403) {
                currentVocab = null
                _currentQuestion.value = null
                updateReportAvailability()
                _errorMessage.value = "该词书权限已失效，请返回词书管理页。"
                return false
            }
            // 其他错误不中断学习流程。
        }
        return true
    }

    /**
     * Remaining equals the queue size, so reinserted entries still count as remaining.
     */
    private fun updateSessionProgress() {
        _progress.value = LearningProgressCalculator.fromRemaining(
            totalCount = sessionTotalCount,
            remainingCount = queue.size
        )
    }

    // The stats screen reads one log per day, where a word counts once: as new on its first answer
    // ever, as reviewed on its first review answer of the day.
    private suspend fun recordStudyLog(current: VocabEntity) {
        // Review answers count only when the word was last reviewed before today's start
        // (yesterday 22:00 counts, earlier today does not); learning answers count only for words
        // never reviewed and at memory stage 0.
        val today = todayStartMillis()
        if (isReviewMode && (current.lastReviewDate ?: 0L) >= today) return
        if (!isReviewMode && (current.lastReviewDate != null || current.memoryStage != 0)) return
        // Creates today's log with zero counts if none exists, then adds one to a single counter.
        val log = vocabRepository.getLogByDate(today) ?: StudyLogEntity(date = today, reviewedCount = 0, newCount = 0)
        vocabRepository.insertOrUpdateLog(
            if (isReviewMode) log.copy(reviewedCount = log.reviewedCount + 1) else log.copy(newCount = log.newCount + 1)
        )
    }

    private suspend fun refreshFavoriteState() {
        val current = currentVocab
        if (current == null) {
            _isCurrentFavorited.value = false
            return
        }
        _isCurrentFavorited.value = vocabRepository.isFavorited(current)
    }

    /**
     * 403 and 404 get fixed messages; other errors use the exception message or a generic network
     * text.
     */
    private fun accessErrorMessage(error: Throwable): String {
        return when (error) {
            is HttpException -> when (error.code()) {
                403 -> "该词书尚未解锁，无法开始学习。"
                404 -> "服务器未找到该词书或学习准入接口，请确认后端已更新并已导入样例词书。"
                else -> error.message ?: "学习准入校验失败，请检查网络后重试。"
            }

            else -> error.message ?: "学习准入校验失败，请检查网络后重试。"
        }
    }

    /**
     * Uses the device's default time zone, as does todayStartMillis below.
     */
    private fun endOfTodayMillis(): Long {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }.timeInMillis
    }

    private fun todayStartMillis(): Long {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * True only for an official book whose current entry has an officialWordId.
     */
    private fun updateReportAvailability() {
        _canReportCurrentContent.value = !officialProductId.isNullOrBlank() && currentVocab?.officialWordId != null
    }

    companion object {
        /**
         * 20 minutes, or 1,200,000 ms, used until the first successful check supplies the server's
         * interval.
         */
        private const val DEFAULT_ACCESS_RECHECK_MILLIS = 20 * 60 * 1000L
        private const val UNKNOWN_CHOICE_INDEX = -1
    }
}

/**
 * Takes word, meaning and options from the engine's question and the remaining detail fields from
 * the current entry; each option carries its own details.
 */
private fun LocalStudyQuestion.toPresentationQuestion(current: VocabEntity): StudyQuestion {
    return StudyQuestion(
        id = id,
        word = word,
        meaning = meaning,
        pronunciation = current.pronunciation,
        rootAffix = current.rootAffix,
        termDefinition = current.termDefinition,
        note = current.note,
        example = current.example,
        exampleTranslation = current.exampleTranslation,
        isMultipleChoice = isMultipleChoice,
        options = options.map {
            ChoiceOption(
                meaning = it.meaning,
                word = it.word,
                pronunciation = it.pronunciation,
                rootAffix = it.rootAffix,
                termDefinition = it.termDefinition,
                note = it.note,
                example = it.example,
                exampleTranslation = it.exampleTranslation
            )
        },
        correctIndex = correctIndex
    )
}

/**
 * A missing decision is graded as Forget.
 */
private fun RecallDecision?.toLocalDecision(): LocalRecallDecision = when (this) {
    RecallDecision.Remember -> LocalRecallDecision.Remember
    RecallDecision.Vague -> LocalRecallDecision.Vague
    RecallDecision.Forget -> LocalRecallDecision.Forget
    null -> LocalRecallDecision.Forget
}
