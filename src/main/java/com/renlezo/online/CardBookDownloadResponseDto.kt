/*
 * Pairs a product_id string with the list of cards belonging to that download.
 */
package com.renlezo.online

data class CardBookDownloadResponseDto(
    val product_id: String,
    val cards: List<CardBookCardDto>
)
