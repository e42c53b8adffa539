package com.renlezo.presentation.ui.study

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Top-bar navigation slot content. The tap is forwarded unchanged to onNavigateBack.
 */
private class BackButtonContent(
    private val onNavigateBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onNavigateBack) {
            // This icon has no content description of its own.
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
