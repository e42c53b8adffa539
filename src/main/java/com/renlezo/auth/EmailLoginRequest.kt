/*
 * Carries the email and password submitted for an email sign-in.
 */
package com.renlezo.auth

data class EmailLoginRequest(
    val email: String,
    val password: String
)
