/*
 * Requests a new study session for a product in a named mode.
 */
package com.renlezo.online

data class StartStudySessionRequest(
    val product_id: String,
    val mode: String
)
