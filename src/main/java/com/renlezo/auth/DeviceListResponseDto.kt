/*
 * Holds the listed devices, the maximum device count and a nullable current device id.
 */
package com.renlezo.auth

data class DeviceListResponseDto(
    val devices: List<DeviceDto>,
    val max_devices: Int,
    val current_device_id: String?
)
