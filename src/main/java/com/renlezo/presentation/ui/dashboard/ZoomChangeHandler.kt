/*
 * Handles a zoom change by clamping it to 1..4 (5.2 becomes 4, 0.5 becomes 1), then re-clamping
 * the offset against the new zoom.
 */
package com.renlezo.presentation.ui.dashboard

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class ZoomChangeHandler(
    private val bitmap: Bitmap,
    private val cropSizePx: MutableFloatState,
    private val zoom: MutableFloatState,
    private val offset: MutableState<Offset>,
) : (Float) -> Unit {
    override fun invoke(newZoom: Float) {
        zoom.floatValue = newZoom.coerceIn(1f, 4f)
        // Zoom is written first so that clampOffset receives the new value, not the old one.
        offset.value = clampOffset(
            bitmap.width.toFloat(),
            bitmap.height.toFloat(),
            cropSizePx.floatValue,
            zoom.floatValue,
            offset.value,
        )
    }

}
