/*
 * Stores vocabulary books and their words in Room for listing, review scheduling, a quick-brush
 * queue, counts, search and progress reset. Most queries filter on is_active = 1, so hidden words
 * stay in the table but drop out of queues and counts. The quick-brush queue is the set of active
 * words with is_quick_brush = 1, ordered by quick_brush_order. getMaxQuickBrushOrder,
 * moveQuickBrushToTail and markQuickBrushRemembered keep that order, and the reset queries empty
 * the queue for a book or a unit.
 */
package com.renlezo.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.renlezo.data.local.entity.BookEntity
import com.renlezo.data.local.entity.VocabEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface VocabDao {
    @Query("SELECT * FROM books WHERE official_product_id = :productId AND is_active = 1 LIMIT 1")
    suspend fun getBookByOfficialProductId(productId: String): BookEntity?

    @Query("SELECT * FROM books WHERE name = :name AND is_active = 1 LIMIT 1")
    suspend fun getBookByName(name: String): BookEntity?

    @Query("SELECT * FROM books WHERE id = :bookId AND is_active = 1 LIMIT 1")
    suspend fun getBookById(bookId: Int): BookEntity?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertBook(book: BookEntity): Long

    /**
     * Removes only the books row; its vocabulary rows go through deleteVocabsByBook.
     */
    @Query("DELETE FROM books WHERE id = :bookId")
    suspend fun deleteBook(bookId: Int)

    @Query("SELECT * FROM vocabularies WHERE bookId = :bookId AND is_active = 1")
    fun getAllVocabs(bookId: Int): Flow<List<VocabEntity>>

    /**
     * A word is due when it is new (stage 0) or its next_review_date is at or before currentDate.
     * Lowest ease factor comes first, then earliest due date. A non-new word with a NULL date is
     * left out.
     */
    @Query("""
        SELECT * FROM vocabularies 
        WHERE bookId = :bookId 
          AND is_active = 1
          AND (memory_stage = 0 OR next_review_date <= :currentDate)
        ORDER BY ease_factor ASC, next_review_date ASC
    """)
    fun getVocabsToReview(bookId: Int, currentDate: Long): Flow<List<VocabEntity>>

    /**
     * Same due rule and order, narrowed to one unit_id.
     */
    @Query("""
        SELECT * FROM vocabularies 
        WHERE bookId = :bookId 
          AND unit_id = :unitId
          AND is_active = 1
          AND (memory_stage = 0 OR next_review_date <= :currentDate)
        ORDER BY ease_factor ASC, next_review_date ASC
    """)
    fun getVocabsToReviewByUnit(bookId: Int, unitId: Long, currentDate: Long): Flow<List<VocabEntity>>

    @Query("SELECT * FROM vocabularies WHERE bookId = :bookId AND memory_stage = 0 AND is_active = 1")
    fun getNewVocabs(bookId: Int): Flow<List<VocabEntity>>

    @Query("SELECT * FROM vocabularies WHERE bookId = :bookId AND unit_id = :unitId AND memory_stage = 0 AND is_active = 1")
    fun getNewVocabsByUnit(bookId: Int, unitId: Long): Flow<List<VocabEntity>>

    @Query("SELECT * FROM vocabularies WHERE bookId = :bookId AND is_quick_brush = 1 AND is_active = 1 ORDER BY quick_brush_order ASC")
    fun getQuickBrushQueue(bookId: Int): Flow<List<VocabEntity>>

    @Query("SELECT * FROM vocabularies WHERE bookId = :bookId AND unit_id = :unitId AND is_quick_brush = 1 AND is_active = 1 ORDER BY quick_brush_order ASC")
    fun getQuickBrushQueueByUnit(bookId: Int, unitId: Long): Flow<List<VocabEntity>>

    @Query("SELECT COUNT(*) FROM vocabularies WHERE bookId = :bookId AND is_quick_brush = 1 AND is_active = 1")
    suspend fun getQuickBrushPendingCount(bookId: Int): Int

    /**
     * IFNULL yields 0 for a book with no queued words, and MAX skips the NULL orders of cleared
     * words. Passing the result plus one to moveQuickBrushToTail therefore puts a word last; for
     * example, max 7 gives order 8.
     */
    @Query("SELECT IFNULL(MAX(quick_brush_order), 0) FROM vocabularies WHERE bookId = :bookId AND is_active = 1")
    suspend fun getMaxQuickBrushOrder(bookId: Int): Long

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertVocab(vocab: VocabEntity): Long

    /**
     * Conflicting rows are skipped silently instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertVocabs(vocabs: List<VocabEntity>)

    @Update
    suspend fun updateVocab(vocab: VocabEntity)

    @Query("SELECT COUNT(*) FROM vocabularies WHERE bookId = :bookId AND is_active = 1")
    suspend fun getActiveVocabCount(bookId: Int): Int

    @Query("SELECT COUNT(*) FROM vocabularies WHERE bookId = :bookId AND is_active = 1")
    fun getVocabCountByBook(bookId: Int): Flow<Int>

    @Query("SELECT COUNT(*) FROM vocabularies WHERE bookId = :bookId AND is_active = 1")
    fun getTotalCountByBookAll(bookId: Int): Flow<Int>

    /**
     * A word counts as learned once memory_stage reaches 2.
     */
    @Query("SELECT COUNT(*) FROM vocabularies WHERE bookId = :bookId AND memory_stage >= 2 AND is_active = 1")
    fun getLearnedCountByBook(bookId: Int): Flow<Int>

    @Query("SELECT MAX(last_review_date) FROM vocabularies WHERE bookId = :bookId AND is_active = 1")
    fun getRecentStudyProxyByBook(bookId: Int): Flow<Long>

    @Query("SELECT * FROM books WHERE is_active = 1 ORDER BY created_at DESC")
    fun getAllBooks(): Flow<List<BookEntity>>

    @Query("SELECT * FROM vocabularies WHERE bookId = :bookId AND is_active = 1")
    suspend fun getAllVocabsOnce(bookId: Int): List<VocabEntity>

    @Query("SELECT * FROM vocabularies WHERE bookId = :bookId AND unit_id = :unitId AND is_active = 1")
    suspend fun getAllVocabsOnceByUnit(bookId: Int, unitId: Long): List<VocabEntity>

    /**
     * Hard delete, including words already marked inactive.
     */
    @Query("DELETE FROM vocabularies WHERE bookId = :bookId")
    suspend fun deleteVocabsByBook(bookId: Int)

    /**
     * These lookups ignore is_active, so they can return a hidden word; LIMIT 1 picks any one of
     * several matches.
     */
    @Query("SELECT * FROM vocabularies WHERE bookId = :bookId AND word_en = :word LIMIT 1")
    suspend fun getVocabByBookAndWord(bookId: Int, word: String): VocabEntity?

    @Query("SELECT * FROM vocabularies WHERE bookId = :bookId AND word_en = :word AND word_cn = :meaning LIMIT 1")
    suspend fun getVocabByBookWordAndMeaning(bookId: Int, word: String, meaning: String): VocabEntity?

    @Query("DELETE FROM vocabularies WHERE bookId = :bookId AND word_en = :word AND word_cn = :meaning")
    suspend fun deleteVocabByBookWordAndMeaning(bookId: Int, word: String, meaning: String)

    @Query("UPDATE vocabularies SET is_active = :isActive WHERE id = :vocabId")
    suspend fun markVocabActive(vocabId: Int, isActive: Int)

    @Query("UPDATE vocabularies SET bookId = :trashBookId WHERE id = :vocabId")
    suspend fun moveVocabToTrash(vocabId: Int, trashBookId: Int)

    /**
     * Also queues a word that was not queued before; inactive words are not changed.
     */
    @Query("UPDATE vocabularies SET is_quick_brush = 1, quick_brush_order = :newOrder WHERE id = :vocabId AND is_active = 1")
    suspend fun moveQuickBrushToTail(vocabId: Int, newOrder: Long)

    /**
     * Removes the word from the queue by clearing both the flag and its order.
     */
    @Query("UPDATE vocabularies SET is_quick_brush = 0, quick_brush_order = NULL WHERE id = :vocabId AND is_active = 1")
    suspend fun markQuickBrushRemembered(vocabId: Int)

    @Query("UPDATE vocabularies SET is_quick_brush = 0, quick_brush_order = NULL WHERE bookId = :bookId AND is_active = 1")
    suspend fun resetQuickBrushState(bookId: Int)

    @Query("UPDATE vocabularies SET is_quick_brush = 0, quick_brush_order = NULL WHERE bookId = :bookId AND unit_id = :unitId AND is_active = 1")
    suspend fun resetQuickBrushStateByUnit(bookId: Int, unitId: Long)

    /**
     * Matches a substring in either the English or the Chinese text and joins to the book for its
     * name. An empty keyword matches every active word, and % or _ in the keyword act as
     * wildcards. The column aliases match VocabularySearchResultEntity's field names, and results
     * are capped at 50 in English order.
     */
    @Query("""
        SELECT v.id AS id, word_en AS english, word_cn AS chinese, 
               b.name AS bookName, v.bookId AS bookId, memory_stage AS memoryStage,
               pronunciation, root_affix AS rootAffix,
               term_definition AS termDefinition, note, example, example_translation AS exampleTranslation
        FROM vocabularies v 
        INNER JOIN books b ON v.bookId = b.id 
        WHERE v.is_active = 1 AND (v.word_en LIKE '%' || :keyword || '%' OR v.word_cn LIKE '%' || :keyword || '%')
        ORDER BY v.word_en ASC 
        LIMIT 50
    """)
    suspend fun searchVocabulary(keyword: String): List<VocabularySearchResultEntity>

    /**
     * Returns every active word of the book to the new state (stage 0, ease 2.5, no dates),
     * leaving quick-brush flags and inactive words as they were.
     */
    @Query("UPDATE vocabularies SET memory_stage = 0, next_review_date = NULL, last_review_date = NULL, forgot_count = 0, ease_factor = 2.5, interval = 0 WHERE bookId = :bookId AND is_active = 1")
    suspend fun resetBookProgress(bookId: Int)
}
