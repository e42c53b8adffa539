/*
 * Room row that stores one scored, ranked candidate vocabulary id for a target vocabulary id
 * within a book.
 */
package com.renlezo.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Raw SQL must use distractor_vocab_id, not candidateVocabId. createdAt takes its value when the
 * object is constructed.
 */
@Entity(tableName = "vocabulary_distractor_cache")
data class VocabDistractorCacheEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val bookId: Int,
    @ColumnInfo(name = "target_vocab_id") val targetVocabId: Int,
    @ColumnInfo(name = "distractor_vocab_id") val candidateVocabId: Int,
    val score: Double,
    @ColumnInfo(name = "reason_type") val reasonType: String,
    val rank: Int,
    val createdAt: Long = System.currentTimeMillis()
)
