/*
 * Bundles what a keyword search needs: the coroutine scope, the keyword, the view model, and the
 * loading, overlay and result states. Invoking it passes all of these unchanged to executeSearch.
 * That function decides how the search runs and which of these states it updates.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState

import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.presentation.viewmodel.CardStudyViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Each state is held by reference, so whatever executeSearch writes becomes visible to the
 * composables reading the same state.
 */
internal class CardStudySearchAction(
    private val scope: CoroutineScope,
    private val keyword: MutableState<String>,
    private val viewModel: CardStudyViewModel,
    private val searchLoading: MutableState<Boolean>,
    private val showSearchOverlay: MutableState<Boolean>,
    private val searchResults: MutableState<List<VocabularySearchResultEntity>>,
) : () -> Unit {
    override fun invoke() {
        executeSearch(
            scope,
            keyword,
            viewModel,
            searchLoading,
            showSearchOverlay,
            searchResults,
        )
    }
}
