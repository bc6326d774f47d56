/*
 * Drives the routing view of the map screen: it passes lifecycle events to the top and bottom
 * routing overlays, reacts when the draggable panel expands, collapses or resizes, and handles the
 * view's buttons. Route statistics go from the routing controller's tour through updateRouteStats,
 * which stores formatted distance, duration, attribute entries and traffic details in the
 * MapDataProvider. updateView then reads these values back and pushes them into the overlays on
 * the OS thread. The data provider's statistics-calculation tour is shared state: it is set when a
 * calculation starts and cleared when the result arrives or navigation starts. Saving a GPX track
 * first validates the name and asks before overwriting an existing file, and only then writes.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.GpsManager;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.InternalCommunicationManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.ObjectAttributeEntry;
import de.talvivio.navigator.panels.MapRoutingBottomOverlay;
import de.talvivio.navigator.panels.MapRoutingTopOverlay;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TrafficUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Holds no fields of its own; all state is read from and written to the data provider, the screen
 * and the shared managers.
 */
@ActivityScope
public class MapRoutingDelegate extends DraggableDelegate<MapScreen, MapDataProvider>
{
    @Inject
    public MapRoutingDelegate(MapDataProvider dataProvider)
    {
        super(dataProvider);
    }

    @Override
    public MapScreen getScreen()
    {
        return getScreenManager().getMapScreen();
    }

    @Override
    public void onPause()
    {
        // getRoutingTopPanel and getRoutingBottomPanel may return null, so each is checked
        // separately and a missing one does not stop the other from getting the event; the screen
        // itself is not checked here.
        if (getTopPanel() != null)
        {
            getTopPanel().onPause();
        }
        if (getBottomPanel() != null)
        {
            getBottomPanel().onPause();
        }
    }

    @Override
    public void onResume()
    {
        if (getTopPanel() != null)
        {
            getTopPanel().onResume();
        }
        if (getBottomPanel() != null)
        {
            getBottomPanel().onResume();
        }
    }

    @Override
    public void onStop()
    {
        if (getTopPanel() != null)
        {
            getTopPanel().onStop();
        }
        if (getBottomPanel() != null)
        {
            getBottomPanel().onStop();
        }
    }

    /*
     * Shows the cancel button and, in portrait, hides the map buttons while the panel is expanded
     **/
    @Override
    public void onPanelExpanded()
    {
        // Acts only while the screen is in the ROUTING state, so panel drags in other states leave
        // the routing buttons alone.
        if (isRoutingViewVisible() && getScreen() != null)
        {
            getScreen().updateCancelButtonVisibility(true, true);
            if (isPortrait())
            {
                getScreen().showAllMapButtons(false);
            }
        }
    }

    /*
     * Reverse operation of onPanelExpanded-method
     **/
    @Override
    public void onPanelCollapsed()
    {
        if (isRoutingViewVisible() && getScreen() != null)
        {
            // Map buttons are shown again in either orientation, although expanding the panel hid
            // them only in portrait.
            getScreen().updateCancelButtonVisibility(true, false);
            getScreen().showAllMapButtons(true);
        }
    }

    @Override
    public void onTopPanelHeightChanged()
    {
        // The map screen is told about the new panel height only in the ROUTING state and only
        // when a communication manager exists.
        if (isRoutingViewVisible() && getInternalCommunicationsManager() != null)
        {
            getInternalCommunicationsManager().MapScreen_dragPanelHeightChanged();
        }
    }

    @Override
    public void onBottomPanelHeightChanged()
    {
        // Both panel heights lead to the same notification.
        onTopPanelHeightChanged();
    }

    private MapRoutingTopOverlay getTopPanel()
    {
        // Callers rely on getScreen() being non-null here; only the returned panel is null-checked
        // by the callers.
        return getScreen().getRoutingTopPanel();
    }

    private MapRoutingBottomOverlay getBottomPanel()
    {
        return getScreen().getRoutingBottomPanel();
    }

    public void updateView()
    {
        // Each panel is held in a local variable before posting, so the lambda uses the panel that
        // passed the null check; the data provider values are read when the lambda runs on the OS
        // thread, not when updateView is called.
        MapRoutingBottomOverlay localBottomPanel = getBottomPanel();
        if (localBottomPanel != null)
        {
            // The traffic flag passed to the overlay is true only when traffic was licensed and is
            // also enabled in the settings.
            getSharedManager().runOnOSThread(
                () -> localBottomPanel.updateView(
                    getDataProvider().getTrafficInfo(),
                    getDataProvider().getStationCount(),
                    getDataProvider().getRouteStats(),
                    getLicenseManager().wasTrafficLicensed() && getSettings().isTrafficEnabled(),
                    (AndroidManager) getSharedManager()));
        }
        final MapRoutingTopOverlay localTopPanel = getTopPanel();
        if (localTopPanel != null)
        {
            // Distance value and unit are joined with a single space, so "12.5" and "km" are shown
            // as "12.5 km".
            getSharedManager().runOnOSThread(
                () -> localTopPanel.updateView(
                    getDataProvider().getDistanceToDestinationValue() + " " + getDataProvider().getDistanceToDestinationUnit(),
                    getDataProvider().getDurationToDestinationTuple(),
                    getDataProvider().getDestinationTitle()));
        }
    }

    public void updateRouteStats()
    {
        // Without a routing controller there is no tour, and the method does nothing.
        final Tour routeTour;
        if (getRoutingController() != null)
        {
            routeTour = getRoutingController().getTour();
        }
        else
        {
            routeTour = null;
        }
        // check if we now have a valid route and if its locations match the locations the current stats are computed for
        if (routeTour != null)
        {
            Tour tmpTour = getDataProvider().getStatisticsCalculationTour();
            // The route counts as changed when no statistics tour is stored or the location counts
            // differ, for example 3 stored locations against 4 current ones.
            boolean wasRouteChanged = (tmpTour == null || tmpTour.getLocationCount() != routeTour.getLocationCount());

            if (!wasRouteChanged)
            {
                // Otherwise the coordinates of each location are compared with the stored tour's
                // location at the same index, using exact double equality; the first difference
                // sets the flag and ends both loops.
                for (int i = 0; i < routeTour.getLocationCount() && !wasRouteChanged; i++)
                {
                    Location ownLocation = routeTour.getLocation(i);
                    for (int k = 0; k < tmpTour.getLocationCount(); k++)
                    {
                        Location backupLocation = tmpTour.getLocation(i);
                        if (ownLocation.getLongitude() != backupLocation.getLongitude() || ownLocation.getLatitude() != backupLocation.getLatitude())
                        {
                            wasRouteChanged = true;
                            break;
                        }
                    }
                }
            }

            // calculate only if route changed
            if (wasRouteChanged)
            {
                // The tour is stored before the calculation starts. A second call made while the
                // result is still pending therefore finds the same locations, sees no change and
                // starts no duplicate calculation.
                getDataProvider().setStatisticsCalculationTour(routeTour);
                getRoutingController().calculateStatistics(
                    routeTour, getRoutingController().isSpecialRightsTour(),
                    (router) ->
                    {
                        // Clearing the stored tour in the callback makes the next call
                        // recalculate; a null router passes null statistics, which the overload
                        // ignores.
                        getDataProvider().setStatisticsCalculationTour(null);
                        updateRouteStats(router != null ? router.getStatistics() : null, routeTour);
                    });
            }
        }
    }

    public void updateRouteStats(final Router.TourStatistics routeStats, final Tour tour)
    {
        // Null statistics leave all stored values and the view unchanged.
        if (routeStats != null)
        {
            // update the distance and route statistics information
            FormatUtils.DistanceTuple formattedDistance = FormatUtils.getDistanceTuple(routeStats.length);
            // Duration is cast to long before formatting, so any fractional part is dropped.
            FormatUtils.TimeTuple formattedTimeTuple = FormatUtils.getFormattedTimeTuple((long) routeStats.duration);

            getDataProvider().setDistanceToDestinationValue(formattedDistance.getValue());
            getDataProvider().setDistanceToDestinationUnit(formattedDistance.getUnit());
            getDataProvider().setDurationToDestinationTuple(formattedTimeTuple);
            getDataProvider().setRouteStats(extractAttributeEntries(routeStats));

            // With no tour the count starts at 1. A 3-location tour with the position enabled as
            // start gives 2; with no tour and the position enabled it gives 0.
            int numTourItems = tour != null ? tour.getLocationCount() : 1; // default to 1
            // if the current position is given as start we decrement by one
            if (getSettings().isTourPositionEnabled())
            {
                numTourItems--;
            }
            Pair<Integer, String> trafficDetails = TrafficUtils.determineTrafficDetailsOnRoute(routeStats.trafficInfosOnRoute, getTranslationManager(), false, numTourItems);
            // When the traffic text is null or empty, the delay shown is "+0 min".
            String trafficDelay = trafficDetails.getRight() != null && !trafficDetails.getRight().isEmpty() ? trafficDetails.getRight() : "+0 min";

            getDataProvider().setTrafficType(trafficDetails.getLeft());
            getDataProvider().setTrafficInfo(trafficDelay);
            // updateView reads the values just stored and pushes them into the overlays.
            updateView();
        }
    }

    /**
     * Returns nine entries in a fixed order, or an immutable empty list when the statistics or the
     * translation manager are missing.
     */
    private List<ObjectAttributeEntry> extractAttributeEntries(Router.TourStatistics routeStats)
    {
        if (routeStats != null && getTranslationManager() != null)
        {
            // Distance not on motorways or federal roads, for example 100000 - 60000 - 25000 =
            // 15000.
            double otherDist = routeStats.length - routeStats.lengthMotorway - routeStats.lengthFederalRoad;
            List<ObjectAttributeEntry> routeStatsList = new ArrayList<>();
            routeStatsList.add(new ObjectAttributeEntry(
                getTranslationManager().getString("lb_string_average_speed"), String.format(Locale.getDefault(), "%.1f km/h", routeStats.averageSpeed)));
            routeStatsList.add(new ObjectAttributeEntry(
                getTranslationManager().getString("lb_string_highway_portion"), SimpleTextUtils.getDistanceText(routeStats.lengthMotorway)));
            routeStatsList.add(new ObjectAttributeEntry(
                getTranslationManager().getString("lb_string_federal_highway_portion"), SimpleTextUtils.getDistanceText(routeStats.lengthFederalRoad)));
            routeStatsList.add(new ObjectAttributeEntry(
                getTranslationManager().getString("lb_string_other_types_portion"),
                SimpleTextUtils.getDistanceText(otherDist)));
            routeStatsList.add(new ObjectAttributeEntry(
                getTranslationManager().getString("lb_string_within_city_limits"), SimpleTextUtils.getDistanceText(routeStats.lengthCity)));
            routeStatsList.add(new ObjectAttributeEntry(
                getTranslationManager().getString("lb_string_ferry"), SimpleTextUtils.getDistanceText(routeStats.lengthFerry)));
            routeStatsList.add(new ObjectAttributeEntry(
                getTranslationManager().getString("lb_string_tunnel"), SimpleTextUtils.getDistanceText(routeStats.lengthTunnel)));
            routeStatsList.add(new ObjectAttributeEntry(
                getTranslationManager().getString("lb_string_car_train"), SimpleTextUtils.getDistanceText(routeStats.lengthCartrain)));
            routeStatsList.add(new ObjectAttributeEntry(
                getTranslationManager().getString("lb_string_explicit_toll_ways"), SimpleTextUtils.getDistanceText(routeStats.lengthTollstreet)));
            return routeStatsList;
        }
        else
        {
            return Collections.emptyList();
        }
    }

    public void saveRouteButtonClicked()
    {
        String currRouteName = getDataProvider().getRouteName();
        getScreen().showGpxDialog(currRouteName);
    }

    public void shareButtonClicked()
    {
    }

    public void trafficButtonClicked()
    {
        if (getScreenManager() != null)
        {
            getScreenManager().showTrafficScreen();
        }
    }

    public void stationButtonClicked()
    {
        if (getScreenManager() != null)
        {
            // Only a saved tour opened on the Tour screen has its stations there; any other route
            // lists the routing controller's tour on the route screen.
            if (getInternalCommunicationsManager().TourConfiguration_doesTourExist())
            {
                getScreenManager().showTourConfigurationScreen();
            }
            else
            {
                getScreenManager().showRouteConfigurationScreen();
            }
        }
    }

    public void vehicleProfileButtonClicked()
    {
        if (getScreenManager() != null)
        {
            getScreenManager().showVehicleProfilesScreen();
        }
    }

    public void startNavigationButtonClicked()
    {
        // Resets back-press handling and screen history, and clears the statistics tour so that a
        // later routing view calculates its statistics again, before navigation is started.
        getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
        getScreenManager().clearScreenHistory();
        getDataProvider().setStatisticsCalculationTour(null);
        getInternalCommunicationsManager().MapDelegate_startNavigationClicked();
    }

    public boolean saveGpxTrack(String gpxFileName)
    {
        // The public entry never overwrites; the overwrite path is reached only through the
        // confirmation dialog.
        return saveGpxTrack(gpxFileName, false);
    }

    private boolean saveGpxTrack(String gpxFileName, boolean override)
    {
        // An invalid name shows a dialog, and confirming it reopens the GPX dialog with the same
        // name; the method returns false without waiting for the answer.
        if (!SimpleTextUtils.isTextSdkValid(gpxFileName))
        {
            getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_NAME, (confirmed) ->
            {
                if (confirmed)
                {
                    getScreen().showGpxDialog(gpxFileName);
                }
            });
            return false;
        }
        String gpxDirectory = getPublicDataPath() + "User/GpxTracks/";
        // A name equal to the empty string uses the destination title instead, so "Tour1" gives
        // the public data path followed by "User/GpxTracks/Tour1.gpx".
        String gpxPath = gpxDirectory + (gpxFileName.equals("") ? getDataProvider().getDestinationTitle() : gpxFileName) + ".gpx";

        File gpxFile = new File(gpxPath);
        // For an existing file the user is asked first; confirming calls this method again with
        // override set to true, and the result of that call is discarded.
        if (gpxFile.exists() && !override)
        {
            // Route file already exists, ask user to overwrite
            getNotificationManager().showDialog(NotificationManager.DialogType.GPX_TRACK_EXISTS, (confirmed) ->
            {
                if (confirmed)
                {
                    saveGpxTrack(gpxFileName, true);
                }
            });

            return false;
        }

        // Creates any missing parent directories before the write; the result of mkdirs is not
        // checked.
        new File(gpxDirectory).mkdirs();

        // Writes from the routing controller's current router using the routing vehicle; on
        // failure an error dialog is shown and false is returned.
        if (!GpsManager.writeRouteToGpxFile(gpxPath, getRoutingController().getRouter(), getInternalCommunicationsManager().VehicleSettings_getRoutingVehicle(),
            100, 0))
        {
            // Writing the GPX file failed
            getNotificationManager().showDialog(NotificationManager.DialogType.GPX_FAILURE);
            return false;
        }

        return true;
    }

    private boolean isRoutingViewVisible()
    {
        // Used by the panel handlers so they act only while the routing view is showing.
        return getScreen() != null && getScreen().getState() == MapScreen.State.ROUTING;
    }

    public void cancelRoutingButtonPressed()
    {
        getInternalCommunicationsManager().MapScreen_closeRoutingView();
    }

    public void reloadRouteView()
    {
        Router router = getRoutingController().getRouter();

        // Without a router there is nothing to redraw.
        if (router != null && getInternalCommunicationsManager() != null)
        {
            // The route is shown again only when the data provider reports that it was not moved;
            // false is passed as the second argument.
            if (!getInternalCommunicationsManager().MapDataProvider_wasRouteMoved())
            {
                getInternalCommunicationsManager().MapDelegate_showRoute(router, false);
            }
        }
    }

    public void recalculateTourWithoutPosition()
    {
        // A null shared manager makes commManager null, and the method then does nothing.
        InternalCommunicationManager commManager = getSharedManager() != null ? getInternalCommunicationsManager() : null;
        if (commManager != null)
        {
            // Demo mode is switched off before the tour is recalculated.
            commManager.MapDataProvider_setDemoMode(false);
            //Remove the current position from the route
            Tour tourToRecalculate = commManager.MapDataProvider_getSelectedTour();
            if (tourToRecalculate == null)
            {
                return;
            }
            // Removes the first location, so [position, A, B] becomes [A, B]; an empty tour is
            // passed on unchanged.
            if (tourToRecalculate.getLocationCount() > 0)
            {
                tourToRecalculate.removeLocation(0);
            }
            // The changed tour is stored back before the calculation is triggered, so the
            // calculation uses the tour without the first location.
            commManager.MapDataProvider_setSelectedTour(tourToRecalculate);
            commManager.MapScreen_calculateTourButtonPressed(false);
        }
    }
}
