/*
 * Sets the shared manager on a PoiSettingsDelegate that already exists by passing it to
 * LBDelegate_MembersInjector. The value is taken fresh from the provider on each injectMembers
 * call; this is the same step the factory performs after construction.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class PoiSettingsDelegate_MembersInjector implements MembersInjector<PoiSettingsDelegate> {
  private final Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider;

  public PoiSettingsDelegate_MembersInjector(
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<PoiSettingsDelegate> create(
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    return new PoiSettingsDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(PoiSettingsDelegate instance) {
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
