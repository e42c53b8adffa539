/*
 * A callback object that opens the report dialog by writing true into its shared visibility state
 * through setShowReportDialog.
 */
package com.renlezo.presentation.ui.quickbrush

import androidx.compose.runtime.MutableState

internal class QuickBrushShowReport(
    private val showReportDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowReportDialog(showReportDialogState, true)
    }
}
