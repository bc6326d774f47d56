/*
 * Describes a latitude/longitude box by its north-west and south-east corners, which are copied on
 * construction, and derives its width and height in degrees. A box whose western longitude exceeds
 * its eastern one is taken to wrap across the ±180 meridian, which changes how its width is
 * computed.
 */
package de.talvivio.localion.location;

public class GeoBounding {

    // NW and SE
    private GeoCoord northWest;
    private GeoCoord southEast;
    /**
     * Set by the constructor from the corner longitudes; the corner setters leave it unchanged, so
     * it has to be kept in step by hand.
     */
    private boolean crossedInternationalDateLine = false;

    public GeoBounding(GeoCoord northWest, GeoCoord southEast) {
        // Corners are cloned so later changes to the caller's GeoCoord objects do not move this
        // box; a null corner throws NullPointerException here.
        this.northWest = (GeoCoord) northWest.clone();
        this.southEast = (GeoCoord) southEast.clone();
        checkInternationalDateLine();
    }

    private void checkInternationalDateLine() {
        this.crossedInternationalDateLine = false;

        if (northWest.longitude > southEast.longitude) {
            crossedInternationalDateLine = true;
        }
    }

    @Override
    public Object clone() {
        return new GeoBounding(northWest, southEast);
    }

    public GeoCoord getNorthWest() {
        return northWest;
    }

    /**
     * Stores the given object as is, without cloning it and without rechecking the date-line flag.
     */
    public void setNorthWest(GeoCoord northWest) {
        this.northWest = northWest;
    }

    public GeoCoord getSouthEast() {
        return southEast;
    }

    public void setSouthEast(GeoCoord southEast) {
        this.southEast = southEast;
    }

    public void setCrossedInternationsalDateLine(boolean crossedInternationsalDateLine) {
        this.crossedInternationalDateLine = crossedInternationsalDateLine;
    }

    public boolean getCrossedInternationsalDateLine() {
        return crossedInternationalDateLine;
    }

    public boolean getLongitudeWholeWorldCovered() {
        if (this.northWest != null && this.southEast != null) {
            // Only the exact span -180 to 180 counts: for example, -179.9 to 180 returns false.
            return ((northWest.longitude == -180) && (southEast.longitude == 180));
        } else {
            return false;
        }
    }

    public double getWidth() {
        if (this.crossedInternationalDateLine) {
            // Wrapping case: NW 170 and SE -170 give (180 - 170) + (-170 + 180) = 20 degrees.
            return 180 - getNorthWest().longitude + (getSouthEast().longitude + 180);
        } else {
            return getSouthEast().longitude - getNorthWest().longitude;
        }
    }

    public double getHeight() {
        // Positive when the north-west corner lies north of the south-east one; latitude gets no
        // wrap handling.
        return getNorthWest().latitude - getSouthEast().latitude;
    }
}
