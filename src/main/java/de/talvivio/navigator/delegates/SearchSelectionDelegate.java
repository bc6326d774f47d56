/*
 * Drives the search-selection list. Entries load from the order saved in settings, and the screen
 * shows only those the data provider marks visible. Dragging an entry rebuilds the full stored
 * order and writes it back to settings. Selecting an entry opens the matching screen, resetting
 * that screen's delegate state unless the user just came from it. It also switches back presses to
 * the search-screen mode, which onBackPressed clears again before deferring to the base class.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.SearchSelectionDataProvider;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.SearchSelectionEntry;
import de.talvivio.navigator.screens.SearchSelectionScreen;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

@ActivityScope
public class SearchSelectionDelegate extends SortableListDelegate<SearchSelectionEntry, SearchSelectionScreen,
        SearchSelectionDataProvider> {
    /*
        LOGIC
     */
    @Inject
    public SearchSelectionDelegate(SearchSelectionDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public String getNameOf(int position) {
        // The name is the enum constant's name, read from the original list, so position here
        // indexes that list and not the visible one.
        return getOriginalEntry(position).name();
    }

    @Override
    public SearchSelectionScreen getScreen() {
        return getScreenManager().getSearchSelectionScreen();
    }

    /*
        DATA
     */
    @Override
    public void loadList() {
        // A list already held is reused, so settings are read only when the original list is
        // empty.
        if(isOriginalListEmpty()) {
            loadListFromSource();
        } else {
            onListLoaded(getOriginalList());
        }
    }

    @Override
    public void loadListFromSource() {
        // The order saved in settings is the source for the original list, including entries that
        // are not visible.
        onListLoaded(getSettings().getSearchSelectionOrder());
    }

    @Override
    public void onListLoaded(List<SearchSelectionEntry> loadedList) {
        // The full list goes to the base handling first. onListUpdated then receives only the
        // visible subset, so hidden entries keep their slot in the stored order without being
        // shown.
        super.onListLoaded(loadedList);

        onListUpdated(filterOriginalList(loadedList));
    }

    @Override
    public void onSwapped(int from, int to) {
        // from must index an existing effective entry, while to may equal the effective size,
        // meaning a drop after the last entry. Equal indices and any other out-of-range pair leave
        // everything unchanged.
        if(from != to && from >= 0 && from < getDataProvider().getEffectiveListSize() && to >= 0 && to <= getDataProvider().getEffectiveListSize()) {
            SearchSelectionEntry fromItem = getDataProvider().getEffectiveEntry(from);
            // The dragged entry is removed before the neighbours are looked up, so to is read
            // against the list without it.
            removeEntry(fromItem, false);

            List<SearchSelectionEntry> searchSelections = getDataProvider().getOriginalList();
            SearchSelectionEntry toPreviousItem = null;
            SearchSelectionEntry toCurrentItem = null;

            // The entries just before and at the drop position bound the insertion point. The
            // first is null when to is 0, and the second is null when to is past the end.
            if(to > 0)
                toPreviousItem = getEffectiveEntry(to - 1);

            if(to < getEffectiveListSize())
                toCurrentItem = getEffectiveEntry(to);

            // The insert is mapped onto the original list: before the entry now at to, or else
            // just after its predecessor. For example, with A, B, C, dragging A from 0 to 2 leaves
            // B, C of size 2. toCurrentItem is then null and toPreviousItem is C, so A is inserted
            // right after C.
            if(toCurrentItem != null)
                searchSelections.add(getOriginalIndexOf(toCurrentItem.name()), fromItem);
            else if(toPreviousItem != null)
                searchSelections.add(getOriginalIndexOf(toPreviousItem.name()) + 1, fromItem);

            // Reloading refreshes the held list and the visible subset before the new order is
            // persisted.
            onListLoaded(searchSelections);

            getSettings().setSearchSelectionOrder(searchSelections);
        }
    }

    private List<SearchSelectionEntry> filterOriginalList(List<SearchSelectionEntry> itemList) {
        // Input order is kept, and any entry missing from the provider's visible entries is
        // dropped. The visible entries are fetched again for each item.
        return itemList.stream().filter(item -> getDataProvider().getVisibleEntries().contains(item)).collect(Collectors.toList());
    }

    @Override
    public boolean onBackPressed() {
        // Only the search-screen mode set by onEntrySelected is reset to the default; any other
        // back-press action is left as it is.
        if(getScreenManager().getBackPressAction() == BackPressAction.BACK_PRESS_SEARCH_SCREEN) {
            getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
        }

        return super.onBackPressed();
    }

    @Override
    public void onEntrySelected(int position) {
        SearchSelectionEntry entry = getDataProvider().getEffectiveEntry(position);

        // A null entry or any missing manager turns the selection into a no-op, including the
        // back-press mode change at the end.
        if(entry != null && getScreenManager() != null && getRoutingController() != null && getDataProviderComponent() != null && getInternalCommunicationsManager() != null) {
            switch (entry) {
                case RECENT:
                    // The target delegate's state is reset only when the user is not returning
                    // from that screen, so going back there keeps what was entered.
                    if (!getScreenManager().getNameOfPreviousScreen().equals("RECENT_LOCATIONS_SCREEN")) {
                        getInternalCommunicationsManager().RecentLocationDelegate_resetState();
                    }

                    getScreenManager().showRecentLocationScreen();

                    break;
                case FAVORITES:
                    if(!getScreenManager().getNameOfPreviousScreen().equals("FAVORITES_SCREEN")) {
                        getInternalCommunicationsManager().FavoriteDelegate_resetState();
                    }
                    getScreenManager().showFavoriteScreen();

                    break;
                case COORDINATE:
                    if (!getScreenManager().getNameOfPreviousScreen().equals("COORDINATE_SEARCH_SCREEN")) {
                        getInternalCommunicationsManager().CoordinateDelegate_resetState();
                    }

                    getScreenManager().showCoordinateSearchScreen();

                    break;
                case ADDRESS:
                    if (!getScreenManager().getNameOfPreviousScreen().equals("ADDRESS_SEARCH_SCREEN")) {
                        getInternalCommunicationsManager().SearchDelegate_resetState();
                    }

                    getScreenManager().showAddressSearchScreen();

                    break;
                case TOUR:
                    // The tour overview opens without any state reset.
                    getScreenManager().showTourOverviewScreen();

                    break;
                case USER_POI:
                    if(!getScreenManager().getNameOfPreviousScreen().equals("USER_POIS_SCREEN")) {
                        getInternalCommunicationsManager().UserPoiDelegate_resetState();
                    }

                    getScreenManager().showUserPoiScreen();
                    break;
                case POI:
                    if(!getScreenManager().getNameOfPreviousScreen().equals("POIS_SCREEN")) {
                        getInternalCommunicationsManager().PoiDelegate_resetState();
                    }

                    getScreenManager().showPoiScreen();
                    break;
                case MAP:
                    // With a tour to show, its stations are placed on the map; otherwise the plain
                    // map screen comes back.
                    if(getDataProvider().getTourToShowOnMap() != null) {
                        getScreenManager().showSelectedStationsOnMap(getDataProvider().getTourToShowOnMap(), -1);
                    } else {
                        getScreenManager().returnToMapScreen();
                    }

                    break;
            }

            // For any selected entry, a pending tour is also made editable on the map.
            if(getDataProvider().getTourToShowOnMap() != null) {
                getInternalCommunicationsManager().MapDelegate_setTourEditable(true);
            }

            // Back presses now use the search-screen mode; onBackPressed in this class turns it
            // back to the default.
            getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_SEARCH_SCREEN);
        }
    }
}
