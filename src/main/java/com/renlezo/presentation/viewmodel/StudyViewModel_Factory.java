/*
 * Builds StudyViewModel instances for Dagger from Providers of VocabRepository and
 * OnlineLearningRepository, the same two dependencies QuickBrushViewModel's factory takes. get
 * resolves both providers on every call and passes them to newInstance, which invokes the
 * constructor. The static create method is equivalent to calling the constructor.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.data.repository.VocabRepository;
import com.renlezo.online.OnlineLearningRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StudyViewModel_Factory implements Factory<StudyViewModel> {
  private final Provider<VocabRepository> vocabRepositoryProvider;

  private final Provider<OnlineLearningRepository> onlineLearningRepositoryProvider;

  public StudyViewModel_Factory(Provider<VocabRepository> vocabRepositoryProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    this.vocabRepositoryProvider = vocabRepositoryProvider;
    this.onlineLearningRepositoryProvider = onlineLearningRepositoryProvider;
  }

  @Override
  public StudyViewModel get() {
    // Each call yields a new StudyViewModel, while whether it shares its repositories with others
    // depends on how the providers are scoped.
    return newInstance(vocabRepositoryProvider.get(), onlineLearningRepositoryProvider.get());
  }

  public static StudyViewModel_Factory create(Provider<VocabRepository> vocabRepositoryProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    return new StudyViewModel_Factory(vocabRepositoryProvider, onlineLearningRepositoryProvider);
  }

  public static StudyViewModel newInstance(VocabRepository vocabRepository,
      OnlineLearningRepository onlineLearningRepository) {
    return new StudyViewModel(vocabRepository, onlineLearningRepository);
  }
}
