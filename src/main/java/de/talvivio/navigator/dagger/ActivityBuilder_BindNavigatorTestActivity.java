/*
 * Contributes NavigatorTestActivity's injector into the activity-class map, using
 * MainActivityModule and AndroidManagersModule rather than the test modules used for
 * TestMainActivity.
 */
package de.talvivio.navigator.dagger;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.talvivio.navigator.NavigatorTestActivity;
import de.talvivio.navigator.dagger.fragments.MainActivityModule;
import de.talvivio.navigator.dagger.modules.AndroidManagersModule;

@Module(subcomponents = ActivityBuilder_BindNavigatorTestActivity.NavigatorTestActivitySubcomponent.class)
public abstract class ActivityBuilder_BindNavigatorTestActivity {
  /**
   * Private constructor, because Dagger only reads this module and never instantiates it.
   */
  private ActivityBuilder_BindNavigatorTestActivity() {}

  @Binds
  @IntoMap
  @ClassKey(NavigatorTestActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(NavigatorTestActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent(modules = {MainActivityModule.class, AndroidManagersModule.class})
  public interface NavigatorTestActivitySubcomponent extends AndroidInjector<NavigatorTestActivity> {
    // Dagger implements this factory; create receives the activity being injected and makes it
    // available as a binding inside the subcomponent.
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<NavigatorTestActivity> {}
  }
}
