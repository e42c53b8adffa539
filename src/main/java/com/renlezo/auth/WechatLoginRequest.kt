/*
 * Immutable value holding one code string, with no other fields or checks.
 */
package com.renlezo.auth

data class WechatLoginRequest(
    val code: String
)
