/*
 * Stores card books and their memory cards in Room, hiding rows by clearing is_active instead of
 * deleting them. Book queries work on card_books, while card reads, review queues, counts, inserts
 * and progress reset work on memory_cards by bookId. Most card reads filter on is_active = 1, but
 * the term lookups, deletes and id-based updates do not.
 */
package com.renlezo.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.renlezo.data.local.entity.CardBookEntity
import com.renlezo.data.local.entity.MemoryCardEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CardDao {
    @Query("SELECT * FROM card_books WHERE is_active = 1 ORDER BY created_at DESC")
    fun getAllCardBooks(): Flow<List<CardBookEntity>>

    @Query("SELECT * FROM card_books WHERE id = :bookId LIMIT 1")
    suspend fun getCardBookById(bookId: Int): CardBookEntity?

    @Query("SELECT * FROM card_books WHERE name = :name LIMIT 1")
    suspend fun getCardBookByName(name: String): CardBookEntity?

    @Query("SELECT * FROM card_books WHERE name = :name AND is_active = 1 LIMIT 1")
    suspend fun getActiveCardBookByName(name: String): CardBookEntity?

    @Query("SELECT * FROM card_books WHERE name = :name AND is_active = 0 ORDER BY created_at DESC LIMIT 1")
    suspend fun getDeletedCardBookByName(name: String): CardBookEntity?

    @Query("UPDATE card_books SET is_active = 0 WHERE id = :bookId")
    suspend fun softDeleteCardBook(bookId: Int)

    /**
     * Restoring also resets created_at, so the book sorts first again in getAllCardBooks, which
     * orders by created_at descending.
     */
    @Query("UPDATE card_books SET is_active = 1, created_at = :createdAt WHERE id = :bookId")
    suspend fun restoreCardBook(bookId: Int, createdAt: Long)

    /**
     * ABORT makes a key or unique conflict throw instead of overwriting; the return value is the
     * new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertCardBook(book: CardBookEntity): Long

    @Query("SELECT * FROM memory_cards WHERE bookId = :bookId AND is_active = 1")
    fun getCardsByBook(bookId: Int): Flow<List<MemoryCardEntity>>

    /**
     * A card is due when it is new (stage 0) or its next_review_date is at or before currentDate.
     * Lower ease factor comes first, so ease 1.3 precedes 2.5 whatever the dates. A non-new card
     * with a NULL next_review_date never matches.
     */
    @Query("""
        SELECT * FROM memory_cards 
        WHERE bookId = :bookId 
          AND is_active = 1
          AND (memory_stage = 0 OR next_review_date <= :currentDate)
        ORDER BY ease_factor ASC, next_review_date ASC
    """)
    fun getCardsToReview(bookId: Int, currentDate: Long): Flow<List<MemoryCardEntity>>

    @Query("SELECT * FROM memory_cards WHERE bookId = :bookId AND memory_stage = 0 AND is_active = 1")
    fun getNewCards(bookId: Int): Flow<List<MemoryCardEntity>>

    /**
     * Rows that hit a key or unique conflict are skipped silently rather than failing the whole
     * list.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertCards(cards: List<MemoryCardEntity>)

    @Update
    suspend fun updateCard(card: MemoryCardEntity)

    @Query("SELECT COUNT(*) FROM memory_cards WHERE bookId = :bookId AND is_active = 1")
    fun getCardCountByBook(bookId: Int): Flow<Int>

    @Query("SELECT COUNT(*) FROM memory_cards WHERE bookId = :bookId AND is_active = 1")
    fun getTotalCountByBookAll(bookId: Int): Flow<Int>

    /**
     * A card counts as learned once its memory_stage reaches 2.
     */
    @Query("SELECT COUNT(*) FROM memory_cards WHERE bookId = :bookId AND memory_stage >= 2 AND is_active = 1")
    fun getLearnedCountByBook(bookId: Int): Flow<Int>

    @Query("SELECT MAX(last_review_date) FROM memory_cards WHERE bookId = :bookId AND is_active = 1")
    fun getRecentStudyProxyByBook(bookId: Int): Flow<Long>

    @Query("SELECT * FROM memory_cards WHERE bookId = :bookId AND is_active = 1")
    suspend fun getCardsByBookOnce(bookId: Int): List<MemoryCardEntity>

    @Query("DELETE FROM memory_cards WHERE bookId = :bookId")
    suspend fun deleteCardsByBook(bookId: Int)

    /**
     * Neither term lookup checks is_active, so they can return a hidden card; with duplicate terms
     * LIMIT 1 returns any one match.
     */
    @Query("SELECT * FROM memory_cards WHERE bookId = :bookId AND term = :term LIMIT 1")
    suspend fun getCardByBookAndTerm(bookId: Int, term: String): MemoryCardEntity?

    @Query("SELECT * FROM memory_cards WHERE bookId = :bookId AND term = :term AND definition = :definition LIMIT 1")
    suspend fun getCardByBookTermAndDefinition(bookId: Int, term: String, definition: String): MemoryCardEntity?

    @Query("DELETE FROM memory_cards WHERE bookId = :bookId AND term = :term AND definition = :definition")
    suspend fun deleteCardByBookTermAndDefinition(bookId: Int, term: String, definition: String)

    @Query("UPDATE memory_cards SET is_active = :isActive WHERE id = :cardId")
    suspend fun markCardActive(cardId: Int, isActive: Int)

    @Query("UPDATE memory_cards SET bookId = :trashBookId WHERE id = :cardId")
    suspend fun moveCardToTrash(cardId: Int, trashBookId: Int)

    /**
     * Returns every active card of the book to the new state (stage 0, ease 2.5, no dates), so
     * getNewCards and getCardsToReview pick them all up again; inactive cards keep their progress.
     */
    @Query("""
        UPDATE memory_cards
        SET memory_stage = 0,
            next_review_date = NULL,
            last_review_date = NULL,
            forgot_count = 0,
            ease_factor = 2.5,
            interval = 0
        WHERE bookId = :bookId AND is_active = 1
    """)
    suspend fun resetCardBookProgress(bookId: Int)

    companion object {
        const val TRASH_CARD_BOOK_NAME = "__TRASH_CARD_BOOK__"
    }
}
