/*
 * Runs the favorites list screen on top of the list handling inherited from SwipeableListDelegate.
 * It loads favorites from the favorite controller, then filters and sorts them. It turns select,
 * rename, remove, route and remove-all actions into controller writes and screen-manager
 * navigation. Two lists are involved: the original list of all loaded favorites, and the data
 * provider's effective list, which holds the current search result and is the list that entry
 * indexes from the screen refer to. The chosen sorting mode is written to settings and to the data
 * provider each time sort runs, and loadList reads the mode back from settings.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.FavoriteDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.FavoriteScreen;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class FavoriteDelegate
    extends
    SwipeableListDelegate<DrawableLocation, FavoriteScreen, FavoriteDataProvider>
{
    @Inject
    public FavoriteDelegate(FavoriteDataProvider dataProvider)
    {
        super(dataProvider);
        getDataProvider().setInputDelay(0L);
    }

    @Override
    public FavoriteScreen getScreen() {
        return getScreenManager().getFavoriteScreen();
    }

    /**
     * Restores the stored favorites sorting before any list is built, passing false for the
     * loading cursor; when settings are null the current mode is kept. The data provider's search
     * filter must not be null, because isEmpty is called on it. With an empty filter the full list
     * is loaded from the controller. Otherwise the screen is given the filter back and the search
     * runs again, so the filtered view is rebuilt on reload.
     */
    @Override
    public void loadList()
    {
        if (getSettings() != null)
        {
            setSortingMode(getSettings().getFavoritesSorting(), false);
        }
        String actualSearchFilter = getDataProvider().getSearchFilter();
        if (actualSearchFilter.isEmpty())
        {
            loadListFromSource();
        }
        else
        {
            getScreen().setSearchFilter(actualSearchFilter, true);
            startSearch(actualSearchFilter);
        }
    }

    @Override
    public void loadListFromSource()
    {
        // Passes the controller's current favorites straight to onListLoaded; no filtering happens
        // at this step.
        onListLoaded(getFavoriteController().getFavorites());
    }

    @Override
    public void writeListToStorage(List<DrawableLocation> locations)
    {
        // The locations argument is not read; the controller writes the favorites that it holds
        // itself.
        getFavoriteController().writeFavoritesToStorage();
    }

    @Override
    long loadNextIdFromStorage()
    {
        return getFavoriteController().getNextId();
    }

    @Override
    void writeNextIdToStorage(long i)
    {
        getFavoriteController().writeNextId(i);
    }

    // ###########################################################################################
    // # User Interaction
    // ###########################################################################################

    /* ******************************************************************************************* *
     * User Interaction
     * ******************************************************************************************* */

    /** {@inheritDoc} */
    @Override
    public void onEntrySelected(int index)
    {
        super.onEntrySelected(index);
        // The index refers to the effective (possibly filtered) list; if no entry is found there,
        // the call ends after the superclass handling.
        DrawableLocation favorite = getDataProvider().getEffectiveEntry(index);
        if (favorite == null)
        {
            return;
        }
        // Sets the type value that FavoriteDialogDelegate.isDrawableLocationFavorite tests for,
        // and links the entry to its own identifier. Both changes happen before the coordinate
        // check, so an entry without a coordinate keeps them in memory but is neither stored nor
        // shown.
        favorite.setType(524288);
        favorite.setLinkedFavoriteId(favorite.getIdentifier());
        if (favorite.getCoordinate() == null)
        {
            return;
        }
        // The date is stamped before the write, so the stored favorites carry the new usage date.
        favorite.setLastUsageDate(new Date());
        writeListToStorage(getOriginalList());
        getScreen().showKeyboard(false);
        getDataProvider().setSelectedEntry(favorite);
        getScreenManager().showFavoriteOnMap(favorite);
    }

    /** {@inheritDoc} */
    @Override
    public void onRenameEntry(int index)
    {
        // The rename is handed to the favorite dialog screen; renameEntry in this class always
        // returns false.
        DrawableLocation favorite = getDataProvider().getEffectiveEntry(index);
        getScreenManager().showFavoriteDialogScreen(favorite);
    }

    /** {@inheritDoc} */
    @Override
    protected NotificationManager.DialogType getElementWithNameExistsDialogType()
    {
        return NotificationManager.DialogType.FAVORITE_EXISTS;
    }

    /**
     * Renames the entry at the given index.
     *
     * @return {@code true} if the renaming was successful, {@code false} if renaming failed and need to ask the user
     */
    @Override
    protected boolean renameEntry(int index, String newName)
    {
        // do nothing here
        return false;
    }

    @Override
    public int removeDuplicate(int index1, String title1)
    {
        // Finds title1 in the original list by a case-insensitive full-title match; -1 is returned
        // for a null title, an empty title or no match, and then the controller call is skipped.
        // For example, title1 "home" with an original entry "Home" at index 2 removes the
        // controller favorite named getOriginalEntry(2).getTitle(). The superclass then removes
        // the duplicate from the lists.
        int originalIndex1 = getOriginalIndexOf(title1);
        if (originalIndex1 != -1)
        {
            getFavoriteController().removeFavorite(getOriginalEntry(originalIndex1).getTitle());
        }
        return super.removeDuplicate(index1, title1);
    }

    /** {@inheritDoc} */
    @Override
    public void onRemoveEntry(int index)
    {
        DrawableLocation favorite = getDataProvider().getEffectiveEntry(index);
        if (favorite == null)
        {
            return;
        }
        // The favorite is removed from the controller first and from the lists second, through
        // removeEntry with false.
        getFavoriteController().removeFavorite(favorite.getTitle());
        removeEntry(favorite, false);
    }

    /** {@inheritDoc} */
    @Override
    public void onRouteToEntry(int index)
    {
        DrawableLocation favorite = getDataProvider().getEffectiveEntry(index);
        if (favorite == null)
        {
            return;
        }
        // The route target is the location that the entry builds through the SDK manager.
        getScreenManager().showRouteTo(favorite.getLocation(getSdkManager()));
    }

    // ###########################################################################################
    // # Search
    // ###########################################################################################

    /* ******************************************************************************************* *
     * Search
     * ******************************************************************************************* */

    @Override
    public void startSearch(String newSearchFilter)
    {
        // The filter is stored even when the list is empty or the call returns early, so a later
        // loadList applies it again.
        getDataProvider().setSearchFilter(newSearchFilter);
        if (getOriginalList().isEmpty())
        {
            return;
        }
        if (newSearchFilter.equals(""))
        {
            // An empty filter restores the full original list instead of scanning it.
            reloadOriginalList();
            return;
        }
        List<DrawableLocation> originalList = getOriginalList();
        // The effective list is cleared and refilled in the order of the original list.
        getDataProvider().clearEffectiveList();
        for (DrawableLocation item : originalList)
        {
            // Matches case-insensitively as a substring of either the full title or the full
            // description. For example, the filter "Park" keeps an entry with full title "City
            // park", because "city park" contains "park".
            if (!item.getFullTitle().toLowerCase().contains(newSearchFilter.toLowerCase()) &&
                !item.getFullDescription().toLowerCase().contains(newSearchFilter.toLowerCase()))
            {
                continue;
            }
            getDataProvider().addEffectiveEntry(item);
        }
        onListUpdated(getDataProvider().getEffectiveList());
    }

    // ###########################################################################################
    // # Helper
    // ###########################################################################################

    /* ******************************************************************************************* *
     * Helper
     * ******************************************************************************************* */

    /** {@inheritDoc} */
    @Override
    public String getNameOf(int index)
    {
        DrawableLocation favorite = getDataProvider().getEffectiveEntry(index);
        if (favorite != null)
        {
            // Returns an empty string instead of null when no entry exists at the index.
            return favorite.getTitle();
        }
        else
        {
            return "";
        }
    }
    @Override
    protected void setSortingMode(ListSortingMode newSortingMode, boolean showLoadingCursor)
    {
        if (newSortingMode == ListSortingMode.CREATION_DATE)
        {
            // Favorites sort by last usage date instead of creation date
            newSortingMode = ListSortingMode.LAST_USAGE_DATE;
        }
        // Because of the mapping above, CREATION_DATE never reaches the superclass through this
        // method.
        super.setSortingMode(newSortingMode, showLoadingCursor);
    }
    @Override
    public void sort(List<DrawableLocation> listToSort, ListSortingMode sortingMode)
    {
        // The mode is stored in settings (when present) and in the data provider before the list
        // is sorted in place. Modes not listed below leave the order unchanged, but they are still
        // stored and the list is still pushed to the screen.
        if (getSettings() != null)
        {
            getSettings().setFavoritesSorting(sortingMode);
        }
        getDataProvider().setSortingMode(sortingMode);
        switch (sortingMode)
        {
            case ALPHANUMERICAL:
                Collections.sort(listToSort, new DrawableLocation.AlphabeticalComparator());
                break;
            case LAST_USAGE_DATE:
                Collections.sort(listToSort, new DrawableLocation.LastUsageComparator());
                break;
            case DISTANCE_TO_CURRENT_POSITION:
                Collections.sort(listToSort, new DrawableLocation.DistanceComparator(getLocationManager()));
                break;
            default:
                break;
        }
        getScreen().updatePrimaryList(listToSort);
    }

    @Override
    public int getOriginalIndexOf(String name)
    {
        // Scans the original list linearly; the first case-insensitive full-title match wins, so
        // with duplicates the earlier position is returned.
        if (name == null || name.isEmpty())
        {
            return -1;
        }

        int result = 0;
        for (DrawableLocation item : getOriginalList())
        {
            if (item.getFullTitle().equalsIgnoreCase(name))
            {
                return result;
            }
            result++;
        }

        return -1;
    }

    /** {@inheritDoc} */
    @Override
    public int getEffectiveIndexOf(String name)
    {
        if (name == null || name.isEmpty())
        {
            return -1;
        }

        // Uses the same matching as getOriginalIndexOf, but over the effective list, so the result
        // fits the indexes of the filtered view.
        int result = 0;
        for (DrawableLocation item : getDataProvider().getEffectiveList())
        {
            if (item.getFullTitle().equalsIgnoreCase(name))
            {
                return result;
            }
            result++;
        }

        return -1;
    }

    /** {@inheritDoc} */
    @Override
    public void onPause()
    {
        // do nothing here
    }

    /** {@inheritDoc} */
    @Override
    public void onResume()
    {
        // do nothing here
    }

    /** {@inheritDoc} */
    @Override
    public void onStop()
    {
        // do nothing here
    }

    public void removeAllEntriesClicked()
    {
        // Nothing changes unless the dialog reports confirmation. On confirmation, all favorites
        // are removed from the controller and loadList rebuilds the view, applying any active
        // search filter again.
        getNotificationManager().showDialog(NotificationManager.DialogType.REMOVE_ALL_ENTRIES, confirmed -> {
            if (confirmed)
            {
                getFavoriteController().removeAllFavorites();
                loadList();
            }
        });
    }

    public DrawableLocation findFavoriteById(long favoriteId)
    {
        // Compares against the linked favorite id rather than the entry identifier; the first
        // match in the original list is returned, and null if none matches.
        for (DrawableLocation location : getOriginalList())
        {
            if (location.getLinkedFavoriteId() == favoriteId)
            {
                return location;
            }
        }

        return null;
    }

    public DrawableLocation findFavoriteByCoordinate(GeoCoord coordinate)
    {
        // A null coordinate, or one whose latitude and longitude are both 0, returns null without
        // scanning.
        if (coordinate == null || (coordinate.latitude == 0 && coordinate.longitude == 0))
        {
            return null;
        }

        for (DrawableLocation location : getOriginalList())
        {
            // Calls equals on the given coordinate, so an entry whose coordinate is null does not
            // match; the first equal entry is returned.
            if (coordinate.equals(location.getCoordinate()))
            {
                return location;
            }
        }

        return null;
    }
}
