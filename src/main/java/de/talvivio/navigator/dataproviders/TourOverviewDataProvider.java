package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.Tour;

import javax.inject.Inject;

/**
 * Tour list sorted alphanumerically unless the sorting mode is changed later.
 */
@ActivityScope
public class TourOverviewDataProvider extends SwipeableListDataProvider<Tour> {

    @Inject
    public TourOverviewDataProvider() {
        setSortingMode(ListSortingMode.ALPHANUMERICAL);
    }
}
