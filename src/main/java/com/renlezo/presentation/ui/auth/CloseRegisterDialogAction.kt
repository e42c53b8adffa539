/*
 * Hides the register dialog by setting its shared visibility flag to false, leaving the form
 * fields untouched.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class CloseRegisterDialogAction(
    private val showRegisterDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRegisterDialog.value = false
    }
}
