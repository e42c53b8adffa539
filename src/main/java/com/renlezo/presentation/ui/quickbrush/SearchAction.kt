/*
 * Bundles the coroutine scope, the keyword, the view model and three search state holders, so a
 * search can be started from a plain no-argument callback.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.runtime.MutableState
import com.renlezo.data.local.dao.VocabularySearchResultEntity
import com.renlezo.presentation.viewmodel.CardQuickBrushViewModel
import kotlinx.coroutines.CoroutineScope

internal class SearchAction(
    val scope: CoroutineScope,
    val keywordState: MutableState<String>,
    val viewModel: CardQuickBrushViewModel,
    val searchLoadingState: MutableState<Boolean>,
    val showSearchOverlayState: MutableState<Boolean>,
    val searchResultsState: MutableState<List<VocabularySearchResultEntity>>
) : () -> Unit {
    override fun invoke() {
        // This class holds no state of its own. Each call passes the same holders to the shared
        // executeSearch function.
        executeSearch(scope, keywordState, viewModel, searchLoadingState, showSearchOverlayState, searchResultsState)
    }
}
