/*
 * Pairs the updated item with what the study queue should do next.
 */
package com.renlezo.domain.study

data class StudyTransition<T>(
    val updated: T,
    val queueDirective: QueueDirective,
)
