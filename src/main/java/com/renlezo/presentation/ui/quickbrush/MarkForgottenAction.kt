/*
 * Adapts the view model's markRememberedAsForgotten call into a no-argument callback for UI click
 * handlers.
 */
package com.renlezo.presentation.ui.quickbrush

import com.renlezo.presentation.viewmodel.CardQuickBrushViewModel

internal class MarkForgottenAction(val viewModel: CardQuickBrushViewModel) : () -> Unit {
    override fun invoke() = viewModel.markRememberedAsForgotten()
}
