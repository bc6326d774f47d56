/*
 * Sets the shared manager on an existing AdjustMapAppearanceDelegate by reusing the base-class
 * injector with a value fetched from the provider at injection time. No other member of the
 * delegate is injected here.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class AdjustMapAppearanceDelegate_MembersInjector implements MembersInjector<AdjustMapAppearanceDelegate> {
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public AdjustMapAppearanceDelegate_MembersInjector(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.sharedManagerProvider = sharedManagerProvider;
  }

  public static MembersInjector<AdjustMapAppearanceDelegate> create(
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new AdjustMapAppearanceDelegate_MembersInjector(sharedManagerProvider);
  }

  @Override
  public void injectMembers(AdjustMapAppearanceDelegate instance) {
    // Provider.get is called on each injection, so each instance gets whatever the provider
    // supplies at that moment.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
  }
}
