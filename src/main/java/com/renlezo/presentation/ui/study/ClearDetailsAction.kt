package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState
import com.renlezo.presentation.viewmodel.ChoiceOption

/**
 * Closes both detail views together, so neither the overlay nor a single option's details stays
 * open.
 */
private class ClearDetailsAction(
    private val showDetailsOverlay: MutableState<Boolean>,
    private val optionDetails: MutableState<ChoiceOption?>,
) : () -> Unit {
    override fun invoke() {
        showDetailsOverlay.value = false
        optionDetails.value = null
    }
}
