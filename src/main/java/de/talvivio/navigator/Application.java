/*
 * Sets up the Android application object, installs multidex support, and holds the dependency
 * injector that Dagger fills in. The injection graph is built in setActivity and
 * injectApplication, and each builds a new component seeded with this instance and a fresh data
 * provider component. The activity reference is kept here so other code can reach it through
 * getActivity.
 */
package de.talvivio.navigator;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.dagger.ApplicationComponent;
import de.talvivio.navigator.dagger.DaggerApplicationComponent;
import de.talvivio.navigator.dagger.components.DaggerDataProviderComponent;

import javax.inject.Inject;

public class Application extends MultiDexApplication implements HasAndroidInjector {

	/**
	 * This is evaluated once, when the class is first initialized, and is measured on the
	 * elapsedRealtime clock, which keeps counting through deep sleep.
	 */
	public static final long APP_START_TIME = SystemClock.elapsedRealtime();

	private LBActivity activity;

	@Inject
	public DispatchingAndroidInjector<Activity> fragmentInjector;

	@Override
	public AndroidInjector androidInjector() {
		return fragmentInjector;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// This runs in attachBaseContext, before onCreate, so classes in the secondary dex files
		// can load before any other application code needs them.
		MultiDex.install(this);
	}

	public LBActivity getActivity() {
		return activity;
	}

	public void setActivity(LBActivity activity) {
		this.activity = activity;
		// The component is rebuilt and injected again for any non-null activity, or when no
		// injector has been set yet. Clearing the activity to null after injection has happened
		// only clears the reference.
		if (activity != null || fragmentInjector == null) {
			ApplicationComponent.Builder builder = DaggerApplicationComponent.builder();

			builder.seedInstance(this);
			builder.dataProviderComponent(DaggerDataProviderComponent.create());

			ApplicationComponent applicationComponent = builder.build();

			applicationComponent.inject(this);
		}
	}

	public void injectApplication() {
		ApplicationComponent.Builder builder = DaggerApplicationComponent.builder();

		builder.seedInstance(this);
		builder.dataProviderComponent(DaggerDataProviderComponent.create());

		ApplicationComponent applicationComponent = builder.build();

		applicationComponent.inject(this);
	}
}
