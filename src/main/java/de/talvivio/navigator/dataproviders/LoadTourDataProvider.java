/*
 * Holds the state for loading a tour in one activity scope: the tour object, its tour and share
 * ids, the original title, a loading flag and an idsFromInternalQRCode flag, on top of the
 * inherited list of TourStation entries. Setting either id drops the tour currently held.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TourStation;

import javax.inject.Inject;

@ActivityScope
public class LoadTourDataProvider extends ListDataProvider<TourStation> {
    private Tour tourToLoad;
    private String tourId;
    private String shareId;
    private String originalTitle;

    /**
     * Starts false, and only setLoading changes it.
     */
    private boolean loading = false;
    private boolean idsFromInternalQRCode;

    /**
     * Dummy: Injectable constructor needed for automatic dependency generation
     */
    @Inject
    public LoadTourDataProvider() {
    }

    public Tour getTourToLoad() {
        return tourToLoad;
    }

    public void setTourToLoad(Tour tourToLoad) {
        this.tourToLoad = tourToLoad;
    }

    /**
     * Fails fast with IllegalStateException when no tour id has been set, instead of returning
     * null.
     */
    public String getTourId() {
        if (this.tourId == null) {
            throw new IllegalStateException("TourId should never be accessed if it is not set");
        }

        return tourId;
    }

    /**
     * Clears tourToLoad, so a tour held for an earlier id is not returned alongside the new one;
     * setShareId does the same.
     */
    public void setTourId(String tourId) {
        this.tourId = tourId;
        this.tourToLoad = null;
    }

    public String getShareId() {
        if (tourId == null) {
            throw new IllegalStateException("ShareId should never be accessed if it is not set");
        }

        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
        this.tourToLoad = null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public boolean isIdsFromInternalQRCode() {
        return idsFromInternalQRCode;
    }

    public void setIdsFromInternalQRCode(boolean idsFromInternalQRCode) {
        this.idsFromInternalQRCode = idsFromInternalQRCode;
    }
}
