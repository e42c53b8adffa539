/*
 * Bundles one vocabulary entity with its normalized word and meaning, plus an optional matched
 * prefix and suffix.
 */
package com.renlezo.domain.study

import com.renlezo.data.local.entity.VocabEntity

internal data class WordSignals(
    val vocab: VocabEntity,
    val normalizedWord: String,
    val normalizedMeaning: String,
    val matchedPrefix: String?,
    val matchedSuffix: String?
)
