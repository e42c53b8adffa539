package com.renlezo.auth

/**
 * What the WeChat callback activity reports: an auth code to exchange, or why it failed.
 */
sealed class WechatAuthEvent {
    data class Success(val code: String) : WechatAuthEvent()
    data class Fail(val message: String) : WechatAuthEvent()
}
