/*
 * Drives the traffic-report list screen: it reads traffic events from the traffic controller,
 * removes minor off-route events, applies the inner-city and text filters, adds two placeholder
 * header entries, and sorts on-route events first by route distance and then the rest by distance
 * from the current position. The data provider holds the shared state that the screen reads by
 * index: the original list, the effective list, the search filter, the sorting mode and the
 * first-download flag. onResume registers the sign-in and sign-out callbacks and copies the
 * route's traffic data into the data provider, and onPause undoes both. createCorrectMessageState
 * runs after most state changes to decide which status messages the screen shows.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.TrafficManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.AwsToastType;
import de.talvivio.navigator.base.LBNetworkObserver;
import de.talvivio.navigator.base.LBNetworkState;
import de.talvivio.navigator.constants.ListSortingMode;
import de.talvivio.navigator.controllers.TrafficController;
import de.talvivio.navigator.dataproviders.TrafficDataProvider;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.objects.OnRoutePlaceholderTrafficInfo;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.screens.TrafficScreen;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.TrafficUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class TrafficDelegate extends SortableListDelegate<TrafficInfo,TrafficScreen,TrafficDataProvider> implements LBNetworkObserver
{
    /**
     * Smallest start-to-end distance, as returned by GeoCoord.distanceTo, that a type-3 off-route
     * event needs to stay in the list in filterOriginalList.
     */
    public static final int TRAFFIC_JAM_LENGTH_MINIMUM = 1000;

    @Inject
    public TrafficDelegate(TrafficDataProvider dataProvider)
    {
        super(dataProvider);
        // This is only the starting mode; loadList replaces it with the mode saved in settings.
        getDataProvider().setSortingMode(ListSortingMode.ON_ROUTE);
    }

    /**
     * Registered in onResume and removed in onPause, so it only fires while the screen is active;
     * it hides the no-connection message.
     */
    private Runnable signInAction = () ->
    {
        if(getScreen()!=null)
        {
            getScreen().showNoConnectionMessage(false);
        }
    };

    /**
     * On sign-out it shows the no-connection message and the login dialog and empties the visible
     * list; the data provider's lists are left as they are.
     */
    private Runnable signOutAction = () ->
    {
        if(getScreen()!=null)
        {
            getScreen().showNoConnectionMessage(true);
            getScreen().showLoginDialog();
            getScreen().updatePrimaryList(Collections.emptyList());
        }
    };

    /**
     * Both kinds of network becoming available hide the no-connection message, and
     * onConnectionLost shows it.
     */
    @Override
    public void onWifiAvailable(LBNetworkState lbNetworkState)
    {
        getScreen().showNoConnectionMessage(false);
    }

    @Override
    public void onMobileAvailable(LBNetworkState lbNetworkState)
    {
        getScreen().showNoConnectionMessage(false);
    }

    @Override
    public void onConnectionLost(LBNetworkState lbNetworkState)
    {
        getScreen().showNoConnectionMessage(true);
    }

    /**
     * The screen is fetched from the screen manager on every call, which is why the callbacks
     * above check it for null.
     */
    @Override
    public TrafficScreen getScreen()
    {
        return getScreenManager().getTrafficScreen();
    }

    @Override
    public void onPause()
    {
        // Pairs with onResume, which sets the route traffic again from the current route
        // statistics, so no route data is held while paused.
        getDataProvider().setTrafficInfoOnRoute(null);

        if(getSharedManager()!=null && getSharedManager().getLivingInstance()!=null)
        {
            getSharedManager().getLivingInstance().removeSignInAction(signInAction);
            getSharedManager().getLivingInstance().removeSignOutAction(signOutAction);
        }
    }

    @Override
    public void onResume()
    {
        if(getSharedManager()!=null && getSharedManager().getLivingInstance()!=null)
        {
            getSharedManager().getLivingInstance().registerSignInAction(signInAction);
            getSharedManager().getLivingInstance().registerSignOutAction(signOutAction);
        }

        createCorrectMessageState();

        // Without a routing controller or statistics, the data provider keeps the null that
        // onPause set.
        Router.TourStatistics statistics = getRoutingController()!=null ? getRoutingController().getStatistics() : null;
        if(statistics!=null)
        {
            getDataProvider().setTrafficInfoOnRoute(statistics.trafficInfosOnRoute);
        }
    }

    @Override
    public String getNameOf(int index)
    {
        // The index points into the effective list, which also holds the placeholder headers.
        TrafficInfo trafficInfo = getDataProvider().getEffectiveEntry(index);
        return trafficInfo!=null ? trafficInfo.getLongText() : null;
    }

    @Override
    public void loadList()
    {
        if(getSettings() != null)
        {
            // onListUpdated later passes ON_ROUTE to sort, which writes that mode back to
            // settings, so the restored mode lasts only until the next list update.
            getDataProvider().setSortingMode(getSettings().getTrafficSorting());
        }

        String searchFilter = getDataProvider().getSearchFilter();
        // When a search is active, the search field is refilled and startSearch filters the stored
        // original list again, without reading the controller.
        if(searchFilter.isEmpty())
        {
            loadListFromSource();
        }
        else
        {
            getScreen().setSearchFilter(searchFilter,true);

            startSearch(searchFilter);
        }
    }

    @Override
    public void loadListFromSource()
    {
        TrafficController trafficController = getTrafficController();

        // When login is disabled or traffic is switched off in settings, nothing is loaded and the
        // screen keeps its current state.
        if(isTrafficAllowed())
        {
            List<TrafficInfo> trafficInfos = trafficController.getTrafficInfos();

            if(!trafficInfos.isEmpty())
            {
                // The flag is read before onListLoaded runs; if the controller has not processed
                // all entries yet, progress 0 of 1 keeps a loading indicator beside the partial
                // list.
                boolean checkFinished = trafficController.getProcessedEntries()>=trafficController.getTotalEntries();
                onListLoaded(trafficInfos);
                if(!checkFinished)
                {
                    updateTrafficInfoProgress(0,1);
                }
            }
            else
            {
                // With nothing cached, the date label is reset to "-", the list is hidden,
                // progress shows 1 of 100, and data is then reloaded from file or requested from
                // the backend.
                getScreen().updateReportsDate("-");
                getScreen().updatePrimaryList(new ArrayList<>());
                getScreen().showPrimaryList(false);
                updateTrafficInfoProgress(1,100);
                if(getConfigurationRepository().isTrafficFromFileEnabled())
                {
                    onListRefresh();
                }
                else
                {
                    requestNewTrafficInformation();
                }
            }
        }
    }

    @Override
    public void onListLoaded(List<TrafficInfo> originalList)
    {
        // filterOriginalList removes entries from the stored list itself, so later searches never
        // see them, while onListUpdated gets a copy, so the search and inner-city filters leave
        // the stored list intact.
        filterOriginalList(originalList);
        getDataProvider().setOriginalList(originalList);

        // An empty list here shows the no-entries message, meaning nothing was loaded;
        // onListUpdated shows the no-results message instead.
        if(originalList.isEmpty())
        {
            getScreen().showNoEntriesMessage(true);
            getScreen().showNoResultsMessage(false);
            getScreen().showPrimaryList(false);
        }
        else
        {
            onListUpdated(new ArrayList<>(originalList));
        }
    }

    public void sort(List<TrafficInfo> trafficInfos, ListSortingMode listSortingMode, GeoCoord currentPosition)
    {
        if(getSettings()!=null)
        {
            getSettings().setTrafficSorting(listSortingMode);
        }
        getDataProvider().setSortingMode(listSortingMode);

        // The list is sorted in place with OnRouteComparator whatever mode is passed; the mode is
        // only saved.
        Collections.sort(trafficInfos,new OnRouteComparator(currentPosition));
    }

    @Override
    public void onListUpdated(List<TrafficInfo> listToSort)
    {
        // Emptiness is checked before the filters run, so when the filters remove every entry the
        // list is still shown, holding only the placeholder headers.
        if(listToSort.isEmpty())
        {
            getScreen().showNoResultsMessage(true);
            getScreen().showNoEntriesMessage(false);
            getScreen().showPrimaryList(false);
        }
        else
        {
            applyEffectiveListFilter(listToSort);
            applySearchFilter(listToSort);

            // Without a location manager the comparator measures distances from (0,0).
            GeoCoord currentPos = getLocationManager() != null ? getLocationManager().getLastKnownCoordinates() : new GeoCoord(0.0,0.0);

            // The after-on-route header is always present, and the before-on-route header only
            // while a route exists; the contains checks rely on the placeholder's equals to avoid
            // a second copy. Example: C on route at 200, A on route at 500, B off route sorts as
            // [before header, C, A, after header, B].
            if(!listToSort.contains(new OnRoutePlaceholderTrafficInfo(false)))
            {
                listToSort.add(new OnRoutePlaceholderTrafficInfo(false));
            }
            if(isNavigatingOrRouteCalculated())
            {
                if(!listToSort.contains(new OnRoutePlaceholderTrafficInfo(true)))
                {
                    listToSort.add(new OnRoutePlaceholderTrafficInfo(true));
                }
            }

            sort(listToSort,ListSortingMode.ON_ROUTE,currentPos);


            getScreen().updatePrimaryList(listToSort,currentPos);
            getScreen().showPrimaryList(true);
            getScreen().showNoEntriesMessage(false);
            getScreen().showNoResultsMessage(false);
        }

        // The effective list is stored even when empty, so index lookups such as getNameOf match
        // what the screen shows.
        getDataProvider().setEffectiveList(listToSort);
        createCorrectMessageState();

        TrafficManager trafficManager = getTrafficController().getTrafficManager();
        if(trafficManager != null)
        {
            long trafficInfoPublicationTime = trafficManager.getTrafficInfoPublicationTime();
            createCorrectMessageState();
            // The date label is only updated when the controller has a traffic manager; otherwise
            // it keeps its previous text.
            getScreen().updateReportsDate(DateUtils.getDate("dd.MM.yyyy HH:mm",trafficInfoPublicationTime));
        }
    }

    @Override
    public void onEntrySelected(int listID)
    {
        super.onEntrySelected(listID);

        TrafficInfo trafficInfo = getDataProvider().getEffectiveEntry(listID);
        if(trafficInfo!=null)
        {
            // A real entry becomes the selection and is shown on the map; tapping the
            // after-on-route header while a route exists toggles whether off-route entries are
            // shown, and the before header does nothing.
            if(!(trafficInfo instanceof OnRoutePlaceholderTrafficInfo))
            {
                getDataProvider().setSelectedEntry(trafficInfo);

                getScreenManager().showSelectedTrafficEventOnMap(trafficInfo);
            }
            else
            {
                if(!((OnRoutePlaceholderTrafficInfo)trafficInfo).isBeforeOnRoute() && isNavigatingOrRouteCalculated())
                {
                    getDataProvider().setShowMessagesNotOnRoute(!getDataProvider().isShowMessagesNotOnRoute());
                    getScreen().showOffRouteEntriesUpdated();
                }
            }
        }
    }

    @Override
    public void onStop()
    {

    }

    public void onTrafficChanged(List<TrafficInfo> list, TrafficManager trafficManager, int processedEntries, int totalEntries)
    {
        if(trafficManager != null)
        {
            // Updates are applied only while the traffic screen is current, login is enabled and
            // the user is logged in; the list is copied so that filtering does not change the
            // caller's list.
            if("TRAFFIC_SCREEN".equals(getScreenManager().getNameOfCurrentScreen()) && getConfigurationRepository().isLoginEnabled() && getBackendManager().isLoggedIn())
            {
                onListLoaded(new ArrayList<>(list));
                updateTrafficInfoProgress(processedEntries,totalEntries);
            }
        }
    }

    /**
     * An entry is removed only if its own on-route flag is false, no route data is found for it,
     * and it is either type 2 or a type-3 event shorter than the minimum. Example: off-route
     * type-3 events 600 and 1500 apart give 600 removed and 1500 kept.
     */
    protected void filterOriginalList(List<TrafficInfo> originalList)
    {
        Iterator<TrafficInfo> iterator = originalList.iterator();
        while(iterator.hasNext())
        {
            TrafficInfo trafficInfo = iterator.next();

            // off-route entries: drop short jams (type 3) and all type 2 events
            double jamLength = trafficInfo.getStartPoint()!=null ? trafficInfo.getStartPoint().distanceTo(trafficInfo.getEndPoint()) : Double.MAX_VALUE;
            if(!trafficInfo.getOnRoute() && getTrafficInfoOnRouteByTrafficInfo(trafficInfo) == null &&
                    ((trafficInfo.getType()==3 && jamLength<TRAFFIC_JAM_LENGTH_MINIMUM) || trafficInfo.getType()==2))
            {
                iterator.remove();
            }
        }
    }

    /**
     * Removes entries that are off the route and whose street number type is neither 0 nor 1,
     * unless settings exist and show inner city is turned on; missing settings count as turned
     * off.
     */
    protected void applyEffectiveListFilter(List<TrafficInfo> originalList)
    {
        Iterator<TrafficInfo> iterator = originalList.iterator();
        while(iterator.hasNext())
        {
            TrafficInfo trafficInfo = iterator.next();

            boolean delete = false;

            // An entry counts as on the route only while a route exists and route data is found
            // for it.
            boolean offRoute = !(isNavigatingOrRouteCalculated() && getTrafficInfoOnRouteByTrafficInfo(trafficInfo)!=null);
            boolean outerCityStreet = trafficInfo.getStreetNumberType() != 1 && trafficInfo.getStreetNumberType() != 0;

            if((getSettings()==null || !getSettings().isShowInnerCity()) && offRoute && outerCityStreet)
            {
                delete = true;
            }

            if(delete)
            {
                iterator.remove();
            }
        }
    }

    public void onShowInnerCityChanged(boolean showInnerCity)
    {
        if(getSettings()!=null)
        {
            getSettings().setShowInnerCity(showInnerCity);
        }

        // A new setting only needs a re-filter: a running search is applied again to the original
        // list, otherwise the original list is reloaded if it has any entries.
        if(!getDataProvider().getSearchFilter().isEmpty())
        {
            startSearch(getDataProvider().getSearchFilter());
        }
        else if(getOriginalListSize()>0)
        {
            reloadOriginalList();
        }
    }

    @Override
    public void startSearch(String searchFilter)
    {
        getDataProvider().setSearchFilter(searchFilter);
        // The effective list is rebuilt from a copy of the original list, so each new filter
        // starts from the full data, not from the previous result.
        getDataProvider().clearEffectiveList();

        onListUpdated(new ArrayList<>(getOriginalList()));
    }

    private void applySearchFilter(List<TrafficInfo> list)
    {
        String searchFilter = getDataProvider().getSearchFilter();
        // A null or empty filter leaves the list unchanged.
        if(searchFilter!=null && !searchFilter.isEmpty())
        {
            searchFilter = searchFilter.toLowerCase();
            Iterator<TrafficInfo> iterator = list.iterator();
            while(iterator.hasNext())
            {
                TrafficInfo trafficInfo = iterator.next();
                // Case-insensitive substring match; an entry stays if any of street, location,
                // either exit name or event contains the filter.
                if(!(trafficInfo.getStreet().toLowerCase().contains(searchFilter) ||
                     trafficInfo.getLocation().toLowerCase().contains(searchFilter) ||
                     trafficInfo.getExitNameFrom().toLowerCase().contains(searchFilter) ||
                     trafficInfo.getExitNameTo().toLowerCase().contains(searchFilter) ||
                     trafficInfo.getEvent().toLowerCase().contains(searchFilter)))
                {
                    iterator.remove();
                }
            }
        }
    }

    public void onListRefresh()
    {
        // In file mode the stored session is loaded again; otherwise, with network, parsing stops,
        // the data is cleared and one new request is sent; offline, only the no-connection message
        // is shown.
        getScreen().clearSearchFilter(getConfigurationRepository().isTrafficFromFileEnabled());
        if(getConfigurationRepository().isTrafficFromFileEnabled())
        {
            getTrafficController().stopTrafficProcessing(true);
            getBackendManager().loadTrafficFromPreviousSession();
        }
        else if(getDeviceManager().isNetworkAvailable())
        {
            getNotificationManager().showAwsToast(AwsToastType.REFRESHING_TRAFFIC);
            getTrafficController().stopTrafficParsing();
            getTrafficController().clearData();
            getTrafficController().executeSingleRequest();
            updateTrafficInfoProgress(1,100);
            createCorrectMessageState();
        }
        else
        {
            getScreen().showNoConnectionMessage(true);
        }

    }

    public void resetTrafficData()
    {
        // Deletes the User/Traffic/ folder under the public data path before the in-memory state
        // is cleared.
        String basePath = getPublicDataPath()+ "User/Traffic/";
        File trafficDir = new File(basePath);
        DataUtils.deleteDir(trafficDir);

        getTrafficController().stopTrafficProcessing(false);

        getDataProvider().setOriginalList(new ArrayList<>());
        getDataProvider().setEffectiveList(new ArrayList<>());
        // Clearing this flag makes createCorrectMessageState show the loading message again
        // instead of the processing message.
        getDataProvider().setFirstTrafficDownloaded(false);

        getScreen().updatePrimaryList(new ArrayList<>());
        getScreen().updateReportsDate("-");
        getScreen().clearSearchFilter();
    }

    public void onTrafficDataAvailable()
    {
        // Only the first call after start or reset does anything; later calls are ignored until
        // resetTrafficData clears the flag.
        if(!getDataProvider().isFirstTrafficDownloaded())
        {
            getDataProvider().setFirstTrafficDownloaded(true);

            createCorrectMessageState();

            if(getScreen()!=null)
            {
                getScreen().showRequestFailedMessage(false);
            }
        }
    }

    private void requestNewTrafficInformation()
    {
        // Nothing happens when login is disabled. With network, a logged-in user gets a new
        // request and anyone else sees the login dialog.
        if(getConfigurationRepository().isLoginEnabled())
        {
            if(getDeviceManager().isNetworkAvailable())
            {
                if(getBackendManager().isLoggedIn())
                {
                    getNotificationManager().showAwsToast(AwsToastType.REFRESHING_TRAFFIC);
                    createCorrectMessageState();
                    getTrafficController().executeSingleRequest();
                }
                else
                {
                    getScreen().showPrimaryList(false);
                    getScreen().showNoConnectionMessage(true);
                    getScreen().showLoginDialog();
                }
            }
            else if(isTrafficAllowed())
            {
                if(getLicenseManager().wasTrafficLicensed())
                {
                    if(getBackendManager().loadTrafficFromPreviousSession())
                    {
                        createCorrectMessageState();
                        getScreen().showPrimaryList(true);
                        getScreen().showNoConnectionMessage(true);
                    }
                    else
                    {
                        updateTrafficInfoProgress(0,0);
                        getScreen().showPrimaryList(false);
                        getScreen().showNoConnectionMessage(true);
                        getScreen().showNoNetworkDialog();
                    }
                }
            }
        }
    }

    private void updateTrafficInfoProgress(int processed, int total)
    {
        // Offline calls do nothing, so no progress is shown while disconnected.
        if(getDeviceManager().isNetworkAvailable())
        {
            getScreen().showLoadingProgress(processed,total);
            createCorrectMessageState();
        }
    }

    private void createCorrectMessageState()
    {
        // For a logged-in user with traffic allowed, a non-empty list hides both the loading and
        // processing messages, an empty list after the first download shows processing, and an
        // empty list before any download shows loading.
        if(getBackendManager().isLoggedIn())
        {
            if (isTrafficAllowed())
            {
                getScreen().showTrafficDisabledMessage(false);

                if (getDataProvider().getOriginalListSize() > 0)
                {
                    getScreen().showLoadingDataMessage(false);
                    getScreen().showProcessingData(false);
                } else if (getDataProvider().isFirstTrafficDownloaded())
                {
                    getScreen().showLoadingDataMessage(false);
                    getScreen().showProcessingData(true);
                } else
                {
                    getScreen().showProcessingData(false);
                    getScreen().showLoadingDataMessage(true);
                }
            }
            else
            {
                getScreen().showTrafficDisabledMessage(true);
            }
        }

        // The no-connection message is hidden only when the network is available and the user is
        // logged in; a missing device or backend manager counts as satisfied.
        getScreen().showNoConnectionMessage(!((getDeviceManager()==null || getDeviceManager().isNetworkAvailable()) && (getBackendManager()== null || getBackendManager().isLoggedIn())));

    }

    public TrafficInfoOnRoute getTrafficInfoOnRouteByTrafficInfo(TrafficInfo trafficInfo)
    {
        // During navigation with an SDK manager, the route data comes from the navigation state by
        // event id; when the map screen is only in ROUTING state, it comes from the data
        // provider's copy set in onResume; otherwise the result is null.
        return getRoutingController()!=null && getRoutingController().isNavigationInProgress() && getSdkManager()!=null ? getSdkManager().getTrafficInfoOnRouteFromNavState(trafficInfo.getId()) :
                (getScreenManager()!=null && getScreenManager().getMapScreen().getState() == MapScreen.State.ROUTING) ?
                        getDataProvider().getTrafficInfoOnRouteByTrafficInfo(trafficInfo) : null;
    }

    public String getLossOfTime(TrafficInfo trafficInfo)
    {
        TrafficInfoOnRoute trafficInfoOnRoute = getTrafficInfoOnRouteByTrafficInfo(trafficInfo);
        return TrafficUtils.getLossOfTimeString(trafficInfo,trafficInfoOnRoute,getTranslationManager());
    }

    public String getDistance(TrafficInfo trafficInfo)
    {
        TrafficInfoOnRoute trafficInfoOnRoute = getTrafficInfoOnRouteByTrafficInfo(trafficInfo);
        return TrafficUtils.getDistanceOnRouteString(trafficInfoOnRoute,getTranslationManager());
    }

    public boolean isNavigatingOrRouteCalculated()
    {
        return (getRoutingController()!=null && getRoutingController().isNavigationInProgress()) || (getScreenManager()!=null && getScreenManager().getMapScreen().getState() == MapScreen.State.ROUTING);
    }

    public int getPositionOfAfterOnRouteTitle()
    {
        // Returns the index of the after-on-route header in the effective list, or 0 when it is
        // not there.
        List<TrafficInfo> effectiveList = getDataProvider().getEffectiveList();
        for(int i = 0; i<effectiveList.size(); i++)
        {
            TrafficInfo trafficInfo = effectiveList.get(i);
            if(trafficInfo instanceof OnRoutePlaceholderTrafficInfo && !((OnRoutePlaceholderTrafficInfo) trafficInfo).isBeforeOnRoute())
            {
                return i;
            }
        }

        return 0;
    }

    public void showRequestFailedMessage(boolean visible)
    {
        if(getScreen()!=null)
        {
            getScreen().showRequestFailedMessage(visible);
        }
    }

    public TrafficInfo findTrafficEventById(long id)
    {
        // Searches the original list, so events removed by filterOriginalList are not found;
        // returns null when no id matches.
        for(TrafficInfo trafficInfo : getOriginalList())
        {
            if(trafficInfo.getId()==id)
            {
                return trafficInfo;
            }
        }

        return null;
    }

    public void onDisabledTrafficTextClicked()
    {
        // Turns traffic on in settings, has the settings controller read it again, and then
        // reloads the list so isTrafficAllowed passes.
        getSettings().setTrafficEnabled(true);
        getSettingsController().loadTrafficEnabled();

        loadList();
    }

    private boolean isTrafficAllowed()
    {
        // Traffic is allowed only when login is enabled and traffic is switched on in settings.
        return getConfigurationRepository().isLoginEnabled() && getSettings().isTrafficEnabled();
    }


    /**
     * Orders the list in this sequence: the before-on-route header, on-route entries by ascending
     * route distance, the after-on-route header, and then the other entries by the distance of
     * their start point from currentPos.
     */
    public class OnRouteComparator implements Comparator<TrafficInfo>
    {
        private GeoCoord currentPos;

        public OnRouteComparator(GeoCoord currentPos)
        {
            this.currentPos = currentPos;
        }

        @Override
        public int compare(TrafficInfo o1, TrafficInfo o2)
        {
            TrafficInfoOnRoute tiOnRoute1;
            TrafficInfoOnRoute tiOnRoute2;

            boolean placeholder1 = o1 instanceof OnRoutePlaceholderTrafficInfo;
            boolean placeholder2 = o2 instanceof OnRoutePlaceholderTrafficInfo;

            SdkManager sdkManager = getSdkManager();
            // Without an SDK manager, no entry counts as on the route, so the after header sorts
            // ahead of every real entry.
            if(sdkManager!=null)
            {
                tiOnRoute1 = placeholder1 ? null : getTrafficInfoOnRouteByTrafficInfo(o1);
                tiOnRoute2 = placeholder2 ? null : getTrafficInfoOnRouteByTrafficInfo(o2);
            }
            else
            {
                tiOnRoute1 = null;
                tiOnRoute2 = null;
            }

            // The before header always sorts first. The after header sorts behind an on-route
            // entry and ahead of an off-route one.
            if(placeholder1 || placeholder2)
            {
                if(placeholder1 && ((OnRoutePlaceholderTrafficInfo)o1).isBeforeOnRoute())
                {
                    return -1;
                }
                else if(placeholder2 && ((OnRoutePlaceholderTrafficInfo)o2).isBeforeOnRoute())
                {
                    return 1;
                }
                else
                {
                    if(placeholder1)
                    {
                        return tiOnRoute2 !=null ? 1 : -1;
                    }
                    else
                    {
                        return tiOnRoute1!=null ? -1 : 1;
                    }
                }
            }

            if(tiOnRoute1!=null)
            {
                if(tiOnRoute2!=null)
                {
                    // For two on-route entries, the one nearer along the route comes first.
                    return tiOnRoute1.getDistanceOnRoute() - tiOnRoute2.getDistanceOnRoute();
                }
                else
                {
                    return -1;
                }
            }
            else
            {
                if(tiOnRoute2 != null)
                {
                    return 1;
                }
                else
                {
                    if(currentPos!=null)
                    {
                        if(o1.getStartPoint()!=null)
                        {
                            if(o2.getStartPoint()!=null)
                            {
                                // The difference is cut to an int, so start points 300.4 and 300.9
                                // away give (int)(-0.5) = 0 and count as equal; entries without a
                                // start point sort last.
                                return (int)(o1.getStartPoint().distanceTo(currentPos) - o2.getStartPoint().distanceTo(currentPos));
                            }
                            else
                            {
                                return -1;
                            }
                        }
                        else
                        {
                            if(o2.getStartPoint()!=null)
                            {
                                return 1;
                            }
                            else
                            {
                                return 0;
                            }
                        }
                    }
                    else
                    {
                        return 0;
                    }
                }
            }
        }
    }
}
