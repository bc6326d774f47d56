/*
 * Injects the shared AppManager into a VerificationCodeDelegate that already exists, by calling
 * the same LBDelegate members injector that the factory calls after construction. The provider is
 * asked again on every injectMembers call.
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
public final class VerificationCodeDelegate_MembersInjector implements MembersInjector<VerificationCodeDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public VerificationCodeDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<VerificationCodeDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new VerificationCodeDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(VerificationCodeDelegate instance) {
    // The instance must already be constructed. Only the base-class shared manager is passed in
    // here.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
