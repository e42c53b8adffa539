/*
 * Carries one feedback report: mode, content_type, product_id, product_name and issue_type must be
 * given, while every other field defaults to null when left out.
 */
package com.renlezo.online

data class ContentFeedbackRequest(
    val mode: String,
    val content_type: String,
    val product_id: String,
    val product_name: String,
    val official_item_id: Long? = null,
    val entry_word: String? = null,
    val entry_meaning: String? = null,
    val entry_term: String? = null,
    val entry_definition: String? = null,
    val issue_type: String,
    val comment: String? = null,
    val app_version: String? = null
)
