/*
 * Writes one study log per date and reads it back by date or as the newest logs.
 */
package com.renlezo.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlezo.data.local.entity.StudyLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StudyLogDao {
    /**
     * REPLACE overwrites an existing row with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateLog(log: StudyLogEntity)

    @Query("SELECT * FROM study_logs WHERE date = :date")
    suspend fun getLogByDate(date: Long): StudyLogEntity?

    @Query("SELECT * FROM study_logs ORDER BY date DESC LIMIT :limit")
    fun getRecentLogs(limit: Int): Flow<List<StudyLogEntity>>
}
