/*
 * Stores the edited confirmation password, then clears the local register error and the shared
 * messages, so a mismatch error disappears as soon as the user edits.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterConfirmPasswordChange(
    private val onClearMessages: () -> Unit,
    private val registerConfirmPassword: MutableState<String>,
    private val registerLocalError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        registerConfirmPassword.value = it
        registerLocalError.value = null
        onClearMessages()
    }
}
