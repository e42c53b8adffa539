package com.renlezo.presentation.ui.dashboard

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Shared content lambdas of the account screen pieces (no `$` in the name, so it does not clash
 * with the class the Compose compiler generates for AccountScreen.kt).
 */
object ComposableSingletonsAccountScreenKt {
    // The back arrow drawn inside BackButtonContent's IconButton.
    internal val backArrowIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "返回")
    }
}
