/*
 * Assigns the fragmentInjector field of Application from a Provider. A fresh value is taken from
 * the provider each time injectMembers runs. The assignment is direct, so that field must stay
 * non-private.
 */
package de.talvivio.navigator;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class Application_MembersInjector implements MembersInjector<Application> {
	private final Provider<DispatchingAndroidInjector<Activity>> fragmentInjectorProvider;

	public Application_MembersInjector(Provider<DispatchingAndroidInjector<Activity>> fragmentInjectorProvider) {
		this.fragmentInjectorProvider = fragmentInjectorProvider;
	}

	public static MembersInjector<Application> create(Provider<DispatchingAndroidInjector<Activity>> fragmentInjectorProvider) {
		return new Application_MembersInjector(fragmentInjectorProvider);
	}

	@Override
	public void injectMembers(Application instance) {
		// Calling this again replaces the injector with whatever the provider returns at that
		// moment.
		injectFragmentInjector(instance, fragmentInjectorProvider.get());
	}

	public static void injectFragmentInjector(Application instance,
			DispatchingAndroidInjector<Activity> fragmentInjector) {
		instance.fragmentInjector = fragmentInjector;
	}
}
