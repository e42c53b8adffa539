/*
 * Persists the access token, refresh token and absolute access-token expiry in a Preferences
 * DataStore file and republishes them as TokenSnapshot values. saveTokens writes all three,
 * updateAccessToken rewrites only the access token and its expiry, and clear empties the file.
 * Each edit is one atomic DataStore transaction, after which tokenSnapshotFlow emits the new
 * state. Expiry is kept as wall-clock milliseconds computed at write time.
 */
package com.renlezo.auth

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

// ------------------------------
// Session token store
// ------------------------------
@Singleton
class TokenStore @Inject constructor(
    @ApplicationContext context: Context
) {

    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { context.preferencesDataStoreFile("auth_tokens.preferences_pb") }
    )

    companion object {
        // These strings are the keys on disk; renaming one leaves previously stored values
        // unreachable under the new key.
        private val KEY_ACCESS_TOKEN = stringPreferencesKey("access_token")
        private val KEY_REFRESH_TOKEN = stringPreferencesKey("refresh_token")
        private val KEY_ACCESS_EXPIRES_AT = longPreferencesKey("access_expires_at_millis")
    }

    /**
     * An IOException while reading yields one empty snapshot (null tokens, expiry 0) and then the
     * flow completes; any other exception is rethrown. A missing expiry also reads as 0L, which is
     * earlier than any current time.
     */
    val tokenSnapshotFlow: Flow<TokenSnapshot> = dataStore.data
        .catch { e -> if (e is IOException) emit(emptyPreferences()) else throw e }
        .map { prefs ->
            TokenSnapshot(
                accessToken = prefs[KEY_ACCESS_TOKEN],
                refreshToken = prefs[KEY_REFRESH_TOKEN],
                accessExpiresAtMillis = prefs[KEY_ACCESS_EXPIRES_AT] ?: 0L
            )
        }

    /**
     * Writing all three in one edit means a collector never sees a new access token paired with an
     * old refresh token.
     */
    suspend fun saveTokens(accessToken: String, refreshToken: String, accessTokenExpiresInSeconds: Long) {
        dataStore.edit {
            it[KEY_ACCESS_TOKEN] = accessToken
            it[KEY_REFRESH_TOKEN] = refreshToken
            it[KEY_ACCESS_EXPIRES_AT] = expiresAt(accessTokenExpiresInSeconds)
        }
    }

    /**
     * A refresh answers only a new access token; the refresh token stays.
     */
    suspend fun updateAccessToken(accessToken: String, expiresInSeconds: Long) {
        dataStore.edit {
            it[KEY_ACCESS_TOKEN] = accessToken
            it[KEY_ACCESS_EXPIRES_AT] = expiresAt(expiresInSeconds)
        }
    }

    suspend fun clear() {
        // Removes every key in this file, so the flow then emits null tokens and expiry 0.
        dataStore.edit { it.clear() }
    }

    /**
     * Example: 3600 seconds at a current time of 1,000,000 ms gives 1,000,000 + 3,600,000 =
     * 4,600,000.
     */
    private fun expiresAt(seconds: Long): Long = System.currentTimeMillis() + seconds * 1000
}
