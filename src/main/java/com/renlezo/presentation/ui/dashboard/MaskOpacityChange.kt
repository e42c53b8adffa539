/*
 * Slider callback that keeps each new mask opacity in temporary state until the dialog is saved.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

private class MaskOpacityChange(
    private val tempMaskOpacity: MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        tempMaskOpacity.value = value
    }
}
