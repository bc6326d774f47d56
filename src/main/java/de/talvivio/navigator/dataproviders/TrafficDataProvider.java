package de.talvivio.navigator.dataproviders;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.navigator.dagger.ActivityScope;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@ActivityScope
public class TrafficDataProvider extends SortableListDataProvider<TrafficInfo> {

    private boolean firstTrafficDownloaded = false;
    private Map<Integer, TrafficInfoOnRoute> trafficInfoOnRoute;
    private boolean showMessagesNotOnRoute = false;

    /**
     * Creates a new TrafficDataProvider without a size limit.
     */
    @Inject
    public TrafficDataProvider() {
        // Integer.MAX_VALUE lifts any practical cap on the number of traffic entries.
        setMaxSize(Integer.MAX_VALUE);
    }

    public boolean isFirstTrafficDownloaded() {
        return firstTrafficDownloaded;
    }

    public void setFirstTrafficDownloaded(boolean firstTrafficDownloaded) {
        this.firstTrafficDownloaded = firstTrafficDownloaded;
    }

    public Collection<TrafficInfoOnRoute> getTrafficInfoOnRoute() {
        // Returns the map's live value view, or null when no route data was set, which is distinct
        // from an empty result.
        return trafficInfoOnRoute != null ? trafficInfoOnRoute.values() : null;
    }

    public void setTrafficInfoOnRoute(Collection<TrafficInfoOnRoute> trafficInfoOnRoute) {
        if (trafficInfoOnRoute != null) {
            // Keyed by getID(). A later entry with a duplicate ID replaces the earlier one, so the
            // stored collection may be smaller than the input.
            this.trafficInfoOnRoute = new HashMap<>();
            for (TrafficInfoOnRoute routeInfo : trafficInfoOnRoute)
                this.trafficInfoOnRoute.put(routeInfo.getID(), routeInfo);

        } else {
            this.trafficInfoOnRoute = null;
        }
    }

    /**
     * Retrieves a matching traffic info on route object for a provided traffic info.
     *
     * @param trafficInfo traffic info whose ID is looked up
     * @return matching traffic info route object or null
     */
    public TrafficInfoOnRoute getTrafficInfoOnRouteByTrafficInfo(TrafficInfo trafficInfo) {
        // Null both when no route data is set and when no entry matches. trafficInfo must be
        // non-null once data is set.
        return this.trafficInfoOnRoute != null ? this.trafficInfoOnRoute.get(trafficInfo.getId()) : null;
    }

    public boolean isShowMessagesNotOnRoute() {
        return showMessagesNotOnRoute;
    }

    public void setShowMessagesNotOnRoute(boolean showMessagesNotOnRoute) {
        this.showMessagesNotOnRoute = showMessagesNotOnRoute;
    }

    @Override
    public void setOriginalList(List<TrafficInfo> originalList) {
        super.setOriginalList(originalList);
    }
}
