/*
 * Pairs a meaning with a word for one option; every other detail defaults to null.
 */
package com.renlezo.presentation.viewmodel

data class ChoiceOption(
    val meaning: String,
    val word: String,
    val pronunciation: String? = null,
    val rootAffix: String? = null,
    val termDefinition: String? = null,
    val note: String? = null,
    val example: String? = null,
    val exampleTranslation: String? = null
)
