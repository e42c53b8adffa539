/*
 * Draws one book card for a lazy list entry and, on click, writes that card's summary into a
 * shared mutable state holder.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renlezo.presentation.viewmodel.DashboardBookSummary

internal class BookItemContent(
    private val items: List<Any?>,
    private val pendingTaskCard: MutableState<DashboardBookSummary?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the entry at index is not a DashboardBookSummary.
        val summary = items[index] as DashboardBookSummary
        // Keyed on holder and summary, so the click lambda is rebuilt only when either changes.
        val onClick = remember(pendingTaskCard, summary) {
            { pendingTaskCard.value = summary }
        }
        DashboardBookCard(summary, onClick)
    }
}
