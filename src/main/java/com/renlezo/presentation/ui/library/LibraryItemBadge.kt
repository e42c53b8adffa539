/*
 * A composable that draws the given badge string as medium label text in one fixed opaque color.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class LibraryItemBadge(private val badge: String) {
    @Composable
    operator fun invoke() {
        // The padding, 10 dp on the sides and 5 dp above and below, sits inside the text's own
        // bounds.
        Text(badge, color = Color(0xFF4D3A68), style = MaterialTheme.typography.labelMedium, modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp))
    }
}
