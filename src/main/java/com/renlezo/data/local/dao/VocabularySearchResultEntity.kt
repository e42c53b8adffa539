/*
 * Holds one searchVocabulary row; field names match the query's column aliases, and the optional
 * text fields are nullable with null defaults.
 */
package com.renlezo.data.local.dao

data class VocabularySearchResultEntity(
    val id: Int,
    val english: String,
    val chinese: String,
    val bookName: String,
    val bookId: Int,
    val memoryStage: Int,
    val pronunciation: String? = null,
    val rootAffix: String? = null,
    val termDefinition: String? = null,
    val note: String? = null,
    val example: String? = null,
    val exampleTranslation: String? = null
)
