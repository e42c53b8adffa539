/*
 * Produces AccountViewModel objects from an AuthRepository provider and a UserPreferencesStore
 * provider. Nothing is resolved when the factory is built. Each get resolves both providers in
 * parameter order and passes the results to newInstance.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.auth.AuthRepository;
import com.renlezo.data.local.UserPreferencesStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserPreferencesStore> userPrefsProvider;

  public AccountViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserPreferencesStore> userPrefsProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userPrefsProvider = userPrefsProvider;
  }

  @Override
  public AccountViewModel get() {
    // Each call builds a fresh view model; whether the repository and preferences store are shared
    // between view models depends on how their providers are bound.
    return newInstance(authRepositoryProvider.get(), userPrefsProvider.get());
  }

  public static AccountViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserPreferencesStore> userPrefsProvider) {
    return new AccountViewModel_Factory(authRepositoryProvider, userPrefsProvider);
  }

  public static AccountViewModel newInstance(AuthRepository authRepository,
      UserPreferencesStore userPrefs) {
    return new AccountViewModel(authRepository, userPrefs);
  }
}
