/*
 * Updates the new password of the reset form on each edit, clearing the local reset error and the
 * shared messages so a too-short error disappears while typing.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class ResetPasswordChangeAction(
    private val onClearMessages: () -> Unit,
    private val resetPassword: MutableState<String>,
    private val resetLocalError: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(it: String) {
        resetPassword.value = it
        resetLocalError.value = null
        onClearMessages()
    }
}
