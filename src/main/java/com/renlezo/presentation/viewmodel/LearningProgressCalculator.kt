/*
 * Turns a total and a remaining count into learned/total progress and clamps bad inputs.
 */
package com.renlezo.presentation.viewmodel

/**
 * 统一"已学/总量"的计算方式.
 */
object LearningProgressCalculator {

    /**
     * 按剩余数量计算：learned = total - remaining（remaining 限定在 [0, total]）.
     */
    fun fromRemaining(
        totalCount: Int,
        remainingCount: Int
    ): LearningProgressUiState {
        // A negative total counts as zero, which gives empty progress.
        val total = totalCount.coerceAtLeast(0)
        if (total == 0) return LearningProgressUiState(learnedCount = 0, totalCount = 0)
        val remaining = remainingCount.coerceIn(0, total)
        // For example, total 10 with remaining 14 gives learned 0, and remaining -3 gives learned
        // 10.
        val learned = (total - remaining).coerceAtLeast(0)
        return LearningProgressUiState(learnedCount = learned, totalCount = total)
    }
}
