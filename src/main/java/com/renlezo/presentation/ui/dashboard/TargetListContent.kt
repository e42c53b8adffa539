/*
 * Fills a lazy column with one target row per book summary. Each row's click passes its own
 * summary to the selection callback.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import com.renlezo.presentation.viewmodel.DashboardBookSummary

internal class TargetListContent(
    private val summaries: List<DashboardBookSummary>,
    private val onSelect: (DashboardBookSummary) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(
            count = summaries.size,
            contentType = { null },
        ) { index ->
            val summary = summaries[index]
            // Remembered per callback and summary, so a row keeps the same click lambda across
            // recompositions.
            val onClick = remember(onSelect, summary) { { onSelect(summary) } }
            TargetRow(summary = summary, onClick = onClick)
        }
    }
}
