/*
 * One device record; both seen timestamps stay as unparsed strings.
 */
package com.renlezo.auth

data class DeviceDto(
    val device_id: String,
    val device_name: String?,
    val platform: String?,
    val app_version: String?,
    val first_seen_at: String,
    val last_seen_at: String,
    val is_current: Boolean
)
