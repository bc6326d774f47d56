/*
 * A base for delegates that tie a screen type S to a data provider D, which is fixed at
 * construction. The AppManager comes in through an @Inject setter, and orientation is read from
 * the inherited screen manager.
 */
package de.talvivio.navigator.base;

import de.talvivio.navigator.managers.AppManager;

import javax.inject.Inject;

public abstract class LBDelegate<S extends LBVisualComponent, D extends LBDataProvider> extends LBHelper implements LBLifeCycleComponent {

    private AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> sharedManager;
    private final D dataProvider;

    public LBDelegate(D dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> getSharedManager() {
        return this.sharedManager;
    }

    @Inject
    public void setSharedManager(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        this.sharedManager = appManager;
    }

    @Override
    protected boolean isPortrait() {
        return getScreenManager().isPortraitMode();
    }

    public D getDataProvider() {
        return this.dataProvider;
    }

    public abstract S getScreen();

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
