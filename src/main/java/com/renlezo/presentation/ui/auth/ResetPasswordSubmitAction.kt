/*
 * Validates the reset form and, only when every check passes, clears shared messages and hands
 * email, code and new password to the reset callback. The confirm field is compared but never
 * passed on.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class ResetPasswordSubmitAction(
    private val onClearMessages: () -> Unit,
    private val onResetPassword: (String, String, String) -> Unit,
    private val resetEmail: MutableState<String>,
    private val resetCode: MutableState<String>,
    private val resetPassword: MutableState<String>,
    private val resetConfirmPassword: MutableState<String>,
    private val resetLocalError: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The first failing check becomes the shown error; null means the form is valid.
        resetLocalError.value = when {
            resetEmail.value.isBlank() -> "请输入邮箱"
            resetCode.value.isBlank() -> "请输入验证码"
            // Length counts characters without trimming, so "abcdefg" (7) fails here while eight
            // spaces pass on to the match check.
            resetPassword.value.length < 8 -> "密码至少需要 8 位"
            resetPassword.value != resetConfirmPassword.value -> "两次输入的密码不一致"
            else -> null
        }
        // On a failed check the error stays set and no callback runs, so shared messages are left
        // as they were.
        if (resetLocalError.value == null) {
            onClearMessages()
            onResetPassword(
                resetEmail.value,
                resetCode.value,
                resetPassword.value
            )
        }
    }
}
