/*
 * Creates TourStationDialogDelegate instances with both of their dependencies. get() builds the
 * delegate from a fresh data provider, then sets its shared AppManager through the same base-class
 * helper the members injector uses. newInstance only runs the constructor, so a delegate made that
 * way has no shared manager set.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.TourStationDialogDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class TourStationDialogDelegate_Factory
    implements Factory<TourStationDialogDelegate> {
  private final Provider<TourStationDialogDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public TourStationDialogDelegate_Factory(Provider<TourStationDialogDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public TourStationDialogDelegate get() {
    // The constructor must run first, because the manager is set on the finished instance through
    // a setter, not passed to the constructor.
    TourStationDialogDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static TourStationDialogDelegate_Factory create(
      Provider<TourStationDialogDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new TourStationDialogDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * The shared manager is not set here; a caller using this directly must set it itself.
   */
  public static TourStationDialogDelegate newInstance(TourStationDialogDataProvider dataProvider) {
    return new TourStationDialogDelegate(dataProvider);
  }
}
