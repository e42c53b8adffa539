/*
 * Keeps the local user's profile fields and display settings in one Preferences DataStore file.
 * Two flows read the same stored data and map it into profile and aesthetic snapshot objects. A
 * read that fails with IOException falls back to empty preferences, so collectors see null profile
 * fields and default settings instead of an error. saveAvatarForCurrentUser and
 * hydrateNicknameIfBlank first read the profile flow and then write. The current user id should
 * therefore be set through setCurrentUser before an avatar is saved.
 */
package com.renlezo.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * A singleton scope gives one store object, and so one DataStore over the file; DataStore allows
 * only one active instance per file.
 */
@Singleton
class UserPreferencesStore @Inject constructor(
    @ApplicationContext context: Context
) {
    companion object {
        private val KEY_NICKNAME = stringPreferencesKey("local_nickname")
        private val KEY_AVATAR_URI = stringPreferencesKey("local_avatar_uri")
        private val KEY_AVATAR_OWNER_USER_ID = longPreferencesKey("local_avatar_owner_user_id")
        private val KEY_CURRENT_USER_ID = longPreferencesKey("current_user_id")
        private val KEY_LEGACY_STAGE_C_SAMPLE_CLEANED = booleanPreferencesKey("legacy_stage_c_sample_cleaned")

        private val KEY_DETAIL_CARD_OPACITY = floatPreferencesKey("detail_card_opacity")
        private val KEY_CHOICE_BUTTON_OPACITY = floatPreferencesKey("choice_button_opacity")
        private val KEY_MASK_OPACITY = floatPreferencesKey("mask_opacity")
        private val KEY_FONT_FAMILY_CHOICE = stringPreferencesKey("font_family_choice")
        private val KEY_DETAIL_CARD_GRADIENT_ENABLED = booleanPreferencesKey("detail_card_gradient_enabled")
    }

    /**
     * The file is created lazily by produceFile on first access, not when the class is
     * constructed.
     */
    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { context.preferencesDataStoreFile("user_profile.preferences_pb") }
    )

    /**
     * Only IOException is replaced by empty preferences; any other exception is rethrown to the
     * collector. Keys that are absent map to null.
     */
    val userProfileFlow: Flow<UserProfileSnapshot> = dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { preferences ->
            UserProfileSnapshot(
                localNickname = preferences[KEY_NICKNAME],
                localAvatarUri = preferences[KEY_AVATAR_URI],
                localAvatarOwnerUserId = preferences[KEY_AVATAR_OWNER_USER_ID],
                currentUserId = preferences[KEY_CURRENT_USER_ID]
            )
        }

    /**
     * Defaults apply when a key is absent or the read failed. For example, an empty file yields
     * opacities 0.88, 0.15 and 1.0, font "system_default" and the gradient enabled.
     */
    val aestheticsFlow: Flow<AestheticSnapshot> = dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }
        .map { preferences ->
            AestheticSnapshot(
                detailCardOpacity = preferences[KEY_DETAIL_CARD_OPACITY] ?: 0.88f,
                choiceButtonOpacity = preferences[KEY_CHOICE_BUTTON_OPACITY] ?: 0.15f,
                maskOpacity = preferences[KEY_MASK_OPACITY] ?: 1.0f,
                fontFamilyChoice = preferences[KEY_FONT_FAMILY_CHOICE] ?: "system_default",
                detailCardGradientEnabled = preferences[KEY_DETAIL_CARD_GRADIENT_ENABLED] ?: true
            )
        }

    /**
     * A null argument leaves its stored value unchanged rather than removing it. So
     * saveAesthetics(0.5f, null, null, null) changes only the card opacity, and all non-null
     * values are written in one edit.
     */
    suspend fun saveAesthetics(
        detailCardOpacity: Float?,
        choiceButtonOpacity: Float?,
        maskOpacity: Float?,
        fontFamilyChoice: String?,
        detailCardGradientEnabled: Boolean? = null
    ) {
        dataStore.edit { preferences ->
            if (detailCardOpacity != null) preferences[KEY_DETAIL_CARD_OPACITY] = detailCardOpacity
            if (choiceButtonOpacity != null) preferences[KEY_CHOICE_BUTTON_OPACITY] = choiceButtonOpacity
            if (maskOpacity != null) preferences[KEY_MASK_OPACITY] = maskOpacity
            if (fontFamilyChoice != null) preferences[KEY_FONT_FAMILY_CHOICE] = fontFamilyChoice
            if (detailCardGradientEnabled != null) preferences[KEY_DETAIL_CARD_GRADIENT_ENABLED] = detailCardGradientEnabled
        }
    }

    /**
     * Unlike saveAesthetics, a null argument removes its key, so both fields are replaced
     * together. The avatar owner id is not touched here.
     */
    suspend fun saveProfile(nickname: String?, avatarUri: String?) {
        dataStore.edit { preferences ->
            if (nickname != null) {
                preferences[KEY_NICKNAME] = nickname
            } else {
                preferences.remove(KEY_NICKNAME)
            }
            if (avatarUri != null) {
                preferences[KEY_AVATAR_URI] = avatarUri
            } else {
                preferences.remove(KEY_AVATAR_URI)
            }
        }
    }

    /**
     * The user id is read before the edit begins, so the read and the write are not one
     * transaction. The URI and owner id are set together or removed together. With no current
     * user, even a non-null URI clears the avatar.
     */
    suspend fun saveAvatarForCurrentUser(avatarUri: String?) {
        val currentUserId = userProfileFlow.first().currentUserId
        dataStore.edit { preferences ->
            if (avatarUri != null && currentUserId != null) {
                preferences[KEY_AVATAR_URI] = avatarUri
                preferences[KEY_AVATAR_OWNER_USER_ID] = currentUserId
            } else {
                preferences.remove(KEY_AVATAR_URI)
                preferences.remove(KEY_AVATAR_OWNER_USER_ID)
            }
        }
    }

    suspend fun setCurrentUser(userId: Long?) {
        dataStore.edit { preferences ->
            if (userId != null) {
                preferences[KEY_CURRENT_USER_ID] = userId
            } else {
                preferences.remove(KEY_CURRENT_USER_ID)
            }
        }
    }

    /**
     * Returns early when there is no usable fallback, or when a non-blank nickname is already
     * stored.
     */
    suspend fun hydrateNicknameIfBlank(fallbackNickname: String?) {
        if (fallbackNickname.isNullOrBlank()) return

        val snapshot = userProfileFlow.first()
        if (!snapshot.localNickname.isNullOrBlank()) return

        // The stored avatar URI is passed back because saveProfile removes a key when its argument
        // is null; passing null here would erase the avatar.
        saveProfile(
            nickname = fallbackNickname,
            avatarUri = snapshot.localAvatarUri
        )
    }

    /**
     * Removes the nickname, the current user id and the cleaned flag. The avatar URI, its owner id
     * and every aesthetic setting are kept.
     */
    suspend fun clearSession() {
        dataStore.edit { preferences ->
            preferences.remove(KEY_NICKNAME)
            preferences.remove(KEY_CURRENT_USER_ID)
            preferences.remove(KEY_LEGACY_STAGE_C_SAMPLE_CLEANED)
        }
    }

    /**
     * Reads dataStore.data directly, without the IOException fallback, so a read failure
     * propagates to the caller. An absent key counts as false.
     */
    suspend fun isLegacyStageCSampleCleaned(): Boolean {
        return dataStore.data.first()[KEY_LEGACY_STAGE_C_SAMPLE_CLEANED] ?: false
    }

    /**
     * clearSession removes this flag, so after a session clear isLegacyStageCSampleCleaned returns
     * false again.
     */
    suspend fun markLegacyStageCSampleCleaned() {
        dataStore.edit { preferences ->
            preferences[KEY_LEGACY_STAGE_C_SAMPLE_CLEANED] = true
        }
    }
}
