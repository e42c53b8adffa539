/*
 * Builds StatsViewModel instances for Dagger from a single Provider of GetStatsUseCase: get
 * resolves that provider and hands the result to newInstance, which calls the constructor.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.domain.usecase.GetStatsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsViewModel_Factory implements Factory<StatsViewModel> {
  private final Provider<GetStatsUseCase> getStatsUseCaseProvider;

  public StatsViewModel_Factory(Provider<GetStatsUseCase> getStatsUseCaseProvider) {
    this.getStatsUseCaseProvider = getStatsUseCaseProvider;
  }

  @Override
  public StatsViewModel get() {
    // The use case is fetched on each get, so whether separate view models share one instance is
    // decided by that provider.
    return newInstance(getStatsUseCaseProvider.get());
  }

  public static StatsViewModel_Factory create(Provider<GetStatsUseCase> getStatsUseCaseProvider) {
    return new StatsViewModel_Factory(getStatsUseCaseProvider);
  }

  public static StatsViewModel newInstance(GetStatsUseCase getStatsUseCase) {
    return new StatsViewModel(getStatsUseCase);
  }
}
