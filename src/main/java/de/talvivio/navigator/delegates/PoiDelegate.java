package de.talvivio.navigator.delegates;

import de.talvivio.localion.AsynchronousFinder;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.poi.LBPoiList;
import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.localion.poi.PoiCategoryFinder;
import de.talvivio.localion.poi.PoiCategoryList;
import de.talvivio.localion.poi.PoiFinder;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.PoiDataProvider;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.PoiAndCategoryWrapper;
import de.talvivio.navigator.objects.PoiHistoryEntry;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.screens.PoiScreen;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Drives the POI screen: the list mixes categories and POIs. Categories are loaded by a
 * cancellable background runnable, and POIs by PoiFinder tasks whose results arrive in
 * onSearchFinished, matched by task id.
 */
@ActivityScope
public class PoiDelegate extends SortableListDelegate<PoiAndCategoryWrapper, PoiScreen, PoiDataProvider> implements AsynchronousFinder.OnFinishedListener
{
    /**
     * Passed as the radius to every PoiFinder.startSearch call in this class.
     */
    public static final double DEFAULT_RADIUS = 20000000.0;
    /**
     * Categories whose name equals one of these, ignoring case, are left out of the loaded
     * category list.
     */
    public static final String[] BLACKLISTED_CATEGORIES = {"Wegerestriktionen"};


    /**
     * Only the data provider comes through the constructor; the shared manager is set after
     * construction by the members injector.
     */
    @Inject
    public PoiDelegate(final PoiDataProvider dataProvider)
    {
        super(dataProvider);
    }

    @Override
    public PoiScreen getScreen()
    {
        // The screen is looked up through the screen manager on every call, never cached.
        return getScreenManager().getPoiScreen();
    }

    /**
     * Setup the delegate.
     */
    @Override
    public void onResume()
    {
        // make sure the delegate is actually listening to asynchronous information
        getPoiFinder().addOnFinishedListener(PoiDelegate.this);

        // configure the poi category finder to return regular pois
        getCategoryFinder().setPoiType(PoiCategoryFinder.PoiTypes.STANDARD);
    }

    /**
     * Intentionally empty; finders are released in onStop instead.
     */
    @Override
    public void onPause()
    {

    }

    /**
     * Closes the sdk finders when the delegate ceases to drive the logic.
     */
    @Override
    public void onStop()
    {
        // close resource-intensive sdk data providers
        getSdkManager().closePoiCategoryFinder();
        // The finders are closed here, and the getters below fetch them through the SDK manager on
        // each call.
        getSdkManager().closePoiFinder();
    }

    @Override
    public void setSortingMode(final ListSortingMode sortingMode)
    {
        // The order is persist, provider, screen, then reload, so the reload already sees the new
        // mode.
        getSettings().setPoisSorting(sortingMode);

        // inform the data provider
        getDataProvider().setSortingMode(sortingMode);

        // inform the view and force an update of the entries
        getScreen().setSortingMode(sortingMode);
        // A full category reload, which also re-sorts through onListLoaded.
        loadListFromSource();
    }

    /**
     * Restores the state of the delegate.
     */
    public void loadState()
    {
        // make sure the data provider is aware of the current sorting setting
        if (getSettings() != null)
        {
            // Without settings, the provider keeps whatever sorting mode it already had.
            getDataProvider().setSortingMode(getSettings().getPoisSorting());
        }

        // The filter is read before resetListContents and is captured by the deferred lambda
        // below.
        String filter = getDataProvider().getSearchFilter();

        // retrieve the last history entry
        final PoiHistoryEntry lastEntry = getDataProvider().getLastHistoryEntry();

        // With no history entry, the defaults "", -1, -1 and false are exactly what the
        // start-state check below looks for.
        final String lastCategoryName = lastEntry != null ? lastEntry.getCategoryName() : "";
        final int lastGroupId = lastEntry != null ? lastEntry.getGroupId() : -1;
        final int lastCategoryId = lastEntry != null ? lastEntry.getCategoryId() : -1;
        final boolean dynamicPOIs = lastEntry != null && lastEntry.isDynamicPOI();
        // Logs the restored filter, group id, category id and category name.
        log(LogTag.POI_TAG, "Load the original state " + filter + ", " + lastGroupId + ", " + lastCategoryId + ", " + lastCategoryName);

        // clear the entries, so whenever we exit the delegate, we start clean with an empty list
        getDataProvider().resetListContents();

        // handle the situation when the navigator is started and the user has not selected anything yet
        if (filter.isEmpty() && lastGroupId == -1 && lastCategoryId == -1 && !dynamicPOIs)
        {
            // Returns to the root level before the categories are loaded.
            resetState();
            loadListFromSource();
        }
        else
        {
            // prefer the group id, fall back to the category id
            getCategoryFinder().setCategoryId(lastGroupId == -1 ? lastCategoryId : lastGroupId);
            // The title uses the stored category name, not a localized one.
            getScreen().updateToolbarTitle(lastCategoryName, isPortrait());

            // Deferred through the shared manager, so the screen and the search run after this
            // method returns.
            getSharedManager().runOnOSThread(() ->
            {
                // A non-empty filter is only restored into the screen; no search is started for it
                // here.
                getScreen().setSearchFilter(filter);
                if (filter.isEmpty())
                {
                    startSearch("");
                }
            }, 1);
        }
    }

    /**
     * Loading happens only through loadListFromSource and the asynchronous search paths.
     */
    @Override
    public void loadList()
    {
        // do nothing
    }

    /**
     * Add the categories as items.
     */
    @Override
    public void loadListFromSource()
    {
        // Resets the POI type before every category load, as onResume does.
        getCategoryFinder().setPoiType(PoiCategoryFinder.PoiTypes.STANDARD);
        // An empty filter makes every non-blacklisted category pass.
        startPoiCategorySearch("");
    }

    @Override
    public void onListLoaded(final List<PoiAndCategoryWrapper> list)
    {
        // store a copy of the (from Locallion) loaded categories and the original list structure we want to show to the
        // user. The provider will make sure that the loaded list contains only the entries matching the search filter
        getDataProvider().setOriginalList(list);

        // check if we have nothing to show
        if (getDataProvider().getSearchFilter().isEmpty() && list.isEmpty())
        {
            // the effective list is empty
            getDataProvider().setEffectiveList(list);

            // hide everything
            getScreen().updatePrimaryList(list);
            // This branch is the only place that shows the no-entries message.
            getScreen().showNoEntriesMessage(true);
            getScreen().showNoResultsMessage(false);
            getScreen().showPrimaryList(false);
        }
        else
        {
            // we have something in the list, show the matching entries (which might be none) with the right ordering
            // applied to them
            onListUpdated(list);
        }
    }

    /**
     * The list is mutated by the sort, and the same instance becomes the effective list and the
     * screen content.
     */
    @Override
    public void onListUpdated(final List<PoiAndCategoryWrapper> list)
    {
        // apply the sorting on the given entries, it is an in-place algorithm
        Collections.sort(list, new PoiWrapperComparator(getDataProvider().getSortingMode()));

        // update the provider with the newly sorted list
        getDataProvider().setEffectiveList(list);

        // update the primary list
        getScreen().updatePrimaryList(list);

        // check whether the list is empty and requires special handling, more specifically we must decide whether to
        // express that a search returned no results or that a category simply has no contents to be shown
        if (list.isEmpty())
        {
            // if we are searching, then we have an empty list if no entries pass our search filter
            if (!getDataProvider().isPoiSearchInProgress())
            {
                // The no-results message shows only once no POI task is pending.
                getScreen().showNoResultsMessage(true);
            }
            else
            {
                // we are in the process of searching, so we do not want to show a misleading label
                getScreen().showNoResultsMessage(false);
            }
            getScreen().showNoEntriesMessage(false);
            getScreen().showPrimaryList(false);
        }
        else
        {
            // we have entries in our list, ensure none of the messages are shown
            getScreen().showNoEntriesMessage(false);
            getScreen().showNoResultsMessage(false);
            // The list is visible only when it has at least one entry.
            getScreen().showPrimaryList(true);
        }
    }

    @Override
    public void onRouteToEntry(final int position)
    {
        // unused interface method
    }

    /**
     * Group selection narrows the level, category selection prepares a POI listing, and a wrapper
     * without a category is a POI.
     */
    @Override
    public void onEntrySelected(final int position)
    {
        super.onEntrySelected(position);

        // Out-of-range positions are ignored after the base class has been told.
        if (0 <= position && position < getEffectiveListSize())
        {
            final PoiCategory poiCategory = getDataProvider().getEffectiveEntry(position).getCategory();
            log(LogTag.POI_TAG, "Selected entry " + poiCategory);

            // Poi categories come with a name and a localized name. The name is the key we can use to retrieve the
            // localized name
            if (poiCategory != null)
            {
                final String categoryName = poiCategory.getName();
                final int categoryId = poiCategory.getCategoryId();
                final String localizedCategoryName = getTranslationManager().getPoiCategoryNameFor(poiCategory.getName());
                // A group records its own id; a plain category records the level it was picked
                // from.
                final int groupId = poiCategory.isGroup() ? poiCategory.getCategoryId() : getDataProvider().getPoiCategoryId();

                // Recorded before the handlers change the level, so onBackPressed can revert to
                // it; the dynamic flag is always false here.
                getDataProvider().addEntryToHistory(new PoiHistoryEntry(groupId, categoryId, categoryName, false));

                if (poiCategory.isGroup())
                {
                    onGroupSelected(categoryName, localizedCategoryName);
                }
                else
                {
                    onCategorySelected(categoryName, localizedCategoryName);
                }
            }
            else
            {
                // Only reached for wrappers without a category, which are POIs.
                onPoiSelected(position);
            }

        }
    }

    /**
     * Handler for a selection of a group POI, i.e. a virtual container for more categories and pois.
     *
     * @param categoryName
     *            The name of the group
     * @param localizedCategoryName
     *            The localized name of the group
     */
    private void onGroupSelected(final String categoryName, final String localizedCategoryName)
    {
        // Empty names are ignored and leave the level unchanged.
        log(LogTag.POI_TAG, "onGroupSelected " + categoryName);
        if (!categoryName.isEmpty())
        {
            // initialize the finder with a new category ID
            getDataProvider().setSelectedCategoryNames(categoryName);

            // The title uses the localized name; the history entry stores the raw name.
            getScreen().updateToolbarTitle(localizedCategoryName, getScreenManager().isPortraitMode());

            // set the correct poi id in the category finder
            getCategoryFinder().setCategoryId(getDataProvider().getPoiCategoryId());

            // reset search state
            getDataProvider().setSearchFilter("");
            // Clears the filter in both the provider and the view so they stay in step.
            getScreen().clearSearchFilter();
        }
    }

    /**
     * Handler for a selection of a POI category, i.e an identifier for a POI search, it also contains valid pois
     *
     * @param categoryName
     *            The name of the category or the poi
     * @param localizedCategoryName
     *            The localized name of the category or the poi
     */
    private void onCategorySelected(final String categoryName, final String localizedCategoryName)
    {
        // Unlike a group, this does not change the category finder's id.
        log(LogTag.POI_TAG, "onCategorySelected " + categoryName);
        if (!categoryName.isEmpty())
        {
            // use the selected category name to look for pois
            getDataProvider().setSelectedCategoryNames(categoryName);
            // Shows the localized name as the title.
            getScreen().updateToolbarTitle(localizedCategoryName, getScreenManager().isPortraitMode());

            // reset the list and let the asynch stuff handle the loading of the pois
            onListLoaded(new ArrayList<>());

            // reset search state
            getDataProvider().setSearchFilter("");
            // Clears the filter in both the provider and the view.
            getScreen().clearSearchFilter();
        }
    }

    private void onPoiSelected(final int position)
    {
        // Null when the wrapper holds no POI; nothing happens then.
        final LBPoi selectedPoi = getDataProvider().getEffectiveEntry(position).getPoi();
        if (selectedPoi != null)
        {
            // The category finder is closed before switching to the map.
            getSdkManager().closePoiCategoryFinder();
            getScreenManager().showPoiOnMap(selectedPoi);
        }
    }

    /**
     * Routing depends on isPoiCategory: inside a POI category it searches POIs, otherwise it
     * searches categories.
     */
    @Override
    public void startSearch(final String searchTerm)
    {
        log(LogTag.POI_TAG, "Start search for " + searchTerm);

        // inform the provider about this
        getDataProvider().setSearchFilter(searchTerm);

        // we do not want to keep the original entries, we start searching for new ones
        getDataProvider().setOriginalList(Collections.emptyList());

        // An empty term reloads the current level instead of filtering.
        if (searchTerm.isEmpty())
        {
            // first, reset the contents of the data provider
            getDataProvider().resetListContents();

            if (getDataProvider().isPoiCategory())
            {
                startPoiSearch("");
            }
            else
            {
                loadListFromSource();
            }
        }
        else
        {
            // check if we are currently searching in categories
            if (getDataProvider().isPoiCategory())
            {
                startPoiSearch(searchTerm);
            }
            else
            {
                // Category filtering may chain into a POI search across sub-categories, see
                // startPoiCategorySearch.
                startPoiCategorySearch(searchTerm);
            }
        }
    }

    /**
     * Returns the name of the entry, be it a Point of Interest or category.
     *
     * @param position
     *            The position of the item to be targeted
     * @return Name of the category or POI, or an empty string
     */
    @Override
    public String getNameOf(final int position)
    {
        // Negative positions yield "", as does a wrapper whose category or POI is null.
        if (position >= 0)
        {
            // retrieve the selected entry from the list and return the right name to use for a query
            final PoiAndCategoryWrapper wrapper = getDataProvider().getEffectiveEntry(position);
            // The type field decides which of the two wrapped objects is read.
            if (wrapper.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY)
            {
                final PoiCategory category = wrapper.getCategory();
                return category != null ? category.getName() : "";
            }
            else
            {
                final LBPoi poi = wrapper.getPoi();
                return poi != null ? poi.name : "";
            }
        }
        return "";
    }

    /**
     * Handler for when the back button was pressed
     *
     * @return false if the category history is empty, else true
     */
    @Override
    public boolean onBackPressed()
    {
        // first, always cancel the current search
        // because if the user wants to go "up" one level, he/ she wants to end the current task
        log(LogTag.POI_TAG, "onBackPressed");
        // Runs before the null-finder check, so a pending POI task is cancelled on every back
        // press.
        cancelCurrentPoiSearch();

        // Without a category finder, the back press is consumed and history is left untouched.
        if (getCategoryFinder() == null)
        {
            return true;
        }

        // Returning false lets the caller handle back itself once no history is left.
        if (getDataProvider().getHistorySize() == 0)
        {
            // we no longer have any history entries, return to the launch state
            resetState();

            // -1 is the root level, the same value used when no history is stored.
            getCategoryFinder().setCategoryId(-1);
            getScreen().updatePrimaryList(new ArrayList<>());

            return false;
        }
        else
        {
            // Reverting may still yield null, which is treated like empty history, but true is
            // still returned.
            final PoiHistoryEntry prevEntry = getDataProvider().revertLastHistoryEntry();
            if (prevEntry != null)
            {
                // Resume the previous category
                final String localizedName = getTranslationManager().getPoiCategoryNameFor(prevEntry.getCategoryName());
                // Moves the finder to the category id of the reverted entry.
                getCategoryFinder().setCategoryId(prevEntry.getCategoryId());

                // We update the toolbar title after setting the poi id, so that the right poi/cat names are shown
                getScreen().updateToolbarTitle(localizedName, getScreenManager().isPortraitMode());
            }
            else
            {
                // there are no previous entries we slipped back to the start screen
                resetState();

                getCategoryFinder().setCategoryId(-1);
                getScreen().updatePrimaryList(new ArrayList<>());

                // An empty title belongs to the root level.
                getScreen().updateToolbarTitle("", getScreenManager().isPortraitMode());
            }

            // The user has made the decision to go one entry level back, he/ she no longer wishes to refine the search
            // criteria & Co. We should reset the search filter and the list so that it fits the old criteria
            getScreen().showKeyboard(false);
            // Resets the content offset once the keyboard is hidden.
            getScreen().resizeContent(0);

            // Emptied so the old level's entries do not show under the new level.
            getDataProvider().resetListContents();

            getDataProvider().setSearchFilter("");
            getScreen().clearSearchFilter();

            return true;
        }
    }

    /**
     * Process the result from the POI search. It is important to realize that the user could stop the current search and
     * potentially start a new search meaning we potentially receive multiple, not yet finished search errands and we
     * can only handle the results from the most recent search task
     *
     * @param taskId
     *            The ID of a task that finished its execution
     * @param polResult
     *            The search results
     */
    @Override
    public void onSearchFinished(final long taskId, final LBPoiList polResult)
    {
        // check if the task was canceled by the user and if that was the case, do nothing
        // if the task was not canceled, then check whether it is the current poi search
        if (getDataProvider().getCanceledTaskId() == taskId)
        {
            // The cancel marker is consumed once, and the results of the cancelled task are
            // dropped.
            getDataProvider().setCanceledTaskIdTaskId(-1);
        }
        else
        {
            // the search result is the correct one
            if (taskId == getDataProvider().getPoiTaskId())
            {
                // the list at this point contains the entries the provider already considers, i.e. only those entries
                // that match the current filter
                final List<PoiAndCategoryWrapper> list = getDataProvider().getOriginalList();

                // remove all the Poi Search results before adding the new Poi entries
                list.removeIf(e -> e.getType() == PoiAndCategoryWrapper.WrappedObjectType.POI);
                for (final LBPoi poi : polResult.getArrayList())
                {
                    list.add(new PoiAndCategoryWrapper(poi));
                }

                // pass the updated list to the pipeline, once the search no longer counts as in progress
                getDataProvider().setPoiTaskId(-1);
                onListLoaded(list);

                // The title comes from the selected entry's category, or "" when there is none.
                final PoiCategory poiCategory = getDataProvider().getSelectedEntry() != null
                        ? getDataProvider().getSelectedEntry().getCategory() : null;

                final String poiCategoryName = poiCategory != null ? poiCategory.getName() : "";
                getScreen().updateToolbarTitle(getTranslationManager().getPoiCategoryNameFor(poiCategoryName),
                        getScreenManager().isPortraitMode());
            }
        }

        // reset the task id, unless a newer search is still running
        if (taskId == getDataProvider().getPoiTaskId() || getDataProvider().getPoiTaskId() == -1)
        {
            getDataProvider().setPoiTaskId(-1);
            // Hides the progress indicator.
            getScreen().showLoadingProgress(false);
        }
    }

    /**
     * Cancels the current POI search (if there is any possible) and aid the result processing policies by storing the
     * ID
     */
    private void cancelCurrentPoiSearch()
    {
        // check if there is a search task we can cancel
        if (getDataProvider().isPoiSearchInProgress())
        {
            // mark that the user has canceled this search
            getDataProvider().setCanceledTaskIdTaskId(getDataProvider().getPoiTaskId());

            // cancel the current search task as soon as possible and wait for its task result
            getPoiFinder().cancelSearchTask(getDataProvider().getPoiTaskId());
        }
    }

    /**
     * Makes sure that the primary view is shown and nothing else.
     */
    @Override
    public void showDefaultView()
    {
        // An empty list is shown rather than hiding the list.
        getScreen().updatePrimaryList(new ArrayList<>());
        getScreen().showPrimaryList(true);
    }

    /**
     * Loads the categories of the current level that match the given filter on a background thread.
     */
    private void startPoiCategorySearch(final String searchFilter)
    {
        // first, clear the last filtered entries, due to the nature of this asynchronous stuff, we lack the ability to
        // actually control the flow of data in a synchronized manner, and if we want to make sure our filter is
        // actually applied correctly, we need some guarantees that the provider does not return some results when the
        // screen can still only rely on the old data set. In this case, none of the provided entries are actually
        // correct for the default view, thus, we ensure it to be empty now
        getDataProvider().clearEffectiveList();

        // first, we need to cancel a running task
        if (getDataProvider().getSearchThreadTerminator() != null)
        {
            // Cancels the previous background category load.
            getDataProvider().getSearchThreadTerminator().cancelExecution();
        }
        // construct a new task and add the information to the provider
        final RunnableTerminator searchThread = new RunnableTerminator();
        final Runnable task = () ->
        {
            final List<PoiAndCategoryWrapper> loadedCategories = new ArrayList<>();
            // Always asks for every entry at the current level; the filter is applied here on
            // localized names.
            final PoiCategoryList entryList = getCategoryFinder().getEntries("");
            if (entryList != null && entryList.size() != 0)
            {
                for (int i = 0; i < entryList.size(); i++)
                {
                    final PoiCategory category = entryList.get(i);
                    boolean blackListed = false;
                    for (final String blackListedName : BLACKLISTED_CATEGORIES)
                    {
                        // Comparison is on the raw category name, ignoring case.
                        if (category.getName().equalsIgnoreCase(blackListedName))
                        {
                            blackListed = true;
                            break;
                        }
                    }
                    if (!blackListed)
                    {
                        // the entry is well-known and we can use its name to get its translation to see if it matches the
                        // given search term
                        final String localizedName = getTranslationManager().getPoiCategoryNameFor(category.getName());
                        // Case-insensitive substring match on the localized name; for example
                        // filter "ar" matches "Parking".
                        if (localizedName.toLowerCase().contains(searchFilter.toLowerCase()))
                        {
                            loadedCategories.add(new PoiAndCategoryWrapper(category));
                        }
                    }
                }

                // now, make sure none of these tasks were terminated and otherwise continue
                if (!searchThread.run())
                {
                    // A cancelled load returns before touching the provider or the screen.
                    return;
                }

                // last, we can safely continue the execution, but before doing so, clear the terminator stored in the
                // provider
                getDataProvider().setSearchThreadTerminator(null);

                // pass the loaded categories to the pipeline
                onListLoaded(loadedCategories);

                // only if there actually is something to search after, we should issue a sub search
                if (!(searchFilter == null || searchFilter.isEmpty()))
                {
                    // The POI search over sub-categories runs only for a non-empty filter.
                    startSubPoiSearch(searchFilter);
                }

            }
            else
            {
                // An empty level is delivered without consulting or clearing the terminator.
                onListLoaded(new ArrayList<>());
            }

        };

        // Stored before scheduling, so a call that arrives before this task runs can still cancel
        // it.
        getDataProvider().setSearchThreadTerminator(searchThread);
        // Category entries may appear again; startPoiSearch sets this to false.
        getScreen().setPoiCategoriesPossible(true);

        // spawn the new task on a background thread and we will receive the results soon-ish
        getSharedManager().runOnOSThread(task, 0, searchThread);
    }

    /**
     * This actually starts a search call to the poi finder, using the best guess about the current position and the
     * correct parameters in terms of the distance, the POI category and the optional filter.
     *
     * @param searchFilter
     *            The search filter to be attached to the asynchronous task
     */
    private void startPoiSearch(final String searchFilter)
    {
        log(LogTag.POI_TAG, "Start search for " + searchFilter);

        // cancel the current search, otherwise we run into problems due to data overriding by the results
        cancelCurrentPoiSearch();

        // use the last known location, or 0/0 if there is none
        GeoCoord currentLocation = getLocationManager().getLastKnownCoordinates();
        if (currentLocation == null)
        {
            // Falls back to 0/0 when no position is known.
            currentLocation = new GeoCoord(0.0, 0.0);
        }

        // we assume that the user resides in the country of the device and use it when initializing the search
        int countryId = getLocationManager().getCurrentCountryId();
        if (countryId == -1)
        {
            // Country id -1 becomes 0 before the search starts.
            countryId = 0;
        }

        final PoiCategory poiCategory = getDataProvider().getSelectedEntry() != null
                ? getDataProvider().getSelectedEntry().getCategory() : null;

        // start the new search and only search with the given poi category name and the search term
        final String poiCategoryName = poiCategory != null ? poiCategory.getName() : "";
        final long poisSearchTaskId;
        // A position is passed only when sorting by distance; the other modes pass null.
        if (getDataProvider().getSortingMode() == ListSortingMode.DISTANCE_TO_CURRENT_POSITION)
        {
            poisSearchTaskId = getPoiFinder().startSearch(PoiCategoryFinder.PoiTypes.STANDARD, poiCategoryName, searchFilter, countryId,
                    currentLocation, DEFAULT_RADIUS, false);
        }
        else
        {
            poisSearchTaskId = getPoiFinder().startSearch(PoiCategoryFinder.PoiTypes.STANDARD, poiCategoryName, searchFilter, countryId,
                    null, DEFAULT_RADIUS, false);
        }

        // we clearly are not searching in categories
        getScreen().setPoiCategoriesPossible(false);

        // check if the task was enqueued correctly
        if (poisSearchTaskId != -1)
        {
            // show the search progress
            getScreen().showLoadingProgress(true);

            // store the search ID
            getDataProvider().setPoiTaskId(poisSearchTaskId);
        }
    }

    /**
     * Starts a poi search in the categories of the current level. Group categories are expanded into their
     * sub-categories; if there are no categories, no query is issued.
     *
     * @param searchFilter
     *            The search filter to be attached to the asynchronous task
     */
    private void startSubPoiSearch(final String searchFilter)
    {
        // cancel the current search, otherwise we run into problems due to data overriding by the results
        cancelCurrentPoiSearch();

        // check if we are actually searching in pois categories
        if (!getDataProvider().isPoiCategory())
        {
            // retrieve the sub-pois categories
            final PoiCategoryList sublevelList = getCategoryFinder().getEntries("");

            // remember the current category id to restore it after iterating over the groups
            final int poiCategoryId = getCategoryFinder().getCategoryId();

            // check the pois categories
            if (sublevelList == null || sublevelList.getPoiCategories() == null || sublevelList.getPoiCategories().isEmpty())
            {
                // With no categories, no POI search is issued at all.
                return;
            }

            // now, iterate over all categories, expand the group ones and collect the non-group ones
            final List<PoiCategory> poiCategoriesList = new ArrayList<>(sublevelList.getPoiCategories());
            // Only non-group categories end up here.
            final List<PoiCategory> finalPoiCategoriesList = new ArrayList<>();

            // iterate over all categories and check whether they are virtual/ group categories
            for (int idx = 0; idx < poiCategoriesList.size(); idx++)
            {
                // The loop re-reads size on each pass, so appended sub-categories are visited too
                // and nested groups are expanded.
                final PoiCategory currentCategory = poiCategoriesList.get(idx);
                if (!currentCategory.isGroup())
                {
                    finalPoiCategoriesList.add(currentCategory);
                    continue;
                }

                // add the sub-categories of the group category to the list, unless they are already contained
                getCategoryFinder().setCategoryId(currentCategory.getCategoryId());
                final PoiCategoryList groupList = getCategoryFinder().getEntries("");
                for (final PoiCategory entry : groupList.getPoiCategories())
                {
                    // Skipping entries already present keeps the list free of duplicates, so the
                    // loop ends once no new entries appear.
                    if (poiCategoriesList.contains(entry))
                    {
                        continue;
                    }
                    poiCategoriesList.add(entry);
                }

            }

            // iteration over, we can reset the category id
            getCategoryFinder().setCategoryId(poiCategoryId);

            // update the selected category names before launching the query for pois
            updateCategorySelection(finalPoiCategoriesList.stream().map(e -> new PoiAndCategoryWrapper(e)).collect(Collectors.toList()));
        }

        // use the last known location, if any
        final GeoCoord currentLocation = getLocationManager().getLastKnownCoordinates();

        // we assume that the user resides in the country of the device and use it when initializing the search
        int countryId = getLocationManager().getCurrentCountryId();
        // Country id -1 becomes 0, as in startPoiSearch.
        if (countryId == -1)
        {
            countryId = 0;
        }

        // start the new search and only search with the selected category names and the search term
        final long poisSearchTaskId;
        // A position is passed only when sorting by distance.
        if (getDataProvider().getSortingMode() == ListSortingMode.DISTANCE_TO_CURRENT_POSITION)
        {
            poisSearchTaskId = getPoiFinder().startSearch(PoiCategoryFinder.PoiTypes.STANDARD, getDataProvider().getSelectedCategoryNames(), searchFilter,
                    countryId, currentLocation, DEFAULT_RADIUS, false);
        }
        else
        {
            poisSearchTaskId = getPoiFinder().startSearch(PoiCategoryFinder.PoiTypes.STANDARD, getDataProvider().getSelectedCategoryNames(), searchFilter,
                    countryId, null, DEFAULT_RADIUS, false);
        }

        // check if the task was enqueued correctly
        if (poisSearchTaskId != -1)
        {
            // show the search progress
            getScreen().showLoadingProgress(true);

            // store the search ID
            getDataProvider().setPoiTaskId(poisSearchTaskId);
        }
    }

    /**
     * @param poiID
     *            The pois ID
     * @param categoryId
     *            The categories ID the pois is in
     * @param countryID
     *            The country ID the pois is in
     * @return A drawable location for the given POI, or null if it was not found
     */
    public DrawableLocation getPoiFor(final long poiID, final long categoryId, final long countryID)
    {
        final LBPoi poi = getPoiFinder().getPoi(poiID, categoryId, countryID);
        // Closes the finder even when no POI was found.
        getSdkManager().closePoiFinder();

        if (poi != null)
        {
            return new DrawableLocation(poi, getTranslationManager(), getSdkManager());
        }
        return null;
    }

    /**
     * Walks over Poi Categories in a POI list and assigns their name to the selected Category String.
     *
     * @param list
     *            The list of entries to take from
     */
    private void updateCategorySelection(final List<PoiAndCategoryWrapper> list)
    {
        String categoryString = "";

        // iterate over the list of given entries and build up the category string by separating the next entry by comma
        for (final PoiAndCategoryWrapper entry : list)
        {
            if (entry.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY)
            {
                if (categoryString.isEmpty())
                {
                    // Only the first name has no leading comma.
                    categoryString += entry.getCategory().getName();
                }
                else
                {
                    categoryString += "," + entry.getCategory().getName();
                }
            }
        }

        // The joined string is what startSubPoiSearch passes as the category names.
        getDataProvider().setSelectedCategoryNames(categoryString);
    }

    /**
     * @return The current POI Finder; sugar for code readability
     */
    private PoiFinder getPoiFinder()
    {
        return getSdkManager().getPoiFinder();
    }

    /**
     * @return The current POI category finder; sugar for code readability
     */
    private PoiCategoryFinder getCategoryFinder()
    {
        return getSdkManager().getPoiCategoryFinder();
    }

    /**
     * The comparator class used to sort poi categories and pois.
     */
    private class PoiWrapperComparator implements Comparator<PoiAndCategoryWrapper>
    {
        /** The last known location */
        final GeoCoord currentLocation;

        /** The used locale collator */
        final Collator locCol;

        /** The used sorting mode for the compare method */
        final ListSortingMode sortingMode;

        public PoiWrapperComparator(final ListSortingMode sortingMode)
        {
            // The location is taken once per comparator and may be null, which turns off distance
            // sorting.
            currentLocation = getLocationManager().getLastKnownCoordinates();

            // retrieve the correct collator and hand over to the result when it compares strings
            locCol = Collator.getInstance(Locale.getDefault());
            this.sortingMode = sortingMode;
        }

        @Override
        public int compare(final PoiAndCategoryWrapper lo, final PoiAndCategoryWrapper ro)
        {
            // categories are always shown before pois
            if (lo.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY
                    && ro.getType() == PoiAndCategoryWrapper.WrappedObjectType.POI)
            {
                return -1;
            }
            if (ro.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY
                    && lo.getType() == PoiAndCategoryWrapper.WrappedObjectType.POI)
            {
                return 1;
            }

            // dynamic poi categories appear before all others
            if (lo.getCategory() instanceof UserPoiDelegate.DynamicPoiCategory)
            {
                // Checked on the left side first, so this wins whenever the left entry is a
                // dynamic category.
                return -1;
            }
            if (ro.getCategory() instanceof UserPoiDelegate.DynamicPoiCategory)
            {
                return 1;
            }

            // categories are sorted alphabetically by their localized names
            if (lo.getType() == PoiAndCategoryWrapper.WrappedObjectType.CATEGORY)
            {
                // Compares localized names, so the order follows the display language.
                return locCol.compare(getTranslationManager().getPoiCategoryNameFor(lo.getCategory().getName()),
                        getTranslationManager().getPoiCategoryNameFor(ro.getCategory().getName()));
            }
            else
            {
                // we are sorting pois and the sorting mode is "distance to current position"
                if (sortingMode == ListSortingMode.DISTANCE_TO_CURRENT_POSITION && currentLocation != null)
                {
                    // there is simply no right way to map this into an integer space
                    final double distance = currentLocation.distanceTo(lo.getPoi().point) - currentLocation.distanceTo(ro.getPoi().point);
                    if (distance < 0)
                    {
                        return -1;
                    }
                    else if (distance > 0)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
                else
                {
                    // sort pois alphabetically by name
                    return locCol.compare(lo.getPoi().name, ro.getPoi().name);
                }
            }
        }
    }

}
