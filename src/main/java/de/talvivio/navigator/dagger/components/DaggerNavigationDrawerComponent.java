/*
 * Builds the navigation-drawer component from an LBActivity and forwards each navigationDrawer()
 * request to the module factory's static provider, passing that activity.
 */
package de.talvivio.navigator.dagger.components;

import dagger.internal.Preconditions;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.dagger.modules.NavigationDrawerModule_ProvideNavigationDrawerFactory;
import de.talvivio.navigator.objects.NavigationDrawer;

public final class DaggerNavigationDrawerComponent {
  private DaggerNavigationDrawerComponent() {
  }

  public static NavigationDrawerComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements NavigationDrawerComponent.Builder {
    private LBActivity activity;

    @Override
    public Builder activity(LBActivity activity) {
      // Rejects null with NullPointerException at the point of the builder call.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public NavigationDrawerComponent build() {
      // Calling build() without first setting the activity throws IllegalStateException.
      Preconditions.checkBuilderRequirement(activity, LBActivity.class);
      // Each build() creates a new component that shares the same stored activity.
      return new NavigationDrawerComponentImpl( activity);
    }
  }

  private static final class NavigationDrawerComponentImpl implements NavigationDrawerComponent {
    private final NavigationDrawerComponentImpl navigationDrawerComponentImpl = this;

    private final LBActivity activity;

    private NavigationDrawerComponentImpl(LBActivity activityParam) {

      this.activity = activityParam;
    }

    @Override
    public NavigationDrawer navigationDrawer() {
      // No scoping or caching here, so every call goes back to the provider method.
      return NavigationDrawerModule_ProvideNavigationDrawerFactory.provideNavigationDrawer(activity);
    }
  }
}
