/*
 * Shows a back-arrow icon button that calls onNavigateBack when tapped; the auto-mirrored arrow
 * flips in right-to-left layouts, and "Back" labels it for accessibility.
 */
package com.renlezo.presentation.ui.store

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun StoreScreenNavIcon(onNavigateBack: () -> Unit) {
    IconButton(onClick = onNavigateBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}
