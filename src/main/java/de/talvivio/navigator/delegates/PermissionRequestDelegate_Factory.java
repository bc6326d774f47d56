/*
 * Creates PermissionRequestDelegate objects for Dagger. get() obtains a
 * PermissionRequestDataProvider, constructs the delegate with it and then sets the shared
 * AppManager through the base delegate's setter injector. The manager is therefore missing while
 * the constructor runs and present only afterwards. create() wraps the two providers, and
 * newInstance() builds a delegate without a manager.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.PermissionRequestDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class PermissionRequestDelegate_Factory implements Factory<PermissionRequestDelegate> {
  private final Provider<PermissionRequestDataProvider> dataProvider;

  private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;

  public PermissionRequestDelegate_Factory(Provider<PermissionRequestDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public PermissionRequestDelegate get() {
    // Injection must follow construction because the setter needs an existing instance; each get()
    // queries both providers again.
    PermissionRequestDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static PermissionRequestDelegate_Factory create(
      Provider<PermissionRequestDataProvider> dataProvider,
      Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
    return new PermissionRequestDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static PermissionRequestDelegate newInstance(PermissionRequestDataProvider dataProvider) {
    return new PermissionRequestDelegate(dataProvider);
  }
}
