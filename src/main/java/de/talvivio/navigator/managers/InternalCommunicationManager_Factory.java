/*
 * Dagger factories that build a new InternalCommunicationManager on every get() call, while
 * create() hands out one shared factory.
 */
package de.talvivio.navigator.managers;

import dagger.internal.Factory;

public final class InternalCommunicationManager_Factory implements Factory<InternalCommunicationManager> {
    public InternalCommunicationManager_Factory() {
    }

    public InternalCommunicationManager get() {
        return newInstance();
    }

    public static InternalCommunicationManager_Factory create() {
        // The holder class is initialised only on first access, which makes the shared factory
        // lazy without any locking.
        return InternalCommunicationManager_Factory.InstanceHolder.INSTANCE;
    }

    /**
     * Calls the no-argument constructor directly, so no dependencies are injected here.
     */
    public static InternalCommunicationManager newInstance() {
        return new InternalCommunicationManager();
    }

    private static final class InstanceHolder {
        private static final InternalCommunicationManager_Factory INSTANCE = new InternalCommunicationManager_Factory();

        private InstanceHolder() {
        }
    }
}
