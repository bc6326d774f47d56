package de.talvivio.localion.routing;

import pelnotia.squared.ASQImage;

import de.talvivio.localion.map.MapViewController;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups several Router instances and registers itself on each one. It folds their per-router
 * events into combined started, progress and finished events for its own listeners.
 */
public class MultiRouter implements Router.OnFinishedListener, Router.OnProgressListener, Router.OnStartedListener
{
    /**
     * The order of this list defines the router index used by every index-based method and by the
     * per-router progress events.
     */
    private ArrayList<Router> routerList = new ArrayList<Router>();
    /**
     * Stays -1 unless startRouteCalculation() threw; then it holds the index of the router that
     * failed.
     */
    private int indexRouterError = -1;
    /**
     * Ensures onRoutingsStarted fires only once per startRouteCalculation() call, even though
     * every router reports its own start.
     */
    private boolean startedRouting = false;

    //region Event Handling

    private CopyOnWriteArrayList<OnStartedListener> onStartedListeners = new CopyOnWriteArrayList<OnStartedListener>();
    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners during a notification without a
     * ConcurrentModificationException; the running loop still sees the old snapshot.
     */
    private CopyOnWriteArrayList<OnFinishedListener> onFinishedListeners = new CopyOnWriteArrayList<OnFinishedListener>();
    private CopyOnWriteArrayList<OnProgressListener> onProgressListeners = new CopyOnWriteArrayList<OnProgressListener>();
    private CopyOnWriteArrayList<OnProgressesListener> onProgressesListeners = new CopyOnWriteArrayList<OnProgressesListener>();

    /**
     * Notifies all finished listeners
     */
    public void onRoutingsFinished()
    {
        // The add methods accept null, so null entries are skipped here and in the other notify
        // methods.
        for (OnFinishedListener listener : onFinishedListeners)
        {
            if (listener != null)
            {
                listener.onRoutingsFinished(this);
            }
        }
    }

    /**
     * Notifies all started listeners
     */
    public void onRoutingsStarted()
    {
        for (OnStartedListener listener : onStartedListeners)
        {
            if (listener != null)
            {
                listener.onRoutingsStarted(this);
            }
        }
    }

    /**
     * Notifies all progress listeners with the overall progress
     * @param progress
     */
    public void onRoutingsProgress(float progress)
    {
        for (OnProgressListener listener : onProgressListeners)
        {
            if (listener != null)
            {
                listener.onRoutingsProgress(this, progress);
            }
        }
    }

    /**
     * Notifies all progresses listeners with the progress of a single router
     * @param index
     * @param progress
     */
    public void onRoutingsProgresses(int index, float progress)
    {
        for (OnProgressesListener listener : onProgressesListeners)
        {
            if (listener != null)
            {
                listener.onRoutingsProgresses(this, index, progress);
            }
        }
    }

    /**
     * Add a {@link OnStartedListener}
     * If listener already listed no action is performed
     * @param listener
     */
    public void addOnStartedListener(OnStartedListener listener)
    {
        // A CopyOnWriteArrayList accepts duplicates, so this check stops a listener from being
        // called twice per event.
        if (!onStartedListeners.contains(listener))
        {
            onStartedListeners.add(listener);
        }
    }

    /**
     * Add a {@link OnFinishedListener}
     * If listener already listed no action is performed
     * @param listener
     */
    public void addOnFinishedListener(OnFinishedListener listener)
    {
        if (!onFinishedListeners.contains(listener))
        {
            onFinishedListeners.add(listener);
        }
    }

    /**
     * Add a {@link OnProgressListener}
     * If listener already listed no action is performed
     * @param listener
     */
    public void addOnProgressListener(OnProgressListener listener)
    {
        if (!onProgressListeners.contains(listener))
        {
            onProgressListeners.add(listener);
        }
    }

    /**
     * Add a {@link OnProgressesListener}
     * If listener already listed no action is performed
     * @param listener
     */
    public void addOnProgressesListener(OnProgressesListener listener)
    {
        if (!onProgressesListeners.contains(listener))
        {
            onProgressesListeners.add(listener);
        }
    }

    /**
     * Remove listener if listed, no action if listener is null or not listed
     * @param listener
     */
    public void removeOnStartedListener(OnStartedListener listener)
    {
        onStartedListeners.remove(listener);
    }

    /**
     * Remove listener if listed, no action if listener is null or not listed
     * @param listener
     */
    public void removeOnFinishedListener(OnFinishedListener listener)
    {
        onFinishedListeners.remove(listener);
    }

    /**
     * Remove listener if listed, no action if listener is null or not listed
     * @param listener
     */
    public void removeOnProgressListener(OnProgressListener listener)
    {
        onProgressListeners.remove(listener);
    }

    /**
     * Remove listener if listed, no action if listener is null or not listed
     * @param listener
     */
    public void removeOnProgressesListener(OnProgressesListener listener)
    {
        onProgressesListeners.remove(listener);
    }

    /**
     * Remove all listeners
     */
    public void clearAllListeners()
    {
        onStartedListeners.clear();
        onFinishedListeners.clear();
        onProgressListeners.clear();
        onProgressesListeners.clear();
    }

    //endregion Event Handling

    //region Initialization

    public void clear()
    {
        // Calls clear() on each router but keeps them all in the list. close() instead closes the
        // routers and empties the list.
        if (routerList != null)
        {
            for (Router router : routerList)
            {
                router.clear();
            }
        }
    }

    public void close()
    {
        if (routerList != null)
        {
            for (Router router : routerList)
            {
                router.close();
            }

            routerList.clear();
        }
    }

    public int size()
    {
        return routerList == null ? 0 : routerList.size();
    }

    /**
     * Resizes the list. A size of zero or less closes and removes every router; routers that are
     * added are fresh and have no tour, options or vehicle.
     */
    public void setSize(int size)
    {
        if (size <= 0)
        {
            close();
            return;
        }

        if (routerList == null)
        {
            routerList = new ArrayList<Router>();
        }

        if (size < routerList.size())
        {
            // Removes routers from the end, which keeps the remaining indices stable. For example,
            // going from 3 routers to 1 closes and removes index 2 and then index 1.
            for (int idx = routerList.size() - 1; idx >= size; idx--)
            {
                removeRouter(routerList.get(idx));
            }
        }
        else if (size > routerList.size())
        {
            int newBlocks = size - routerList.size();

            for (int idx = 0; idx < newBlocks; idx++)
            {
                addRouter(new Router());
            }
        }
    }

    public Router getRouterError()
    {
        if (routerList != null && indexRouterError >= 0 && indexRouterError < routerList.size())
        {
            return routerList.get(indexRouterError);
        }
        return null;
    }


    /**
     * Appends a router to the list
     * @param router
     */
    public void addRouter(Router router)
    {
        routerList.add(router);
    }

    /**
     * Closes the router if not null and removes it from the list if listed
     * @param router
     * @return true if router removed
     */
    public boolean removeRouter(Router router)
    {
        // The router is closed even if it is not in the list and false is returned.
        if (router != null)
        {
            router.close();
        }

        return routerList.remove(router);
    }
    /**
     * Adds a new router
     * @param tour
     * @param routeOptions
     * @param vehicle
     */
    public void addRoute(Tour tour, RouteOptions routeOptions, VehicleProperties vehicle)
    {
        // The router is only configured here and not started; startRouteCalculation() starts it.
        Router router = new Router();

        router.setTour(tour);
        router.setOptions(routeOptions);
        router.setVehicle(vehicle);

        routerList.add(router);
    }

    /**
     * get router by index
     * @param index
     */
    public Router getRouter(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index);
        }
        return null;
    }

    /**
     * get id from router by index
     * @param index
     * @return Router id or -1
     */
    public int getId(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getId();
        }
        return -1;
    }

    //endregion

    /**
     * Start the route calculation on all routers. If a router fails, its index
     * is kept for getRouterError.
     */
    public void startRouteCalculation() throws Router.RoutingException
    {
        // Clearing the flag lets the first router start of this run raise onRoutingsStarted again.
        startedRouting = false;
        indexRouterError = -1;
        // Counts the routers that started without error, so when an exception occurs it equals the
        // index of the failing router.
        int index = 0;
        try
        {
            if (routerList != null)
            {
                for (Router router : routerList)
                {
                    // Listeners are attached before the start so that events raised while starting
                    // reach this object. Routers before a failing one remain started; routers
                    // after it are never started.
                    router.addOnStartedListener(this);
                    router.addOnProgressListener(this);
                    router.addOnFinishedListener(this);
                    router.startRouteCalculation();
                    index++;
                }
            }
        }
        catch (Router.RoutingException e)
        {
            indexRouterError = index;
            throw e;
        }
    }

    public void stopRouteCalculation()
    {
        if (routerList != null)
        {
            for (Router router : routerList)
            {
                router.stopRouteCalculation();
            }
        }
    }

    /**
     * Calculates a route with a single router
     * @param tour
     * @param options
     * @param vehicleProperties
     */
    public void calculateRoute(Tour tour
            , RouteOptions options
            , VehicleProperties vehicleProperties
    ) throws Router.RoutingException
    {

        // Keeps any existing router at index 0 and closes the rest. getRouter(0) therefore cannot
        // return null.
        setSize(1);
        getRouter(0).calculateRoute(tour, options, vehicleProperties);
    }

    /**
     * Starts route calculation, helper that call first close and addRoute
     * @param tour
     * @param options
     * @param vehicleProperties
     * @throws Router.RoutingException
     */
    public void startRouteCalculation(Tour tour, RouteOptions options, VehicleProperties vehicleProperties) throws Router.RoutingException
    {
        // Closes every existing router, so afterwards only the new router exists at index 0. If it
        // fails, indexRouterError is 0.
        close();

        routerList.clear();
        addRoute(tour, options, vehicleProperties);

        try
        {
            startRouteCalculation();
        }
        catch (Router.RoutingException e)
        {
            throw e;
        }
    }

    /**
     * Starts a re-route calculation on the router index, no action if options or
     * vehicle properties are null or router do not exists
     * @param index
     * @param options
     * @param vehicleProperties
     */
    public void startReRouteCalculation(int index, RouteOptions options, VehicleProperties vehicleProperties)
    {
        // A null argument or an index out of range makes this call do nothing, and the caller gets
        // no signal.
        if (options != null && vehicleProperties != null)
        {
            if (routerList != null && index >= 0 && index < routerList.size())
            {
                routerList.get(index).startReRouteCalculation(options, vehicleProperties);
            }
        }
    }

    /**
     * after the route calculation an error will be set if it occurs, the errorCode contains
     * then a more detailed information about the error.
     * A router whose getError returns 1 has failed and the error code can be queried
     * with getErrorCode
     * @return list of router index where a router error occurred
     */
    public ArrayList<Integer> getError()
    {
        ArrayList<Integer> errorList = new ArrayList<Integer>();
        if (routerList != null)
        {
            int index = 0;
            for (Router router : routerList)
            {
                // Only an error value of exactly 1 counts as a failure. Indices are listed in
                // ascending order, and the list is empty, never null, when nothing failed.
                if (router.getError() == 1)
                {
                    errorList.add(index);
                }
                index++;
            }
        }
        return errorList;
    }

    /**
     * Return the error code on router index if router exists or 0
     * @param index
     * @return error code
     */
    public int getErrorCode(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getErrorCode();
        }
        return 0;
    }

    /**
     * Return the number of warnings on router index
     * @param index
     * @return warnings count or 0 if router not exists
     */
    public int getWarningsCount(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getWarningsCount();
        }
        return 0;
    }

    /**
     * The composed string of a warning can be queried with this function.
     * If router do not exists an empty string will be returned
     * @param index router index
     * @param iWarnings warnings index
     * @return router warnings as string or empty string if router not exists
     */

    public String getWarningsString(int index, int iWarnings)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getWarningsString(iWarnings);
        }
        return "";
    }

    /**
     * The individual warning can be queried with this function.
     * If router do not exists null will be returned
     * @param index router index
     * @param iWarning warnings index
     * @return RoutingWarning or null if router do not exists
     */
    public Router.RoutingWarning getWarningsObject(int index, int iWarning)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getWarningsObject(iWarning);
        }
        return null;
    }

    /**
     * Return tour statistics for this router index
     * @param index
     * @return Tour Statistics or null if router do not exists
     */
    public Router.TourStatistics getStatistics(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getStatistics();
        }
        return null;
    }

    /**
     * Return tour statistics for this router index from currentTourPoint
     * @param index
     * @param currentTourPoint
     * @return Tour Statistics or null if router do not exists
     */
    public Router.TourStatistics getStatistics(int index, int currentTourPoint)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getStatistics(currentTourPoint, 0);
        }
        return null;
    }

    /**
     * get number of steps calculated for the routeIndex
     * if router don't exists 0 will be returned
     * @param routerIndex
     * @param routeIndex
     * @return
     */
    public int getRouteStepsCount(int routerIndex, int routeIndex)
    {
        int count = 0;
        if (routerList != null && routerIndex >= 0 && routerIndex < routerList.size())
        {
            return routerList.get(routerIndex).getRouteStepsCount(routeIndex, 0);
        }
        return count;
    }

    /**
     * Return a route step of a calculated route
     * if router do not exists null will be returned
     * @param index router index
     * @param iRoute route index
     * @param iValidityArea validity area index
     * @param iStep step index
     * @return RouteStep or null
     */
    public RouteStep getRouteStep(int index, int iRoute, int iValidityArea, int iStep)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getRouteStep(iRoute, iValidityArea, iStep);
        }
        return null;
    }

    /**
     * Return the via table of a calculated route
     * @param index router index
     * @return int[] or null if router do not exists
     */

    public int[] getViaTable(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getViaTable();
        }
        return null;
    }

    /**
     * Return a route step image
     * If router do not exists, null will be returned.
     * @param index router index
     * @param iRoute route index
     * @param iValidityArea
     * @param iStep
     * @param imageFormat
     * @param dimInPel
     * @param idObj
     * @return ASQImage or null
     */
    public ASQImage getRouteStepImage(int index, int iRoute, int iValidityArea, int iStep, int imageFormat, int dimInPel, Object idObj)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getRouteStepImage(
                    iRoute
                    , iValidityArea
                    , iStep
                    , imageFormat
                    , dimInPel
                    , idObj);
        }
        return null;
    }

    /**
     * Return a route step image
     * If router do not exists, null will be returned.
     * @param index
     * @param iRoute
     * @param iValidityArea
     * @param iStep
     * @param imageFormat
     * @param heightInPel
     * @param widthInPel
     * @param idObj
     * @return ASQImage or null
     */
    public ASQImage getRouteStepImage(int index, int iRoute, int iValidityArea, int iStep, int imageFormat, int heightInPel, int widthInPel, Object idObj)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getRouteStepImage(
                    iRoute
                    , iValidityArea
                    , iStep
                    , imageFormat
                    , heightInPel
                    , widthInPel
                    , idObj);
        }
        return null;
    }

    /**
     * The event specifies the type of the direction sign.
     * @param index
     * @param maxWidth
     * @param event
     * @param idObj
     * @return ASQImage or null if router do not exists
     */
    public ASQImage getNavigationSymbol(int index, int maxWidth, int event, Object idObj)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getNavigationSymbol(maxWidth, event, idObj);
        }
        return null;
    }

    /**
     * The event specifies the type of the direction sign.
     * @param index
     * @param maxWidth
     * @param maxHeight
     * @param event
     * @param idObj
     * @return ASQImage or null if router do not exists
     */
    public ASQImage getNavigationSymbol(int index, int maxWidth, int maxHeight, int event, Object idObj)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getNavigationSymbol(maxWidth, maxHeight, event, idObj);
        }
        return null;
    }

    /**
     * Return an image for lane-info, both parameters specifies image size in pixel
     * @param index
     * @param dimensionXInPel
     * @param dimensionYInPel
     * @param idObj
     * @return ASQImage or null if router do not exists
     */
    public ASQImage getLaneInfoSymbol(int index, int dimensionXInPel, int dimensionYInPel, Object idObj)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).getLaneInfoSymbol(dimensionXInPel, dimensionYInPel, idObj);
        }
        return null;
    }

    public LaneInfoList getLaneInfoList()
    {
        // Only the first router's lane information is returned. The result is null when there are
        // no routers.
        if (routerList != null && routerList.size() > 0)
        {
            return routerList.get(0).getLaneInfoList();
        }
        return null;
    }

    /**
     * Start navigating on the router index
     * If router do not exists no actions will be performed
     * @param index
     * @param iRoute
     * @param showRouteDisplay
     */
    public void startNavigating(int index, int iRoute, boolean showRouteDisplay)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            routerList.get(index).startNavigating(iRoute, showRouteDisplay, -1);
        }
    }

    /**
     * Start navigating on the router index
     * If router do not exists no actions will be performed
     * @param index
     * @param iRoute
     * @param showRouteDisplay
     * @param initialDestinationIndex
     */
    public void startNavigating(int index, int iRoute, boolean showRouteDisplay, int initialDestinationIndex)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            routerList.get(index).startNavigating(iRoute, showRouteDisplay, initialDestinationIndex);
        }
    }

    public void pauseNavigating(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            routerList.get(index).pauseNavigating();
        }
    }

    public void resumeNavigating(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            routerList.get(index).resumeNavigating();
        }
    }

    public void stopNavigating(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            routerList.get(index).stopNavigating();
        }
    }

    /**
     * return true if a router navigation status is navigating otherwise false
     * @return
     */
    public boolean isNavigating()
    {
        // Returns true if any single router is navigating, not only if all of them are.
        if (routerList != null)
        {
            for (Router router : routerList)
            {
                if (router.isNavigating())
                {
                    return true;
                }
            }
        }
        return false;
    }

    public void stopDemoMode(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            routerList.get(index).stopDemoMode();
        }
    }

    /**
     * Proceed with the next waypoint
     * @param index router index
     * @return false if router do not exists
     */
    public boolean skipCurrentDestination(int index)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).skipCurrentDestination();
        }
        return false;
    }

    /**
     * Set the current waypoint
     * @param index router index
     * @param goHere
     * @return false if router do not exists
     */
    public boolean setCurrentDestination(int index, int goHere)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            return routerList.get(index).setCurrentDestination(goHere);
        }
        return false;
    }

    /**
     * Set Map-matching flag for map display during navigation
     * @param index
     * @param enable
     */
    public void enableMapMatchingForMapDisplay(int index, boolean enable)
    {
        if (routerList != null && index >= 0 && index < routerList.size())
        {
            routerList.get(index).enableMapMatchingForMapDisplay(enable);
        }
    }

    public void setRoutesVisibility(MapViewController controller, boolean visible)
    {
        if (routerList != null)
        {
            for(Router router : routerList)
            {
                // This overload always uses map layer 0.
                controller.setRouteVisibility(router, visible, 0);
            }
        }
    }

    public void setRoutesVisibility(MapViewController controller, boolean visible, int mapLayer)
    {
        if (routerList != null)
        {
            for(Router router : routerList)
            {
                controller.setRouteVisibility(router, visible, mapLayer);
            }
        }
    }

    //region Event Callbacks from Router

    @Override
    public void onRoutingStarted(Router router)
    {
        // Only the first router to report a start raises the combined event. Later starts in the
        // same run are ignored until startRouteCalculation() resets the flag.
        if (routerList != null && !startedRouting)
        {
            startedRouting = true;
            onRoutingsStarted();
        }
    }

    @Override
    public void onRoutingProgress(Router router, float progress)
    {
        // The combined progress is the mean of every router's getProgress(), not the progress
        // value passed in. For example, 0.2, 0.5 and 0.8 give 1.5 / 3 = 0.5.
        float totalProgress = 0.0f;

        if (routerList != null)
        {
            for (Router r : routerList)
            {
                totalProgress += r.getProgress();
            }
        }

        // With one router the sum is passed on unchanged, which equals that router's own progress.
        onRoutingsProgress(routerList.size() > 1 ? (totalProgress / routerList.size()) : totalProgress);
        // indexOf gives -1 for a router that is no longer in the list, and that -1 is passed on as
        // the index.
        onRoutingsProgresses(routerList.indexOf(router), progress);
    }

    @Override
    public void onRoutingFinished(Router router)
    {
        if (routerList != null)
        {
            for (Router r : routerList)
            {
                // Any router not yet FINISHED suppresses the combined event, so it is the last
                // router to finish that triggers it.
                if (r.getRoutingState() != Router.RoutingState.FINISHED)
                {
                    return;
                }
            }

            onRoutingsFinished();
        }
    }

    //endregion

    public interface OnStartedListener
    {
        /**
         * Raised once per run, when the first router starts.
         */
        void onRoutingsStarted(MultiRouter source);
    }

    public interface OnFinishedListener
    {
        /**
         * Raised only after every router in the list has reached FINISHED.
         */
        void onRoutingsFinished(MultiRouter source);
    }

    public interface OnProgressListener
    {
        /**
         * progress is the mean progress over all routers.
         */
        void onRoutingsProgress(MultiRouter source, float progress);
    }

    public interface OnProgressesListener
    {
        /**
         * index is the router's position in the list, or -1 if that router has been removed.
         */
        void onRoutingsProgresses(MultiRouter source, int index, float progress);
    }
}
