/*
 * Opens the aesthetics dialog by setting the shared visibility flag that the close and save
 * handlers clear.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

private class ShowAestheticsDialogClick(
    private val showAestheticsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAestheticsDialog.value = true
    }
}
