/*
 * Holds one round row per bookId, the primary key.
 */
package com.renlezo.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The ordered card ids live in one text column.
 */
@Entity(tableName = "card_learning_round_state")
data class CardLearningRoundStateEntity(
    @PrimaryKey val bookId: Int,
    val orderedCardIds: String,
    val startedAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
