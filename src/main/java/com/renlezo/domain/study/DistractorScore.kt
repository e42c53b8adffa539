/*
 * Carries one scored candidate and its reason label from scoring to caching.
 */
package com.renlezo.domain.study

import com.renlezo.data.local.entity.VocabEntity

internal data class DistractorScore(
    val candidate: VocabEntity,
    val score: Double,
    val reasonType: String
)
