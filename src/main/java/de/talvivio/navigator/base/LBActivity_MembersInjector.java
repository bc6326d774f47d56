/*
 * Injects an LBActivity's dependencies through Dagger's MembersInjector contract. create wraps two
 * providers, and injectMembers takes one value from each and passes it to the static helpers,
 * which set the fragment injector field and call setSharedManager.
 */
package de.talvivio.navigator.base;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import de.talvivio.navigator.managers.AndroidManager;

import javax.inject.Provider;

public final class LBActivity_MembersInjector implements MembersInjector<LBActivity> {
    private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;
    private final Provider<AndroidManager> managerProvider;

    public LBActivity_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
                                      Provider<AndroidManager> managerProvider) {
        this.fragmentInjectorProvider = fragmentInjectorProvider;
        this.managerProvider = managerProvider;
    }

    public static MembersInjector<LBActivity> create(
            Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
            Provider<AndroidManager> managerProvider) {
        return new LBActivity_MembersInjector(fragmentInjectorProvider, managerProvider);
    }

    @Override
    public void injectMembers(LBActivity instance) {
        injectFragmentInjector(instance, fragmentInjectorProvider.get());
        injectSetSharedManager(instance, managerProvider.get());
    }

    public static void injectFragmentInjector(
            LBActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        // Assigned straight to the field, so that field must stay visible within this package.
        instance.fragmentInjector = fragmentInjector;
    }

    public static void injectSetSharedManager(LBActivity instance, AndroidManager manager) {
        instance.setSharedManager(manager);
    }
}
