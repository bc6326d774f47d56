package de.talvivio.navigator.base;

import de.talvivio.navigator.managers.AppManager;

/**
 * Base class for repositories (common logic classes for managers).
 *
 * @param <M> holds the type of the shared manager
 */
public abstract class LBRepository<M extends AppManager> extends LBHelper implements LBLifeCycleComponent {
    /**
     * The shared AppManager instance among different views
     */
    private M sharedManager;

    /**
     * Registers the repository to the given shared {@link AppManager}.
     *
     * @param manager the reference manager
     */
    protected void registerToManager(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        manager.registerRepository(this);
    }

    /**
     * Sets a new shared {@link AppManager}
     *
     * @param manager the given shared {@link AppManager}
     */
    public void setSharedManager(M manager) {
        // Unlike LBManager, the field is assigned before registration; a null manager is stored
        // and then throws in registerToManager.
        sharedManager = manager;
        registerToManager(manager);
    }

    /**
     * Gets the shared {@link AppManager}
     *
     * @return the shared {@link AppManager}
     */
    @Override
    public M getSharedManager() {
        return sharedManager;
    }
}
