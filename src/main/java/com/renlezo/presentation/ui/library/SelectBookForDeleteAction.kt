/*
 * Marks the given book for deletion by storing its id as the pending delete id, replacing any
 * earlier selection.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import com.renlezo.data.local.entity.BookEntity

internal class SelectBookForDeleteAction(
    private val book: BookEntity,
    private val pendingDeleteBookId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        pendingDeleteBookId.value = book.id
    }
}
