/*
 * Maps each row of the Room table memory_cards to one card with its term, definition and review
 * scheduling state.
 */
package com.renlezo.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * isActive is an Int that defaults to 1, not a Boolean; easeFactor starts at 2.5, and both review
 * dates start null.
 */
@Entity(tableName = "memory_cards")
data class MemoryCardEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val bookId: Int,
    val officialCardId: Long? = null,
    val term: String,
    val definition: String,
    @ColumnInfo(name = "is_active") val isActive: Int = 1,
    @ColumnInfo(name = "memory_stage") val memoryStage: Int = 0,
    @ColumnInfo(name = "next_review_date") val nextReviewDate: Long? = null,
    val reviewIntervalIndex: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "last_review_date") val lastReviewDate: Long? = null,
    @ColumnInfo(name = "ease_factor") val easeFactor: Double = 2.5,
    val interval: Int = 0,
    @ColumnInfo(name = "forgot_count") val forgotCount: Int = 0,
    val reviewCount: Int = 0
)
