/*
 * Adapts the view model's favoriteCurrent call into a plain no-argument callback for click
 * handlers.
 */
package com.renlezo.presentation.ui.quickbrush

import com.renlezo.presentation.viewmodel.CardQuickBrushViewModel

internal class FavoriteCurrentAction(val viewModel: CardQuickBrushViewModel) : () -> Unit {
    override fun invoke() = viewModel.favoriteCurrent()
}
