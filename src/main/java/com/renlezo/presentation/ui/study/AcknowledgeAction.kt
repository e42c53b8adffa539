package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.StudyViewModel

/**
 * Calls the same view-model method as AcknowledgeFeedbackAction.
 */
private class AcknowledgeAction(
    private val viewModel: StudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.acknowledgeFeedback()
    }
}
