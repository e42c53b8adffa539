/*
 * Stores each edit of the login email in shared state, then clears shared messages so old feedback
 * goes away as the user types.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class EmailChangeAction(
    private val onClearMessages: () -> Unit,
    private val email: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        email.value = it
        onClearMessages()
    }
}
