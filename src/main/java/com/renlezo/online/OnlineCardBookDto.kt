package com.renlezo.online

/**
 * One card-book product from listCardBookProducts; unlike OnlineBookDto it has no trial settings
 * or progress.
 */
data class OnlineCardBookDto(
    val product_id: String,
    val book_name: String,
    val price: String,
    val description: String?,
    val display_order: Int,
    val is_unlocked: Boolean,
    val total_count: Int
)
