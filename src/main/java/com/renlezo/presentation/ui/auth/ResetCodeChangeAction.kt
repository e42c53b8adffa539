/*
 * Updates the reset code on each edit and drops both the local reset error and the shared
 * messages, so a message from the last attempt vanishes once the user types.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class ResetCodeChangeAction(
    private val onClearMessages: () -> Unit,
    private val resetCode: MutableState<String>,
    private val resetLocalError: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(it: String) {
        resetCode.value = it
        resetLocalError.value = null
        onClearMessages()
    }
}
