/*
 * Draws the books-section header of a lazy list, with a fixed title and the current number of
 * books.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.renlezo.data.local.entity.BookEntity

internal class BooksSectionHeaderItem(
    private val books: State<List<BookEntity>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        SectionHeader(
            title = "\u8bcd\u4e66",
            count = books.value.size
        )
    }
}
