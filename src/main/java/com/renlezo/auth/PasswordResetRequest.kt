/*
 * Carries an email, a code and a new password for a password reset request.
 */
package com.renlezo.auth

data class PasswordResetRequest(
    val email: String,
    val code: String,
    val new_password: String
)
