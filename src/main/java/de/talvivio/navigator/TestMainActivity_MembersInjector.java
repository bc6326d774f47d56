/*
 * Fills the injectable members of a TestMainActivity. injectMembers takes one fragment injector
 * and one AndroidManager from its two providers. It hands the fragment injector over through the
 * base activity's injector helper and the manager through the activity's setSharedManager.
 */
package de.talvivio.navigator;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import de.talvivio.navigator.base.LBActivity_MembersInjector;
import de.talvivio.navigator.managers.AndroidManager;

import javax.inject.Provider;

public final class TestMainActivity_MembersInjector implements MembersInjector<TestMainActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<AndroidManager> managerProvider;

  public TestMainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<AndroidManager> managerProvider) {
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<TestMainActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<AndroidManager> managerProvider) {
    return new TestMainActivity_MembersInjector(fragmentInjectorProvider, managerProvider);
  }

  @Override
  public void injectMembers(TestMainActivity instance) {
    // The base-class member is set first, then the activity's own setter runs; each member takes a
    // fresh get() from its provider.
    LBActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjectorProvider.get());
    injectSetSharedManager(instance, managerProvider.get());
  }

  /**
   * Static, so the manager can be set on an instance without building an injector from providers.
   */
  public static void injectSetSharedManager(TestMainActivity instance,
      AndroidManager manager) {
    instance.setSharedManager(manager);
  }
}
