/*
 * Supplies SplashScreenDelegate objects to Dagger. get() asks the data provider for a
 * SplashScreenDataProvider, builds the delegate through newInstance, and then sets the shared
 * AppManager on it through LBDelegate_MembersInjector. The delegate class carries ActivityScope,
 * but this factory by itself returns a new instance on every get().
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.SplashScreenDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SplashScreenDelegate_Factory implements Factory<SplashScreenDelegate> {
  private final Provider<SplashScreenDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public SplashScreenDelegate_Factory(
      Provider<SplashScreenDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public SplashScreenDelegate get() {
    SplashScreenDelegate instance = newInstance(dataProvider.get());
    // The manager can only be set after construction, because the setter needs an existing
    // instance; without this call the delegate would not receive it here.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static SplashScreenDelegate_Factory create(
      Provider<SplashScreenDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SplashScreenDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Builds the delegate with no member injection, so callers using this directly must set the
   * shared manager themselves.
   */
  public static SplashScreenDelegate newInstance(SplashScreenDataProvider dataProvider) {
    return new SplashScreenDelegate(dataProvider);
  }
}
