/*
 * Stores the measured layout width as the single crop side length; the height is ignored.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.IntSize

private class CropSizeSetter(
    private val cropSizePx: MutableFloatState,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        cropSizePx.floatValue = size.width.toFloat()
    }

}
