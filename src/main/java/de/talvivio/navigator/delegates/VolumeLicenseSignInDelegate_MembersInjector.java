/*
 * Injects the shared AppManager into an existing VolumeLicenseSignInDelegate, by calling the same
 * LBDelegate members injector that the factory calls after construction. The provider is asked
 * again on every injectMembers call.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VolumeLicenseSignInDelegate_MembersInjector implements MembersInjector<VolumeLicenseSignInDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public VolumeLicenseSignInDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<VolumeLicenseSignInDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new VolumeLicenseSignInDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(VolumeLicenseSignInDelegate instance) {
    // The instance must already be constructed. Only the base-class shared manager is passed in
    // here.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
