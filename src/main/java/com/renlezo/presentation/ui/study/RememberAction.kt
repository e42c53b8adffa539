package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.RecallDecision
import com.renlezo.presentation.viewmodel.StudyViewModel

/**
 * Reports that the current card was remembered.
 */
private class RememberAction(
    private val viewModel: StudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.submitRecall(RecallDecision.Remember)
    }
}
