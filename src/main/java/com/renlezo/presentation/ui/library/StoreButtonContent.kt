/*
 * Renders an always-visible store icon button inside a row scope. Tapping it runs the supplied
 * store navigation callback.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class StoreButtonContent(
    private val onNavigateToStore: () -> Unit
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        IconButton(
            onClick = onNavigateToStore,
            content = { Icon(Icons.Default.ShoppingCart, contentDescription = "商城") }
        )
    }
}
