/*
 * Performs member injection only. On each injectMembers call it reads the provider and passes its
 * AppManager to the setter injection that the base delegate type defines. The data provider, which
 * is supplied through the constructor, is left as it is.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class RouteConfigurationDelegate_MembersInjector implements MembersInjector<RouteConfigurationDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public RouteConfigurationDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<RouteConfigurationDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new RouteConfigurationDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(RouteConfigurationDelegate instance) {
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
