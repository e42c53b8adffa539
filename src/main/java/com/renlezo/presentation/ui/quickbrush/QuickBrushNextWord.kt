/*
 * Wraps viewModel.nextWord as a () -> Unit object for use as a click callback.
 */
package com.renlezo.presentation.ui.quickbrush

import com.renlezo.presentation.viewmodel.QuickBrushViewModel

internal class QuickBrushNextWord(
    private val viewModel: QuickBrushViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.nextWord()
    }
}
