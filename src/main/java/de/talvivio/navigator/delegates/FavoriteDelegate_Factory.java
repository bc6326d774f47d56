/*
 * Creates FavoriteDelegate instances for the dependency graph. get() obtains a
 * FavoriteDataProvider, constructs the delegate through newInstance, and then sets the shared
 * AppManager through LBDelegate_MembersInjector. The setter must run after construction because it
 * acts on the finished instance. Each get() call queries both providers again and returns a new
 * delegate.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.FavoriteDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class FavoriteDelegate_Factory implements Factory<FavoriteDelegate> {
  /**
   * Supplies the FavoriteDataProvider passed to the constructor; it is read once per get() call.
   */
  private final Provider<FavoriteDataProvider> dataProvider;

  /**
   * Supplies the AppManager written into each created delegate; its thirteen type arguments are
   * wildcards.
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

  public FavoriteDelegate_Factory(
      Provider<FavoriteDataProvider> dataProvider,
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
  public FavoriteDelegate get() {
    FavoriteDelegate instance = newInstance(dataProvider.get());
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  /**
   * Only wraps the providers; they are not called until get().
   */
  public static FavoriteDelegate_Factory create(
      Provider<FavoriteDataProvider> dataProvider,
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
    return new FavoriteDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  /**
   * Runs the constructor alone; unlike get(), this path does not set the shared manager.
   */
  public static FavoriteDelegate newInstance(FavoriteDataProvider dataProvider) {
    return new FavoriteDelegate(dataProvider);
  }
}
