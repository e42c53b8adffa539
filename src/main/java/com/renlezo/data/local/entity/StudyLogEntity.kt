/*
 * Stores study counts in the Room table study_logs.
 */
package com.renlezo.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * date is the primary key, so there is one row per value.
 */
@Entity(tableName = "study_logs")
data class StudyLogEntity(
    @PrimaryKey val date: Long,
    val reviewedCount: Int,
    val newCount: Int
)
