/*
 * Bundles an email, a code and a password as three required strings for registration.
 */
package com.renlezo.auth

data class EmailRegisterRequest(
    val email: String,
    val code: String,
    val password: String
)
