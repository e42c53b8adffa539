/*
 * Opens the report dialog by setting its shared visibility flag to true. This callback never sets
 * the flag back to false.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.runtime.MutableState

internal class ShowReportDialogAction(val showReportDialogState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showReportDialogState.value = true
    }
}
