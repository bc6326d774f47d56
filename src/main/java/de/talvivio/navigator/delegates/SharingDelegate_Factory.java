package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.SharingDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

/**
 * Builds SharingDelegate instances for Dagger. get() constructs the delegate with a data provider,
 * then sets the shared app manager through the base delegate's members injector. The shared
 * manager therefore cannot be used inside the SharingDelegate constructor.
 */
public final class SharingDelegate_Factory implements Factory<SharingDelegate> {
  /**
   * A provider is asked on every get(), so whether instances share a data provider depends on that
   * provider's scope.
   */
  private final Provider<SharingDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public SharingDelegate_Factory(
      Provider<SharingDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public SharingDelegate get() {
    SharingDelegate instance = newInstance(dataProvider.get());
    // Injection must follow construction and finish before the instance is returned.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static SharingDelegate_Factory create(
      Provider<SharingDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new SharingDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static SharingDelegate newInstance(SharingDataProvider dataProvider) {
    return new SharingDelegate(dataProvider);
  }
}
