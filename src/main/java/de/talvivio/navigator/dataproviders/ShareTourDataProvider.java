/*
 * Holds the tour chosen for sharing, the existing share found for it and whether that lookup has
 * run. It also extends a list of tour stations. Callers set the tour first, because both the
 * getter and isCurrentlyShared throw until it is set.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TourStation;

import javax.inject.Inject;

@ActivityScope
public class ShareTourDataProvider extends ListDataProvider<TourStation> {

    private Tour     tourToShare;
    private Tour     existingShare;
    private boolean checkedExisting;

    @Inject
    public ShareTourDataProvider() {
        // Dagger constructor
    }

    public Tour getTourToShare() {
        // Fails fast with IllegalStateException when no tour has been set yet.
        if(tourToShare == null)
            throw new IllegalStateException("Tour to share should not be null when screen access it");

        return tourToShare;
    }

    public void setTourToShare(Tour tourToShare) {
        this.tourToShare = tourToShare;
        // Setting a new tour clears the earlier lookup result and flag, so a share found for the
        // previous tour is not reused.
        this.existingShare = null;
        this.checkedExisting = false;
    }

    public Tour getExistingShare() {
        return existingShare;
    }

    public void setExistingShare(Tour existingShare) {
        this.existingShare = existingShare;
        // The flag becomes true even when null is passed. A null share with the flag true means
        // the lookup ran and found nothing.
        this.checkedExisting = true;
    }

    public boolean isCheckedExisting() {
        return checkedExisting;
    }

    public boolean isCurrentlyShared() {
        // Throws like getTourToShare when no tour is set.
        return getTourToShare().isCurrentlyShared();
    }
}
