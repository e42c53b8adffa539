/*
 * Stores the given card book's id as the pending reset id, which ResetCardBookProgressAction later
 * consumes.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.runtime.MutableState
import com.renlezo.data.local.entity.CardBookEntity

internal class SelectCardBookForResetAction(
    private val book: CardBookEntity,
    private val pendingResetCardBookId: MutableState<Int?>
) : () -> Unit {
    override fun invoke() {
        pendingResetCardBookId.value = book.id
    }
}
