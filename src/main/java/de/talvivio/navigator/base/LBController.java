/*
 * A base for controllers that hold an AppManager; assigning the manager immediately registers the
 * controller with it, so setSharedManager needs a non-null manager.
 */
package de.talvivio.navigator.base;

import de.talvivio.navigator.managers.AppManager;

public abstract class LBController<M extends AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> extends LBHelper implements LBLifeCycleComponent {

    private M sharedManager;

    @Override
    public M getSharedManager() {
        return sharedManager;
    }

    protected void registerToSharedManager() {
        getSharedManager().registerController(this);
    }

    public void setSharedManager(M sharedManager) {
        this.sharedManager = sharedManager;
        registerToSharedManager();
    }
}
