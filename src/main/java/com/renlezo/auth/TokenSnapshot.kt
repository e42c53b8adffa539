/*
 * Groups nullable access and refresh tokens with the access token's expiry time in milliseconds.
 */
package com.renlezo.auth

data class TokenSnapshot(
    val accessToken: String?,
    val refreshToken: String?,
    val accessExpiresAtMillis: Long
)
