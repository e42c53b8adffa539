/*
 * Opens the register dialog in a fresh state: it clears shared messages and any earlier local
 * register error, prefills the register email from the login email, and only then makes the dialog
 * visible.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class OpenRegisterDialogAction(
    private val onClearMessages: () -> Unit,
    private val registerLocalError: MutableState<String?>,
    private val email: MutableState<String>,
    private val registerEmail: MutableState<String>,
    private val showRegisterDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onClearMessages()
        registerLocalError.value = null
        // Copies the current string once, so later edits to either email field do not change the
        // other.
        registerEmail.value = email.value
        showRegisterDialog.value = true
    }
}
