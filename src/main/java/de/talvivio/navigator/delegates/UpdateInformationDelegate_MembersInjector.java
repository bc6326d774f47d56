/*
 * Sets the shared manager on an already constructed UpdateInformationDelegate by delegating to the
 * base-class injector, for instances whose construction happened outside Dagger's factory.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class UpdateInformationDelegate_MembersInjector implements MembersInjector<UpdateInformationDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public UpdateInformationDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<UpdateInformationDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new UpdateInformationDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(UpdateInformationDelegate instance) {
    // The provider is queried on every call, so whether injected instances share one manager
    // depends on that provider's scope.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
