/*
 * Describes one word entry of a book; only id, word and meaning must be given, and every other
 * field defaults to null when omitted.
 */
package com.renlezo.online

data class BookWordDto(
    val id: Long,
    val word: String,
    val meaning: String,
    val pronunciation: String? = null,
    val unit_id: Long? = null,
    val unit_name: String? = null,
    val root_affix: String? = null,
    val term_definition: String? = null,
    val note: String? = null,
    val example: String? = null,
    val example_translation: String? = null
)
