package com.renlezo.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * bookId has no declared foreign key, so Room does not check it; isActive is an Int defaulting to
 * 1.
 */
@Entity(tableName = "memory_cards")
data class MemoryCardEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val bookId: Int,
    val officialCardId: Long? = null,
    val term: String,
    val definition: String,
    val isActive: Int = 1,
    val memoryStage: Int = 0,
    val reviewDueDateLocal: Long? = null,
    val reviewIntervalIndex: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
