package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState

/**
 * Only opens the report dialog. Closing it is left to other code.
 */
private class ShowReportAction(
    private val showReportDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showReportDialog.value = true
    }
}
