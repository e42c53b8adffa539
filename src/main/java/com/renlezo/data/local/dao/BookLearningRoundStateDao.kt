/*
 * Reads, replaces and deletes the saved learning-round state of a vocabulary book, one row per
 * bookId.
 */
package com.renlezo.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlezo.data.local.entity.BookLearningRoundStateEntity

@Dao
interface BookLearningRoundStateDao {
    /**
     * Returns null when no round has been saved for the book.
     */
    @Query("SELECT * FROM book_learning_round_state WHERE bookId = :bookId")
    suspend fun getByBookId(bookId: Int): BookLearningRoundStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(state: BookLearningRoundStateEntity)

    @Query("DELETE FROM book_learning_round_state WHERE bookId = :bookId")
    suspend fun deleteByBookId(bookId: Int)
}
