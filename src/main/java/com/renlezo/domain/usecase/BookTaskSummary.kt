/*
 * Carries one book's identifiers, its review, new, learned and total word counts, an optional
 * recentStudyProxy value and its creation value.
 */
package com.renlezo.domain.usecase

data class BookTaskSummary(
    val isWordBook: Boolean,
    val bookId: Int,
    val bookName: String,
    val officialProductId: String?,
    val toReview: Int,
    val newWords: Int,
    val learnedCount: Int,
    val totalCount: Int,
    val recentStudyProxy: Long?,
    val bookCreatedAt: Long
)
