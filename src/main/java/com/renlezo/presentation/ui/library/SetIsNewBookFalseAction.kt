/*
 * Sets the shared new-book flag to false when invoked, as a no-argument callback.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class SetIsNewBookFalseAction(private val isNewBook: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isNewBook.value = false
    }
}
