/*
 * Supplies the dashboard screen with a loading state and book summaries from today's task use
 * case, a profile flow from preferences, and pass-through vocabulary search and official unit
 * lookup. Construction calls refreshLocalTasks, which first runs a one-time removal of sample
 * books by product id and then collects task lists, mapping each one into dashboard summaries.
 * Each refresh cancels the previous job, so only one collector writes the state.
 */
package com.renlezo.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.data.local.UserPreferencesStore
import com.renlezo.data.local.UserProfileSnapshot
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.data.repository.VocabRepository
import com.renlezo.domain.usecase.BookTaskSummary
import com.renlezo.domain.usecase.GetTodayTasksUseCase
import com.renlezo.online.BookUnitDto
import com.renlezo.online.OnlineLearningRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val getTodayTasksUseCase: GetTodayTasksUseCase,
    private val vocabRepository: VocabRepository,
    private val userPrefs: UserPreferencesStore,
    private val onlineLearningRepository: OnlineLearningRepository
) : ViewModel() {

    companion object {
        /**
         * Product ids whose local books removeLegacyStageCSampleBooks deletes, once per install of
         * the cleanup flag.
         */
        private val LEGACY_STAGE_C_SAMPLE_PRODUCT_IDS = setOf(
            "book_med_basic_001",
            "book_clinical_core_001",
            "book_exam_terms_001"
        )
    }

    private val _uiState = MutableStateFlow(DashboardUiState(isLoading = true))
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()
    /**
     * Kept so that a refresh can cancel the running collection first; otherwise two collectors
     * would overwrite _uiState in turn.
     */
    private var tasksJob: Job? = null

    /**
     * Stays active for 5 seconds after the last subscriber leaves, so brief gaps do not restart
     * the upstream, and starts as an all-null snapshot until preferences emit.
     */
    val localProfile: StateFlow<UserProfileSnapshot> = userPrefs.userProfileFlow.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        UserProfileSnapshot(null, null, null, null)
    )

    init {
        refreshLocalTasks()
    }

    fun refreshLocalTasks() {
        tasksJob?.cancel()
        tasksJob = viewModelScope.launch {
            // Keeps the current books visible while loading and clears any earlier error.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            // Completes before collection starts, so the cleanup always precedes the first task
            // emission handled here.
            removeLegacyStageCSampleBooks()
            // Each emission replaces the whole state, which also resets errorMessage and any other
            // fields to their defaults.
            getTodayTasksUseCase().collect { list ->
                _uiState.value = DashboardUiState(
                    isLoading = false,
                    books = list.map { it.toDashboardSummary() }
                )
            }
        }
    }

    suspend fun searchVocabulary(keyword: String): List<VocabularySearchResultEntity> =
        vocabRepository.searchVocabulary(keyword)

    /**
     * 拉取词书单元目录；失败返回空列表.
     */
    suspend fun getOfficialBookUnits(productId: String): List<BookUnitDto> =
        runCatching { onlineLearningRepository.listBookUnits(productId) }.getOrDefault(emptyList())

    /**
     * 删除以 Stage C 示例 productId 写入的本机词书；完成后记录标记，只执行一次。
     */
    private suspend fun removeLegacyStageCSampleBooks() {
        // The flag is written only after the loop, so a pass that throws part way is repeated on a
        // later refresh.
        if (userPrefs.isLegacyStageCSampleCleaned()) return
        LEGACY_STAGE_C_SAMPLE_PRODUCT_IDS.forEach { productId ->
            vocabRepository.getBookByOfficialProductId(productId)?.let { book ->
                vocabRepository.deleteBook(book.id)
            }
        }
        userPrefs.markLegacyStageCSampleCleaned()
    }
}

private fun BookTaskSummary.toDashboardSummary(): DashboardBookSummary =
    DashboardBookSummary(
        isWordBook = isWordBook,
        bookId = bookId,
        bookName = bookName,
        officialProductId = officialProductId,
        toReview = toReview,
        newWords = newWords,
        learnedCount = learnedCount,
        totalCount = totalCount
    )
