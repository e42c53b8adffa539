/*
 * Prepares and opens the password-reset dialog. It clears shared messages and any earlier reset
 * error, copies the email into the reset field, and then sets the dialog flag.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class OpenResetDialogAction(
    private val onClearMessages: () -> Unit,
    private val resetLocalError: MutableState<String?>,
    private val email: MutableState<String>,
    private val resetEmail: MutableState<String>,
    private val showResetDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onClearMessages()
        resetLocalError.value = null
        // Prefills the reset form with the email currently entered, so the user need not type it
        // again.
        resetEmail.value = email.value
        showResetDialog.value = true
    }
}
