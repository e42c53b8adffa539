/*
 * Snapshots the crop size, zoom and offset, renders the circular avatar from them and returns the
 * string result of saveAvatarBitmap; saveAvatarAction runs it on the IO dispatcher.
 */
package com.renlezo.presentation.ui.dashboard

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal fun renderAndSaveAvatar(
    currentBitmap: Bitmap,
    context: Context,
    cropSizePx: MutableFloatState,
    zoom: MutableFloatState,
    offset: MutableState<Offset>,
): String {
    val croppedBitmap = renderCircularAvatar(
        currentBitmap,
        cropSizePx.floatValue,
        zoom.floatValue,
        offset.value,
    )
    return saveAvatarBitmap(context, croppedBitmap)
}
