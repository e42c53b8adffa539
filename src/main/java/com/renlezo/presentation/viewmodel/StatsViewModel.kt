/*
 * Exposes recent study logs to observers as a read-only StateFlow that starts as an empty list.
 * The init block begins collection when the ViewModel is constructed, and each list the use case
 * emits replaces the previous value.
 */
package com.renlezo.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.data.local.entity.StudyLogEntity
import com.renlezo.domain.usecase.GetStatsUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StatsViewModel @Inject constructor(
    private val getStatsUseCase: GetStatsUseCase
) : ViewModel() {

    private val _logs = MutableStateFlow<List<StudyLogEntity>>(emptyList())
    val logs: StateFlow<List<StudyLogEntity>> = _logs.asStateFlow()

    init {
        // Load recent study logs
        loadLogs()
    }

    private fun loadLogs() {
        viewModelScope.launch {
            // This collection keeps running until viewModelScope is cancelled when the ViewModel
            // is cleared.
            getStatsUseCase.getRecentStudyLogs().collect { logList ->
                _logs.value = logList
            }
        }
    }
}
