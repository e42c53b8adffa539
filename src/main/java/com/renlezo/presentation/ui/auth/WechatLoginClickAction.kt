/*
 * Clears shared messages before starting WeChat login, so old errors are gone when the login
 * begins.
 */
package com.renlezo.presentation.ui.auth

internal class WechatLoginClickAction(
    private val onClearMessages: () -> Unit,
    private val onWechatLoginClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClearMessages()
        onWechatLoginClick()
    }
}
