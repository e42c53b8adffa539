/*
 * A callback object that calls viewModel.nextWord, the same call that QuickBrushNextWord makes.
 */
package com.renlezo.presentation.ui.quickbrush

import com.renlezo.presentation.viewmodel.QuickBrushViewModel

internal class QuickBrushSkipWord(
    private val viewModel: QuickBrushViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.nextWord()
    }
}
