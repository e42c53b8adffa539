package com.renlezo.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Only holds the two modules; the private constructor prevents instantiation.
 */
public final class CardQuickBrushViewModel_HiltModules {
  private CardQuickBrushViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key must equal KeyModule's string, so renaming the class means updating both
     * literals.
     */
    @Binds
    @IntoMap
    @StringKey("com.renlezo.presentation.viewmodel.CardQuickBrushViewModel")
    public abstract ViewModel binds(CardQuickBrushViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the same class name to the contributed string set.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.renlezo.presentation.viewmodel.CardQuickBrushViewModel";
    }
  }
}
