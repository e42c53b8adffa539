/*
 * Dismisses the aesthetics dialog by clearing its visibility flag and leaves the temporary values
 * untouched.
 */
package com.renlezo.presentation.ui.dashboard

import androidx.compose.runtime.MutableState

private class CloseAestheticsDialog(
    private val showAestheticsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAestheticsDialog.value = false
    }
}
