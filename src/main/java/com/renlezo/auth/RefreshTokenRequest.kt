/*
 * Wraps one refresh token string for a refresh request.
 */
package com.renlezo.auth

data class RefreshTokenRequest(
    val refresh_token: String
)
