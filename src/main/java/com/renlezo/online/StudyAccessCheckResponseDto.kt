/*
 * Answers an access check with a study flag, status, message and seconds to wait before checking
 * again.
 */
package com.renlezo.online

data class StudyAccessCheckResponseDto(
    val product_id: String,
    val mode: String,
    val can_study: Boolean,
    val status: String,
    val message: String,
    val next_check_after_seconds: Int
)
