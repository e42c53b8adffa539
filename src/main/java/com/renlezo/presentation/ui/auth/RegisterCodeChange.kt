/*
 * Stores the edited verification code, then clears the local register error and the shared
 * messages, so old errors vanish once the user types.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class RegisterCodeChange(
    private val onClearMessages: () -> Unit,
    private val registerCode: MutableState<String>,
    private val registerLocalError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        registerCode.value = it
        registerLocalError.value = null
        onClearMessages()
    }
}
