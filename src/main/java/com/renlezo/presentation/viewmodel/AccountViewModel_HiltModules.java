package com.renlezo.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Only holds the two modules; the private constructor keeps it from being instantiated.
 */
public final class AccountViewModel_HiltModules {
  private AccountViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must match KeyModule's string exactly, so renaming the class means updating
     * both.
     */
    @Binds
    @IntoMap
    @StringKey("com.renlezo.presentation.viewmodel.AccountViewModel")
    public abstract ViewModel binds(AccountViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the same class name to the string set.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.renlezo.presentation.viewmodel.AccountViewModel";
    }
  }
}
