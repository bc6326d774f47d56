/*
 * Dagger MembersInjector for a delegate that already exists. Its only job is to set the shared
 * manager through LBDelegate's injector, taking a value from the provider on every injectMembers
 * call.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class AdvancedSettingsDelegate_MembersInjector implements MembersInjector<AdvancedSettingsDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public AdvancedSettingsDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<AdvancedSettingsDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new AdvancedSettingsDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(AdvancedSettingsDelegate instance) {
    // The same step the factory performs after construction, so either path yields a delegate with
    // its shared manager set.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
