/*
 * Writes the id of the word book bound at construction into the shared word-book selection, so
 * each instance always selects that same book.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import com.renlezo.data.local.entity.BookEntity

internal class SelectWordBookAction(private val book: BookEntity, private val selectedWordBookId: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        selectedWordBookId.value = book.id
    }
}
