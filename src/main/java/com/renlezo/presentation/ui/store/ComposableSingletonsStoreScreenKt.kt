package com.renlezo.presentation.ui.store

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.renlezo.presentation.ui.theme.MeechoColors

// Shared, state-free composable lambdas used by the store screen.
object ComposableSingletonsStoreScreenKt {
    // Top bar title
    internal val topBarTitle: @Composable () -> Unit = {
        Text("\u5b98\u65b9\u5546\u57ce", color = MeechoColors.VioletInk)
    }

    // Top bar back icon
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = MeechoColors.VioletInk
        )
    }

    // Retry button label
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text("\u91cd\u8bd5")
    }

    /**
     * Passed as a LazyColumn item's content. Because it lives as a val in an object, it is
     * allocated once and keeps one identity, so recomposition can skip it.
     */
    internal val bookSectionHeader: @Composable LazyItemScope.() -> Unit = {
        StoreSectionHeader("\u8bcd\u4e66\u5546\u57ce")
    }

    /**
     * A second section header, built the same way as bookSectionHeader but with its own title.
     */
    internal val cardBookSectionHeader: @Composable LazyItemScope.() -> Unit = {
        StoreSectionHeader("\u8bb0\u5fc6\u5e93\u5546\u57ce")
    }

    /**
     * Icon is 16.dp with a 4.dp gap before the label. Its contentDescription is the same string as
     * the visible text.
     */
    internal val bookDownloadedLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Check, contentDescription = "\u5df2\u6dfb\u52a0", modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("\u5df2\u6dfb\u52a0")
    }

    /**
     * Same layout as bookDownloadedLabel, but the icon's contentDescription differs from the
     * visible label.
     */
    internal val bookDownloadLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "\u6dfb\u52a0", modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("\u4e0b\u8f7d")
    }

    /**
     * Text-only button content with no icon.
     */
    internal val bookFreeUnlockLabel: @Composable RowScope.() -> Unit = {
        Text("0\u5143\u89e3\u9501")
    }

    internal val bookLockedLabel: @Composable RowScope.() -> Unit = {
        Text("\u6682\u5185\u6d4b\u7528\u6237\u4e13\u5c5e")
    }

    /**
     * Same content as bookDownloadedLabel, held as a separate instance for another call site.
     */
    internal val cardBookDownloadedLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Check, contentDescription = "\u5df2\u6dfb\u52a0", modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("\u5df2\u6dfb\u52a0")
    }

    /**
     * Same content as bookDownloadLabel.
     */
    internal val cardBookDownloadLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "\u6dfb\u52a0", modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("\u4e0b\u8f7d")
    }

    /**
     * Same content as bookFreeUnlockLabel.
     */
    internal val cardBookFreeUnlockLabel: @Composable RowScope.() -> Unit = {
        Text("0\u5143\u89e3\u9501")
    }

    /**
     * Same content as bookLockedLabel.
     */
    internal val cardBookLockedLabel: @Composable RowScope.() -> Unit = {
        Text("\u6682\u5185\u6d4b\u7528\u6237\u4e13\u5c5e")
    }
}
