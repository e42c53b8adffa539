/*
 * Cancels a pending book deletion by setting the shared pending id to null; it works as a
 * no-argument callback.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class ClearPendingBookDeleteAction(private val pendingDeleteBookId: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        pendingDeleteBookId.value = null
    }
}
