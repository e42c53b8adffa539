/*
 * Returns the new session's id along with the product and mode it was started for.
 */
package com.renlezo.online

data class StartStudySessionResponseDto(
    val session_id: Long,
    val product_id: String,
    val mode: String
)
