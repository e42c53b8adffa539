/*
 * Submits the current activation-code input to the view model, then hides the activation dialog;
 * the input text itself is left unchanged.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState
import com.renlezo.presentation.viewmodel.AccountViewModel

internal class ActivateCodeAction(
    private val viewModel: AccountViewModel,
    private val activationCodeInput: MutableState<String>,
    private val showActivationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.activateCode(activationCodeInput.value)
        showActivationDialog.value = false
    }
}
