/*
 * Dagger factory for FirstMapDelegate. It builds the delegate through its constructor with a data
 * provider, then injects the shared app manager through the base class's member injector.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.FirstMapDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class FirstMapDelegate_Factory implements Factory<FirstMapDelegate> {
	private final Provider<FirstMapDataProvider> dataProvider;
	private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;
	
	public FirstMapDelegate_Factory(Provider<FirstMapDataProvider> dataProvider, Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
		this.dataProvider = dataProvider;
		this.sharedManagerProvider = sharedManagerProvider;
	}
	
	@Override
	public FirstMapDelegate get() {
		// The constructor runs first, and the shared manager is set afterwards through method
		// injection, so the instance is complete only after the next line.
		FirstMapDelegate instance = newInstance(dataProvider.get());
		LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
		return instance;
	}
	
	/**
	 * Only stores the two providers; no delegate is built until get is called.
	 */
	public static FirstMapDelegate_Factory create(Provider<FirstMapDataProvider> dataProvider, Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
			?, ?, ?>> sharedManagerProvider) {
		return new FirstMapDelegate_Factory(dataProvider, sharedManagerProvider);
	}
	
	/**
	 * Runs only the constructor, so a caller using it directly must inject the shared manager
	 * itself.
	 */
	public static FirstMapDelegate newInstance(FirstMapDataProvider dataProvider) {
		return new FirstMapDelegate(dataProvider);
	}
}
