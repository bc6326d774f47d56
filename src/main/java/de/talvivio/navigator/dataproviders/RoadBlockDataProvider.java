/*
 * A swipeable, sortable list of road blocks for an activity scope, capped at 2000 entries and
 * sorted by creation date.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.RoadBlockWrapper;

import javax.inject.Inject;

@ActivityScope
public class RoadBlockDataProvider extends SwipeableListDataProvider<RoadBlockWrapper>
{
    @Inject
    public RoadBlockDataProvider()
    {
        setMaxSize(2000);
        setSortingMode(ListSortingMode.CREATION_DATE);
    }

    public RoadBlockWrapper getOriginalEntry(RoadBlockWrapper targetEntry)
    {
        // Finds the target's index by equals in the original list, then reads the entry at that
        // index through the parent.
        return getOriginalEntry(getOriginalList().indexOf(targetEntry));
    }
}
