/*
 * Supplies CardStudyViewModel objects using the same three dependencies as the quick-brush
 * factory: the card, vocabulary and online learning repositories. The providers stay unresolved
 * until get. get resolves each provider once per call and passes the results positionally to
 * newInstance, so every request yields a new view model.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.data.repository.CardRepository;
import com.renlezo.data.repository.VocabRepository;
import com.renlezo.online.OnlineLearningRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardStudyViewModel_Factory implements Factory<CardStudyViewModel> {
  private final Provider<CardRepository> cardRepositoryProvider;

  private final Provider<VocabRepository> vocabRepositoryProvider;

  /**
   * Resolved last in get, after the two local repository providers, because its argument comes
   * third.
   */
  private final Provider<OnlineLearningRepository> onlineLearningRepositoryProvider;

  public CardStudyViewModel_Factory(Provider<CardRepository> cardRepositoryProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    this.cardRepositoryProvider = cardRepositoryProvider;
    this.vocabRepositoryProvider = vocabRepositoryProvider;
    this.onlineLearningRepositoryProvider = onlineLearningRepositoryProvider;
  }

  @Override
  public CardStudyViewModel get() {
    return newInstance(cardRepositoryProvider.get(), vocabRepositoryProvider.get(), onlineLearningRepositoryProvider.get());
  }

  public static CardStudyViewModel_Factory create(
      Provider<CardRepository> cardRepositoryProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    return new CardStudyViewModel_Factory(cardRepositoryProvider, vocabRepositoryProvider, onlineLearningRepositoryProvider);
  }

  /**
   * Plain constructor call without any provider, for building the view model from instances that
   * are already available.
   */
  public static CardStudyViewModel newInstance(CardRepository cardRepository,
      VocabRepository vocabRepository, OnlineLearningRepository onlineLearningRepository) {
    return new CardStudyViewModel(cardRepository, vocabRepository, onlineLearningRepository);
  }
}
