/*
 * Holds a success flag and a message string, neither of them nullable.
 */
package com.renlezo.online

data class FreeUnlockResponseDto(
    val success: Boolean,
    val message: String
)
