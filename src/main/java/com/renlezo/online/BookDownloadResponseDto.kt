/*
 * Models a downloaded book payload as a product identifier and its list of words.
 */
package com.renlezo.online

data class BookDownloadResponseDto(
    val product_id: String,
    val words: List<BookWordDto>
)
