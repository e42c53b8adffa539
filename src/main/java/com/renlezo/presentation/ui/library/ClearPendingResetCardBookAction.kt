/*
 * Clears the pending card-book reset id, so no card book stays selected for reset.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class ClearPendingResetCardBookAction(
    private val pendingResetCardBookId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        pendingResetCardBookId.value = null
    }
}
