/*
 * Sets the shared word-book flag to true when invoked, as a no-argument callback.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class SetIsWordBookTrueAction(private val isWordBook: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isWordBook.value = true
    }
}
