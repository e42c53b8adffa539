/*
 * Groups the device id, name, platform and app version that DeviceStore builds.
 */
package com.renlezo.auth

data class DeviceHeaders(
    val deviceId: String,
    val deviceName: String,
    val platform: String,
    val appVersion: String
)
