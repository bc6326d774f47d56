package de.talvivio.navigator.objects;

import de.talvivio.localion.location.Location;

import java.util.Objects;

/**
 * represents a station in a tour of the navigation, given by a {@link Location} and its position in the tour
 */
public class TourStationOld {
    public Location location;
//  the position of the station in the current tour
    public int tourPosition;


    public TourStationOld(Location location, int tourPosition) {
        this.location = location;
        this.tourPosition = tourPosition;
    }

    /**
     * Both position and location must match, so the same location at two tour positions counts as
     * two different stations.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TourStationOld that = (TourStationOld) o;
        return tourPosition == that.tourPosition &&
                Objects.equals(location, that.location);
    }

    @Override
    public int hashCode() {
        // A null location hashes to 0, which agrees with Objects.equals treating two nulls as
        // equal.
        int result = location != null ? location.hashCode() : 0;
        result = 31 * result + tourPosition;
        return result;
    }

    @Override
    public String toString() {
        return "TourStation{" +
                "location=" + location.getName() +
                ", tourPosition=" + tourPosition +
                '}';
    }
}
