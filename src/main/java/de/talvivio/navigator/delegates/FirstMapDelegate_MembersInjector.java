/*
 * Dagger member injector for FirstMapDelegate; it sets only the shared app manager on an instance
 * that already exists.
 */
package de.talvivio.navigator.delegates;

import dagger.MembersInjector;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class FirstMapDelegate_MembersInjector implements MembersInjector<FirstMapDelegate> {
	private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;
	
	public FirstMapDelegate_MembersInjector(Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
		this.sharedManagerProvider = sharedManagerProvider;
	}
	
	public static MembersInjector<FirstMapDelegate> create(Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
		return new FirstMapDelegate_MembersInjector(sharedManagerProvider);
	}
	
	@Override
	public void injectMembers(FirstMapDelegate instance) {
		// Injection is handed to the base class's injector, because the shared-manager setter is
		// the one member injected here.
		LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
	}
}
