package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.presentation.viewmodel.CardStudyViewModel
import com.renlezo.presentation.viewmodel.ChoiceOption
import com.renlezo.presentation.viewmodel.StudyQuestion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Read/write helpers for the action classes, which hold state holders rather than values so they
// always see the state current at tap time.
internal fun getCurrentQuestion(state: State<StudyQuestion?>): StudyQuestion? = state.value

internal fun getFeedback(state: State<String?>): String? = state.value

internal fun getIsCompleted(state: State<Boolean>): Boolean = state.value

internal fun getSelectedOptionIndex(state: State<Int?>): Int? = state.value

internal fun setOptionDetails(state: MutableState<ChoiceOption?>, value: ChoiceOption?) {
    state.value = value
}

internal fun setKeyword(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setShowReportDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Card study search: a blank keyword starts nothing; the overlay opens in its loading state before
 * the results arrive.
 */
internal fun executeSearch(
    scope: CoroutineScope,
    keyword: MutableState<String>,
    viewModel: CardStudyViewModel,
    searchLoading: MutableState<Boolean>,
    showSearchOverlay: MutableState<Boolean>,
    searchResults: MutableState<List<VocabularySearchResultEntity>>,
) {
    val term = keyword.value.trim()
    if (term.isEmpty()) return
    scope.launch {
        searchLoading.value = true
        showSearchOverlay.value = true
        searchResults.value = viewModel.searchVocabulary(term)
        searchLoading.value = false
    }
}
