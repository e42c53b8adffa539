/*
 * Immutable update-check state: a progress flag, the optional server response, and separate error
 * and update messages.
 */
package com.renlezo.presentation.viewmodel

import com.renlezo.update.AppUpdateCheckResponseDto

data class AppUpdateUiState(
    val isCheckingUpdate: Boolean = false,
    val updateInfo: AppUpdateCheckResponseDto? = null,
    val errorMessage: String? = null,
    val updateMessage: String? = null
)
