/*
 * Dagger factory that builds a VolumeLicenseSignInDelegate. get() constructs it from the data
 * provider that dataProvider supplies. It then passes the new delegate, with the AppManager from
 * sharedManagerProvider, to the LBDelegate members injector. Each get() call constructs a new
 * delegate object, and create() and newInstance() are static entry points to the same steps.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.VolumeLicenseSignInDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VolumeLicenseSignInDelegate_Factory implements Factory<VolumeLicenseSignInDelegate> {
  private final Provider<VolumeLicenseSignInDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public VolumeLicenseSignInDelegate_Factory(
      Provider<VolumeLicenseSignInDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public VolumeLicenseSignInDelegate get() {
    VolumeLicenseSignInDelegate instance = newInstance(dataProvider.get());
    // Injection has to follow construction, because the target exists only once newInstance
    // returns. A delegate made by newInstance alone lacks its shared manager.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static VolumeLicenseSignInDelegate_Factory create(
      Provider<VolumeLicenseSignInDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new VolumeLicenseSignInDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static VolumeLicenseSignInDelegate newInstance(
      VolumeLicenseSignInDataProvider dataProvider) {
    return new VolumeLicenseSignInDelegate(dataProvider);
  }
}
