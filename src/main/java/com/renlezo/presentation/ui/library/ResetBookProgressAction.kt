/*
 * Resets the pending book's progress through the view model, then clears the pending id.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import com.renlezo.presentation.viewmodel.LibraryViewModel

internal class ResetBookProgressAction(
    private val viewModel: LibraryViewModel,
    private val pendingResetBookId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        // Throws if no book id is pending.
        viewModel.resetBookProgress(pendingResetBookId.value!!)
        pendingResetBookId.value = null
    }
}
