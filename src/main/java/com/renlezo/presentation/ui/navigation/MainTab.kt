package com.renlezo.presentation.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.School
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Internal so MainTabsScreen can name these entries; each pairs a tab label with its icon.
 */
internal enum class MainTab(val label: String, val icon: ImageVector) {
    Study("学习", Icons.Default.School),
    Plaza("广场", Icons.Default.Forum),
    Library("词书", Icons.Default.AutoStories),
    Me("我的", Icons.Default.AccountCircle)
}
