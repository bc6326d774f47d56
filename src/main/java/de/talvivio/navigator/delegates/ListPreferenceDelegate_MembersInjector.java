/*
 * Dagger members injector that sets the shared manager on an existing ListPreferenceDelegate,
 * using the same base-delegate injection step as the factory.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class ListPreferenceDelegate_MembersInjector implements MembersInjector<ListPreferenceDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public ListPreferenceDelegate_MembersInjector(Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<ListPreferenceDelegate> create(Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new ListPreferenceDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(ListPreferenceDelegate instance) {
    // Fetches a manager from its provider on every call.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
