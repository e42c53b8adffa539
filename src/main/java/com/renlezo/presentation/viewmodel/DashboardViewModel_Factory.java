/*
 * Builds DashboardViewModel objects from four providers: the today-tasks use case, the vocabulary
 * repository, the user preferences store and the online learning repository. The constructor and
 * create only store them. get resolves all four in that order and hands them to newInstance,
 * producing a new view model per call.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.data.local.UserPreferencesStore;
import com.renlezo.data.repository.VocabRepository;
import com.renlezo.domain.usecase.GetTodayTasksUseCase;
import com.renlezo.online.OnlineLearningRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  /**
   * A GetTodayTasksUseCase is itself constructed with a vocabulary and a card repository, so the
   * dashboard reaches vocabulary data both through this use case and through the vocabulary
   * provider below; whether both hold the same repository instance depends on that repository's
   * binding scope.
   */
  private final Provider<GetTodayTasksUseCase> getTodayTasksUseCaseProvider;

  private final Provider<VocabRepository> vocabRepositoryProvider;

  private final Provider<UserPreferencesStore> userPrefsProvider;

  private final Provider<OnlineLearningRepository> onlineLearningRepositoryProvider;

  public DashboardViewModel_Factory(Provider<GetTodayTasksUseCase> getTodayTasksUseCaseProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<UserPreferencesStore> userPrefsProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    this.getTodayTasksUseCaseProvider = getTodayTasksUseCaseProvider;
    this.vocabRepositoryProvider = vocabRepositoryProvider;
    this.userPrefsProvider = userPrefsProvider;
    this.onlineLearningRepositoryProvider = onlineLearningRepositoryProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Arguments are evaluated left to right, so resolving the use case, and whatever it needs in
    // turn, happens before the other three providers are queried.
    return newInstance(getTodayTasksUseCaseProvider.get(), vocabRepositoryProvider.get(), userPrefsProvider.get(), onlineLearningRepositoryProvider.get());
  }

  public static DashboardViewModel_Factory create(
      Provider<GetTodayTasksUseCase> getTodayTasksUseCaseProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<UserPreferencesStore> userPrefsProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    return new DashboardViewModel_Factory(getTodayTasksUseCaseProvider, vocabRepositoryProvider, userPrefsProvider, onlineLearningRepositoryProvider);
  }

  /**
   * Direct construction path with no providers; the argument order must match the
   * DashboardViewModel constructor exactly.
   */
  public static DashboardViewModel newInstance(GetTodayTasksUseCase getTodayTasksUseCase,
      VocabRepository vocabRepository, UserPreferencesStore userPrefs,
      OnlineLearningRepository onlineLearningRepository) {
    return new DashboardViewModel(getTodayTasksUseCase, vocabRepository, userPrefs, onlineLearningRepository);
  }
}
