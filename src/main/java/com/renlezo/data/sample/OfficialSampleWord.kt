package com.renlezo.data.sample

/**
 * When seeded, the word's position in its book's list sets its quickBrushOrder.
 */
data class OfficialSampleWord(
    val word: String,
    val meaning: String
)
