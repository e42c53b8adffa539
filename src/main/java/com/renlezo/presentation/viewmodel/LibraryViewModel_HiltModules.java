package com.renlezo.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers LibraryViewModel so it can be looked up by its full class name.
 */
public final class LibraryViewModel_HiltModules {
  private LibraryViewModel_HiltModules() {}

  @Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * This key must match the string in KeyModule exactly. Moving or renaming the class means
     * updating both.
     */
    @Binds
    @IntoMap
    @StringKey("com.renlezo.presentation.viewmodel.LibraryViewModel")
    public abstract ViewModel binds(LibraryViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.renlezo.presentation.viewmodel.LibraryViewModel";
    }
  }
}
