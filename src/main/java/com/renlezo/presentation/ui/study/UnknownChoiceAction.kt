package com.renlezo.presentation.ui.study

import com.renlezo.presentation.viewmodel.StudyViewModel

/**
 * Submits an "unknown" multiple-choice answer instead of a numbered option.
 */
private class UnknownChoiceAction(
    private val viewModel: StudyViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.submitUnknownMultipleChoice()
    }
}
