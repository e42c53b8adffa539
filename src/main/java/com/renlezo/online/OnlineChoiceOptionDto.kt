package com.renlezo.online

/**
 * One answer option of a choice question: only word and meaning are required, and every other
 * property is nullable and defaults to null.
 */
data class OnlineChoiceOptionDto(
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
