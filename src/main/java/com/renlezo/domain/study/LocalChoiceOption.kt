/*
 * Immutable answer choice with a required meaning and word, plus optional descriptive fields that
 * default to null.
 */
package com.renlezo.domain.study

data class LocalChoiceOption(
    val meaning: String,
    val word: String,
    val pronunciation: String? = null,
    val rootAffix: String? = null,
    val termDefinition: String? = null,
    val note: String? = null,
    val example: String? = null,
    val exampleTranslation: String? = null,
)
