/*
 * Holds one round row per book, since bookId is the primary key.
 */
package com.renlezo.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The ordered ids live in one text column.
 */
@Entity(tableName = "book_learning_round_state")
data class BookLearningRoundStateEntity(
    @PrimaryKey val bookId: Int,
    val orderedVocabIds: String,
    val startedAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
