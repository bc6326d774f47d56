/*
 * Builds UpdateInformationDelegate instances for Dagger. get() first constructs the delegate from
 * a freshly requested data provider, then sets its shared manager through the base-class members
 * injector before returning it. Each get() call asks both providers again, so whether delegates
 * share a data provider or manager depends on the providers given to create.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.UpdateInformationDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class UpdateInformationDelegate_Factory implements Factory<UpdateInformationDelegate> {
  private final Provider<UpdateInformationDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public UpdateInformationDelegate_Factory(
      Provider<UpdateInformationDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public UpdateInformationDelegate get() {
    UpdateInformationDelegate instance = newInstance(dataProvider.get());
    // Member injection runs only after construction, so the delegate's constructor cannot rely on
    // the shared manager being set yet.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static UpdateInformationDelegate_Factory create(
      Provider<UpdateInformationDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new UpdateInformationDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Builds the delegate without member injection, so callers using this directly must set the
   * shared manager themselves.
   */
  public static UpdateInformationDelegate newInstance(
      UpdateInformationDataProvider dataProvider) {
    return new UpdateInformationDelegate(dataProvider);
  }
}
