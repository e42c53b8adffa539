package com.renlezo.online

/**
 * Word counts for one book, carried in OnlineBookDto as its progress property.
 */
data class OnlineBookProgressDto(
    val total_count: Int,
    val learned_count: Int,
    val new_count: Int,
    val review_count: Int
)
