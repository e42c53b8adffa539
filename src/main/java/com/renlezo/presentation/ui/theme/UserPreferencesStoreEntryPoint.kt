/*
 * Hilt entry point that exposes UserPreferencesStore from SingletonComponent to code that cannot
 * use constructor injection.
 */
package com.renlezo.presentation.ui.theme

import com.renlezo.data.local.UserPreferencesStore

/** Hilt EntryPoint：访问 UserPreferencesStore */
@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
interface UserPreferencesStoreEntryPoint {
    fun userPreferencesStore(): UserPreferencesStore
}
