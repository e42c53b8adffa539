/*
 * Holds the one new nickname for a nickname change request.
 */
package com.renlezo.auth

data class UpdateNicknameRequest(
    val nickname: String
)
