/*
 * Holds one DrawableLocation reference, which is null until setDrawableLocation is called.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.DrawableLocation;

import javax.inject.Inject;

/**
 * This data provider retains state for the favorite destination.
 */
@ActivityScope
public class FavoriteDialogDataProvider extends LBDataProvider {

    private DrawableLocation drawableLocation;

    @Inject
    public FavoriteDialogDataProvider() {

    }

    public DrawableLocation getDrawableLocation() {
        return drawableLocation;
    }

    /**
     * Stores the reference itself, so later changes to that object show through
     * getDrawableLocation.
     */
    public void setDrawableLocation(DrawableLocation drawableLocation) {
        this.drawableLocation = drawableLocation;
    }
}
