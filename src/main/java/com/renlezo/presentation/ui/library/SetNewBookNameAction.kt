/*
 * Copies each name string it receives into the shared new-book name state, as a one-argument
 * callback.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState

internal class SetNewBookNameAction(private val newBookName: MutableState<String>) : (String) -> Unit {
    override fun invoke(name: String) {
        newBookName.value = name
    }
}
