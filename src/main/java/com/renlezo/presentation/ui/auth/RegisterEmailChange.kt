/*
 * Stores the edited register email, then clears the local register error and the shared messages,
 * so stale errors go away while typing.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterEmailChange(
    private val onClearMessages: () -> Unit,
    private val registerEmail: MutableState<String>,
    private val registerLocalError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        registerEmail.value = it
        registerLocalError.value = null
        onClearMessages()
    }
}
