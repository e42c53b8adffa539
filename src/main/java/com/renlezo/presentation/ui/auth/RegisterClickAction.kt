/*
 * Validates the register form and, only if every check passes, clears messages and hands email,
 * code and password to onEmailRegister. A failing check stores its message in registerLocalError
 * instead.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterClickAction(
    private val onClearMessages: () -> Unit,
    private val onEmailRegister: (String, String, String) -> Unit,
    private val registerEmail: MutableState<String>,
    private val registerCode: MutableState<String>,
    private val registerPassword: MutableState<String>,
    private val registerConfirmPassword: MutableState<String>,
    private val registerLocalError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Checks run in order and the first failure wins. For example, with email "a@b", code
        // "123" and a 7-character password, the length message is stored and the confirmation is
        // never compared.
        registerLocalError.value = when {
            registerEmail.value.isBlank() -> "请输入邮箱"
            registerCode.value.isBlank() -> "请输入验证码"
            // Length counts raw characters, so spaces count too, and exactly 8 characters passes.
            registerPassword.value.length < 8 -> "密码至少需要 8 位"
            registerPassword.value != registerConfirmPassword.value -> "两次输入的密码不一致"
            else -> null
        }
        // The confirmation password is only compared locally and is not passed to onEmailRegister.
        if (registerLocalError.value == null) {
            onClearMessages()
            onEmailRegister(registerEmail.value, registerCode.value, registerPassword.value)
        }
    }
}
