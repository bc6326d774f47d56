/*
 * Builds VolumeLicenseSignInDataProvider objects for the injector through the Factory interface.
 * create() returns one shared factory, and every get() builds a fresh provider through
 * newInstance().
 */
package de.talvivio.navigator.dataproviders;

import dagger.internal.Factory;

public final class VolumeLicenseSignInDataProvider_Factory implements Factory<VolumeLicenseSignInDataProvider> {
    @Override
    public VolumeLicenseSignInDataProvider get() {
        return newInstance();
    }

    public static VolumeLicenseSignInDataProvider_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static VolumeLicenseSignInDataProvider newInstance() {
        return new VolumeLicenseSignInDataProvider();
    }

    /**
     * The JVM initializes this holder class on first use, so create() hands out a single factory
     * instance without explicit locking.
     */
    private static final class InstanceHolder {
        private static final VolumeLicenseSignInDataProvider_Factory INSTANCE = new VolumeLicenseSignInDataProvider_Factory();
    }
}
