/*
 * Holds the single success flag returned when a device is revoked.
 */
package com.renlezo.auth

data class DeviceRevokeResponseDto(
    val success: Boolean
)
