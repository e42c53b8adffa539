/*
 * Draws a back-arrow icon button that runs the supplied callback when tapped. The arrow is
 * auto-mirrored, so it flips in right-to-left layouts.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class NavigateBackIcon(val onNavigateBack: () -> Unit) {
    @Composable
    operator fun invoke() {
        // The content description is the label that screen readers announce.
        IconButton(
            onClick = onNavigateBack,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
        )
    }
}
