package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.StudyViewModel

/**
 * Forwards a tap on the feedback prompt to the view model.
 */
private class AcknowledgeFeedbackAction(
    private val viewModel: StudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.acknowledgeFeedback()
    }
}
