/*
 * Clears the pending book-reset id, so no book stays selected for reset.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class ClearPendingResetBookAction(
    private val pendingResetBookId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        pendingResetBookId.value = null
    }
}
