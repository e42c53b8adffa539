/*
 * Adapts the view model's nextCard call into a no-argument callback for UI event parameters.
 */
package com.renlezo.presentation.ui.quickbrush

import com.renlezo.presentation.viewmodel.CardQuickBrushViewModel

internal class AdvanceCardAction(val viewModel: CardQuickBrushViewModel) : () -> Unit {
    override fun invoke() = viewModel.nextCard()
}
