/*
 * Provides AdjustMapAppearanceDelegate instances. get builds one through the constructor with a
 * MapDataProvider and then injects the shared manager through LBDelegate_MembersInjector, taking
 * both values from the two providers on each call.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class AdjustMapAppearanceDelegate_Factory implements Factory<AdjustMapAppearanceDelegate> {
  private final Provider<MapDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public AdjustMapAppearanceDelegate_Factory(Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public AdjustMapAppearanceDelegate get() {
    // The delegate is constructed first because the shared manager is set on the finished
    // instance. newInstance alone skips that injection, so its callers must inject the shared
    // manager themselves.
    AdjustMapAppearanceDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static AdjustMapAppearanceDelegate_Factory create(Provider<MapDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    // Static entry point equivalent to calling the constructor.
    return new AdjustMapAppearanceDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static AdjustMapAppearanceDelegate newInstance(MapDataProvider dataProvider) {
    return new AdjustMapAppearanceDelegate(dataProvider);
  }
}
