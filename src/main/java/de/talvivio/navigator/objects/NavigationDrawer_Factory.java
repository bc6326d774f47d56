/*
 * Supplies NavigationDrawer instances for dependency injection. Each get asks the activity
 * provider again and builds a new drawer for the activity it returns.
 */
package de.talvivio.navigator.objects;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBActivity;

import javax.inject.Provider;

public final class NavigationDrawer_Factory implements Factory<NavigationDrawer> {
  private final Provider<LBActivity> contextProvider;

  public NavigationDrawer_Factory(Provider<LBActivity> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NavigationDrawer get() {
    return newInstance(contextProvider.get());
  }

  public static NavigationDrawer_Factory create(Provider<LBActivity> contextProvider) {
    return new NavigationDrawer_Factory(contextProvider);
  }

  /**
   * Static path for callers that already hold the activity.
   */
  public static NavigationDrawer newInstance(LBActivity context) {
    return new NavigationDrawer(context);
  }
}
