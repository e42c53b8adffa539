/*
 * Wraps the email address for a request to send a code.
 */
package com.renlezo.auth

data class SendEmailCodeRequest(
    val email: String
)
