/*
 * Requests a reset code for the entered email, or sets a local error when that email is blank.
 * When the email is present, it clears shared messages, sets the cooldown flag and then calls the
 * send callback.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class SendResetCodeAction(
    private val onClearMessages: () -> Unit,
    private val onSendPasswordResetCode: (String) -> Unit,
    private val resetLocalError: MutableState<String?>,
    private val resetEmail: MutableState<String>,
    private val resetCooldownArmed: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Clears any earlier error first so a valid retry no longer shows it.
        resetLocalError.value = null
        // isBlank treats whitespace-only input such as "  " as empty, so no request is sent for
        // it.
        if (resetEmail.value.isBlank()) {
            resetLocalError.value = "请先输入邮箱"
        } else {
            onClearMessages()
            // Arms the resend countdown before the code is requested.
            resetCooldownArmed.value = true
            onSendPasswordResetCode(resetEmail.value)
        }
    }
}
