/*
 * Resets the shared option-detail state to null, undoing what a choice tap stores once an answer
 * is selected.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState

import com.renlezo.presentation.viewmodel.ChoiceOption

internal class CardStudyClearOptionDetailsAction(
    private val optionDetails: MutableState<ChoiceOption?>,
) : () -> Unit {
    override fun invoke() {
        setOptionDetails(optionDetails, null)
    }
}
