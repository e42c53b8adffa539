/*
 * Holds a success flag and a message text for a send-code response.
 */
package com.renlezo.auth

data class SendEmailCodeResponseDto(
    val success: Boolean,
    val message: String
)
