package de.talvivio.localion;

public final class BuildConfig {
	// The SDK is built together with the app, so it carries the app's version name.
	public static final String LOCALION_M_VERSION_NAME = "2.6.5-2503121057";
}
