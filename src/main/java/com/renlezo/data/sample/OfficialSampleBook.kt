/*
 * Describes one sample book to seed: product id, name, display order and words.
 */
package com.renlezo.data.sample

data class OfficialSampleBook(
    val productId: String,
    val bookName: String,
    val displayOrder: Int,
    val words: List<OfficialSampleWord>
)
