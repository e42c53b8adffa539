/*
 * Exposes recent study logs as a Flow by delegating straight to the repository.
 */
package com.renlezo.domain.usecase

import com.renlezo.data.local.entity.StudyLogEntity
import com.renlezo.data.repository.VocabRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class GetStatsUseCase @Inject constructor(
    private val repository: VocabRepository
) {
    /**
     * The days argument defaults to 7 and is passed to getRecentLogs unchanged.
     */
    fun getRecentStudyLogs(days: Int = 7): Flow<List<StudyLogEntity>> {
        return repository.getRecentLogs(days)
    }
}
