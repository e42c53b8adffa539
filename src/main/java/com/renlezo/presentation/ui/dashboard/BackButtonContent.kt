/*
 * Renders a back-arrow icon button wired to the navigation callback, but only when showBackButton
 * is true; otherwise it emits nothing at all.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class BackButtonContent(
    private val showBackButton: Boolean,
    private val onNavigateBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
        if (showBackButton) {
            IconButton(
                onClick = onNavigateBack,
                content = ComposableSingletonsAccountScreenKt.backArrowIcon
            )
        }
    }
}
