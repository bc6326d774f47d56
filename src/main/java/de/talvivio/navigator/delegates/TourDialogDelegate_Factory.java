/*
 * Builds TourDialogDelegate instances for Dagger. get() first constructs the delegate with a
 * TourDialogDataProvider taken from its provider. It then sets the shared AppManager through
 * LBDelegate_MembersInjector, so the constructor always runs before member injection.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.TourDialogDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class TourDialogDelegate_Factory implements Factory<TourDialogDelegate> {
  private final Provider<TourDialogDataProvider> dataProvider;

  /**
   * Supplies the AppManager that is passed to the delegate's shared-manager setter after
   * construction; its type arguments are all wildcards.
   */
  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public TourDialogDelegate_Factory(Provider<TourDialogDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public TourDialogDelegate get() {
    TourDialogDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static TourDialogDelegate_Factory create(
      Provider<TourDialogDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new TourDialogDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Only constructs the delegate; a caller using this directly must also set the shared manager,
   * as get() does.
   */
  public static TourDialogDelegate newInstance(TourDialogDataProvider dataProvider) {
    return new TourDialogDelegate(dataProvider);
  }
}
