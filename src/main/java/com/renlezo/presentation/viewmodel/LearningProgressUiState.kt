/*
 * Derives a progress fraction clamped to [0, 1], which is 0 when the total is not positive.
 */
package com.renlezo.presentation.viewmodel

data class LearningProgressUiState(
    val learnedCount: Int = 0,
    val totalCount: Int = 0
) {
    val fraction: Float
        get() = if (totalCount > 0) (learnedCount.toFloat() / totalCount.toFloat()).coerceIn(0f, 1f) else 0f
}
