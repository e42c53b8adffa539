package com.renlezo.presentation.ui.quickbrush

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * A tap only calls onNavigateBack; this button does not navigate by itself.
 */
internal class NavigateBackIcon(val onNavigateBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onNavigateBack,
            content = `ComposableSingletons$CardQuickBrushScreenKt`.`lambda-1`
        )
    }
}
