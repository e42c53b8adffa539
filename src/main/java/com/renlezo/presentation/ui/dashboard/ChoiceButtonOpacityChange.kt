/*
 * Slider callback that writes each new choice-button opacity into temporary state as given,
 * unclamped and unsaved.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

private class ChoiceButtonOpacityChange(
    private val tempChoiceButtonOpacity: MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        tempChoiceButtonOpacity.value = value
    }
}
