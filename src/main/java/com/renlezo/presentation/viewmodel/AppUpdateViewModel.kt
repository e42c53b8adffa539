/*
 * Asks UpdateRepository whether a newer app build exists and exposes the result as one
 * AppUpdateUiState flow for the screen. A launch check runs at most once per ViewModel instance
 * and is silent: it can open the update dialog but never sets an error or info message. A manual
 * check reports every outcome, including up to date, a missing download URL and failure. The
 * dismiss, launch-failure and clear methods each change only their own fields of the same state.
 */
package com.renlezo.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlezo.update.UpdateRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AppUpdateViewModel @Inject constructor(
    private val updateRepository: UpdateRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AppUpdateUiState())
    val uiState: StateFlow<AppUpdateUiState> = _uiState.asStateFlow()

    /**
     * Plain fields, so both flags reset only when a new ViewModel instance is created.
     */
    private var hasCheckedUpdateOnLaunch = false
    private var hasShownLaunchUpdateDialog = false

    fun checkForAppUpdateOnLaunch() {
        // Later calls return at once, even if the first check failed.
        if (hasCheckedUpdateOnLaunch) return
        hasCheckedUpdateOnLaunch = true
        checkForAppUpdate(silent = true)
    }

    fun checkForAppUpdate(silent: Boolean = false) {
        // A call made while a check is running is dropped, not queued, so the first call's silent
        // flag decides what gets shown.
        if (_uiState.value.isCheckingUpdate) return

        viewModelScope.launch {
            // The reset hides any earlier dialog or message while the new request is in flight.
            _uiState.update {
                it.copy(
                    isCheckingUpdate = true,
                    updateInfo = null,
                    errorMessage = null,
                    updateMessage = null
                )
            }

            runCatching {
                updateRepository.checkAppUpdate(11)
            }.onSuccess { response ->
                _uiState.update {
                    // Worked cases: has_update true with a URL opens the dialog; has_update true
                    // with a blank URL sets errorMessage on a manual check and shows nothing on a
                    // silent one; has_update false sets updateMessage only on a manual check.
                    it.copy(
                        isCheckingUpdate = false,
                        updateInfo = if (
                            response.has_update &&
                            !response.apk_url.isNullOrBlank() &&
                            !(silent && hasShownLaunchUpdateDialog)
                        ) {
                            response.also {
                                // A later silent check then cannot reopen the dialog, because the
                                // condition above fails once this flag is set.
                                if (silent) hasShownLaunchUpdateDialog = true
                            }
                        } else {
                            null
                        },
                        errorMessage = if (!silent && response.has_update && response.apk_url.isNullOrBlank()) {
                            "检测到新版本，但下载地址尚未配置"
                        } else {
                            null
                        },
                        updateMessage = if (!silent && !response.has_update) {
                            "当前已是最新版本"
                        } else {
                            null
                        }
                    )
                }
            }.onFailure { throwable ->
                _uiState.update {
                    // On failure, updateInfo and updateMessage stay null from the reset above. A
                    // silent failure shows nothing.
                    it.copy(
                        isCheckingUpdate = false,
                        errorMessage = if (silent) null else "检查更新失败：${throwable.message}"
                    )
                }
            }
        }
    }

    /**
     * Leaves errorMessage and updateMessage unchanged.
     */
    fun dismissUpdateDialog() {
        _uiState.update { it.copy(updateInfo = null) }
    }

    /**
     * Drops the dialog and sets an error even after a silent check, because the user already acted
     * on the dialog.
     */
    fun onUpdateLaunchFailed() {
        _uiState.update {
            it.copy(
                updateInfo = null,
                errorMessage = "无法打开浏览器，请稍后重试"
            )
        }
    }

    fun clearMessages() {
        _uiState.update { it.copy(errorMessage = null, updateMessage = null) }
    }
}
