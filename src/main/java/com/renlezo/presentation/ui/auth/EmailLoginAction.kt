/*
 * Starts an email login by first clearing shared messages, then passing the email and password
 * values, read at the moment of invoking, to the login callback.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class EmailLoginAction(
    private val onClearMessages: () -> Unit,
    private val onEmailLogin: (String, String) -> Unit,
    private val email: MutableState<String>,
    private val password: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        onClearMessages()
        onEmailLogin(email.value, password.value)
    }
}
