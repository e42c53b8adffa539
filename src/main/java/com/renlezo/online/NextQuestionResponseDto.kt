/*
 * Bundles session_id, a completed flag and progress with a question that may be null.
 */
package com.renlezo.online

data class NextQuestionResponseDto(
    val session_id: Long,
    val completed: Boolean,
    val question: OnlineQuestionDto?,
    val progress: OnlineBookProgressDto
)
