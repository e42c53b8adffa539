/*
 * Renders a static placeholder with no parameters or state: a centered glass card holding a forum
 * icon, a bold title and a notice that note and experience sharing is coming soon.
 */
package com.renlezo.presentation.ui.plaza

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.renlezo.presentation.ui.components.MeechoGlassCard
import com.renlezo.presentation.ui.theme.MeechoColors

@Composable
fun PlazaPlaceholderScreen() {
    // Filling the screen and centering on both axes puts the card in the middle, with at least
    // 24dp from every edge.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only cornerRadius is passed, so the card's other parameters keep their defaults.
        MeechoGlassCard(
            cornerRadius = 28.dp
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // A null contentDescription makes the icon decorative for screen readers; the
                // title carries the meaning.
                Icon(
                    imageVector = Icons.Filled.Forum,
                    contentDescription = null,
                    tint = MeechoColors.LavenderDeep,
                    modifier = Modifier.size(48.dp)
                )
                // The title repeats the Plaza label in MainTab.
                Text(
                    text = "广场",
                    modifier = Modifier.padding(top = 12.dp),
                    color = MeechoColors.VioletInk,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium
                )
                // TextAlign.Center centers the lines of the wrapped message, which the column's
                // alignment alone would not.
                Text(
                    text = "学习经验、邪修记忆和医学笔记分享即将上线。",
                    modifier = Modifier.padding(top = 12.dp),
                    color = MeechoColors.MutedText,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
