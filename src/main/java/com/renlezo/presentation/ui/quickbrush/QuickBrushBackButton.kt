/*
 * Draws a back-arrow icon button whose clicks run the navigation callback given at construction.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class QuickBrushBackButton(
    private val onNavigateBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onNavigateBack,
            content = {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            },
        )
    }
}
