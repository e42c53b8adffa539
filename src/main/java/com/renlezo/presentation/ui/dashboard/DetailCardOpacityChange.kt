/*
 * Slider callback that copies each new detail-card opacity into temporary state; it is persisted
 * only on save.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

private class DetailCardOpacityChange(
    private val tempDetailCardOpacity: MutableState<Float>
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        tempDetailCardOpacity.value = value
    }
}
