/*
 * Builds QuickBrushViewModel instances for Dagger's object graph, holding one Provider for each
 * constructor dependency. Each get call asks both providers for a value, the vocabulary repository
 * first, and passes them to newInstance, which calls the constructor directly. The static create
 * method and the public constructor build the factory the same way. newInstance lets callers that
 * already hold both repositories skip the providers entirely.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.data.repository.VocabRepository;
import com.renlezo.online.OnlineLearningRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QuickBrushViewModel_Factory implements Factory<QuickBrushViewModel> {
  private final Provider<VocabRepository> vocabRepositoryProvider;

  private final Provider<OnlineLearningRepository> onlineLearningRepositoryProvider;

  public QuickBrushViewModel_Factory(Provider<VocabRepository> vocabRepositoryProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    this.vocabRepositoryProvider = vocabRepositoryProvider;
    this.onlineLearningRepositoryProvider = onlineLearningRepositoryProvider;
  }

  @Override
  public QuickBrushViewModel get() {
    // Providers are resolved on every call rather than once at construction, so whether view
    // models share a repository depends on each provider.
    return newInstance(vocabRepositoryProvider.get(), onlineLearningRepositoryProvider.get());
  }

  public static QuickBrushViewModel_Factory create(
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    return new QuickBrushViewModel_Factory(vocabRepositoryProvider, onlineLearningRepositoryProvider);
  }

  public static QuickBrushViewModel newInstance(VocabRepository vocabRepository,
      OnlineLearningRepository onlineLearningRepository) {
    return new QuickBrushViewModel(vocabRepository, onlineLearningRepository);
  }
}
