/*
 * Hides the password-reset dialog by setting its shared visibility flag to false whenever invoked.
 */
package com.renlezo.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class CloseResetDialogAction(
    private val showResetDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showResetDialog.value = false
    }
}
