/*
 * Adapts the view model's nextCard call into a no-argument callback for UI handlers.
 */
package com.renlezo.presentation.ui.quickbrush

import com.renlezo.presentation.viewmodel.CardQuickBrushViewModel

internal class NextCardAction(val viewModel: CardQuickBrushViewModel) : () -> Unit {
    override fun invoke() = viewModel.nextCard()
}
