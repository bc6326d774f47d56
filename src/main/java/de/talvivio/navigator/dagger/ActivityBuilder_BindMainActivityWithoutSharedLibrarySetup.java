/*
 * Registers an activity-scoped injector for MainActivityWithoutSharedLibrarySetup built from the
 * same two modules as MainActivity's, so both activities receive the same kinds of dependencies
 * while each has its own map entry and its own subcomponent instance.
 */
package de.talvivio.navigator.dagger;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.talvivio.navigator.MainActivityWithoutSharedLibrarySetup;
import de.talvivio.navigator.dagger.fragments.MainActivityModule;
import de.talvivio.navigator.dagger.modules.AndroidManagersModule;

@Module(subcomponents = ActivityBuilder_BindMainActivityWithoutSharedLibrarySetup.MainActivityWithoutSharedLibrarySetupSubcomponent.class)
public abstract class ActivityBuilder_BindMainActivityWithoutSharedLibrarySetup {
  private ActivityBuilder_BindMainActivityWithoutSharedLibrarySetup() {}

  @Binds
  @IntoMap
  @ClassKey(MainActivityWithoutSharedLibrarySetup.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainActivityWithoutSharedLibrarySetupSubcomponent.Factory builder);

  /**
   * Each injection creates a fresh subcomponent, so bindings scoped to ActivityScope are shared
   * only within one activity instance.
   */
  @ActivityScope
  @Subcomponent(modules = {MainActivityModule.class, AndroidManagersModule.class})
  public interface MainActivityWithoutSharedLibrarySetupSubcomponent extends AndroidInjector<MainActivityWithoutSharedLibrarySetup> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainActivityWithoutSharedLibrarySetup> {}
  }
}
