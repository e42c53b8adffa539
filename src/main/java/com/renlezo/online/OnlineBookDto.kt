/*
 * Holds one priced book product from listBookProducts, with unlock, trial and study flags plus a
 * nested progress summary.
 */
package com.renlezo.online

data class OnlineBookDto(
    val product_id: String,
    val book_name: String,
    val price: String,
    val description: String?,
    val trial_enabled: Boolean,
    val trial_limit: Int,
    val display_order: Int,
    val cover_url: String?,
    val is_unlocked: Boolean,
    val can_study: Boolean,
    val progress: OnlineBookProgressDto
)
