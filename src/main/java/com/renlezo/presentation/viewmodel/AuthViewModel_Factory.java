/*
 * Builds AuthViewModel objects from a WechatAuthManager provider and an AuthRepository provider.
 * create and the constructor only store the providers. get resolves both, the WechatAuthManager
 * first, and forwards them to newInstance.
 */
package com.renlezo.presentation.viewmodel;

import com.renlezo.auth.AuthRepository;
import com.renlezo.auth.WechatAuthManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<WechatAuthManager> wechatAuthManagerProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public AuthViewModel_Factory(Provider<WechatAuthManager> wechatAuthManagerProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.wechatAuthManagerProvider = wechatAuthManagerProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public AuthViewModel get() {
    return newInstance(wechatAuthManagerProvider.get(), authRepositoryProvider.get());
  }

  public static AuthViewModel_Factory create(
      Provider<WechatAuthManager> wechatAuthManagerProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new AuthViewModel_Factory(wechatAuthManagerProvider, authRepositoryProvider);
  }

  /**
   * Bypasses the providers entirely and adds no checks of its own, so any null passed here reaches
   * the AuthViewModel constructor unchanged.
   */
  public static AuthViewModel newInstance(WechatAuthManager wechatAuthManager,
      AuthRepository authRepository) {
    return new AuthViewModel(wechatAuthManager, authRepository);
  }
}
