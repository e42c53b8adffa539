/*
 * Shows one clickable unit row for the whole book, with the target summary's book name as
 * subtitle.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AllUnitsItem(
    private val target: ScopedLearningTarget,
    private val onSelectAll: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The click callback is passed through unchanged.
        UnitRow(
            title = "全部单元",
            subtitle = target.summary.bookName,
            onClick = onSelectAll,
        )
    }
}
