/*
 * Sets the shared overwrite-existing flag to true when invoked; it pairs with the action that
 * clears it.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class SetOverwriteExistingTrueAction(private val overwriteExisting: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        overwriteExisting.value = true
    }
}
