/*
 * Pairs an online card book with its store state and download flag.
 */
package com.renlezo.presentation.viewmodel

import com.renlezo.online.OnlineCardBookDto

data class StoreCardBookItem(
    val product: OnlineCardBookDto,
    val state: StoreProductState,
    val isDownloading: Boolean = false
)
