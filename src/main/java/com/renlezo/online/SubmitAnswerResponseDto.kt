/*
 * Reports whether an answer was accepted, a duplicate or completing, together with the progress it
 * carries.
 */
package com.renlezo.online

data class SubmitAnswerResponseDto(
    val accepted: Boolean,
    val duplicate: Boolean,
    val completed: Boolean,
    val progress: OnlineBookProgressDto
)
