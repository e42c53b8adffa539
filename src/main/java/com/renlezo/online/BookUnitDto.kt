/*
 * Describes one book unit with its id, key, name, order and word count.
 */
package com.renlezo.online

data class BookUnitDto(
    val id: Long,
    val unit_key: String,
    val unit_name: String,
    val unit_order: Int,
    val word_count: Int
)
