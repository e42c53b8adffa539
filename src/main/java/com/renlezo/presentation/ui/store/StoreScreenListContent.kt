/*
 * Fills a lazy list with up to two sections, books first and then card books, reading each State's
 * current value on every call. Each card's unlock and download callbacks go to the view model with
 * that item's product id and book name.
 */
package com.renlezo.presentation.ui.store

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import com.renlezo.presentation.viewmodel.StoreBookItem
import com.renlezo.presentation.viewmodel.StoreCardBookItem
import com.renlezo.presentation.viewmodel.StoreViewModel

private class StoreScreenListContent(
    private val storeBooksDelegate: State<List<StoreBookItem>>,
    private val viewModel: StoreViewModel,
    private val storeCardBooksDelegate: State<List<StoreCardBookItem>>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // An empty book list adds neither the header nor any rows, so no empty section appears.
        if (storeBooksDelegate.value.isNotEmpty()) {
            lazyColumn.item { SectionHeader("Books") }
            // Rows are added without a key, so Compose tracks them by position in the list.
            lazyColumn.items(storeBooksDelegate.value) { item ->
                StoreBookCard(
                    item = item,
                    onUnlockFree = { viewModel.unlockFreeBook(item.product.product_id) },
                    onDownload = { viewModel.downloadBook(item.product.product_id, item.product.book_name) }
                )
            }
        }
        if (storeCardBooksDelegate.value.isNotEmpty()) {
            lazyColumn.item { SectionHeader("Card Books") }
            // Card books unlock through the same unlockFreeBook call as books but download through
            // downloadCardBook.
            lazyColumn.items(storeCardBooksDelegate.value) { item ->
                StoreCardBookCard(
                    item = item,
                    onUnlockFree = { viewModel.unlockFreeBook(item.product.product_id) },
                    onDownload = { viewModel.downloadCardBook(item.product.product_id, item.product.book_name) }
                )
            }
        }
    }
}
