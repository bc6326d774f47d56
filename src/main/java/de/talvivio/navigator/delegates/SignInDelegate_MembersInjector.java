/*
 * Sets the shared AppManager on a SignInDelegate that already exists, without constructing it. It
 * keeps only the manager provider and passes the setter call on to LBDelegate_MembersInjector, the
 * same step SignInDelegate_Factory performs after construction.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class SignInDelegate_MembersInjector implements MembersInjector<SignInDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>>
      sharedManagerProvider;

  public SignInDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<SignInDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SignInDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(SignInDelegate instance) {
    // The provider is asked again on every injection.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
