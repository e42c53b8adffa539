/*
 * Draws a study progress bar: a rounded track whose tint fills in proportion to progress.fraction,
 * a round knob showing the launcher icon that slides along the track by the same fraction, and a
 * "learned/total" label to the right. Nothing is drawn when totalCount is zero or negative.
 */
package com.renlezo.presentation.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renlezo.R
import com.renlezo.presentation.ui.theme.MeechoColors
import com.renlezo.presentation.viewmodel.LearningProgressUiState

@Composable
fun StudyProgressBar(
    progress: LearningProgressUiState,
    modifier: Modifier = Modifier,
) {
    // Returning early leaves the slot empty rather than showing a meaningless "0/0" label.
    if (progress.totalCount <= 0) return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // BoxWithConstraints exposes maxWidth, the width left after the weighted row gives the
        // label its space, which the knob travel is computed from.
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f)
                .height(40.dp),
        ) {
            val knobSize = 36.dp
            // Horizontal distance the knob can move so it stays inside the track
            val maxTravel = (maxWidth - knobSize).coerceAtLeast(0.dp)
            val shape = RoundedCornerShape(50)

            // The 18dp track is centred in the 40dp box, so the 36dp knob overhangs it above and
            // below.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(18.dp)
                    .align(Alignment.Center)
                    .clip(shape)
                    .background(MeechoColors.GlassStrong)
                    .border(1.dp, MeechoColors.Stroke, shape),
                contentAlignment = Alignment.TopStart
            ) {
                // The fill takes fraction of the track width; the parent's clip rounds its leading
                // edge to match the track.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress.fraction)
                        .fillMaxHeight()
                        .background(MeechoColors.LavenderDeep.copy(alpha = 0.22f)),
                )
            }

            // offset comes after align, so the knob shifts right from the start edge. For example,
            // with maxWidth 236dp the travel is 200dp, and fraction 0.5 gives an offset of 100dp,
            // which centres the knob at 118dp, the track's midpoint.
            Box(
                modifier = Modifier
                    .size(knobSize)
                    .align(Alignment.CenterStart)
                    .offset(x = maxTravel * progress.fraction)
                    .clip(CircleShape)
                    .background(MeechoColors.GlassStrong.copy(alpha = 0.92f))
                    .border(1.dp, MeechoColors.LavenderDeep.copy(alpha = 0.25f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // The icon is decorative (null contentDescription) and is sized to 82% of the knob
                // so the knob's border ring stays visible.
                Image(
                    painter = painterResource(id = R.drawable.ic_launcher_foreground),
                    contentDescription = null,
                    modifier = Modifier
                        .size(knobSize * 0.82f)
                        .alpha(0.82f)
                        .clip(CircleShape),
                    contentScale = ContentScale.Fit,
                )
            }
        }

        // The minimum width keeps the label from shrinking for short counts, so the track width
        // changes less as the numbers change.
        Text(
            text = "${progress.learnedCount}/${progress.totalCount}",
            modifier = Modifier
                .padding(start = 12.dp)
                .widthIn(min = 58.dp),
            color = MeechoColors.VioletInk,
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}
