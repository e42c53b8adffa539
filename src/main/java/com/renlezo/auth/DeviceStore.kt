package com.renlezo.auth

import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

// ------------------------------
// Device identity store
// ------------------------------
@Singleton
class DeviceStore @Inject constructor(
    @ApplicationContext context: Context
) {

    private val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        produceFile = { context.preferencesDataStoreFile("device_identity.preferences_pb") }
    )

    companion object {
        private val KEY_DEVICE_ID = stringPreferencesKey("device_id")
    }

    suspend fun getDeviceHeaders(): DeviceHeaders {
        // An IOException while reading yields empty preferences, so a new id is generated instead
        // of failing. Other errors still propagate.
        val prefs = dataStore.data
            .catch { e ->
                if (e is IOException) emit(emptyPreferences()) else throw e
            }
            .first()

        // Generate and persist a new id when none is stored yet
        val deviceId = prefs[KEY_DEVICE_ID].takeUnless { it.isNullOrBlank() } ?: run {
            val newId = UUID.randomUUID().toString()
            // Saved before returning so later calls reuse the same id. A blank stored value is
            // replaced the same way; an id that a parallel call saved first is kept and returned.
            dataStore.edit { stored ->
                stored[KEY_DEVICE_ID] = stored[KEY_DEVICE_ID].takeUnless { it.isNullOrBlank() } ?: newId
            }[KEY_DEVICE_ID] ?: newId
        }

        // Null or blank parts are dropped. For example, "Google" and "Pixel 7" give "Google Pixel
        // 7", and two blanks fall back to "Android Device".
        val deviceName = listOf(Build.MANUFACTURER, Build.MODEL)
            .map { it.orEmpty().trim() }
            .filter { it.isNotBlank() }
            .joinToString(" ")
            .ifBlank { "Android Device" }

        return DeviceHeaders(
            deviceId = deviceId,
            deviceName = deviceName,
            platform = "android",
            appVersion = "1.1.1"
        )
    }
}
