package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.DrawableLocation;

import javax.inject.Inject;

@ActivityScope
public class FavoriteDataProvider extends SwipeableListDataProvider<DrawableLocation> {

    @Inject
    public FavoriteDataProvider() {
        // The list is capped at 2000 entries and sorted alphanumerically from construction on.
        setMaxSize(2000);
        setSortingMode(ListSortingMode.ALPHANUMERICAL);
    }

    /**
     * Utility method for recovering a favorite from the original list using an already existing drawble location.
     * @param drawableLocation The location to restore.
     * @return The restored location.
     */
    public DrawableLocation getOriginalEntry(DrawableLocation drawableLocation) {

        // indexOf matches by equals and yields -1 when the location is absent; that index is
        // passed on unchanged.
        int index = getOriginalList().indexOf(drawableLocation);

        return getOriginalEntry(index);
    }
}
