/*
 * Sets the shared visibility flag so the activation dialog appears; typed code stays untouched.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

internal class ShowActivationDialogAction(
    private val showActivationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showActivationDialog.value = true
    }
}
