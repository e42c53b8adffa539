/*
 * Renders the body of an avatar-cropping dialog: a spinner while loading, an error when no bitmap
 * is available, or a square canvas where the user pans and zooms a bitmap under a circular
 * outline. Zoom, offset and the canvas pixel size are held in state owned by the caller, so the
 * drawing, the gesture handler, the slider, the reset button and the save step all share the same
 * values. On confirm, the drawing layout is recomputed in canvas pixels and passed to
 * cropImageWithinCircle. Its 512px result goes through saveAvatarBitmap, and the returned string
 * is handed to onCropped.
 */
package com.renlezo.presentation.ui.dashboard

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * bitmapResult only tells whether loading has finished; the bitmap to show comes from the separate
 * bitmap parameter, and loadError supplies the failure text when there is no bitmap.
 */
@Composable
internal fun AvatarCropperDialogContent(
    bitmap: Bitmap?,
    bitmapResult: State<Result<Bitmap>?>,
    loadError: String?,
    cropSizePx: MutableFloatState,
    zoom: MutableFloatState,
    offset: MutableState<Offset>,
    isSaving: MutableState<Boolean>,
    actionError: MutableState<String?>,
    onDismiss: () -> Unit,
    scope: CoroutineScope,
    context: Context,
    onCropped: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text("裁剪头像", style = MaterialTheme.typography.titleLarge)
        Text(
            "拖动图片并调整缩放，选择要作为头像的圆形区域。",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.outline
        )
        // Branch order matters: a null result means still loading, even if bitmap is also null, so
        // the spinner wins over the error text.
        when {
            bitmapResult.value == null -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(320.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
            bitmap == null -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(320.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Falls back to a fixed message when the caller supplies no loadError.
                    Text(
                        loadError ?: "图片加载失败，请重新选择。",
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }
            else -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(320.dp)
                        .background(Color(0xFF111111), RoundedCornerShape(16.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // onSizeChanged stores the canvas width in pixels, and the canvas is square,
                    // so this one value serves as both the width and the height of the crop area
                    // when saving.
                    Canvas(
                        modifier = Modifier
                            .size(280.dp)
                            .onSizeChanged { size -> cropSizePx.floatValue = size.width.toFloat() }
                            .pointerInput(bitmap, cropSizePx.floatValue) {
                                // Keying pointerInput on the bitmap and the crop size restarts the
                                // gesture detector when either changes. Pinch zoom is clamped to
                                // 1–4, matching the slider range, and pan is added in raw canvas
                                // pixels.
                                detectTransformGestures { _, pan, gestureZoom, _ ->
                                    zoom.floatValue = (zoom.floatValue * gestureZoom).coerceIn(1f, 4f)
                                    offset.value = offset.value + pan
                                }
                            }
                    ) {
                        // Centres the scaled bitmap and then shifts it by offset. For example, a
                        // 400×300 bitmap at zoom 2 on a 700px canvas is drawn 800×600 with its
                        // left edge at (700−800)/2 = −50 when offset is zero.
                        drawImage(
                            image = bitmap.asImageBitmap(),
                            dstOffset = IntOffset(
                                ((size.width - bitmap.width * zoom.floatValue) / 2f + offset.value.x).roundToInt(),
                                ((size.height - bitmap.height * zoom.floatValue) / 2f + offset.value.y).roundToInt()
                            ),
                            dstSize = IntSize(
                                (bitmap.width * zoom.floatValue).roundToInt(),
                                (bitmap.height * zoom.floatValue).roundToInt()
                            )
                        )
                        // The outline uses the same diameter as the canvas side, so it marks
                        // exactly the region that the 512px output circle covers.
                        drawCircle(
                            color = Color.White,
                            radius = size.minDimension / 2f,
                            style = Stroke(width = 3f)
                        )
                    }
                }
                Text("缩放", style = MaterialTheme.typography.labelLarge)
                // Moving from zoom 1 to 2 with offset (40, 0) gives ratio 2 and offset (80, 0).
                Slider(
                    value = zoom.floatValue,
                    onValueChange = { newZoom ->
                        val oldZoom = zoom.floatValue
                        val scaleRatio = newZoom / oldZoom
                        // 以中心点为焦点，保持中心点在操作前后指向图片内的同一位置。
                        // The offset is already taken from the centre, so scaling it is enough.
                        offset.value = offset.value * scaleRatio
                        zoom.floatValue = newZoom
                    },
                    enabled = !isSaving.value,
                    valueRange = 1f..4f
                )
            }
        }
        // The error is read into a local so the null check smart-casts it for Text.
        val currentActionError = actionError.value
        if (currentActionError != null) {
            Text(currentActionError, color = MaterialTheme.colorScheme.error)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Reset returns to the centred, unscaled layout that the drawing starts from.
            OutlinedButton(
                onClick = {
                    zoom.floatValue = 1f
                    offset.value = Offset.Zero
                },
                modifier = Modifier.weight(1f),
                enabled = !isSaving.value && bitmap != null
            ) {
                Text("重置")
            }
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.weight(1f),
                enabled = !isSaving.value
            ) {
                Text("返回")
            }
            // The bitmap check only narrows the nullable parameter; the button is already disabled
            // when the bitmap is null.
            Button(
                onClick = {
                    if (bitmap == null) return@Button
                    scope.launch {
                        // runCatching routes exceptions from both the crop and the save into
                        // actionError instead of letting them escape the coroutine.
                        runCatching {
                            // Setting isSaving disables every control and swaps the label for a
                            // spinner for the whole save.
                            isSaving.value = true
                            actionError.value = null
                            val cropSize = cropSizePx.floatValue
                            val displayWidth = bitmap.width * zoom.floatValue
                            val displayHeight = bitmap.height * zoom.floatValue
                            // This is the same origin formula the Canvas uses for dstOffset, with
                            // cropSize standing in for the canvas size, so the saved crop matches
                            // what is on screen.
                            val originX = ((cropSize - displayWidth) / 2f + offset.value.x)
                            val originY = ((cropSize - displayHeight) / 2f + offset.value.y)
                            val validCrop = cropImageWithinCircle(bitmap, cropSize, originX, originY, displayWidth, displayHeight)
                            onCropped(saveAvatarBitmap(context, validCrop))
                        }.onFailure {
                            // Uses the exception message if there is one, otherwise a fixed
                            // fallback.
                            actionError.value = it.message ?: "裁剪失败，请重试。"
                        }
                        // Runs after success or failure, so the buttons are enabled again either
                        // way.
                        isSaving.value = false
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !isSaving.value && bitmap != null
            ) {
                if (isSaving.value) {
                    CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
                } else {
                    Text("完成")
                }
            }
        }
    }
}

// Draws the bitmap as laid out in the crop canvas (origin and display size in canvas pixels) into
// a 512px output, keeping only the pixels inside the circle.
private fun cropImageWithinCircle(
    source: Bitmap,
    cropSize: Float,
    originX: Float,
    originY: Float,
    displayWidth: Float,
    displayHeight: Float,
    outputSize: Int = 512
): Bitmap {
    // A zero size means onSizeChanged has not run yet. Dividing by it would make toOutput
    // infinite, so the crop fails with a message that reaches actionError.
    if (cropSize <= 0f) throw IllegalStateException("裁剪区域初始化失败，请重试。")
    val output = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(output)
    // Scales canvas pixels to output pixels. With a 700px canvas, toOutput is 512/700 ≈ 0.731, so
    // the −50 origin from the drawing example maps to a left edge of about −36.6 and a right edge
    // of 750 × 0.731 ≈ 548.6.
    val toOutput = outputSize / cropSize
    // The destination rectangle may extend past the output bounds; drawBitmap simply clips
    // whatever falls outside.
    val dest = android.graphics.RectF(
        originX * toOutput,
        originY * toOutput,
        (originX + displayWidth) * toOutput,
        (originY + displayHeight) * toOutput
    )
    // The clip must be set before drawing, so that pixels outside the inscribed circle stay
    // transparent in the ARGB_8888 output.
    canvas.clipPath(android.graphics.Path().apply {
        addCircle(outputSize / 2f, outputSize / 2f, outputSize / 2f, android.graphics.Path.Direction.CW)
    })
    // A null source rect draws the whole bitmap. Filtering smooths it when it is scaled into dest.
    canvas.drawBitmap(source, null, dest, android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG or android.graphics.Paint.FILTER_BITMAP_FLAG))
    return output
}
