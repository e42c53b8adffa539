/*
 * Opens the report dialog by setting the shared dialog-visibility state to true when it is
 * invoked.
 */
package com.renlezo.presentation.ui.study

import androidx.compose.runtime.MutableState

internal class CardStudyShowReportAction(
    private val showReportDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowReportDialog(showReportDialog, true)
    }
}
