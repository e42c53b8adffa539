/*
 * Pairs one learning action with a book summary and the list of units it applies to.
 */
package com.renlezo.presentation.ui.dashboard

import com.renlezo.online.BookUnitDto
import com.renlezo.presentation.viewmodel.DashboardBookSummary

internal data class ScopedLearningTarget(
    val action: HomeLearningAction,
    val summary: DashboardBookSummary,
    val units: List<BookUnitDto>
)
