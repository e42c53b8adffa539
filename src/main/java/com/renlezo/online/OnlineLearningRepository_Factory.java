/*
 * Supplies OnlineLearningRepository objects to Dagger by pairing an OnlineLearningApi provider
 * with an AuthRepository provider. The providers are stored at construction and resolved only
 * inside get, so both dependencies are looked up lazily, once per requested repository.
 */
package com.renlezo.online;

import com.renlezo.auth.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnlineLearningRepository_Factory implements Factory<OnlineLearningRepository> {
  private final Provider<OnlineLearningApi> apiProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public OnlineLearningRepository_Factory(Provider<OnlineLearningApi> apiProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.apiProvider = apiProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public OnlineLearningRepository get() {
    return newInstance(apiProvider.get(), authRepositoryProvider.get());
  }

  public static OnlineLearningRepository_Factory create(Provider<OnlineLearningApi> apiProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new OnlineLearningRepository_Factory(apiProvider, authRepositoryProvider);
  }

  /**
   * Calls the constructor directly, so a repository can be built from instances already in hand
   * without going through any provider.
   */
  public static OnlineLearningRepository newInstance(OnlineLearningApi api,
      AuthRepository authRepository) {
    return new OnlineLearningRepository(api, authRepository);
  }
}
