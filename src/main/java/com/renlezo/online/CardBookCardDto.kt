/*
 * Holds one flashcard as a numeric id with its term and definition text.
 */
package com.renlezo.online

data class CardBookCardDto(
    val id: Long,
    val term: String,
    val definition: String
)
