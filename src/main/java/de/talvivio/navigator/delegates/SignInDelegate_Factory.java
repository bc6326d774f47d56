/*
 * Supplies SignInDelegate objects to Dagger. get() asks the data provider for a
 * SignInDataProvider, builds the delegate through newInstance, and then sets the shared AppManager
 * on it through LBDelegate_MembersInjector before returning it. Each get() call asks both
 * providers again, so whether those values are shared depends on how they are bound.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.SignInDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SignInDelegate_Factory implements Factory<SignInDelegate> {
  private final Provider<SignInDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public SignInDelegate_Factory(
      Provider<SignInDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public SignInDelegate get() {
    SignInDelegate instance = newInstance(dataProvider.get());
    // The manager can only be set after construction, because the setter needs an existing
    // instance; without this call the delegate would not receive it here.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static SignInDelegate_Factory create(
      Provider<SignInDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SignInDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Builds the delegate with no member injection, so callers using this directly must set the
   * shared manager themselves.
   */
  public static SignInDelegate newInstance(SignInDataProvider dataProvider) {
    return new SignInDelegate(dataProvider);
  }
}
