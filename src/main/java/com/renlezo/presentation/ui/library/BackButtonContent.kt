/*
 * Renders an optional back arrow. When the flag is false nothing is emitted. Otherwise, tapping
 * the arrow runs the supplied navigation callback.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackButtonContent(
    private val showBackButton: Boolean,
    private val onNavigateBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        if (showBackButton) {
            IconButton(
                onClick = onNavigateBack,
                content = { Icon(Icons.Default.ArrowBack, contentDescription = null) }
            )
        }
    }
}
