/*
 * Creates LibraryViewModel objects from auth, vocabulary and card repository providers. The
 * factory constructor and create store the providers without resolving them. Each get resolves the
 * three in declaration order and passes the instances to newInstance, which calls the
 * LibraryViewModel constructor.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.auth.AuthRepository;
import com.renlezo.data.repository.CardRepository;
import com.renlezo.data.repository.VocabRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<VocabRepository> vocabRepositoryProvider;

  private final Provider<CardRepository> cardRepositoryProvider;

  public LibraryViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<CardRepository> cardRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.vocabRepositoryProvider = vocabRepositoryProvider;
    this.cardRepositoryProvider = cardRepositoryProvider;
  }

  @Override
  public LibraryViewModel get() {
    // Every call produces a separate view model, while the repositories it receives are whatever
    // the providers return, possibly the same instances as for earlier calls.
    return newInstance(authRepositoryProvider.get(), vocabRepositoryProvider.get(), cardRepositoryProvider.get());
  }

  public static LibraryViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<VocabRepository> vocabRepositoryProvider,
      Provider<CardRepository> cardRepositoryProvider) {
    return new LibraryViewModel_Factory(authRepositoryProvider, vocabRepositoryProvider, cardRepositoryProvider);
  }

  /**
   * Usable without Dagger when all three repositories are already constructed; it performs no
   * validation of its arguments.
   */
  public static LibraryViewModel newInstance(AuthRepository authRepository,
      VocabRepository vocabRepository, CardRepository cardRepository) {
    return new LibraryViewModel(authRepository, vocabRepository, cardRepository);
  }
}
