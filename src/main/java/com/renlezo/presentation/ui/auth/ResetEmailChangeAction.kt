/*
 * Updates the email of the reset form on each edit, clearing the local reset error and the shared
 * messages so a blank-email error disappears once the user types.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class ResetEmailChangeAction(
    private val onClearMessages: () -> Unit,
    private val resetEmail: MutableState<String>,
    private val resetLocalError: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(it: String) {
        resetEmail.value = it
        resetLocalError.value = null
        onClearMessages()
    }
}
