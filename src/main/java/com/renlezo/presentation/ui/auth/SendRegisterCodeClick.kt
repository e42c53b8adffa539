/*
 * Requests a registration code for the entered email. A blank email only sets a local error.
 * Otherwise it clears messages, arms the cooldown flag and calls onSendRegisterCode with the
 * email.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class SendRegisterCodeClick(
    private val onClearMessages: () -> Unit,
    private val onSendRegisterCode: (String) -> Unit,
    private val registerLocalError: MutableState<String?>,
    private val registerEmail: MutableState<String>,
    private val registerCooldownArmed: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Clears the earlier error first, so only the outcome of this click is shown.
        registerLocalError.value = null
        if (registerEmail.value.isBlank()) {
            registerLocalError.value = "请先输入邮箱"
        } else {
            onClearMessages()
            // Set before onSendRegisterCode runs, so the flag is already true during that call.
            registerCooldownArmed.value = true
            onSendRegisterCode(registerEmail.value)
        }
    }
}
