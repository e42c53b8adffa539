/*
 * Pairs a distractor vocabulary with its cached reason, score and rank from getCandidatesForWord.
 */
package com.renlezo.data.local.dao

import androidx.room.Embedded
import com.renlezo.data.local.entity.VocabEntity

data class CachedDistractorOption(
    @Embedded val vocab: VocabEntity,
    val reasonType: String,
    val score: Double,
    val rank: Int
)
