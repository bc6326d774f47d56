/*
 * A swipeable, sortable list of recent locations for an activity scope, capped at 100 entries and
 * sorted by creation date.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.DrawableLocation;

import javax.inject.Inject;

@ActivityScope
public class RecentLocationDataProvider extends SwipeableListDataProvider<DrawableLocation>
{
    @Inject
    public RecentLocationDataProvider()
    {
        setMaxSize(100);
        setSortingMode(ListSortingMode.CREATION_DATE);
    }

    public DrawableLocation getOriginalEntry(DrawableLocation targetEntry)
    {
        // indexOf finds the target by equals in the original list. The parent's getOriginalEntry
        // then reads the entry at that index.
        return getOriginalEntry(getOriginalList().indexOf(targetEntry));
    }
}
