/*
 * Dagger factory for LicenseManager: get() builds a fresh instance each time, and create() returns
 * one shared factory.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class LicenseManager_Factory implements Factory<LicenseManager> {
    public LicenseManager_Factory() {
    }

    public LicenseManager get() {
        return newInstance();
    }

    public static LicenseManager_Factory create() {
        // Returns the same factory every time; the nested holder creates it lazily when it is
        // first used.
        return LicenseManager_Factory.InstanceHolder.INSTANCE;
    }

    public static LicenseManager newInstance() {
        return new LicenseManager();
    }

    private static final class InstanceHolder {
        private static final LicenseManager_Factory INSTANCE = new LicenseManager_Factory();

        private InstanceHolder() {
        }
    }
}
