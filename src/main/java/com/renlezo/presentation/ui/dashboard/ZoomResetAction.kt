/*
 * Resets zoom to 1 and offset to zero, which the preview drawer renders as the cover-fit image
 * centered in the crop area.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class ZoomResetAction(
    private val zoom: MutableFloatState,
    private val offset: MutableState<Offset>,
) : () -> Unit {
    override fun invoke() {
        zoom.floatValue = 1f
        offset.value = Offset.Zero
    }
}
