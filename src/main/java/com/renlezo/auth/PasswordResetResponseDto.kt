/*
 * Holds the single success flag returned after a password reset.
 */
package com.renlezo.auth

data class PasswordResetResponseDto(
    val success: Boolean
)
