/*
 * Draws the avatar crop preview: a solid background, then the bitmap scaled to cover the area and
 * moved by the shared zoom and offset state, clipped to an oval, and finally a white circular
 * outline. The drag and zoom handlers write these same state objects, so each redraw shows their
 * latest values.
 */
package com.renlezo.presentation.ui.dashboard

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

private class AvatarPreviewDrawer(
    private val bitmap: Bitmap,
    private val zoom: MutableFloatState,
    private val offset: MutableState<Offset>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val imageBitmap = bitmap.asImageBitmap()
        val clipPath = Path().apply {
            // The oval spans the full draw area, so it is a true circle only when that area is
            // square.
            addOval(Rect(0f, 0f, scope.size.width, scope.size.height))
        }
        scope.drawRect(Color(0xFF2A2A2A))
        val drawContext = scope.drawContext
        val previousSize = drawContext.size
        // Saving the canvas first confines the clip to the image; the later restore lets the
        // outline draw unclipped.
        drawContext.canvas.save()
        // Only the circular crop area shows the image
        drawContext.transform.clipPath(clipPath, ClipOp.Intersect)
        // Cover fit: the larger ratio makes the image fill both sides at zoom 1. A 600x400 bitmap
        // in a 300x300 area gives max(0.5, 0.75) = 0.75, so it is drawn 450x300 at x = -75 before
        // the offset is added.
        val baseScale = maxOf(scope.size.width / bitmap.width, scope.size.height / bitmap.height)
        val scale = baseScale * zoom.floatValue
        val drawnWidth = bitmap.width * scale
        val drawnHeight = bitmap.height * scale
        scope.drawImage(
            image = imageBitmap,
            dstOffset = IntOffset(
                x = ((scope.size.width - drawnWidth) / 2f + offset.value.x).roundToInt(),
                y = ((scope.size.height - drawnHeight) / 2f + offset.value.y).roundToInt(),
            ),
            dstSize = IntSize(
                width = drawnWidth.roundToInt(),
                height = drawnHeight.roundToInt(),
            ),
        )
        drawContext.canvas.restore()
        drawContext.size = previousSize
        scope.drawCircle(
            color = Color.White,
            radius = scope.size.minDimension / 2f,
            style = Stroke(width = 6f),
        )
    }

}
