/*
 * Runs the render-and-save on the IO dispatcher. On success the returned string goes to onCropped,
 * back on the caller's context; on failure the error message goes to actionError, or a fixed
 * fallback message when the error has none.
 */
package com.renlezo.presentation.ui.dashboard

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveAvatarAction(
    currentBitmap: Bitmap,
    context: Context,
    cropSizePx: MutableFloatState,
    zoom: MutableFloatState,
    offset: MutableState<Offset>,
    onCropped: (String) -> Unit,
    actionError: MutableState<String?>,
    isSaving: MutableState<Boolean>,
) {
    runCatching {
        withContext(Dispatchers.IO) { 
            renderAndSaveAvatar(currentBitmap, context, cropSizePx, zoom, offset) 
        }
    }.onSuccess { localUri ->
        onCropped(localUri)
    }.onFailure { error ->
        actionError.value = error.message ?: "头像保存失败，请重新尝试。"
        // Only the failure path clears isSaving; success leaves it as the caller set it.
        isSaving.value = false
    }
}
