package com.renlezo.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Holds no state, so create() always returns the same single instance.
 */
public final class QuickBrushViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static QuickBrushViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if provide() returns null rather than passing the null on.
    return Preconditions.checkNotNullFromProvides(QuickBrushViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final QuickBrushViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QuickBrushViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
