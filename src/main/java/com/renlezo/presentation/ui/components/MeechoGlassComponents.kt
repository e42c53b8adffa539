/*
 * Provides shared glass-style Compose building blocks: a card, a full-width primary button, a
 * choice button, and a Modifier extension that paints a soft drop shadow from an offscreen bitmap.
 * The card and the primary button get their shadow from Compose's shadow modifier and set the
 * Material elevation to zero. The choice button paints all of its layers itself in one drawBehind,
 * stacked on top of glassShadow, and takes the opacity of each layer from the alpha of its
 * container color. Colors come from MeechoColors, and nothing is shared between the components.
 */
package com.renlezo.presentation.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renlezo.presentation.ui.theme.MeechoColors

/**
 * MeechoGlassCard does not use MeechoCardShape and builds its own shape from cornerRadius instead;
 * its 22.dp default produces the same outline. MeechoPrimaryButton uses MeechoButtonShape for both
 * its shadow and its surface.
 */
val MeechoCardShape = RoundedCornerShape(22.dp)
val MeechoButtonShape = RoundedCornerShape(18.dp)

/**
 * A single shape built from cornerRadius is passed to the shadow, the border and the Card itself,
 * so all three stay aligned when the radius changes.
 */
@Composable
fun MeechoGlassCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 22.dp,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable () -> Unit
) {
    val shape = RoundedCornerShape(cornerRadius)
    // The Material elevation is zero and the Card border is null because the shadow and the 1.dp
    // stroke come from the modifier chain; setting them here as well would draw a second shadow or
    // outline.
    Card(
        modifier = modifier
            .shadow(
                elevation = 14.dp,
                shape = shape,
                ambientColor = MeechoColors.SoftShadow,
                spotColor = MeechoColors.SoftShadow
            )
            .border(
                border = BorderStroke(1.dp, MeechoColors.Stroke),
                shape = shape
            ),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = MeechoColors.Glass),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = null
    ) {
        // The gradient is drawn inside the card's rounded clip over the Glass container color.
        // Because padding comes after background, the gradient fills the whole card and only the
        // content is inset.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.White.copy(alpha = 0.78f),
                            MeechoColors.Lavender.copy(alpha = 0.30f)
                        )
                    )
                )
                .padding(contentPadding)
        ) {
            content()
        }
    }
}

/**
 * The text parameter is read only by the default content lambda, so a caller who passes content
 * replaces the label and text has no effect.
 */
@Composable
fun MeechoPrimaryButton(
    text: String = "",
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    height: Dp = 58.dp,
    containerColor: Color = MeechoColors.LavenderDeep,
    contentColor: Color = Color.White,
    enabled: Boolean = true,
    content: @Composable () -> Unit = {
        Text(
            text = text,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
    }
) {
    // The caller's modifier comes first, so its size constraints apply before fillMaxWidth and
    // height. The shadow is placed after height so it matches the button's final bounds, and the
    // default Material elevation is zeroed so only this colored shadow appears.
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .shadow(
                elevation = 10.dp,
                shape = MeechoButtonShape,
                ambientColor = MeechoColors.SoftShadow,
                spotColor = MeechoColors.SoftShadow
            ),
        enabled = enabled,
        shape = MeechoButtonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor
        ),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp)
    ) {
        content()
    }
}

// Draws a blurred shadow bitmap around the rounded outline, clipped so nothing is painted inside it.
fun Modifier.glassShadow(
    cornerRadius: Dp = 16.dp,
    elevation: Dp = 7.dp,
    shadowColor: Color = MeechoColors.SoftShadow,
    alpha: Float = 0.45f
): Modifier {
    // drawWithCache reruns this block only when the size or any state read in it changes. The
    // bitmap and its blur are therefore built once per size, while the onDrawBehind lambda reuses
    // them on every frame.
    return drawWithCache {
        val widthPx = size.width.toInt()
        val heightPx = size.height.toInt()
        // Bitmap.createBitmap throws when the width or height is zero, so an empty draw is
        // returned for a box with no area.
        if (widthPx <= 0 || heightPx <= 0) return@drawWithCache onDrawBehind { }

        val blurRadiusPx = elevation.toPx()
        val maxBlurPx = blurRadiusPx * 2.2f
        val offsetYPx = (elevation / 2).toPx()
        val offsetCompactPx = (elevation / 4).toPx()
        // The bitmap is padded by 2.5 times the widest blur so the blur is not cut off at the
        // bitmap edge. At elevation 9.dp and density 2: blur 18px, maxBlur 39.6px, offsets 9px and
        // 4.5px, padding 99px, so a 300×88px box gets a 498×286px bitmap.
        val paddingPx = (maxBlurPx * 2.5f).toInt()
        val shadowBitmap = Bitmap.createBitmap(
            widthPx + paddingPx * 2,
            heightPx + paddingPx * 2,
            Bitmap.Config.ARGB_8888
        )
        val nativeCanvas = android.graphics.Canvas(shadowBitmap)

        // The near layer has the wider blur, 0.45 of alpha and the smaller downward shift, which
        // gives a soft halo. The core layer below it uses a tighter blur, 0.78 of alpha and twice
        // the shift. BlurMaskFilter rejects a zero radius, so a zero elevation leaves both layers
        // unblurred.
        val nativePaintNear = android.graphics.Paint().apply {
            color = shadowColor.copy(alpha = alpha * 0.45f).toArgb()
            isAntiAlias = true
            if (maxBlurPx > 0f) {
                maskFilter = android.graphics.BlurMaskFilter(
                    maxBlurPx,
                    android.graphics.BlurMaskFilter.Blur.NORMAL
                )
            }
        }
        val nativePaintCore = android.graphics.Paint().apply {
            color = shadowColor.copy(alpha = alpha * 0.78f).toArgb()
            isAntiAlias = true
            if (blurRadiusPx > 0f) {
                maskFilter = android.graphics.BlurMaskFilter(
                    blurRadiusPx * 1.15f,
                    android.graphics.BlurMaskFilter.Blur.NORMAL
                )
            }
        }

        // The rectangle starts at paddingPx, so once the bitmap is drawn at minus paddingPx its
        // unshifted edges line up with the box at 0,0.
        nativeCanvas.drawRoundRect(
            paddingPx.toFloat(),
            paddingPx.toFloat() + offsetCompactPx,
            paddingPx.toFloat() + widthPx,
            paddingPx.toFloat() + heightPx + offsetCompactPx,
            cornerRadius.toPx(),
            cornerRadius.toPx(),
            nativePaintNear
        )
        // Both layers have the same width and differ only in vertical offset, so the shadow falls
        // heavier below the box than at its sides. The core layer is painted over the near one.
        nativeCanvas.drawRoundRect(
            paddingPx.toFloat(),
            paddingPx.toFloat() + offsetYPx,
            paddingPx.toFloat() + widthPx,
            paddingPx.toFloat() + heightPx + offsetYPx,
            cornerRadius.toPx(),
            cornerRadius.toPx(),
            nativePaintCore
        )

        val shadowImage = shadowBitmap.asImageBitmap()
        // The outline uses the box bounds and the same corner radius as the shadow rectangles, so
        // the clip removes exactly the box's own area.
        val cardOutline = Path().apply {
            addRoundRect(
                RoundRect(
                    rect = Rect(0f, 0f, size.width, size.height),
                    cornerRadius = CornerRadius(cornerRadius.toPx(), cornerRadius.toPx())
                )
            )
        }

        // ClipOp.Difference keeps the shadow outside the outline, so it never shows through a
        // translucent surface. The save and restore limit this clip to the shadow draw, so content
        // drawn afterwards is not clipped.
        onDrawBehind {
            val canvasWithoutClip = drawContext.canvas
            val originalSize = drawContext.size
            canvasWithoutClip.save()
            drawContext.transform.clipPath(cardOutline, ClipOp.Difference)
            drawImage(
                image = shadowImage,
                topLeft = androidx.compose.ui.geometry.Offset(
                    -paddingPx.toFloat(),
                    -paddingPx.toFloat()
                )
            )
            canvasWithoutClip.restore()
            drawContext.size = originalSize
        }
    }
}

@Composable
fun MeechoChoiceButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    height: Dp = 44.dp,
    containerColor: Color = MeechoColors.GlassStrong,
    strokeColor: Color = Color.White.copy(alpha = 0.72f),
    contentColor: Color = MeechoColors.VioletInk
) {
    // Every layer scales with the container alpha, so a more transparent container also dims the
    // highlights.
    val containerAlpha = containerColor.alpha
    // The interaction source is remembered so it survives recomposition. Because the indication is
    // null, a press shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Order matters here. glassShadow comes first so its shadow sits beneath the drawBehind
    // layers. clickable covers the full decorated area, and padding comes last so only the text is
    // inset.
    val choiceDecorationModifier = modifier
        .fillMaxWidth()
        .height(height)
        .glassShadow(
            cornerRadius = 16.dp,
            elevation = 9.dp,
            shadowColor = MeechoColors.SoftShadow,
            alpha = 0.46f
        )
        .drawBehind {
            val radius = 16.dp.toPx()
            val cornerRadius = CornerRadius(radius, radius)
            val strokePx = 1.dp.toPx()
            val highlightHeight = size.height * 0.44f

            // With a container alpha of 0.6 the base fill fades from 0.69 through 0.45 to 0.21.
            // coerceIn caps the top stop at 1 once the alpha exceeds about 0.87.
            drawRoundRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        containerColor.copy(alpha = (containerAlpha * 1.15f).coerceIn(0f, 1f)),
                        containerColor.copy(alpha = (containerAlpha * 0.75f).coerceIn(0f, 1f)),
                        containerColor.copy(alpha = (containerAlpha * 0.35f).coerceIn(0f, 1f))
                    ),
                    startY = 0f,
                    endY = size.height
                ),
                cornerRadius = cornerRadius
            )
            // The highlights clamp the container alpha to at least 0.2 so a nearly clear container
            // still gets some sheen. For example, an alpha of 0.05 still gives a radial peak of
            // 0.42 × 0.2 = 0.084.
            drawRoundRect(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.42f * containerAlpha.coerceIn(0.2f, 1f)),
                        Color.White.copy(alpha = 0.12f * containerAlpha.coerceIn(0.2f, 1f)),
                        Color.Transparent
                    ),
                    center = androidx.compose.ui.geometry.Offset(
                        size.width * 0.22f,
                        size.height * 0.03f
                    ),
                    radius = size.width * 0.92f
                ),
                cornerRadius = cornerRadius
            )
            // The top gloss is inset by the stroke width on the left, right and top and covers the
            // upper 44% of the height. Its corner radius is reduced by the stroke width so its
            // curve follows the border.
            drawRoundRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.48f * containerAlpha.coerceIn(0.2f, 1f)),
                        Color.White.copy(alpha = 0.14f * containerAlpha.coerceIn(0.2f, 1f)),
                        Color.Transparent
                    ),
                    startY = 0f,
                    endY = highlightHeight
                ),
                topLeft = androidx.compose.ui.geometry.Offset(strokePx, strokePx),
                size = androidx.compose.ui.geometry.Size(
                    width = (size.width - strokePx * 2).coerceAtLeast(0f),
                    height = highlightHeight.coerceAtLeast(0f)
                ),
                cornerRadius = CornerRadius(
                    (radius - strokePx).coerceAtLeast(0f),
                    (radius - strokePx).coerceAtLeast(0f)
                )
            )
            // A faint lavender tint starts at 45% of the height and darkens toward the bottom
            // edge.
            drawRoundRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.Transparent,
                        MeechoColors.LavenderDeep.copy(alpha = 0.045f * containerAlpha.coerceIn(0.2f, 1f))
                    ),
                    startY = size.height * 0.45f,
                    endY = size.height
                ),
                cornerRadius = cornerRadius
            )
            drawRoundRect(
                color = strokeColor,
                cornerRadius = cornerRadius,
                style = Stroke(width = 1.dp.toPx())
            )
            // The 0.5.dp hairline is inset by the outer stroke width, and its radius is reduced by
            // the same amount so the two outlines stay concentric.
            drawRoundRect(
                color = MeechoColors.LavenderDeep.copy(alpha = 0.08f * containerAlpha.coerceIn(0.2f, 1f)),
                topLeft = androidx.compose.ui.geometry.Offset(strokePx, strokePx),
                size = androidx.compose.ui.geometry.Size(
                    width = (size.width - strokePx * 2).coerceAtLeast(0f),
                    height = (size.height - strokePx * 2).coerceAtLeast(0f)
                ),
                cornerRadius = CornerRadius(
                    (radius - strokePx).coerceAtLeast(0f),
                    (radius - strokePx).coerceAtLeast(0f)
                ),
                style = Stroke(width = 0.5.dp.toPx())
            )
        }
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClick = onClick
        )
        .padding(horizontal = 14.dp, vertical = 6.dp)

    Box(
        modifier = choiceDecorationModifier,
        contentAlignment = Alignment.Center
    ) {
        // Two lines are allowed only when the text contains an explicit newline; any other long
        // label is cut to one line with an ellipsis.
        val isTwoLine = text.contains('\n')
        Text(
            text = text,
            color = contentColor,
            style = MaterialTheme.typography.bodyMedium,
            fontSize = 15.sp,
            lineHeight = 18.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (isTwoLine) 2 else 1
        )
    }
}
