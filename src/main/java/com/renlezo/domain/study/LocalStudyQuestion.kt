/*
 * Holds one study prompt; only choice questions fill options and correctIndex.
 */
package com.renlezo.domain.study

data class LocalStudyQuestion(
    val id: Long,
    val word: String,
    val meaning: String,
    val isMultipleChoice: Boolean,
    val options: List<LocalChoiceOption> = emptyList(),
    val correctIndex: Int = -1,
)
