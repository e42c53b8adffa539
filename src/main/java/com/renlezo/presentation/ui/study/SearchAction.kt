package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.presentation.viewmodel.StudyViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the state holders themselves rather than their values, so each search reads the keyword
 * current at tap time.
 */
private class SearchAction(
    private val scope: CoroutineScope,
    private val keyword: MutableState<String>,
    private val viewModel: StudyViewModel,
    private val searchLoading: MutableState<Boolean>,
    private val showSearchOverlay: MutableState<Boolean>,
    private val searchResults: MutableState<List<VocabularySearchResultEntity>>,
) : () -> Unit {
    override fun invoke() {
        // Every state holder is passed through, so executeSearch can update the loading flag,
        // overlay and results itself.
        executeSearch(
            scope = scope,
            keyword = keyword.value,
            viewModel = viewModel,
            setLoading = { searchLoading.value = it },
            setShowOverlay = { showSearchOverlay.value = it },
            setResults = { searchResults.value = it },
        )
    }
}
