/*
 * Holds a success flag and a message string, both required and non-null.
 */
package com.renlezo.online

data class ContentFeedbackResponseDto(
    val success: Boolean,
    val message: String
)
