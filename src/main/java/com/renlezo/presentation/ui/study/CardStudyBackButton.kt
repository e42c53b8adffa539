/*
 * Draws a back-arrow icon button that calls the supplied navigation callback when tapped; the
 * class is called like a composable function.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class CardStudyBackButton(
    private val onNavigateBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The arrow uses the auto-mirrored icon, so it points the other way in right-to-left
        // layouts.
        IconButton(
            onClick = onNavigateBack,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) },
        )
    }
}
