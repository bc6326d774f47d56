/*
 * Sets the shared AppManager on a SplashScreenDelegate that already exists, without constructing
 * it. It keeps only the manager provider and passes the setter call on to
 * LBDelegate_MembersInjector, the same step SplashScreenDelegate_Factory performs after
 * construction.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SplashScreenDelegate_MembersInjector implements MembersInjector<SplashScreenDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SplashScreenDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<SplashScreenDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SplashScreenDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(SplashScreenDelegate instance) {
    // The provider is asked again on every injection.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
