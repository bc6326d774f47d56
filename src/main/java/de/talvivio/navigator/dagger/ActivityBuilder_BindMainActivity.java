/*
 * Registers the Dagger subcomponent that injects MainActivity, keyed by that class so the
 * dispatching injector can find the right factory when the activity asks to be injected.
 */
package de.talvivio.navigator.dagger;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.talvivio.navigator.MainActivity;
import de.talvivio.navigator.dagger.fragments.MainActivityModule;
import de.talvivio.navigator.dagger.modules.AndroidManagersModule;

@Module(subcomponents = ActivityBuilder_BindMainActivity.MainActivitySubcomponent.class)
public abstract class ActivityBuilder_BindMainActivity {
  private ActivityBuilder_BindMainActivity() {}

  /**
   * Puts the factory into the map from class to injector factory; a second entry with the same key
   * would be a Dagger error.
   */
  @Binds
  @IntoMap
  @ClassKey(MainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent(modules = {MainActivityModule.class, AndroidManagersModule.class})
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainActivity> {}
  }
}
