package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.StudyViewModel

/**
 * Tap handler for the skip button. It passes straight through to the view model.
 */
internal class SkipAction(
    private val viewModel: StudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.skipCurrentQuestion()
    }
}
