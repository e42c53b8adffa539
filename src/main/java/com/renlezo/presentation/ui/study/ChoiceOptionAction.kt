package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.renlezo.presentation.viewmodel.ChoiceOption
import com.renlezo.presentation.viewmodel.StudyViewModel

/**
 * The index is what gets submitted, and the option is what the details view shows. Both are fixed
 * when this is built.
 */
private class ChoiceOptionAction(
    private val viewModel: StudyViewModel,
    private val index: Int,
    private val option: ChoiceOption,
    private val selectedOptionIndex: State<Int?>,
    private val optionDetails: MutableState<ChoiceOption?>,
) : () -> Unit {
    override fun invoke() {
        // Before an answer is chosen a tap submits it; afterwards it opens the option's details.
        if (selectedOptionIndex.value == null) {
            viewModel.submitMultipleChoice(index)
        } else {
            optionDetails.value = option
        }
    }
}
