package de.talvivio.navigator.dataproviders;

import androidx.annotation.Nullable;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.navigation.NavigationState.OnNavigationDestinationReachedListener;
import de.talvivio.localion.routing.Router.OnFinishedListener;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.objects.TourStationOld;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Holds data, which is used to configure a route.
 */
@ActivityScope
public class RouteConfigurationDataProvider extends SwipeableListDataProvider<TourStationOld> {

    /**
     * Empty until setRoute runs or getRoute first finds a tour on the given controller. Once set,
     * the controller is no longer consulted.
     */
    @Nullable
    private Tour                             route;
    /**
     * The setter stores a copy, but the getter returns this live list, so callers' edits change
     * the stored state.
     */
    private List<Location>                   reachedLocations             = new ArrayList<>();
    /**
     * Index into the route's stations, starting at 0. Nothing here checks it against the route's
     * length.
     */
    private int                              nextStation                  = 0;
    @Nullable
    private RunnableTerminator               nextDestTaskTerminator       = null;
    @Nullable
    private OnNavigationDestinationReachedListener destinationListener = null;
    @Nullable
    private OnFinishedListener               routeFinishedListener;
    @Nullable
    private OnFinishedListener               optimizationFinishedListener;
    private boolean                          waitForRouteCalculation      = false;

    @Inject
    public RouteConfigurationDataProvider() {
        // Daggers constructor
    }

    /**
     * Returns the route this provider has saved or takes the route from the given controller.
     * @param routingController The controller from which the tour should be taken, if none has been set yet.
     * @return The route currently configured.
     */
    public Tour getRoute(@Nullable RoutingController routingController) {
        // Lazy fill: the controller is asked only while nothing is saved. If its tour is null, the
        // next call asks again.
        if(route == null && routingController != null)
            route = routingController.getTour();

        return route;
    }

    /**
     * Sets the route to the delivered route.
     * @param route The route this provider should save.
     */
    public void setRoute(Tour route) {
        // Passing null makes the next getRoute call take the tour from the controller again.
        this.route = route;
    }

    /**
     * Returns the name of the selected route.
     * @return The name of the selected route or an empty string if no route has been found.
     */
    public String getSelectedTourName(@Nullable RoutingController routingController) {
        // getRoute runs twice. The first call may cache the controller's tour, so the second
        // returns the same route.
        return getRoute(routingController) != null ? getRoute(routingController).name : "";
    }

    /**
     * Returns the ID of the selected route.
     * @return The ID of the selected route or -1 if no route has been found.
     */
    public int getSelectedTourId(@Nullable RoutingController routingController) {
        // -1 marks "no route", so valid tour IDs are expected to differ from it.
        return getRoute(routingController) != null ? getRoute(routingController).tourId : -1;
    }

    /**
     * Returns the info of the selected route.
     * @return The info of the selected route or an empty string if no route has been found.
     */
    public String getSelectedTourInfo(@Nullable RoutingController routingController) {
        return getRoute(routingController) != null ? getRoute(routingController).info : "";
    }

    /**
     * Returns the list of reached locations for this route.
     * @return The list of locations reached for this route.
     */
    public List<Location> getReachedLocations() {
        return reachedLocations;
    }

    /**
     * Sets the list of reached locations for this route.
     * @param locations The locations which have been reached on this route.
     */
    public void setReachedLocations(List<Location> locations) {
        // Copies the list so later changes to the caller's list do not reach this provider. A null
        // argument throws.
        this.reachedLocations = new ArrayList<>(locations);
    }

    /**
     * Returns the index of the station which is next in line on this route.
     * @return The index of the next station.
     */
    public int getNextStation() {
        return nextStation;
    }

    /**
     * Sets the index of the station which is next in line.
     * @param nextStation The index of the next station.
     */
    public void setNextStation(int nextStation) {
        // Stored as given, with no range check against the number of stations.
        this.nextStation = nextStation;
    }

    /**
     * Returns the currently used task terminator for the next destination task.
     * @return The currently used task terminator.
     */
    @Nullable
    public RunnableTerminator getNextDestTaskTerminator() {
        return nextDestTaskTerminator;
    }

    /**
     * Sets the task terminator for the next destination task.
     * @param nextDestTaskTerminator The task terminator to be set.
     */
    public void setNextDestTaskTerminator(RunnableTerminator nextDestTaskTerminator) {
        this.nextDestTaskTerminator = nextDestTaskTerminator;
    }

    /**
     * Returns the listener for reached navigation destinations.
     * @return The listener currently set.
     */
    @Nullable
    public OnNavigationDestinationReachedListener getDestinationListener() {
        return destinationListener;
    }

    /**
     * Sets the listener for reached navigation destinations.
     * @param destinationListener The listener to be set.
     */
    public void setDestinationListener(@Nullable OnNavigationDestinationReachedListener destinationListener) {
        this.destinationListener = destinationListener;
    }

    /**
     * Returns the listener for a finished route calculation.
     * @return The listener currently set.
     */
    @Nullable
    public OnFinishedListener getRouteFinishedListener() {
        return routeFinishedListener;
    }

    /**
     * Sets the listener for a finished route calculation.
     * @param routeFinishedListener The listener to be set.
     */
    public void setRouteFinishedListener(@Nullable OnFinishedListener routeFinishedListener) {
        this.routeFinishedListener = routeFinishedListener;
    }

    /**
     * Returns the listener for a finished route optimization.
     * @return The listener currently set.
     */
    @Nullable
    public OnFinishedListener getOptimizationFinishedListener() {
        return optimizationFinishedListener;
    }

    /**
     * Sets the listener for a finished route optimization.
     * @param optimizationFinishedListener The listener to be set.
     */
    public void setOptimizationFinishedListener(@Nullable OnFinishedListener optimizationFinishedListener) {
        this.optimizationFinishedListener = optimizationFinishedListener;
    }

    /**
     * Defaults to false. This is a plain flag with no side effects here.
     */
    public boolean isWaitForRouteCalculation() {
        return waitForRouteCalculation;
    }

    public void setWaitForRouteCalculation(boolean waitForRouteCalculation) {
        this.waitForRouteCalculation = waitForRouteCalculation;
    }
}
