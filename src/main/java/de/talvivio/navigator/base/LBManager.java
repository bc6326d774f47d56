package de.talvivio.navigator.base;

import de.talvivio.navigator.managers.AppManager;

/**
 * Base class for managers (logic classes linked to views).
 *
 * @param <M> holds the type of the shared manager
 */
public abstract class LBManager<M extends AppManager> extends LBHelper implements LBLifeCycleComponent {
    /**
     * Holds the reference to the shared logic manager
     */
    private M sharedManager;

    /**
     * Registers the manager to a given shared {@link AppManager}
     *
     * @param manager the shared logic manager
     */
    protected void registerToManager(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        manager.registerManager(this);
    }

    /**
     * Sets a new shared {@link AppManager}
     *
     * @param manager the shared logic manager
     */
    public void setSharedManager(M manager) {
        // Registration runs before the field is assigned, so a null manager throws here and the
        // previously set manager stays in place.
        registerToManager(manager);
        sharedManager = manager;
    }

    /**
     * Gets the shared {@link AppManager}
     *
     * @return the shared logic manager
     */
    protected M getSharedManager() {
        return sharedManager;
    }
}
