package de.talvivio.navigator.objects;

import de.talvivio.localion.TrafficInfo;

/**
 * The {@link OnRoutePlaceholderTrafficInfo} will be added to the route segments,
 * so they can be used for the relative traffic event visualization.
 */
public class OnRoutePlaceholderTrafficInfo extends TrafficInfo {

    /**
     * true, iff placeholder is placed before on route point
     */
    private boolean beforeOnRoute;

    /**
     * Constructor for the {@link OnRoutePlaceholderTrafficInfo}
     *
     * @param beforeOnRoute true, iff placeholder is placed before on route point
     */
    public OnRoutePlaceholderTrafficInfo(boolean beforeOnRoute) {
        this.beforeOnRoute = beforeOnRoute;
    }

    public boolean isBeforeOnRoute() {
        return beforeOnRoute;
    }

    /**
     * Equality looks only at beforeOnRoute and ignores all inherited TrafficInfo state, so there
     * are just two distinct placeholders: before and after the on-route point.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        OnRoutePlaceholderTrafficInfo that = (OnRoutePlaceholderTrafficInfo) object;
        return beforeOnRoute == that.beforeOnRoute;
    }

    @Override
    public int hashCode() {
        // Matches equals: 1 for before, 0 for after.
        return beforeOnRoute ? 1 : 0;
    }
}
