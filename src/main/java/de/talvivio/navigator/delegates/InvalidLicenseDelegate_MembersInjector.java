/*
 * Gives an existing InvalidLicenseDelegate its shared manager. It reads the provider on every
 * injectMembers call and hands the value to LBDelegate_MembersInjector, the same step the factory
 * runs after construction.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class InvalidLicenseDelegate_MembersInjector
    implements MembersInjector<InvalidLicenseDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public InvalidLicenseDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<InvalidLicenseDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new InvalidLicenseDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(InvalidLicenseDelegate instance) {
    // Each call reads the provider anew instead of holding one shared manager value.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
