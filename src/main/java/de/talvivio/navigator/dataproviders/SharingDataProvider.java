/*
 * Activity-scoped provider that keeps one DrawableLocation for the sharing screen, set and read
 * through a plain getter and setter.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.DrawableLocation;

import javax.inject.Inject;

@ActivityScope
public class SharingDataProvider extends LBDataProvider {

    /**
     * Null until setLocation is called. No check is made on the stored value.
     */
    private DrawableLocation location;
    private static final String[] blackArray = {"com.android.nfc",
            "com.samsung.android.app.aodservice",
            "com.estrongs.android.pop.pro",
            "com.google.android.apps.docs",
            "com.brother.mfc.brprint",
            "de.avm.android.myfritz2"};

    @Inject
    public SharingDataProvider() {
        // Dagger constructor
    }

    public void setLocation(DrawableLocation location) {
        this.location = location;
    }

    public DrawableLocation getLocation() {
        return location;
    }
}
