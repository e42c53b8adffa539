/*
 * Sets the shared new-book flag to true when invoked, as a no-argument callback.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class SetIsNewBookTrueAction(private val isNewBook: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isNewBook.value = true
    }
}
