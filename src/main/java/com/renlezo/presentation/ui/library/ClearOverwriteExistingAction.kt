/*
 * Sets the shared overwrite-existing flag back to false, so an instance can serve as a no-argument
 * callback.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class ClearOverwriteExistingAction(private val overwriteExisting: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        overwriteExisting.value = false
    }
}
