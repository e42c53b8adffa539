/*
 * Supplies CardQuickBrushViewModel objects to Dagger from three providers: the card repository,
 * the vocabulary repository and the online learning repository. The factory holds the providers
 * unresolved. On each get it resolves all three and builds a new view model through newInstance.
 * Parameters line up position by position across the factory constructor, create, get and
 * newInstance, so a new dependency has to be added to all four in the same slot.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.data.repository.CardRepository;
import com.renlezo.data.repository.VocabRepository;
import com.renlezo.online.OnlineLearningRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardQuickBrushViewModel_Factory implements Factory<CardQuickBrushViewModel> {
  private final Provider<CardRepository> cardRepositoryProvider;

  private final Provider<VocabRepository> vocabRepositoryProvider;

  private final Provider<OnlineLearningRepository> onlineLearningRepositoryProvider;

  public CardQuickBrushViewModel_Factory(Provider<CardRepository> cardRepositoryProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    this.cardRepositoryProvider = cardRepositoryProvider;
    this.vocabRepositoryProvider = vocabRepositoryProvider;
    this.onlineLearningRepositoryProvider = onlineLearningRepositoryProvider;
  }

  @Override
  public CardQuickBrushViewModel get() {
    // Java evaluates these calls left to right, so the card provider is resolved first and the
    // online learning provider last; the order only matters if a provider's lookup has side
    // effects.
    return newInstance(cardRepositoryProvider.get(), vocabRepositoryProvider.get(), onlineLearningRepositoryProvider.get());
  }

  public static CardQuickBrushViewModel_Factory create(
      Provider<CardRepository> cardRepositoryProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<OnlineLearningRepository> onlineLearningRepositoryProvider) {
    return new CardQuickBrushViewModel_Factory(cardRepositoryProvider, vocabRepositoryProvider, onlineLearningRepositoryProvider);
  }

  /**
   * Runs the view model constructor with ready instances and no provider lookup; get routes
   * through here so both paths share one construction step.
   */
  public static CardQuickBrushViewModel newInstance(CardRepository cardRepository,
      VocabRepository vocabRepository, OnlineLearningRepository onlineLearningRepository) {
    return new CardQuickBrushViewModel(cardRepository, vocabRepository, onlineLearningRepository);
  }
}
