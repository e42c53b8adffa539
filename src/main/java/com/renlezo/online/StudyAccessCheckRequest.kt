/*
 * Asks whether a product may be studied in a mode, with the unit left null unless given.
 */
package com.renlezo.online

data class StudyAccessCheckRequest(
    val product_id: String,
    val mode: String,
    val unit_id: Long? = null
)
