/*
 * Holds the server's update-check answer; the APK url, size and hash are nullable and may be
 * absent.
 */
package com.renlezo.update

data class AppUpdateCheckResponseDto(
    val has_update: Boolean,
    val version_code: Int,
    val version_name: String,
    val force_update: Boolean,
    val title: String,
    val description: String,
    val apk_url: String?,
    val apk_size: Long?,
    val apk_sha256: String?
)
