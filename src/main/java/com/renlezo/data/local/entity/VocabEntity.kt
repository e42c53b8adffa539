package com.renlezo.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Index names are fixed here, so each must stay unique across the database schema.
 */
@Entity(
    tableName = "vocab_items",
    indices = [
        Index(value = ["word"], name = "idx_word"),
        Index(value = ["bookId"], name = "idx_bookId"),
        Index(value = ["memoryStage"], name = "idx_memoryStage"),
        Index(value = ["officialWordId"], name = "idx_officialWordId"),
        Index(value = ["officialUnitId"], name = "idx_officialUnitId")
    ]
)
/**
 * An id of 0 lets Room assign a new key on insert. Defaults apply only at construction, so copy()
 * keeps the existing id and createdAt.
 */
data class VocabEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val bookId: Int,

    // Official mapping fields (optional)
    val officialWordId: Long? = null,
    val officialUnitId: Long? = null,

    // Optional unit label for display
    val unitName: String? = null,

    val word: String,
    val meaning: String,
    val pronunciation: String? = null,

    val rootAffix: String? = null,
    val termDefinition: String? = null,
    val note: String? = null,
    val example: String? = null,
    val exampleTranslation: String? = null,
    val memoryStage: Int = 0,
    val learnTag: Int = 0,
    val reviewTag: Int = 0,
    // Stored as an Int flag; defaults to 1
    val isActive: Int = 1,
    val reviewDueDateLocal: Long? = null,
    val reviewIntervalIndex: Int = 0,

    // Brush practice tags and ordering
    val quickBrushTag: Int = 1,
    val quickBrushOrder: Long = 0L,

    val createdAt: Long = System.currentTimeMillis()
)
