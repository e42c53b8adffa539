/*
 * Reads, replaces and deletes the saved learning-round state of a card book, one row per bookId.
 */
package com.renlezo.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlezo.data.local.entity.CardLearningRoundStateEntity

@Dao
interface CardLearningRoundStateDao {
    /**
     * Returns null when no round state is stored for the book.
     */
    @Query("SELECT * FROM card_learning_round_state WHERE bookId = :bookId")
    suspend fun getByBookId(bookId: Int): CardLearningRoundStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(state: CardLearningRoundStateEntity)

    @Query("DELETE FROM card_learning_round_state WHERE bookId = :bookId")
    suspend fun deleteByBookId(bookId: Int)
}
