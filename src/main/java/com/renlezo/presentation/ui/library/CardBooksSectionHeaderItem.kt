/*
 * Draws the card-book section header of a lazy list: a 16 dp gap, then a fixed title with the
 * current card-book count.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renlezo.data.local.entity.CardBookEntity

internal class CardBooksSectionHeaderItem(
    private val cardBooks: State<List<CardBookEntity>>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The spacer keeps this header from sitting flush against the item above it in the list.
        Spacer(Modifier.height(16.dp))
        SectionHeader(
            title = "\u8bb0\u5fc6\u5e93",
            count = cardBooks.value.size
        )
    }
}
