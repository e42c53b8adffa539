/*
 * Immutable account screen state: a loading flag, the remote profile, the device list with its
 * limit and current device id, and three separate message fields.
 */
package com.renlezo.presentation.viewmodel

import com.renlezo.auth.DeviceDto
import com.renlezo.auth.UserProfileResponseDto

data class AccountUiState(
    val isLoading: Boolean = false,
    val remoteProfile: UserProfileResponseDto? = null,
    val devices: List<DeviceDto> = emptyList(),
    val maxDevices: Int = 2,
    val currentDeviceId: String? = null,
    val errorMessage: String? = null,
    val activationSuccessMessage: String? = null,
    val deviceMessage: String? = null
)
