package com.renlezo.auth

// ------------------------------
// LoginResponse
// ------------------------------

data class LoginResponseDto(
    val access_token: String,
    val refresh_token: String,
    val expires_in: Long,
    val user: AuthUserDto
)
