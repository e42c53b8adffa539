/*
 * Builds the LazyColumn content lambda for the library screen, reading both list states each time
 * the lambda runs. Reset and delete taps on a row do not act directly: they only store that book's
 * id in the matching pending state, leaving the follow-up to whoever reads that state.
 */
package com.renlezo.presentation.ui.library

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.renlezo.data.local.entity.BookEntity
import com.renlezo.data.local.entity.CardBookEntity
import com.renlezo.presentation.viewmodel.LibraryViewModel

/**
 * Renders the books header + vocab list + card-books header + card list into the given
 * `LazyColumn`. Each section is skipped when its list is empty.
 */
internal fun libraryListContent(
    books: State<List<BookEntity>>,
    viewModel: LibraryViewModel,
    pendingResetBookId: MutableState<Int?>,
    pendingDeleteBookId: MutableState<Int?>,
    cardBooks: State<List<CardBookEntity>>,
    pendingResetCardBookId: MutableState<Int?>,
    pendingDeleteCardBookId: MutableState<Int?>,
): LazyListScope.() -> Unit = {
    // ── Vocab books ───────────────────────────────────────────────
    if (books.value.isNotEmpty()) {
        item {
            // The count is the size of the same list whose rows follow, so three books give a
            // header count of 3 and three rows.
            BooksHeader(bookCount = books.value.size)
        }
        // No key is passed, so Compose identifies rows by position, and removing a book shifts the
        // identity of every row after it.
        items(
            items = books.value,
        ) { book ->
            BookItemCard(
                book = book,
                viewModel = viewModel,
                onResetRequest = { pendingResetBookId.value = book.id },
                onDeleteRequest = { pendingDeleteBookId.value = book.id },
            )
        }
    }
    // ── Card books ────────────────────────────────────────────────
    if (cardBooks.value.isNotEmpty()) {
        item {
            CardBooksHeader(bookCount = cardBooks.value.size)
        }
        // Card-book ids go to their own pending states, so a card book and a vocab book with the
        // same id never set each other's request.
        items(
            items = cardBooks.value,
        ) { book ->
            CardBookItemCard(
                book = book,
                viewModel = viewModel,
                onResetRequest = { pendingResetCardBookId.value = book.id },
                onDeleteRequest = { pendingDeleteCardBookId.value = book.id },
            )
        }
    }
}
