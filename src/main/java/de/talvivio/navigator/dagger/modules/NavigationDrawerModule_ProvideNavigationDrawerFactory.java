/*
 * Factory for the NavigationDrawer binding. get resolves the LBActivity from its provider and
 * passes it to the static method, which calls NavigationDrawerModule and rejects a null drawer.
 */
package de.talvivio.navigator.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.objects.NavigationDrawer;

import javax.inject.Provider;

public final class NavigationDrawerModule_ProvideNavigationDrawerFactory implements Factory<NavigationDrawer> {
  /**
   * The activity is resolved only when a drawer is requested, not when the factory is built.
   */
  private final Provider<LBActivity> activityProvider;

  public NavigationDrawerModule_ProvideNavigationDrawerFactory(
      Provider<LBActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public NavigationDrawer get() {
    // Each call constructs a separate NavigationDrawer, because neither this class nor the module
    // caches one.
    return provideNavigationDrawer(activityProvider.get());
  }

  public static NavigationDrawerModule_ProvideNavigationDrawerFactory create(
      Provider<LBActivity> activityProvider) {
    return new NavigationDrawerModule_ProvideNavigationDrawerFactory(activityProvider);
  }

  public static NavigationDrawer provideNavigationDrawer(LBActivity activity) {
    // A null from the module method throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NavigationDrawerModule.provideNavigationDrawer(activity));
  }
}
