/*
 * Supplies QuickSettingsDelegate instances for Dagger. get() constructs a new delegate from the
 * data provider returned by its provider, then sets the shared manager via
 * LBDelegate_MembersInjector and returns it, so the delegate has both dependencies before use.
 * Both providers are asked for a value on every get() call.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.QuickSettingsDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class QuickSettingsDelegate_Factory implements Factory<QuickSettingsDelegate> {
  private final Provider<QuickSettingsDataProvider> dataProvider;

  private final Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider;

  public QuickSettingsDelegate_Factory(Provider<QuickSettingsDataProvider> dataProvider,
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    this.dataProvider = dataProvider;
    this.sharedManagerProvider = sharedManagerProvider;
  }

  @Override
  public QuickSettingsDelegate get() {
    QuickSettingsDelegate instance = newInstance(dataProvider.get());
    // The shared manager is not a constructor argument, so it is set on the instance just built.
    LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
    return instance;
  }

  public static QuickSettingsDelegate_Factory create(
      Provider<QuickSettingsDataProvider> dataProvider,
      Provider<AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> sharedManagerProvider) {
    return new QuickSettingsDelegate_Factory(dataProvider, sharedManagerProvider);
  }

  public static QuickSettingsDelegate newInstance(QuickSettingsDataProvider dataProvider) {
    return new QuickSettingsDelegate(dataProvider);
  }
}
