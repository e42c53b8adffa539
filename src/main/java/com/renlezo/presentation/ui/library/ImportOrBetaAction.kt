/*
 * Routes an import request by beta status. Beta testers get the import-dialog flag set, and
 * everyone else gets the beta-only-dialog flag.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class ImportOrBetaAction(
    private val isBetaTester: State<Boolean>,
    private val showImportDialog: MutableState<Boolean>,
    private val showBetaOnlyDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Each branch only sets one flag to true, and neither flag is cleared here.
        if (isBetaTester.value) {
            showImportDialog.value = true
        } else {
            showBetaOnlyDialog.value = true
        }
    }
}
