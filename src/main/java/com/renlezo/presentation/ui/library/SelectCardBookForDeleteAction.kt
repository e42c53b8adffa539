/*
 * Marks the given card book for deletion by storing its id as the pending delete id, replacing any
 * earlier selection.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import com.renlezo.data.local.entity.CardBookEntity

internal class SelectCardBookForDeleteAction(
    private val book: CardBookEntity,
    private val pendingDeleteCardBookId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        pendingDeleteCardBookId.value = book.id
    }
}
