/*
 * Adapts the view model's forgetCurrent call into a plain no-argument callback for click handlers.
 */
package com.renlezo.presentation.ui.quickbrush

import com.renlezo.presentation.viewmodel.CardQuickBrushViewModel

internal class ForgetCurrentAction(val viewModel: CardQuickBrushViewModel) : () -> Unit {
    override fun invoke() = viewModel.forgetCurrent()
}
