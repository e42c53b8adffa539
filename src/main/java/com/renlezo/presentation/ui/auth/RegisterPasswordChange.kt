/*
 * Stores the edited register password, then clears the local register error and the shared
 * messages, so a length error disappears on the next keystroke.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterPasswordChange(
    private val onClearMessages: () -> Unit,
    private val registerPassword: MutableState<String>,
    private val registerLocalError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        registerPassword.value = it
        registerLocalError.value = null
        onClearMessages()
    }
}
