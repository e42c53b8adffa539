/*
 * Commits the aesthetics dialog. The five temporary values are read at click time and passed to
 * the view model, and then the dialog is closed.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

import com.renlezo.presentation.viewmodel.AccountViewModel

private class SaveAesthetics(
    private val viewModel: AccountViewModel,
    private val tempDetailCardOpacity: MutableState<Float>,
    private val tempChoiceButtonOpacity: MutableState<Float>,
    private val tempMaskOpacity: MutableState<Float>,
    private val tempFontFamilyChoice: MutableState<String>,
    private val tempDetailCardGradientEnabled: MutableState<Boolean>,
    private val showAestheticsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The argument order must match updateAesthetics: card opacity, choice-button opacity,
        // mask opacity, font key, then gradient flag. Reordering the three adjacent Floats would
        // not fail to compile.
        viewModel.updateAesthetics(
            tempDetailCardOpacity.value,
            tempChoiceButtonOpacity.value,
            tempMaskOpacity.value,
            tempFontFamilyChoice.value,
            tempDetailCardGradientEnabled.value
        )
        // The dialog closes only after the update call returns, so it stays open if that call
        // throws.
        showAestheticsDialog.value = false
    }
}
