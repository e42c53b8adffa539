/*
 * Closes the activation dialog, empties the typed code and asks the view model to clear its
 * messages, so a reopened dialog starts blank.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState
import com.renlezo.presentation.viewmodel.AccountViewModel

internal class ResetActivationDialogAction(
    private val viewModel: AccountViewModel,
    private val showActivationDialog: MutableState<Boolean>,
    private val activationCodeInput: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        showActivationDialog.value = false
        activationCodeInput.value = ""
        viewModel.clearMessages()
    }
}
