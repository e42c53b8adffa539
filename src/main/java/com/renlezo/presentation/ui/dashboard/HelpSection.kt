/*
 * Bundles the title, body text, icon and two colors that describe one help entry.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class HelpSection(
    val title: String,
    val body: String,
    val icon: ImageVector,
    val containerColor: Color,
    val badgeColor: Color
)
