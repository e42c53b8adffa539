/*
 * Carries one quiz word with its meaning, answer options and the index of the correct option.
 */
package com.renlezo.online

data class OnlineQuestionDto(
    val question_id: Long,
    val word: String,
    val meaning: String,
    val is_multiple_choice: Boolean,
    val options: List<OnlineChoiceOptionDto>,
    val correct_index: Int
)
