/*
 * Creates AppUpdateViewModel objects from a single UpdateRepository provider. get resolves that
 * provider and passes the result to newInstance, which calls the constructor.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.update.UpdateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppUpdateViewModel_Factory implements Factory<AppUpdateViewModel> {
  /**
   * Kept as a provider rather than an instance so the repository is fetched only when a view model
   * is actually requested.
   */
  private final Provider<UpdateRepository> updateRepositoryProvider;

  public AppUpdateViewModel_Factory(Provider<UpdateRepository> updateRepositoryProvider) {
    this.updateRepositoryProvider = updateRepositoryProvider;
  }

  @Override
  public AppUpdateViewModel get() {
    return newInstance(updateRepositoryProvider.get());
  }

  public static AppUpdateViewModel_Factory create(
      Provider<UpdateRepository> updateRepositoryProvider) {
    return new AppUpdateViewModel_Factory(updateRepositoryProvider);
  }

  public static AppUpdateViewModel newInstance(UpdateRepository updateRepository) {
    return new AppUpdateViewModel(updateRepository);
  }
}
