/*
 * Holds two activity-scoped values: a Google services access flag that is true until cleared, and
 * an icon hit counter that callers bump, read or overwrite.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

@ActivityScope
public class InfoDataProvider extends LBDataProvider {
    private boolean googleServicesAccess = true;
    private int iconHits = 0;

    /**
     * Dummy: Injectable constructor needed for automatic dependency generation
     */
    @Inject
    public InfoDataProvider() {

    }

    public boolean getGoogleServicesAccess() {
        return googleServicesAccess;
    }

    public void setGoogleServicesAccess(boolean googleServicesAccess) {
        this.googleServicesAccess = googleServicesAccess;
    }

    /**
     * Pre-increments, so it returns the new count: starting from 0, the first call returns 1.
     */
    public int increaseIconHits() {
        return ++iconHits;
    }

    public int getIconHits() {
        return iconHits;
    }

    public void setIconHits(int iconHits) {
        this.iconHits = iconHits;
    }
}
