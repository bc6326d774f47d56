/*
 * Dagger factory for SystemSettings: create() returns one shared factory, while get() builds a new
 * SystemSettings on every call.
 */
package de.talvivio.navigator.utils;

import dagger.internal.Factory;

public final class SystemSettings_Factory implements Factory<SystemSettings> {

    @Override
    public SystemSettings get() {
        return newInstance();
    }

    public static SystemSettings_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SystemSettings newInstance() {
        return new SystemSettings();
    }

    /**
     * Creates the factory once, on the first call to create().
     */
    private static final class InstanceHolder {
        private static final SystemSettings_Factory INSTANCE = new SystemSettings_Factory();
    }
}
