/*
 * Writes the id of the card book bound at construction into the shared card-book selection, so
 * each instance always selects that same book.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import com.renlezo.data.local.entity.CardBookEntity

internal class SelectCardBookAction(private val book: CardBookEntity, private val selectedCardBookId: MutableState<Int?>) : () -> Unit {
    override fun invoke() {
        selectedCardBookId.value = book.id
    }
}
