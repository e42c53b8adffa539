package com.renlezo.auth

/**
 * Carries a single refresh token for logout, which may be null.
 */
data class LogoutRequest(
    val refresh_token: String?
)
