/*
 * Maps a review step to the due date by adding a fixed number of calendar days to the given
 * day-start millis.
 */
package com.renlezo.domain.algorithm

import java.util.Calendar

object WindowsSrsAlgorithm {
    // Days from today until the next review, per interval index
    private val intervals = intArrayOf(1, 2, 4, 7, 15, 30, 60)

    fun getNextReviewDate(intervalIndex: Int, todayStartMillis: Long): Long {
        // Out-of-range steps clamp to the table ends: index 9 uses 60 days, and -1 uses 1 day.
        val safeIndex = intervalIndex.coerceIn(0, intervals.size - 1)
        val intervalDays = intervals[safeIndex]
        
        // Adding days uses the default time zone, so across a daylight-saving change the
        // wall-clock time is kept rather than a fixed multiple of 24 hours.
        val calendar = Calendar.getInstance().apply {
            timeInMillis = todayStartMillis
            add(Calendar.DAY_OF_YEAR, intervalDays)
        }
        return calendar.timeInMillis
    }

    fun getTomorrowDate(todayStartMillis: Long): Long {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = todayStartMillis
            add(Calendar.DAY_OF_YEAR, 1)
        }
        return calendar.timeInMillis
    }
}
