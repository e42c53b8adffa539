/*
 * Plain immutable value; every field is nullable, so callers must handle absence.
 */
package com.renlezo.data.local

data class UserProfileSnapshot(
    val localNickname: String?,
    val localAvatarUri: String?,
    val localAvatarOwnerUserId: Long?,
    val currentUserId: Long?
)
