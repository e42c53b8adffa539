/*
 * Handles a crop confirm click by checking the crop state and then starting the avatar save in a
 * coroutine. It shares the caller's state holders: it writes the error and saving flags the UI
 * observes, and hands the same holders to saveAvatarAction.
 */
package com.renlezo.presentation.ui.dashboard

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Confirm click: checks the crop area, then launches cropping and saving of the avatar. */
internal class CropConfirmAction(
    private val bitmap: Bitmap?,
    private val scope: CoroutineScope,
    private val cropSizePx: MutableFloatState,
    private val actionError: MutableState<String?>,
    private val isSaving: MutableState<Boolean>,
    private val context: Context,
    private val zoom: MutableFloatState,
    private val offset: MutableState<Offset>,
    private val onCropped: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        // With no bitmap loaded, the click does nothing: no error is shown and the saving flag is
        // not touched.
        val sourceBitmap = bitmap ?: return

        // A crop size of zero or less means the crop area has no measured size yet, so the click
        // reports an error and stops before saving starts.
        if (cropSizePx.floatValue <= 0f) {
            actionError.value = "裁剪区域初始化失败，请重试。"

            return

        }

        // The flag is raised and any earlier error is cleared on the click itself, before the
        // coroutine runs, so the label shows progress at once.
        isSaving.value = true
        actionError.value = null
        // The holders themselves are passed rather than their values, so saveAvatarAction sees the
        // zoom, offset and crop size as they are when it runs.
        scope.launch {
            saveAvatarAction(
                currentBitmap = sourceBitmap,
                context = context,
                cropSizePx = cropSizePx,
                zoom = zoom,
                offset = offset,
                onCropped = onCropped,
                actionError = actionError,
                isSaving = isSaving
            )
        }
    }
}
