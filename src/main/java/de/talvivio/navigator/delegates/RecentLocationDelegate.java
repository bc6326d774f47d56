/*
 * Keeps the list of recently used locations. loadListFromSource reads a JSON array from the
 * "RECENTS" settings group, turns each entry into a DrawableLocation, trims the list to the data
 * provider's maximum size and passes it to onListLoaded. The search filter is held in the data
 * provider and the sorting mode in settings, so loadList can restore both when the list is shown
 * again. startSearch filters the original list, while sort saves the chosen mode and pushes the
 * sorted list to the screen. addRecentLocation reuses an equal stored entry, with a refreshed
 * usage date, in place of the passed one.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.RecentLocationDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.RecentLocationScreen;
import de.talvivio.navigator.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ActivityScope
public class RecentLocationDelegate extends SwipeableListDelegate<DrawableLocation, RecentLocationScreen, RecentLocationDataProvider> {


    @Inject
    public RecentLocationDelegate(RecentLocationDataProvider recentLocationDataProvider) {
        super(recentLocationDataProvider);
        getDataProvider().setInputDelay(0);
    }

    @Override
    public RecentLocationScreen getScreen() {
        return getScreenManager().getRecentLocationScreen();
    }

    @Override
    public void loadList() {
        // Settings may be null, in which case the current sorting mode is left as it is.
        if (getSettings() != null)
            setSortingMode(getSettings().getRecentsSorting(), false);

        String searchFilter = getDataProvider().getSearchFilter();
        // getSearchFilter must not return null here. While a filter is still set, the screen's
        // search field is refilled and the search is rerun instead of the full list being shown.
        if (searchFilter.isEmpty()) {
            loadListFromSource();
        } else {
            getScreen().setSearchFilter(searchFilter, true);
            startSearch(searchFilter);
        }
    }

    @Override
    public void loadListFromSource() {
        // A missing "RECENTS" entry gives null, which leads to an empty list being loaded.
        JSONArray recentsArray = SettingsUtils.getJsonArray("RECENTS", "RECENTS", null);

        if (recentsArray != null) {
            LinkedList<DrawableLocation> list = new LinkedList<>();
            boolean writeToSettings = false;

            // An entry that fails to parse is logged and skipped, and the rest of the array is
            // still read.
            for (int i = 0; i < recentsArray.length(); i++) {
                try {
                    JSONObject recentLocation = recentsArray.getJSONObject(i);
                    DrawableLocation dl = new DrawableLocation(recentLocation, getSdkManager());

                    // entries stored without an identifier get one and are written back
                    if (dl.getIdentifier() == -1) {
                        dl.setIdentifier(getNextId()+1);
                        writeToSettings = true;
                    }

                    list.add(dl);

                    // Trimming drops from the head, so the last entries of the array survive. With
                    // a maximum of 3 and five stored entries, only the third, fourth and fifth
                    // remain.
                    if (list.size() > getDataProvider().getMaxSize()) {
                        list.removeFirst();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Storage is rewritten only when an identifier was assigned. It then receives the
            // trimmed list, so entries cut by the size limit are dropped from storage as well.
            if (writeToSettings) {
                writeListToStorage(list);
            }

            onListLoaded(new ArrayList<>(list));
        } else {
            onListLoaded(new ArrayList<>());
        }
    }

    @Override
    public void writeListToStorage(List<DrawableLocation> list) {
        JSONArray categories = new JSONArray();

        for (DrawableLocation dl : list) {
            categories.put(dl.toJson());
        }

        SettingsUtils.put("RECENTS", "RECENTS", categories);
    }

    @Override
    long loadNextIdFromStorage() {
        // -1 is returned when no counter is stored, and removeAllEntriesClicked writes -1 back to
        // reach the same state.
        return SettingsUtils.getLong("RECENTS", "RECENTS_NEXT_ID", -1);
    }

    @Override
    void writeNextIdToStorage(long id) {
        SettingsUtils.put("RECENTS", "RECENTS_NEXT_ID", id);
    }

    @Override
    public void onEntrySelected(int index) {
        // Only an entry with a coordinate hides the keyboard, becomes the selected entry and is
        // shown on the map. Other entries get nothing beyond the base class handling.
        super.onEntrySelected(index);
        DrawableLocation dl = getDataProvider().getEffectiveEntry(index);
        if (dl != null) {
            if (dl.getCoordinate() != null) {
                getScreen().showKeyboard(false);
                getDataProvider().setSelectedEntry(dl);
                getScreenManager().showRecentLocationOnMap(dl);
            }
        }
    }

    @Override
    public void onRouteToEntry(int index) {
        DrawableLocation dl = getDataProvider().getEffectiveEntry(index);
        if (dl != null) {
            getScreenManager().showRouteTo(dl.getLocation(getSdkManager()));
        }
    }


    @Override
    public void startSearch(final String searchString) {
        // The filter is stored before the empty check so that loadList can restore it even when
        // there is nothing to filter yet.
        getDataProvider().setSearchFilter(searchString);
        if (isOriginalListEmpty()) {
            return;
        }

        // An empty string shows the full original list again.
        if (searchString.equals("")) {
            reloadOriginalList();
        } else {
            List<DrawableLocation> resultList = new ArrayList<>();
            for (DrawableLocation dl : getOriginalList()) {
                // Matching is a case-insensitive substring test on the title or the full
                // description, so "berl" matches a title of "Berlin Hbf".
                if (dl.getTitle().toLowerCase().contains(searchString.toLowerCase()) || dl.getFullDescription().toLowerCase().contains(searchString.toLowerCase())) {
                    resultList.add(dl);
                }
            }
            onListUpdated(resultList);
        }
    }

    @Override
    protected void setSortingMode(ListSortingMode mode, boolean applyChangesToManager) {
        // recents are ordered by last usage instead of creation date
        if (mode == ListSortingMode.CREATION_DATE) {
            mode = ListSortingMode.LAST_USAGE_DATE;
        }

        super.setSortingMode(mode, applyChangesToManager);
    }

    @Override
    public void sort(List<DrawableLocation> list, ListSortingMode sortingMode) {
        // The mode is saved to settings and the data provider before sorting, so the next loadList
        // starts with it.
        if (getSettings() != null) {
            getSettings().setRecentsSorting(sortingMode);
        }
        getDataProvider().setSortingMode(sortingMode);

        // A mode without a case leaves the order unchanged, but the list is still sent to the
        // screen.
        switch (sortingMode) {
            case ALPHANUMERICAL:
                Collections.sort(list, new DrawableLocation.AlphabeticalComparator());
                break;
            case DISTANCE_TO_CURRENT_POSITION:
                Collections.sort(list, new DrawableLocation.DistanceComparator(getLocationManager()));
                break;
            case CREATION_DATE:
                Collections.sort(list, new DrawableLocation.DateComparator());
                break;
            case LAST_USAGE_DATE:
                Collections.sort(list, new DrawableLocation.LastUsageComparator());
                break;
        }

        getScreen().updatePrimaryList(list);
    }

    @Override
    public String getNameOf(int index) {
        DrawableLocation dl = getDataProvider().getEffectiveEntry(index);
        if (dl != null) {
            return dl.getTitle();
        }
        return "";
    }

    /**
     * If an equal entry is already stored, its last usage date is set to now and the passed object
     * is removed from the data provider. The stored element is then added in its place, so it
     * keeps its identifier and other stored fields. Only the first match is handled.
     */
    public void addRecentLocation(DrawableLocation dl) {
        for (DrawableLocation element : getOriginalList()) {
            if (element.equals(dl)) {
                element.setLastUsageDate(new Date());
                getDataProvider().removeEntry(dl);
                dl = element;
                break;
            }
        }

        addEntry(dl, true);
    }

    public void removeAllEntriesClicked() {
        // Only after confirmation is the stored array emptied and the id counter reset to -1;
        // loadList then reloads from that empty state.
        getNotificationManager().showDialog(NotificationManager.DialogType.REMOVE_ALL_ENTRIES, dialogConfirmed -> {
            if (dialogConfirmed) {
                SettingsUtils.put("RECENTS", "RECENTS", new JSONArray());
                SettingsUtils.put("RECENTS", "RECENTS_NEXT_ID", -1L);
                loadList();
            }
        });
    }

    public DrawableLocation getLastElement() {
        // Returns the entry at the last index of the original list. With an empty list, the index
        // passed is -1.
        return getOriginalEntry(getOriginalListSize() - 1);
    }
}
