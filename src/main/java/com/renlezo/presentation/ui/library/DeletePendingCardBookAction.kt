/*
 * Deletes the pending card book through the view model, then clears the pending id so no deletion
 * stays queued.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import com.renlezo.presentation.viewmodel.LibraryViewModel

internal class DeletePendingCardBookAction(private val viewModel: LibraryViewModel, private val pendingDeleteCardBookId: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        // The pending id must be set before invoking, because a null value throws
        // NullPointerException here.
        viewModel.deleteCardBook(pendingDeleteCardBookId.value!!)
        pendingDeleteCardBookId.value = null
    }
}
