/*
 * Holds one study question: a word, its meaning and optional details. Options default to empty and
 * correctIndex to -1, so a question built without them has no valid choice index.
 */
package com.renlezo.presentation.viewmodel

data class StudyQuestion(
    val id: Long,
    val word: String,
    val meaning: String,
    val pronunciation: String? = null,
    val rootAffix: String? = null,
    val termDefinition: String? = null,
    val note: String? = null,
    val example: String? = null,
    val exampleTranslation: String? = null,
    val isMultipleChoice: Boolean,
    val options: List<ChoiceOption> = emptyList(),
    val correctIndex: Int = -1
)
