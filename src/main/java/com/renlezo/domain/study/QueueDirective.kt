/*
 * Tells the caller to requeue the word within a gap range or drop it.
 */
package com.renlezo.domain.study

sealed class QueueDirective {
    data class Reinsert(
        val minGap: Int,
        val maxGap: Int,
    ) : QueueDirective()

    data object Remove : QueueDirective()
}
