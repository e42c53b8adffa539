/*
 * Restores the five temporary appearance settings of the aesthetics dialog to fixed defaults. It
 * writes only the temp states, so nothing is persisted until a separate save reads them.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

private class AestheticsReset(
    private val tempDetailCardOpacity: MutableState<Float>,
    private val tempChoiceButtonOpacity: MutableState<Float>,
    private val tempMaskOpacity: MutableState<Float>,
    private val tempFontFamilyChoice: MutableState<String>,
    private val tempDetailCardGradientEnabled: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Defaults are card opacity 0.88, choice-button opacity 0.15, a fully opaque mask, the
        // "system_default" font key and the gradient switched on.
        tempDetailCardOpacity.value = 0.88f
        tempChoiceButtonOpacity.value = 0.15f
        tempMaskOpacity.value = 1.0f
        tempFontFamilyChoice.value = "system_default"
        tempDetailCardGradientEnabled.value = true
    }
}
