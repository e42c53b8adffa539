/*
 * Carries a new access token and its expires_in value from a refresh response.
 */
package com.renlezo.auth

data class RefreshResponseDto(
    val access_token: String,
    val expires_in: Long
)
