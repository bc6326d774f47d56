/*
 * Creates AddressPreviewDelegate instances for Dagger. get() first constructs the delegate through
 * newInstance with the data provider taken from its provider, then sets the shared manager on it
 * through LBDelegate_MembersInjector, so constructor injection always comes before member
 * injection. create only wraps the two providers in a new factory, and newInstance calls the
 * constructor without injecting any members.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.AddressPreviewDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class AddressPreviewDelegate_Factory implements Factory<AddressPreviewDelegate> {
  private final Provider<AddressPreviewDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public AddressPreviewDelegate_Factory(
      Provider<AddressPreviewDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public AddressPreviewDelegate get() {
    // Each get() call asks both providers again, so whether instances are shared depends on those
    // providers, not on this factory.
    AddressPreviewDelegate instance = newInstance(dataProvider.get());
    // Without this step the new delegate would have no shared manager set, because the constructor
    // takes only the data provider.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static AddressPreviewDelegate_Factory create(
      Provider<AddressPreviewDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new AddressPreviewDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static AddressPreviewDelegate newInstance(AddressPreviewDataProvider dataProvider) {
    return new AddressPreviewDelegate(dataProvider);
  }
}
