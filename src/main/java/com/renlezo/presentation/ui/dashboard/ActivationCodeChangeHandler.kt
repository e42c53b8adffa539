/*
 * Text-change callback writing each new value straight into the shared activation-code input
 * state.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

internal class ActivationCodeChangeHandler(
    private val activationCodeInput: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        activationCodeInput.value = value
    }
}
