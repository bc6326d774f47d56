/*
 * Dagger factory for GpxDelegate. It builds the delegate through its constructor with a data
 * provider, then injects the shared app manager through the base class's member injector.
 */
package de.talvivio.navigator.delegates;

import dagger.internal.Factory;

import de.talvivio.navigator.base.LBDelegate_MembersInjector;
import de.talvivio.navigator.dataproviders.GpxDataProvider;
import de.talvivio.navigator.managers.AppManager;

import javax.inject.Provider;

public final class GpxDelegate_Factory implements Factory<GpxDelegate> {
	private final Provider<GpxDataProvider> dataProvider;
	private final Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider;
	
	public GpxDelegate_Factory(Provider<GpxDataProvider> dataProvider, Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
		this.dataProvider = dataProvider;
		this.sharedManagerProvider = sharedManagerProvider;
	}
	
	@Override
	public GpxDelegate get() {
		// The constructor runs first, and the shared manager is set afterwards through method
		// injection, so the instance is complete only after the next line.
		GpxDelegate instance = newInstance(dataProvider.get());
		LBDelegate_MembersInjector.injectSetSharedManager(instance, sharedManagerProvider.get());
		return instance;
	}
	
	/**
	 * Only stores the two providers; no delegate is built until get is called.
	 */
	public static GpxDelegate_Factory create(Provider<GpxDataProvider> dataProvider, Provider<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> sharedManagerProvider) {
		return new GpxDelegate_Factory(dataProvider, sharedManagerProvider);
	}
	
	/**
	 * Runs only the constructor, so a caller using it directly must inject the shared manager
	 * itself.
	 */
	public static GpxDelegate newInstance(GpxDataProvider dataProvider) {
		return new GpxDelegate(dataProvider);
	}
}
