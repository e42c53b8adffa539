/*
 * Seeds the built-in sample books through VocabRepository. A book whose product id is already
 * stored is skipped, so repeated calls add nothing twice. Each missing book is inserted as
 * official, then its words go in, and only then is the distractor cache built, since the rebuild
 * reads those words back.
 */
package com.renlezo.data.sample

import com.renlezo.data.local.entity.BookEntity
import com.renlezo.data.local.entity.VocabEntity
import com.renlezo.data.repository.VocabRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OfficialSampleBookSeeder @Inject constructor(
    private val vocabRepository: VocabRepository
) {
    suspend fun ensureSeeded() {
        OfficialSampleBooks.books.forEach { sampleBook ->
            val existingBook = vocabRepository.getBookByOfficialProductId(sampleBook.productId)
            if (existingBook != null) return@forEach

            val bookId = vocabRepository.insertBook(
                BookEntity(
                    name = sampleBook.bookName,
                    createdAt = System.currentTimeMillis() - sampleBook.displayOrder,
                    officialProductId = sampleBook.productId,
                    isOfficial = true
                )
            ).toInt()

            // quickBrushOrder follows list position and starts at 1, so the third word gets 3.
            val vocabs = sampleBook.words.mapIndexed { index, word ->
                VocabEntity(
                    bookId = bookId,
                    word = word.word,
                    meaning = word.meaning,
                    quickBrushOrder = index + 1L
                )
            }
            vocabRepository.insertVocabs(vocabs)
            // This must follow insertVocabs, because the rebuild loads the book's words from the
            // database.
            vocabRepository.rebuildDistractorCache(bookId)
        }
    }
}
