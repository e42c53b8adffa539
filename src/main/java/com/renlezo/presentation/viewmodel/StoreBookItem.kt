/*
 * Pairs an online book with its store state and download flag.
 */
package com.renlezo.presentation.viewmodel

import com.renlezo.online.OnlineBookDto

data class StoreBookItem(
    val product: OnlineBookDto,
    val state: StoreProductState,
    val isDownloading: Boolean = false
)
