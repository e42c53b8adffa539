/*
 * Stores the given book's id as the pending reset id, which ResetBookProgressAction later
 * consumes.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import com.renlezo.data.local.entity.BookEntity

internal class SelectBookForResetAction(
    private val book: BookEntity,
    private val pendingResetBookId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        pendingResetBookId.value = book.id
    }
}
