/*
 * Sets the shared manager on an AddressPreviewDelegate that already exists, for cases where Dagger
 * injects members into an instance it did not construct. injectMembers takes a value from the
 * provider on each call and passes it to LBDelegate_MembersInjector, the same step the factory
 * performs after constructing a delegate.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class AddressPreviewDelegate_MembersInjector implements MembersInjector<AddressPreviewDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public AddressPreviewDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<AddressPreviewDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new AddressPreviewDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(AddressPreviewDelegate instance) {
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
