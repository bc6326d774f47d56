package de.talvivio.navigator.dataproviders;

import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.SearchSelectionEntry;

import java.util.Set;

import javax.inject.Inject;

@ActivityScope
public class SearchSelectionDataProvider extends SortableListDataProvider<SearchSelectionEntry> {

    /**
     * Null until setVisibleEntries runs. The given set is stored by reference, not copied.
     */
    private Set<SearchSelectionEntry> visibleEntries;
    /**
     * Null until set. The getter does no null check.
     */
    private Tour                      tourToShowOnMap;

    @Inject
    public SearchSelectionDataProvider() {
        //Dagger constructor
    }

    /**
     * Returns the entries which are currently visible for the user.
     *
     * @return The entries currently visible.
     */
    public Set<SearchSelectionEntry> getVisibleEntries() {
        return visibleEntries;
    }

    /**
     * Sets the entries which are currently visible for the user.
     *
     * @param visible The entries currently visible.
     */
    public void setVisibleEntries(Set<SearchSelectionEntry> visible) {
        visibleEntries = visible;
    }

    public Tour getTourToShowOnMap() {
        return this.tourToShowOnMap;
    }

    public void setTourToShowOnMap(Tour tour) {
        this.tourToShowOnMap = tour;
    }

}
