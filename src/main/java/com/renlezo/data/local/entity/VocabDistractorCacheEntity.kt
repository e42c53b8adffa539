package com.renlezo.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * createdAt is stamped when the object is built, not when Room inserts it.
 */
@Entity(tableName = "vocab_distractor_cache")
data class VocabDistractorCacheEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val bookId: Int,
    val targetVocabId: Int,
    val candidateVocabId: Int,
    val score: Double,
    val reasonType: String,
    val rank: Int,
    val createdAt: Long = System.currentTimeMillis()
)
