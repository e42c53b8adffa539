/*
 * Shows the fields of one learning item, either inline inside a card or in a full-screen dialog
 * overlay. Both entry points lay out the same sequence of titled sections through the private
 * DetailBlock, which prints a heading, then the body or a fallback when the body is blank, then a
 * gap. The overlay reads glass aesthetics from a composition local to set its mask and panel
 * opacities. It dismisses on taps outside the card, and it scrolls its content within a height
 * cap.
 */
package com.renlezo.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.renlezo.presentation.ui.theme.LocalMeechoGlassAesthetics
import com.renlezo.presentation.ui.theme.MeechoColors

/**
 * Inline form with no header and no dismiss handling; its width comes from the caller's modifier,
 * with fillMaxWidth appended.
 */
@Composable
fun LearningContentDetails(
    meaning: String,
    rootAffix: String?,
    termDefinition: String?,
    note: String?,
    example: String?,
    exampleTranslation: String?,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Meaning has no fallback, so a blank meaning still shows its title above an empty
            // text line.
            DetailBlock(title = "释义", body = meaning)
            // orEmpty turns null into an empty string, and DetailBlock's ifBlank then shows the
            // fallback. So null, "" and "  " all render the same placeholder.
            DetailBlock(title = "词根词缀", body = rootAffix.orEmpty(), fallback = "暂无词根信息")
            DetailBlock(title = "名词解释", body = termDefinition.orEmpty(), fallback = "暂无名词解释")
            // Note is shown only when it has non-blank text; unlike the two blocks above, it has
            // no placeholder.
            if (!note.isNullOrBlank()) {
                DetailBlock(title = "补充说明", body = note)
            }
            // The translation check is nested inside the example check, so a translation without
            // an example is never shown.
            if (!example.isNullOrBlank()) {
                DetailBlock(title = "例句", body = example)
                if (!exampleTranslation.isNullOrBlank()) {
                    DetailBlock(title = "例句翻译", body = exampleTranslation)
                }
            }
        }
    }
}

/**
 * Modal variant of LearningContentDetails with an optional word and pronunciation header;
 * onDismiss is invoked both by the dialog's dismiss request and by taps on the backdrop.
 */
@Composable
fun LearningDetailsOverlay(
    word: String? = null,
    pronunciation: String? = null,
    meaning: String,
    rootAffix: String?,
    termDefinition: String?,
    note: String?,
    example: String?,
    exampleTranslation: String?,
    onDismiss: () -> Unit
) {
    // Read once per composition. The multiplier scales the backdrop alphas, and detailCardOpacity
    // plus detailCardGradientEnabled drive the panel fill.
    val aesthetics = LocalMeechoGlassAesthetics.current
    // usePlatformDefaultWidth = false lets the content use the full window width, so the
    // fillMaxSize backdrop below can cover the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Full-screen backdrop whose gradient alphas scale with the multiplier; with a multiplier
        // of 1.0 they are 0.34 and 0.28. The click handler has no indication, so there is no
        // ripple. Because padding comes after clickable, the 24dp side margins also dismiss.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        listOf(
                            MeechoColors.Pearl.copy(alpha = aesthetics.maskOpacityMultiplier * 0.34f),
                            MeechoColors.VioletInk.copy(alpha = aesthetics.maskOpacityMultiplier * 0.28f)
                        )
                    )
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss
                )
                .padding(horizontal = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            // One shape shared by shadow, border and Surface so their outlines coincide.
            val cardShape = RoundedCornerShape(28.dp)
            // Decorative glow drawn before the Surface in the same centered Box, so it sits behind
            // the card: 88% of the width, 360dp tall, fading to transparent at a 430px radius.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.88f)
                    .height(360.dp)
                    .background(
                        Brush.radialGradient(
                            listOf(
                                Color.White.copy(alpha = 0.48f),
                                MeechoColors.Lavender.copy(alpha = 0.24f),
                                Color.Transparent
                            ),
                            radius = 430f
                        )
                    )
            )

            // heightIn caps the card at 560dp, and longer content scrolls inside it. The container
            // color is transparent so that panelBrush supplies the fill. shadowElevation is 0
            // because the shadow modifier above draws it with the tinted colors.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 560.dp)
                    .shadow(
                        elevation = 18.dp,
                        shape = cardShape,
                        ambientColor = Color(0x554F3B72),
                        spotColor = Color(0x554F3B72)
                    )
                    .border(
                        width = 0.7.dp,
                        color = MeechoColors.Stroke.copy(alpha = 0.5f),
                        shape = cardShape
                    )
                    // Swallows taps on the card so they don't dismiss the overlay
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {}
                    ),
                shape = cardShape,
                color = Color.Transparent,
                tonalElevation = 8.dp,
                shadowElevation = 0.dp
            ) {
                // With the gradient on, the lower stop's alpha is the opacity times 0.63, clamped
                // to 0..1. For example, an opacity of 0.9 gives 0.567.
                val panelBrush = if (aesthetics.detailCardGradientEnabled) {
                    Brush.verticalGradient(
                        listOf(
                            MeechoColors.GlassStrong.copy(alpha = aesthetics.detailCardOpacity),
                            MeechoColors.Lavender.copy(alpha = (aesthetics.detailCardOpacity * 0.63f).coerceIn(0f, 1f))
                        )
                    )
                } else {
                    // Two identical stops give a flat fill while keeping the same Brush type as
                    // the gradient branch.
                    Brush.verticalGradient(
                        listOf(
                            MeechoColors.GlassStrong.copy(alpha = aesthetics.detailCardOpacity),
                            MeechoColors.GlassStrong.copy(alpha = aesthetics.detailCardOpacity)
                        )
                    )
                }
                Box(
                    modifier = Modifier.background(
                        panelBrush
                    )
                ) {
                    // verticalScroll precedes padding, so the padding scrolls along with the
                    // content rather than staying fixed.
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 20.dp, vertical = 18.dp)
                    ) {
                        // The header appears only for a non-blank word. The pronunciation is
                        // nested inside it, and the 12dp spacer is added only when the header is
                        // shown.
                        if (!word.isNullOrBlank()) {
                            Text(
                                text = word,
                                modifier = Modifier.fillMaxWidth(),
                                style = MaterialTheme.typography.headlineSmall,
                                color = MeechoColors.VioletInk,
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Bold
                            )
                            if (!pronunciation.isNullOrBlank()) {
                                Text(
                                    text = pronunciation,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(top = 4.dp),
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = MeechoColors.MutedText,
                                    textAlign = TextAlign.Center
                                )
                            }
                            Spacer(modifier = Modifier.height(12.dp))
                        }
                        // Same section order and fallback rules as LearningContentDetails.
                        DetailBlock(title = "释义", body = meaning)
                        DetailBlock(title = "词根词缀", body = rootAffix.orEmpty(), fallback = "暂无词根信息")
                        DetailBlock(title = "名词解释", body = termDefinition.orEmpty(), fallback = "暂无名词解释")
                        if (!note.isNullOrBlank()) {
                            DetailBlock(title = "补充说明", body = note)
                        }
                        if (!example.isNullOrBlank()) {
                            DetailBlock(title = "例句", body = example)
                            if (!exampleTranslation.isNullOrBlank()) {
                                DetailBlock(title = "例句翻译", body = exampleTranslation)
                            }
                        }
                        // The closing hint is the last child of the scrolling column, so on long
                        // content it is reached only by scrolling.
                        Text(
                            text = "点击空白处关闭",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            style = MaterialTheme.typography.labelMedium,
                            color = MeechoColors.MutedText,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * The fallback is used only when it is passed; otherwise a blank body renders as an empty line
 * under its title.
 */
@Composable
private fun DetailBlock(title: String, body: String, fallback: String? = null) {
    Text(
        text = title,
        style = MaterialTheme.typography.labelLarge,
        color = MeechoColors.LavenderDeep,
        fontWeight = FontWeight.Bold
    )
    // ifBlank treats whitespace-only text as missing. When fallback is null, orEmpty yields "".
    Text(
        text = body.ifBlank { fallback.orEmpty() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        style = MaterialTheme.typography.bodyMedium,
        color = MeechoColors.VioletInk,
        textAlign = TextAlign.Start
    )
    // Added after every block, including the last one, so each section list ends with a 10dp gap.
    Spacer(modifier = Modifier.height(10.dp))
}
