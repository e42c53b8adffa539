package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

/** onDismiss lambda for the beta-only dialog, extracted to a named class. */
internal class DismissBetaOnlyDialog(
    private val showBetaOnlyDialog: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Setting false hides the dialog; the class works anywhere a () -> Unit fits.
     */
    override fun invoke() { showBetaOnlyDialog.value = false }
}
