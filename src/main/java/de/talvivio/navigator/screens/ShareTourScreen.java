/*
 * Updates a share screen accepts: the tour and its load failure, the loading state, and whether
 * removing a share is offered.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.TourStation;

public interface ShareTourScreen extends ListScreen<TourStation>
{

    public void updateTourToShow(Tour tour, boolean loadExistingFailed);

    public void updateLoading(boolean loading);

    public void updateOfferRemoveShare(boolean alreadyShared);

}
