/*
 * Cancels a pending card-book deletion by setting the shared pending id to null; it works as a
 * no-argument callback.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class ClearPendingCardBookDeleteAction(private val pendingDeleteCardBookId: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        pendingDeleteCardBookId.value = null
    }
}
