/*
 * Profile data with nullable nickname and avatar URL, plus a beta flag.
 */
package com.renlezo.auth

data class UserProfileResponseDto(
    val id: Long,
    val nickname: String?,
    val avatar_url: String?,
    val is_beta_tester: Boolean
)
