/*
 * Handles a tap on one multiple-choice option. While no answer is selected, the tap submits this
 * option's position to the view model. Once an answer is selected, the tap stores this option in
 * the shared detail state instead. The selection state is only read here, so which branch runs
 * depends entirely on the state the caller passes in.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.renlezo.presentation.viewmodel.CardStudyViewModel
import com.renlezo.presentation.viewmodel.ChoiceOption

internal class CardStudyChoiceAction(
    private val viewModel: CardStudyViewModel,
    private val index: Int,
    private val option: ChoiceOption,
    private val selectedOptionIndex: State<Int?>,
    private val optionDetails: MutableState<ChoiceOption?>,
) : () -> Unit {
    override fun invoke() {
        // Before an answer is chosen a tap submits it; afterwards it opens the option's details.
        if (getSelectedOptionIndex(selectedOptionIndex) == null) {
            viewModel.submitMultipleChoice(index)
        } else {
            setOptionDetails(optionDetails, option)
        }
    }
}
