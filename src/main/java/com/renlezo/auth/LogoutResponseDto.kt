/*
 * Holds the single success flag from a logout response.
 */
package com.renlezo.auth

data class LogoutResponseDto(
    val success: Boolean
)
