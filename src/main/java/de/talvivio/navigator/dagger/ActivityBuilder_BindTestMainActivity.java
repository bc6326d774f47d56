/*
 * Wires TestMainActivity into dagger.android injection through its own activity-scoped
 * subcomponent, drawing bindings from TestMainActivityModule and TestManagersModule instead of the
 * production module pair.
 */
package de.talvivio.navigator.dagger;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.talvivio.navigator.TestMainActivity;
import de.talvivio.navigator.dagger.fragments.TestMainActivityModule;
import de.talvivio.navigator.dagger.modules.TestManagersModule;

@Module(subcomponents = ActivityBuilder_BindTestMainActivity.TestMainActivitySubcomponent.class)
public abstract class ActivityBuilder_BindTestMainActivity {
  private ActivityBuilder_BindTestMainActivity() {}

  /**
   * Lets Dagger use the subcomponent factory wherever an injector factory for TestMainActivity is
   * looked up in the multibound map.
   */
  @Binds
  @IntoMap
  @ClassKey(TestMainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TestMainActivitySubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent(modules = {TestMainActivityModule.class, TestManagersModule.class})
  public interface TestMainActivitySubcomponent extends AndroidInjector<TestMainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TestMainActivity> {}
  }
}
