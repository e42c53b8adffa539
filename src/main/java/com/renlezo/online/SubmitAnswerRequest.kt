/*
 * Submits one answer by kind and idempotency key; the selected index and recall decision default
 * to null.
 */
package com.renlezo.online

data class SubmitAnswerRequest(
    val question_id: Long,
    val answer_kind: String,
    val selected_index: Int? = null,
    val recall_decision: String? = null,
    val idempotency_key: String
)
