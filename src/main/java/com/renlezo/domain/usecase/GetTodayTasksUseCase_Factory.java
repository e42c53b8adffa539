/*
 * Builds GetTodayTasksUseCase objects for Dagger from a vocabulary repository provider and a card
 * repository provider. create and the constructor only store the providers. Each get call resolves
 * both providers and passes the results to newInstance, which runs the use case constructor. Every
 * get therefore yields a distinct use case, even if the repositories inside it are shared.
 */
package com.renlezo.domain.usecase;

import com.renlezo.data.repository.CardRepository;
import com.renlezo.data.repository.VocabRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTodayTasksUseCase_Factory implements Factory<GetTodayTasksUseCase> {
  private final Provider<VocabRepository> vocabRepositoryProvider;

  private final Provider<CardRepository> cardRepositoryProvider;

  public GetTodayTasksUseCase_Factory(Provider<VocabRepository> vocabRepositoryProvider,
      Provider<CardRepository> cardRepositoryProvider) {
    this.vocabRepositoryProvider = vocabRepositoryProvider;
    this.cardRepositoryProvider = cardRepositoryProvider;
  }

  @Override
  public GetTodayTasksUseCase get() {
    // Java evaluates arguments left to right, so the vocabulary provider is queried before the
    // card provider on every call.
    return newInstance(vocabRepositoryProvider.get(), cardRepositoryProvider.get());
  }

  public static GetTodayTasksUseCase_Factory create(
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<CardRepository> cardRepositoryProvider) {
    return new GetTodayTasksUseCase_Factory(vocabRepositoryProvider, cardRepositoryProvider);
  }

  public static GetTodayTasksUseCase newInstance(VocabRepository vocabRepository,
      CardRepository cardRepository) {
    return new GetTodayTasksUseCase(vocabRepository, cardRepository);
  }
}
