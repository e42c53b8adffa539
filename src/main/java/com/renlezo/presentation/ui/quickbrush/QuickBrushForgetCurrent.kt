/*
 * Wraps viewModel.forgetCurrent as a () -> Unit object usable wherever a callback is expected.
 */
package com.renlezo.presentation.ui.quickbrush

import com.renlezo.presentation.viewmodel.QuickBrushViewModel

internal class QuickBrushForgetCurrent(
    private val viewModel: QuickBrushViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.forgetCurrent()
    }
}
