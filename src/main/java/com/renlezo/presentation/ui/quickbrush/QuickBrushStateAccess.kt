package com.renlezo.presentation.ui.quickbrush

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.presentation.viewmodel.CardQuickBrushViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Read/write helpers for the action classes, which hold state holders rather than values so they
// always see the state current at tap time.
internal fun currentWord(state: State<VocabEntity?>): VocabEntity? = state.value

internal fun setShowDetailsOverlay(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setKeyword(state: MutableState<String>, value: String) {
    state.value = value
}

internal fun setShowReportDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Card quick-brush search: a blank keyword starts nothing; the overlay opens in its loading state
 * before the results arrive.
 */
internal fun executeSearch(
    scope: CoroutineScope,
    keywordState: MutableState<String>,
    viewModel: CardQuickBrushViewModel,
    searchLoadingState: MutableState<Boolean>,
    showSearchOverlayState: MutableState<Boolean>,
    searchResultsState: MutableState<List<VocabularySearchResultEntity>>,
) {
    val term = keywordState.value.trim()
    if (term.isEmpty()) return
    scope.launch {
        searchLoadingState.value = true
        showSearchOverlayState.value = true
        searchResultsState.value = viewModel.searchVocabulary(term)
        searchLoadingState.value = false
    }
}
