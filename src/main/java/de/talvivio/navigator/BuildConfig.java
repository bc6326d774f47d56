package de.talvivio.navigator;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final boolean STORE_VERSION = false;
	public static final String APPLICATION_ID = "de.talvivio.navigator";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "external";
	public static final int VERSION_CODE = 25031210;
	public static final String VERSION_NAME = "2.6.5-2503121057";
}
