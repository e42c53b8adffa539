/*
 * Updates the confirm-password field of the reset form on each edit, clearing the local reset
 * error and the shared messages so a mismatch error disappears while typing.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class ResetConfirmPasswordChangeAction(
    private val onClearMessages: () -> Unit,
    private val resetConfirmPassword: MutableState<String>,
    private val resetLocalError: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(it: String) {
        resetConfirmPassword.value = it
        resetLocalError.value = null
        onClearMessages()
    }
}
