/*
 * Carries one book's dashboard figures: its identity, review and new-word counts, and
 * learned-versus-total progress.
 */
package com.renlezo.presentation.viewmodel

data class DashboardBookSummary(
    val isWordBook: Boolean,
    val bookId: Int,
    val bookName: String,
    val officialProductId: String?,
    val toReview: Int,
    val newWords: Int,
    val learnedCount: Int,
    val totalCount: Int
)
