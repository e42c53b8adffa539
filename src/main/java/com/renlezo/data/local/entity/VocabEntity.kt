/*
 * Room row for one vocabulary word in a book. It holds the word's text, meaning and study notes,
 * an optional link to official word and unit ids, and its scheduling state: memory stage, review
 * dates, interval, ease factor and forget counts. It also carries the quick-brush queue tag and
 * order. Every field except bookId, word and meaning has a default, so a new word can be built
 * from those three alone.
 */
package com.renlezo.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Index values name stored columns, so word_en, memory_stage and unit_id appear here instead of
 * the Kotlin property names. These indices cover lookups by word, book, memory stage, official
 * word id and unit.
 */
@Entity(
    tableName = "vocabularies",
    indices = [
        Index(value = ["word_en"], name = "idx_word"),
        Index(value = ["bookId"], name = "idx_bookId"),
        Index(value = ["memory_stage"], name = "idx_memoryStage"),
        Index(value = ["officialWordId"], name = "idx_officialWordId"),
        Index(value = ["unit_id"], name = "idx_officialUnitId")
    ]
)
/**
 * An id of 0 lets Room generate the key on insert. A new word starts with easeFactor 2.5, with
 * stage, interval and counters at 0, and with createdAt set when the object is constructed.
 */
data class VocabEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    val bookId: Int,

    // Official mapping fields (optional)
    val officialWordId: Long? = null,
    @ColumnInfo(name = "unit_id") val officialUnitId: Long? = null,

    // Optional unit label for display
    val unitName: String? = null,

    @ColumnInfo(name = "word_en") val word: String,
    @ColumnInfo(name = "word_cn") val meaning: String,
    val pronunciation: String? = null,

    @ColumnInfo(name = "root_affix") val rootAffix: String? = null,
    @ColumnInfo(name = "term_definition") val termDefinition: String? = null,
    val note: String? = null,
    val example: String? = null,
    @ColumnInfo(name = "example_translation") val exampleTranslation: String? = null,
    @ColumnInfo(name = "memory_stage") val memoryStage: Int = 0,
    val learnTag: Int = 0,
    val reviewTag: Int = 0,
    // Stored as an Int flag; defaults to 1
    @ColumnInfo(name = "is_active") val isActive: Int = 1,
    @ColumnInfo(name = "next_review_date") val nextReviewDate: Long? = null,
    val reviewIntervalIndex: Int = 0,

    // Brush practice tags and ordering
    @ColumnInfo(name = "is_quick_brush") val quickBrushTag: Int = 1,
    // NULL once the word leaves the quick-brush queue
    @ColumnInfo(name = "quick_brush_order") val quickBrushOrder: Long? = 0L,

    val createdAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "last_review_date") val lastReviewDate: Long? = null,
    @ColumnInfo(name = "ease_factor") val easeFactor: Double = 2.5,
    val interval: Int = 0,
    @ColumnInfo(name = "forgot_count") val forgotCount: Int = 0,
    // Kept by the study engine: how a skipped word is tagged
    val forgetLevel: Int = 0,
    val rememberLevel: Int = 0,
    val suspendedUntilToday: Int = 0
)
