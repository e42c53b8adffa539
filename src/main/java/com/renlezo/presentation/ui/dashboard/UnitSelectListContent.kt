/*
 * Fills a lazy list with a select-all header followed by one row per unit, showing each unit's
 * name and word count.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember

import com.renlezo.online.BookUnitDto

/**
 * Implements the LazyListScope function type, so an instance can be passed directly as list
 * content.
 */
internal class UnitSelectListContent(
    private val target: ScopedLearningTarget,
    private val onSelectAll: () -> Unit,
    private val onSelectUnit: (BookUnitDto) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            UnitSelectHeader(
                target = target,
                onSelectAll = onSelectAll
            )
        }

        val units = target.units
        // Each row's click lambda is remembered per callback and unit, so recomposition reuses it.
        // An empty unit list leaves only the header.
        lazyColumn.items(units) { unit ->
            val stableOnSelectUnit = remember(onSelectUnit, unit) { { onSelectUnit(unit) } }
            UnitRow(
                title = unit.unit_name,
                subtitle = "${unit.word_count} words",
                onClick = stableOnSelectUnit
            )
        }
    }
}
