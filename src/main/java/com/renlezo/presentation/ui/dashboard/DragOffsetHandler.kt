/*
 * Applies one drag step: the current offset plus the drag delta, e.g. (10, 0) + (5, -3) = (15,
 * -3), is passed through clampOffset with the bitmap size, crop size and current zoom.
 */
package com.renlezo.presentation.ui.dashboard

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragOffsetHandler(
    private val bitmap: Bitmap,
    private val cropSizePx: MutableFloatState,
    private val zoom: MutableFloatState,
    private val offset: MutableState<Offset>,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(
        change: PointerInputChange,
        dragAmount: Offset,
    ) {
        // Consuming the change keeps other gesture handlers from acting on it.
        change.consume()
        offset.value = clampOffset(
            bitmap.width.toFloat(),
            bitmap.height.toFloat(),
            cropSizePx.floatValue,
            zoom.floatValue,
            offset.value + dragAmount,
        )
    }
}
