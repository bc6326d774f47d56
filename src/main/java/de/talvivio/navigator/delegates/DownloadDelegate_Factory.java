/*
 * Builds DownloadDelegate instances for the dependency graph. get() takes a DownloadDataProvider
 * from its provider and constructs the delegate via newInstance. It then passes the shared
 * AppManager to LBDelegate_MembersInjector.injectSetSharedManager on the new instance. The order
 * matters because the setter works on a constructed object. Each get() call queries both providers
 * again and returns a separate delegate.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.DownloadDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class DownloadDelegate_Factory implements Factory<DownloadDelegate> {
  /**
   * Provides the DownloadDataProvider given to the constructor; it is read once per get() call.
   */
  private final Provider<DownloadDataProvider> dataProvider;

  /**
   * Provides the AppManager set on each new delegate; its thirteen type arguments are wildcards.
   */
  private final Provider<
          AppManager<
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?,
                  ?>>
      sharedManagerProvider;

  public DownloadDelegate_Factory(
      Provider<DownloadDataProvider> dataProvider,
      Provider<
              AppManager<
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?>>
          sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public DownloadDelegate get() {
    DownloadDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  /**
   * Just stores the providers; they are not called until get().
   */
  public static DownloadDelegate_Factory create(
      Provider<DownloadDataProvider> dataProvider,
      Provider<
              AppManager<
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?,
                      ?>>
          sharedManagerProvider) {
    return new DownloadDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Runs the constructor only; the shared manager is not set on this path, unlike in get().
   */
  public static DownloadDelegate newInstance(DownloadDataProvider dataProvider) {
    return new DownloadDelegate(dataProvider);
  }
}
