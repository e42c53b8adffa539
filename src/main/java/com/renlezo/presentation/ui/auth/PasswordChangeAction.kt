/*
 * Stores each edit of the login password in shared state, then clears shared messages so old
 * feedback goes away as the user types.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class PasswordChangeAction(
    private val onClearMessages: () -> Unit,
    private val password: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        password.value = it
        onClearMessages()
    }
}
