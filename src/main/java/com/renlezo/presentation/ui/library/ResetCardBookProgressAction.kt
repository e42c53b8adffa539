/*
 * Resets the pending card book's progress through the view model, then clears the pending id.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import com.renlezo.presentation.viewmodel.LibraryViewModel

internal class ResetCardBookProgressAction(
    private val viewModel: LibraryViewModel,
    private val pendingResetCardBookId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        // Throws if no card-book id is pending.
        viewModel.resetCardBookProgress(pendingResetCardBookId.value!!)
        pendingResetCardBookId.value = null
    }
}
