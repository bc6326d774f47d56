/*
 * Drives the address search screen by combining two finders. A step-by-step finder's matches are
 * paged into the list as the user scrolls, and selecting one either drills into the next level or
 * yields a final location. A free-text finder runs when the step-by-step search finds nothing, or
 * finds few matches at the top level, and its entries are placed after the step-by-step ones in
 * one combined list. The same free-text finder serves one-shot lookups that act on the first hit,
 * routed by a process identifier kept in the data provider. Country choice is built from the
 * countries the geo database reports and is stored in the data provider, the settings and the
 * step-by-step finder.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.GeoDbManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.location.LocationList;
import de.talvivio.localion.search.AddressFinder;
import de.talvivio.localion.search.AddressFinderIterative;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.SearchDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.Address;
import de.talvivio.navigator.objects.CountryItem;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.SearchScreen;
import de.talvivio.navigator.utils.ConvertUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

@ActivityScope
public class SearchDelegate extends ListDelegate<Object, SearchScreen, SearchDataProvider> implements AddressFinder.OnFinishedListener {

    /**
     * How many finder indices one page scans. At the top level it is also the cutoff below which
     * free-text results are added after the step-by-step ones.
     */
    public static final int DEFAULT_ITERATIVE_RESULT_COUNT = 100;
    /**
     * How close to the end of the list scrolling must come before the next page loads. With first
     * visible 90, 5 visible and 100 total, 90 + 5 + 8 = 103 > 100, so a page is loaded.
     */
    public static final int DEFAULT_LIST_END_THRESHOLD = 8;

    /**
     * Process identifiers are held in the data provider and read by onEntrySelected,
     * finishedSearch and onBackPressed. With -1, a chosen result opens an address preview and back
     * at the top level stores a null request result; 31 and 41 pass true as the demo flag to the
     * same navigation calls as 3 and 4.
     */
    public static final int SEARCH_PROCESS_ADDRESS_SEARCH_INTENT = -1;
    public static final int SEARCH_PROCESS_DEFAULT = 0;
    public static final int SEARCH_PROCESS_DESTINATION_VIEW = 1;
    public static final int SEARCH_PROCESS_ROUTE_OVERVIEW = 2;
    public static final int SEARCH_PROCESS_START_NAVIGATION = 3;
    public static final int SEARCH_PROCESS_START_NAVIGATION_AFTER_DELAY = 4;
    public static final int SEARCH_PROCESS_START_TOUR_ENTRY = 5;
    public static final int SEARCH_PROCESS_START_DEMO_NAVIGATION = 31;
    public static final int SEARCH_PROCESS_START_DEMO_NAVIGATION_AFTER_DELAY = 41;

    @Inject
    public SearchDelegate(SearchDataProvider searchDataProvider) {
        super(searchDataProvider);
    }

    @Override
    public SearchScreen getScreen() {
        return getScreenManager().getSearchScreen();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        // Each resume rebuilds the list from the filter and depth held in the data provider, so
        // returning to the screen restarts the search.
        loadList();
    }

    @Override
    public void loadList() {
        // Registers this delegate as free-text listener once and drops any one-shot process except
        // the address-request one before searching.
        initializeSearchSetup();
        final String searchFilter = getDataProvider().getSearchFilter();
        final int iterationDepth = getDataProvider().getIterationDepth();
        // A fresh screen (empty filter at the top level) first settles the search country.
        // Otherwise the stored filter is searched again at the current depth.
        if (searchFilter.isEmpty() && iterationDepth < 1) {
            initializeCountry();
            loadListFromSource();
        } else {
            // When the step-by-step finder reports it is done, it is stepped back once before the
            // stored filter is searched again.
            if (getIterativeAddressFinder().getIsDone()) {
                getIterativeAddressFinder().goBackwards();
            }
            startSearch(getDataProvider().getSearchFilter());
        }
    }

    @Override
    public void loadListFromSource() {
        // Clears both empty-state messages and shows the list before the stored filter is
        // searched.
        getScreen().showPrimaryList(true);
        getScreen().showNoEntriesMessage(false);
        getScreen().showNoResultsMessage(false);
        startSearch(getDataProvider().getSearchFilter());
    }

    @Override
    public void onListUpdated(List<Object> filteredList) {
        // The list passed in holds only free-text entries; the step-by-step results go to the
        // screen separately. The no-results message therefore appears only when both are empty.
        if (filteredList.isEmpty() && getDataProvider().getIterativeSearchResultsSize() < 1) {
            getScreen().showNoResultsMessage(true);
            getScreen().showNoEntriesMessage(false);
            getScreen().showPrimaryList(false);
        } else {
            getScreen().updatePrimaryList(filteredList);
            getScreen().showPrimaryList(true);
            getScreen().showNoEntriesMessage(false);
            getScreen().showNoResultsMessage(false);
        }
    }

    @Override
    public void onEntrySelected(int position) {
        super.onEntrySelected(position);
        // Positions index a combined list: step-by-step results first, then free-text entries.
        if (position > -1 && position < getDataProvider().getIterativeSearchResultsSize()) {
            getIterativeAddressFinder().selectEntry(position);
            // selectEntry either finishes the search with a final location or descends one level.
            // When it descends, the filter and position are pushed to history so
            // revertIterationStep can restore them, and the new level is searched with an empty
            // filter.
            if (getIterativeAddressFinder().getIsDone()) {
                final Location selectedLocation = getIterativeAddressFinder().getLocation();
                if (selectedLocation != null && selectedLocation.isValid()) {
                    log(LogTag.ADDRESS_SEARCH_TAG, "Process selected location " + selectedLocation + " for process id " + getDataProvider().getProcessIdentifier());
                    // An address request opens a preview of the converted address; every other
                    // process shows the location on the map.
                    if (getDataProvider().getProcessIdentifier() == SEARCH_PROCESS_ADDRESS_SEARCH_INTENT) {
                        final Address selectedAddress = ConvertUtils.locationToAddress(selectedLocation, getTranslationManager());
                        getScreenManager().showAddressPreview(selectedAddress, selectedLocation.getPoint());
                    } else {
                        DrawableLocation drawableLocation = new DrawableLocation(selectedLocation, getTranslationManager());
                        showLocation(drawableLocation);
                    }
                }
            } else {
                getDataProvider().addIterationToHistory(getDataProvider().getSearchFilter(), position);
                getScreen().clearSearchFilter(true);
                startSearch("");
            }
        } else {
            // Converts the combined position into a free-text index. With 3 step-by-step results,
            // position 5 maps to free-text entry 2.
            final int matchesNeededToDisplayIterativeDetails = position - getDataProvider().getIterativeSearchResultsSize();
            // Positions past the end of both lists are ignored.
            if (matchesNeededToDisplayIterativeDetails < getDataProvider().getDefaultSearchResultsSize()) {
                DrawableLocation drawableLocation = (DrawableLocation) getDataProvider().getEffectiveEntry(matchesNeededToDisplayIterativeDetails);
                if (getDataProvider().getProcessIdentifier() != SEARCH_PROCESS_ADDRESS_SEARCH_INTENT) {
                    showLocation(drawableLocation);
                } else {
                    final Address selectedAddress = ConvertUtils.locationToAddress(drawableLocation.getLocation(getSdkManager()), getTranslationManager());
                    getScreenManager().showAddressPreview(selectedAddress, drawableLocation.getCoordinate());
                }
            }
        }
    }

    @Override
    public void startSearch(String address) {
        // Both result lists are cleared and the filter stored before the asynchronous task starts,
        // so the callback and the paging code build on empty lists. Country choice is enabled only
        // at depth 0.
        getDataProvider().clearEffectiveList();
        getDataProvider().setIterativeResults(new ArrayList<>());
        getDataProvider().setSearchFilter(address);
        getScreen().setCountrySelectionAllowed(getDataProvider().getIterationDepth() == 0);
        getScreen().startIterativeSearchTask(getIterativeAddressFinder(), address, found -> {
            updateToolbarTitle();
            // When the finder matches, the first page is loaded. Free-text results are added only
            // at the top level and only when that page holds fewer than 100 entries: 40 matches at
            // depth 0 add them, 100 matches do not. Without a match, only free-text results are
            // tried.
            if (found) {
                loadNextIterativeResults(DEFAULT_ITERATIVE_RESULT_COUNT);
                if (getDataProvider().getIterativeSearchResultsSize() < DEFAULT_ITERATIVE_RESULT_COUNT && getDataProvider().getIterationDepth() < 1) {
                    loadNonIterativeResults();
                } else {
                    // An empty free-text list leaves the step-by-step entries showing; it shows
                    // the no-results message only when there are none.
                    onListUpdated(new ArrayList<>());
                }
            } else {
                loadNonIterativeResults();
            }
        });
    }

    public void updateToolbarTitle() {
        // The finder's title has its marks translated, then its country mark replaced with the
        // search country's name, before it becomes the toolbar title.
        final String iterativeSearchTitle = getIterativeAddressFinder().getTitle();
        final String replacedToolbarTitle = replaceCountryMark(getTranslationManager().translateIterativeSearchMarks(iterativeSearchTitle));
        getScreen().onSearchStarted(replacedToolbarTitle);
    }

    private String replaceCountryMark(String originalText) {
        // Every token made of this prefix plus word characters is replaced with the name of the
        // country stored in the settings, read with 0 as the default.
        if (originalText.contains("@tt:talvivio.bn.COUNTRY_")) {
            return originalText.replaceAll("@tt:talvivio.bn.COUNTRY_\\w+", getCountryName(getSettings().getSearchCountry(0)));
        }
        return originalText;
    }

    private void loadNonIterativeResults() {
        // A search task ID of -1 means no free-text task is pending; any pending task is cancelled
        // before a new ID is stored.
        if (getAddressFinder() != null && getDataProvider().getSearchTaskID() != -1) {
            getAddressFinder().cancelSearchTask(getDataProvider().getSearchTaskID());
        }
        // A free-text search needs a non-empty filter and configuration that allows it.
        if (getDataProvider().getSearchFilter().length() >= 1 && getConfigurationRepository().isNonIterativeAddressSearchAllowed()) {
            // Last known coordinates are passed only when the device's last known country is the
            // selected search country. Otherwise the (-1, -1) pair is passed, the same pair the
            // first-result methods name invalidCoordinates.
            if (getLocationManager().getLastKnownCountryId() == getSelectedCountryId()) {
                getDataProvider().setSearchTaskID(getAddressFinder().startSearch(getDataProvider().getSearchFilter(), getSelectedCountryId(), getLocationManager().getLastKnownCoordinates()));
            } else {
                getDataProvider().setSearchTaskID(getAddressFinder().startSearch(getDataProvider().getSearchFilter(), getSelectedCountryId(), new GeoCoord(-1.0, -1.0)));
            }
        } else {
            // Without a free-text search, the finish path runs at once with a null list, so the
            // screen still gets an update. For the default process on the search screen, that is
            // an empty list.
            onSearchFinished(null, -1, null);
        }
    }

    @Override
    public void onSearchFinished(AddressFinder sender, long searchID, LocationList resultList) {
        // The sender is not used; only the task ID and the result list are passed on.
        finishedSearch(searchID, resultList);
    }

    @Override
    public String getNameOf(int position) {
        // Indexes the free-text list directly, with no offset for step-by-step results, and
        // returns an empty string for a null entry.
        final DrawableLocation drawableLocation = (DrawableLocation) getDataProvider().getEffectiveEntry(position);
        if (drawableLocation != null) {
            return drawableLocation.getFullTitle();
        } else {
            return "";
        }
    }

    @Override
    public void onListScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging is checked only when the first visible item differs from the value the data
        // provider last recorded.
        if (firstVisibleItem != getDataProvider().getLastFirstVisibleItem()) {
            boolean scrollEnded = firstVisibleItem + visibleItemCount + DEFAULT_LIST_END_THRESHOLD > totalItemCount;
            // More pages load while fewer results are kept than the finder's potential match
            // count. Because paging resumes from the scanned index, repeated calls do not add the
            // same match twice.
            if (scrollEnded && getDataProvider().getIterativeSearchResultsSize() < getIterativeAddressFinder().getPotentialMatchCount()) {
                loadNextIterativeResults(DEFAULT_ITERATIVE_RESULT_COUNT);
            }
        }
        super.onListScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void resetState() {
        // The step-by-step finder is closed before the base state reset.
        getSdkManager().closeIterativeAddressFinder();
        super.resetState();
    }

    public void resetSearchCountries() {
        // Emptying both cached lists makes initializeCountry rebuild them from the geo database
        // through getCountryList, createCountryList and generateCountryIds.
        getDataProvider().setSelectableCountries(new ArrayList<>());
        getDataProvider().setInstalledCountries(new ArrayList<>());
        initializeCountry();
        // The country dialog is rebuilt only when the search screen is the current screen.
        if ("ADDRESS_SEARCH_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {
            getScreen().createCountrySelectionDialog();
        }
    }

    private void loadNextIterativeResults(final int resultCount) {
        // The data provider's list is extended in place and then stored again, so the new page
        // follows the earlier ones.
        final List<AddressFinderIterative.AddressFinderResult> matches = getDataProvider().getIterativeResults();
        final int oldMatchesCount = matches.size();
        // This scans at most resultCount indices past the indices already scanned and stops at the
        // finder's potential match count. Matches whose text and detail are both empty are skipped
        // but still use up an index, so a page can add fewer than resultCount entries.
        final int firstIndex = getScannedMatchCount(oldMatchesCount);
        for (int i = firstIndex; i < getIterativeAddressFinder().getPotentialMatchCount() && i < firstIndex + resultCount; i++) {
            final AddressFinderIterative.AddressFinderResult addressFinderResult = getIterativeAddressFinder().getMatchAt(i);
            if (!addressFinderResult.text.isEmpty() || !addressFinderResult.detailText.isEmpty()) {
                // Details get country marks replaced, while text gets only translated marks. Both
                // fields are overwritten on the result object itself before it is kept.
                addressFinderResult.detailText = replaceCountryMark(addressFinderResult.detailText);
                addressFinderResult.text = getTranslationManager().translateIterativeSearchMarks(addressFinderResult.text);
                matches.add(addressFinderResult);
            }
        }
        getDataProvider().setIterativeResults(matches);
        // The screen receives the whole accumulated list, not just the new page.
        getScreen().updateIterativeDataSet(matches);
    }

    /**
     * Returns how many finder indices earlier pages used, by counting non-empty matches from index
     * 0 until keptCount is reached or the matches run out. If indices 1 and 3 are empty and
     * keptCount is 3, indices 0, 2 and 4 are counted and 5 is returned.
     */
    private int getScannedMatchCount(int keptCount) {
        int index = 0;
        for (int kept = 0; kept < keptCount && index < getIterativeAddressFinder().getPotentialMatchCount(); index++) {
            final AddressFinderIterative.AddressFinderResult result = getIterativeAddressFinder().getMatchAt(index);
            if (!result.text.isEmpty() || !result.detailText.isEmpty()) {
                kept++;
            }
        }
        return index;
    }

    public List<CountryItem> getCountryList() {
        // An empty cache is treated as not built, so the list is rebuilt on each call while no
        // country is installed.
        if (getDataProvider().getSelectableCountries().isEmpty()) {
            return createCountryList();
        } else {
            return getDataProvider().getSelectableCountries();
        }
    }

    /**
     * Builds one item per installed country ID, generating the IDs when none are cached. The items
     * are sorted by name and cached as the selectable countries that spinner positions index.
     */
    public List<CountryItem> createCountryList() {
        List<CountryItem> countryList = new ArrayList<>();
        if (getDataProvider().getInstalledCountries().isEmpty()) {
            generateCountryIds();
        }
        for (Integer countryId : getDataProvider().getInstalledCountries()) {
            countryList.add(new CountryItem(countryId, getCountryName(countryId), getCountyIconPath(countryId)));
        }
        Collections.sort(countryList, new AlphabeticalCountryComparator());
        getDataProvider().setSelectableCountries(countryList);
        return countryList;
    }

    /**
     * Null items sort last. Names are fetched again by ID and compared with a German collator,
     * whatever the device locale.
     */
    private class AlphabeticalCountryComparator implements Comparator<CountryItem> {
        final Collator collator = Collator.getInstance(Locale.GERMAN);

        @Override
        public int compare(CountryItem country, CountryItem anotherCountry) {
            if (country == null) {
                return anotherCountry == null ? 0 : 1;
            }
            if (anotherCountry == null) {
                return -1;
            }
            return collator != null ? collator.compare(getTranslationManager().getCountryName(country.getId()), getTranslationManager().getCountryName(anotherCountry.getId())) : 0;
        }
    }

    private String getCountryName(int countryId) {
        return getTranslationManager().getCountryName(countryId);
    }

    private String getCountyIconPath(int countryId) {
        return getTranslationManager().getCountyIconPath(countryId);
    }

    /**
     * The current filter is searched again only when the chosen country differs from the selected
     * one.
     */
    public void onCountrySelected(int countrySpinnerPosition) {
        final boolean selectedNewCountry = selectNewSearchCountryByPosition(countrySpinnerPosition);
        if (selectedNewCountry) {
            startSearch(getDataProvider().getSearchFilter());
        }
    }

    private boolean selectNewSearchCountryByPosition(int countrySpinnerPosition) {
        // The spinner position indexes getCountryList, so the spinner must list countries in that
        // sorted order.
        final CountryItem countryItem = getCountryList().get(countrySpinnerPosition);
        return selectNewSearchCountry(countryItem);
    }

    /**
     * Looks up a selectable country by ID and falls back to the first selectable country when the
     * ID is absent. Returns false, without selecting anything, when there are no selectable
     * countries.
     */
    private boolean selectNewSearchCountryById(int countryId) {
        final CountryItem countryItem = getDataProvider().getSelectableCountries().stream().filter(c -> c.getId() == countryId).findFirst()
                .orElse(getDataProvider().getSelectableCountries().isEmpty() ? null : getDataProvider().getSelectableCountries().get(0));
        return countryItem != null && selectNewSearchCountry(countryItem);
    }

    /**
     * A real change updates the data provider, the settings and the step-by-step finder, and
     * clears the drill-down history of the old country. The screen's selection is refreshed even
     * when nothing changed. Returns true only on a change.
     */
    private boolean selectNewSearchCountry(CountryItem countryItem) {
        boolean selectedNewCountry = false;
        final int selectedCountry = countryItem.getId();
        if (getSelectedCountryId() != selectedCountry) {
            getDataProvider().setSelectedCountryId(selectedCountry);
            getSettings().setSearchCountry(selectedCountry);
            getIterativeAddressFinder().setCountry(selectedCountry);
            getDataProvider().getIterationHistory().clear();
            selectedNewCountry = true;
        }
        if ("ADDRESS_SEARCH_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {
            getScreen().updateSelectedSearchCountry(countryItem);
        }
        return selectedNewCountry;
    }

    private void finishedSearch(long keySearchID, final LocationList locList) {

        Location currentLocation = null;

        // One-shot processes act on the first location only; a null or empty list leaves
        // currentLocation null.
        if (locList != null && locList.getLocationCount() > 0) {
            currentLocation = locList.getLocation(0);
        }

        final int processIdentifier = getDataProvider().getProcessIdentifier();

        boolean resetProcessAfterExecution = true;

        // A one-shot process without a result shows the dialog and returns early, so its process
        // identifier is kept.
        if (processIdentifier != SEARCH_PROCESS_DEFAULT && processIdentifier != SEARCH_PROCESS_ADDRESS_SEARCH_INTENT && currentLocation == null) {
            getNotificationManager().showDialog(NotificationManager.DialogType.NO_ADDRESS_FOUND);
            return;
        }

        // The default branch handles identifiers 0 and -1; every other defined identifier has its
        // own case.
        switch (processIdentifier) {
            case SEARCH_PROCESS_DESTINATION_VIEW:
                DrawableLocation drawableLocation = new DrawableLocation(currentLocation, getTranslationManager());
                showLocation(drawableLocation);
                break;
            case SEARCH_PROCESS_ROUTE_OVERVIEW:
                getScreenManager().showRouteTo(currentLocation);
                break;
            case SEARCH_PROCESS_START_NAVIGATION:
                getScreenManager().showNavigationTo(currentLocation, false, true);
                break;
            case SEARCH_PROCESS_START_NAVIGATION_AFTER_DELAY:
                getScreenManager().showNavigationTo(currentLocation, false);
                break;
            case SEARCH_PROCESS_START_DEMO_NAVIGATION:
                getScreenManager().showNavigationTo(currentLocation, true, true);
                break;
            case SEARCH_PROCESS_START_DEMO_NAVIGATION_AFTER_DELAY:
                getScreenManager().showNavigationTo(currentLocation, true);
                break;
            case SEARCH_PROCESS_START_TOUR_ENTRY:
                // reset before the listener, which may start the next search of a tour
                getDataProvider().setProcessIdentifier(SEARCH_PROCESS_DEFAULT);
                resetProcessAfterExecution = false;
                getDataProvider().getFirstResultListener().onFirstResultFound(currentLocation);
                break;
            default:
                // Free-text results are listed only on the search screen.
                if (getScreenManager().getNameOfCurrentScreen().equals("ADDRESS_SEARCH_SCREEN")) {
                    // Only results from the current task are shown; results from a cancelled or
                    // replaced task ID are ignored.
                    if (locList != null && getDataProvider().getSearchTaskID() == keySearchID) {
                        if (locList.getLocationCount() > 0) {
                            for (int i = 0; i < locList.getLocationCount(); i++) {
                                currentLocation = locList.getLocation(i);
                                if (currentLocation != null) {
                                    final DrawableLocation location = new DrawableLocation(currentLocation, getTranslationManager());
                                    getDataProvider().addEffectiveEntry(location);
                                }
                            }
                            // Clearing the ID marks the task as consumed, so the next free-text
                            // search does not try to cancel it.
                            getDataProvider().setSearchTaskID(-1);
                            onListUpdated(getDataProvider().getEffectiveList());
                        } else {
                            onListUpdated(new ArrayList<>());
                        }
                    } else {
                        onListUpdated(new ArrayList<>());
                    }
                    // the search screen keeps its current process
                    resetProcessAfterExecution = false;
                } else {
                    onListUpdated(new ArrayList<>());
                }
        }

        // Navigation and map processes revert to the default after one use.
        if (resetProcessAfterExecution) {
            getDataProvider().setProcessIdentifier(SEARCH_PROCESS_DEFAULT);
        }
    }

    /**
     * Goes up one drill-down level. The parent level's filter is popped from history and written
     * back into the search field. Returns false at the top level so the caller can handle back
     * differently.
     */
    public boolean revertIterationStep() {
        if (getDataProvider().getIterationDepth() > 0) {
            // if the search was completed, reset and select the parent result and filter again
            if (getIterativeAddressFinder().getIsDone()) {
                getIterativeAddressFinder().goBackwards();
            }
            final Pair<String, Integer> lastIteration = getDataProvider().pollLastIteration();
            getIterativeAddressFinder().goBackwards();
            getScreen().clearSearchFilter(true);
            getScreen().setSearchFilter(lastIteration.getKey());
            return true;
        } else {
            return false;
        }
    }

    private void showLocation(DrawableLocation drawableLocation) {
        // The map screen is resumed at most once per setting of the data provider's flag, which is
        // cleared before the resume call.
        getScreenManager().showSelectedLocationOnMap(drawableLocation);
        if (getDataProvider().getOnResumeRequired()) {
            getDataProvider().setOnResumeRequired(false);
            getScreenManager().resumeMapScreen();
        }
    }

    /**
     * Chooses the country in this order: the selected country, the last known country, the global
     * ID 0, then -1, each only if installed. Coordinates are passed only when they lie in the
     * chosen country; otherwise the invalid pair is sent.
     */
    public void openFirstResultFor(String filter, int processIdentifier) {
        final GeoCoord invalidCoordinates = new GeoCoord(-1.0, -1.0);
        int countryId = getSelectedCountryId();
        if (!isCountryInstalled(countryId)) {
            countryId = getLocationManager().getLastKnownCountryId();
            if (!isCountryInstalled(countryId)) {
                final int global = 0;
                countryId = isCountryInstalled(global) ? global : -1;
            }
        }
        final GeoCoord coordinates = getLocationManager().getLastKnownCoordinates(-1.0, -1.0);
        final int countryIdOfCoordinates = getLocationManager().getCountryIdOf(coordinates);
        final GeoCoord selectedCoordinates = countryIdOfCoordinates == countryId ? coordinates : invalidCoordinates;
        openFirstResultFor(filter, processIdentifier, countryId, selectedCoordinates);
    }

    /**
     * Settles the country and stores the process identifier, which finishedSearch reads when the
     * result arrives. For countryId -1, the country of the last known location is searched with
     * placeholder coordinates.
     */
    public void openFirstResultFor(String filter, int processIdentifier, int countryId, GeoCoord coordinates) {
        initializeCountry();
        getDataProvider().setProcessIdentifier(processIdentifier);
        if (getDataProvider().getFirstStart()) {
            getAddressFinder().addOnFinishedListener(this);
            getDataProvider().setFirstStart(false);
        }
        if (countryId == -1) {
            getDataProvider().setSearchTaskID(getAddressFinder().startSearch(filter, getLocationManager().getLastKnownLocation().getCountryID(), new GeoCoord(-1.0, -1.0)));
        } else {
            getDataProvider().setSearchTaskID(getAddressFinder().startSearch(filter, countryId, coordinates));
        }
    }

    /**
     * Receives the first found location of a lookup started with SEARCH_PROCESS_START_TOUR_ENTRY;
     * the location can be null only if the finish path is reached without an early return.
     */
    public interface FirstResultListener {
        void onFirstResultFound(Location location);
    }

    /**
     * Uses the same country and coordinate fallback as openFirstResultFor, and also hands over a
     * listener.
     */
    public void getFirstResultFor(String filter, int processIdentifier, FirstResultListener firstResultListener) {
        final GeoCoord invalidCoordinates = new GeoCoord(-1.0, -1.0);
        int countryId = getSelectedCountryId();
        if (!isCountryInstalled(countryId)) {
            countryId = getLocationManager().getLastKnownCountryId();
            if (!isCountryInstalled(countryId)) {
                final int global = 0;
                countryId = isCountryInstalled(global) ? global : -1;
            }
        }
        final GeoCoord coordinates = getLocationManager().getLastKnownCoordinates(-1.0, -1.0);
        final int countryIdOfCoordinates = getLocationManager().getCountryIdOf(coordinates);
        final GeoCoord selectedCoordinates = countryIdOfCoordinates == countryId ? coordinates : invalidCoordinates;
        getFirstResultFor(filter, processIdentifier, countryId, selectedCoordinates, firstResultListener);
    }

    /**
     * The stored listener is called only when the identifier is SEARCH_PROCESS_START_TOUR_ENTRY;
     * other identifiers are routed as in openFirstResultFor.
     */
    public void getFirstResultFor(String filter, int processIdentifier, int countryId, GeoCoord coordinates, FirstResultListener firstResultListener) {
        initializeCountry();
        getDataProvider().setProcessIdentifier(processIdentifier);
        getDataProvider().setFirstResultListener(firstResultListener);
        if (getDataProvider().getFirstStart()) {
            getAddressFinder().addOnFinishedListener(this);
            getDataProvider().setFirstStart(false);
        }
        if (countryId == -1) {
            getDataProvider().setSearchTaskID(getAddressFinder().startSearch(filter, getLocationManager().getLastKnownLocation().getCountryID(), new GeoCoord(-1.0, -1.0)));
        } else {
            getDataProvider().setSearchTaskID(getAddressFinder().startSearch(filter, countryId, coordinates));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first climbs a drill-down level. At the top level, an address request stores a null
        // result and consumes the event; any other process returns false.
        if (!revertIterationStep()) {
            if (getDataProvider().getProcessIdentifier() == SEARCH_PROCESS_ADDRESS_SEARCH_INTENT) {
                getSharedManager().getLivingInstance().setAddressRequestResult(null);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public void onLeavingScreen() {
        // Drops any pending one-shot or address-request process, so later free-text results are
        // only listed.
        getDataProvider().setProcessIdentifier(SEARCH_PROCESS_DEFAULT);
    }

    private void initializeSearchSetup() {
        // The first-start flag ensures the delegate is added as a free-text listener only once.
        if (getDataProvider().getFirstStart()) {
            getAddressFinder().addOnFinishedListener(this);
            getDataProvider().setFirstStart(false);
        }
        if (getDataProvider().getProcessIdentifier() != SEARCH_PROCESS_ADDRESS_SEARCH_INTENT) {
            getDataProvider().setProcessIdentifier(SEARCH_PROCESS_DEFAULT);
        }
    }

    public void initializeCountry() {
        // With no installed country, a dialog is shown on the search screen only: the download
        // prompt when login is enabled, otherwise the sign-in prompt. No country is selected.
        if (getCountryList().isEmpty()) {
            if (getScreenManager().getNameOfCurrentScreen().equals("ADDRESS_SEARCH_SCREEN")) {
                if (getConfigurationRepository().isLoginEnabled()) {
                    getNotificationManager().showDialog(NotificationManager.DialogType.SEARCH_MINIMUM_BACKEND, isPositiveButtonClicked -> {
                        if (isPositiveButtonClicked) {
                            getScreenManager().showDownloadScreen();
                        }
                    });
                } else {
                    getNotificationManager().showDialog(NotificationManager.DialogType.SEARCH_MINIMUM_SUPPORT, shouldSignInBeDisplayed -> {
                        if (shouldSignInBeDisplayed) {
                            getScreenManager().showSignInScreen();
                        }
                    });
                }
            }
            return;
        }
        // Country priority is the saved setting, then the current location's country, then the
        // global ID 0 if installed, then the first sorted country.
        final int savedCountryId = getSettings().getSearchCountry(-1);
        if (savedCountryId != -1 && isCountryInstalled(savedCountryId)) {
            selectNewSearchCountryById(savedCountryId);
        } else {
            final int realCountryId = getLocationManager().getCurrentCountryId();
            if (realCountryId != -1 && isCountryInstalled(realCountryId)) {
                selectNewSearchCountryById(realCountryId);
            } else {
                final int global = 0;
                selectNewSearchCountryById(isCountryInstalled(global) ? global : getCountryList().get(0).getId());
            }
        }
    }


    /**
     * A linear scan over getCountryList, which also builds the list if it is not cached.
     */
    private boolean isCountryInstalled(int countryId) {
        for (CountryItem countryItem : getCountryList()) {
            if (countryItem.getId() == countryId) {
                return true;
            }
        }
        return false;
    }

    public int getSelectedCountryId() {
        return getDataProvider().getSelectedCountryId();
    }

    /**
     * Returns null when the selected ID is not among the cached selectable countries, including
     * when they are not built yet.
     */
    public CountryItem getSelectedCounty() {
        return getDataProvider().getSelectableCountries().stream()
                .filter(c -> c.getId() == getDataProvider().getSelectedCountryId()).findFirst().orElse(null);
    }

    private AddressFinderIterative getIterativeAddressFinder() {
        return getSdkManager().getIterativeAddressFinder();
    }

    private AddressFinder getAddressFinder() {
        return getSdkManager().getAddressFinder();
    }

    /**
     * Collects distinct country IDs in database order and skips null entries. With no database
     * manager nothing is stored, so the installed list stays as it was.
     */
    public void generateCountryIds() {
        final List<Integer> installedCountries = new ArrayList<>();
        final GeoDbManager dbManager = getSdkManager().getGeoDbManager();
        if (dbManager != null) {
            for(int i = 0; i< dbManager.getAvailableCountriesCount(); i++) {
                final GeoDbManager.CountryInfo countryInfo = dbManager.getAvailableCountryInfo(i);
                if(countryInfo != null) {
                    int countryId = countryInfo.id;
                    if (!installedCountries.contains(countryId)) {
                        installedCountries.add(countryId);
                    }
                }
            }
            getDataProvider().setInstalledCountries(installedCountries);
        }
    }
}
