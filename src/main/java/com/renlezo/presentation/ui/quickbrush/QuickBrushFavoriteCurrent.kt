/*
 * Wraps viewModel.favoriteCurrent as a () -> Unit object usable as a click callback.
 */
package com.renlezo.presentation.ui.quickbrush

import com.renlezo.presentation.viewmodel.QuickBrushViewModel

internal class QuickBrushFavoriteCurrent(
    private val viewModel: QuickBrushViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.favoriteCurrent()
    }
}
