/*
 * Bundles the coroutine scope, the keyword state, the view model and the loading,
 * overlay-visibility and result states into one () -> Unit object, so a caller needs only this
 * callback to start a search.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.runtime.MutableState
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.presentation.viewmodel.QuickBrushViewModel
import kotlinx.coroutines.CoroutineScope

internal class QuickBrushSearchAction(
    private val scope: CoroutineScope,
    private val keywordState: MutableState<String>,
    private val viewModel: QuickBrushViewModel,
    private val searchLoadingState: MutableState<Boolean>,
    private val showSearchOverlayState: MutableState<Boolean>,
    private val searchResultsState: MutableState<List<VocabularySearchResultEntity>>,
) : () -> Unit {
    override fun invoke() {
        // The MutableState holders are passed rather than their current values, so executeSearch
        // reads the keyword when it is called and can write loading, overlay and results back.
        executeSearch(
            scope = scope,
            keyword = keywordState,
            viewModel = viewModel,
            searchLoading = searchLoadingState,
            showSearchOverlay = showSearchOverlayState,
            searchResults = searchResultsState
        )
    }
}
