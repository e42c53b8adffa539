/*
 * User record whose snake_case names match JSON keys; nickname and avatar_url may be null.
 */
package com.renlezo.auth

data class AuthUserDto(
    val id: Long,
    val nickname: String?,
    val avatar_url: String?,
    val wechat_open_id: String,
    val wechat_union_id: String,
    val is_beta_tester: Boolean = false
)
