/*
 * Supplies the shared manager to an already constructed ReverseGeoCodingDelegate. Because the
 * delegate declares no injected members of its own, the work is passed to the base delegate's
 * injector.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ReverseGeoCodingDelegate_MembersInjector
    implements MembersInjector<ReverseGeoCodingDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public ReverseGeoCodingDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<ReverseGeoCodingDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new ReverseGeoCodingDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(ReverseGeoCodingDelegate instance) {
    // The provider is asked for a shared manager on each injectMembers call.
    LBDelegate_MembersInjector.injectSetSharedManager(
        instance, sharedManagerProvider.get());
  }
}
