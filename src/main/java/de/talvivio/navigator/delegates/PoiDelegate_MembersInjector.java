/*
 * Sets the shared AppManager on a PoiDelegate that already exists, for Dagger, by delegating to
 * LBDelegate_MembersInjector. The data provider is not injected here, because it reaches
 * PoiDelegate only through its constructor.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class PoiDelegate_MembersInjector implements MembersInjector<PoiDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public PoiDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<PoiDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new PoiDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(PoiDelegate instance) {
    // A value is fetched from the provider on every injectMembers call and is not cached in this
    // injector.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
