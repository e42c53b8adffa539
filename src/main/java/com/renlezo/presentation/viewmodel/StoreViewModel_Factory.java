/*
 * Builds StoreViewModel instances for Dagger, keeping Providers for the online learning,
 * vocabulary and card repositories. get resolves all three in that order and forwards them to
 * newInstance, which calls the constructor with the same argument order. The static create method
 * does the same as the public constructor. newInstance serves callers that already hold the three
 * repositories.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.data.repository.CardRepository;
import com.renlezo.data.repository.VocabRepository;
import com.renlezo.online.OnlineLearningRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreViewModel_Factory implements Factory<StoreViewModel> {
  private final Provider<OnlineLearningRepository> onlineLearningRepositoryProvider;

  private final Provider<VocabRepository> vocabRepositoryProvider;

  private final Provider<CardRepository> cardRepositoryProvider;

  public StoreViewModel_Factory(
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<CardRepository> cardRepositoryProvider) {
    this.onlineLearningRepositoryProvider = onlineLearningRepositoryProvider;
    this.vocabRepositoryProvider = vocabRepositoryProvider;
    this.cardRepositoryProvider = cardRepositoryProvider;
  }

  @Override
  public StoreViewModel get() {
    // The argument order must follow newInstance's parameters. The three types differ, so a swap
    // fails to compile, but reordering still changes which provider is asked first.
    return newInstance(onlineLearningRepositoryProvider.get(), vocabRepositoryProvider.get(), cardRepositoryProvider.get());
  }

  public static StoreViewModel_Factory create(
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<CardRepository> cardRepositoryProvider) {
    return new StoreViewModel_Factory(onlineLearningRepositoryProvider, vocabRepositoryProvider, cardRepositoryProvider);
  }

  public static StoreViewModel newInstance(OnlineLearningRepository onlineLearningRepository,
      VocabRepository vocabRepository, CardRepository cardRepository) {
    return new StoreViewModel(onlineLearningRepository, vocabRepository, cardRepository);
  }
}
