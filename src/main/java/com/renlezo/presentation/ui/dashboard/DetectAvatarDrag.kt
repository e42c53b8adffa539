/*
 * Suspends in a pointer input scope and routes each drag delta to one DragOffsetHandler that
 * shares the crop size, zoom and offset state, so every event reads their current values.
 */
package com.renlezo.presentation.ui.dashboard

import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.detectAvatarDrag(
    bitmap: Bitmap,
    cropSizePx: MutableFloatState,
    zoom: MutableFloatState,
    offset: MutableState<Offset>,
) {
    detectDragGestures(
        onDrag = DragOffsetHandler(bitmap, cropSizePx, zoom, offset),
    )
}
