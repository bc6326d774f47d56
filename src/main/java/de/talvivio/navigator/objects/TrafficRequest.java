package de.talvivio.navigator.objects;

/**
 * represents a traffic request. Bounding box, tracking information and parameters
 */
public class TrafficRequest {
    /**
     * Two corners of the bounding box. The containment check accepts them in either order on each
     * axis.
     */
    private final double lon1;
    private final double lon2;
    private final double lat1;
    private final double lat2;
    private final int id;
    private boolean retried;

    //  time of request
    private long timeStamp;

    public TrafficRequest(double lon1, double lon2, double lat1, double lat2, int requestId) {
        this.lon1 = lon1;
        this.lon2 = lon2;
        this.lat1 = lat1;
        this.lat2 = lat2;
        this.id = requestId;
        this.retried = false;
    }

    /**
     * The copy keeps the id, timestamp and retried flag, so it is equal to the original.
     */
    public TrafficRequest(TrafficRequest old) {
        this.lon1 = old.lon1;
        this.lon2 = old.lon2;
        this.lat1 = old.lat1;
        this.lat2 = old.lat2;
        this.id = old.id;
        this.timeStamp = old.timeStamp;
        this.retried = old.retried;
    }

    public double getLongitude1() {
        return lon1;
    }

    public double getLongitude2() {
        return lon2;
    }

    public double getLatitude1() {
        return lat1;
    }

    public double getLatitude2() {
        return lat2;
    }

    public int getRequestId() {
        return id;
    }

    public boolean isRetried() {
        return retried;
    }

    public void setRetried(boolean retried) {
        this.retried = retried;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "Request " + this.id + " with boundings " + "(south-west coordinate: " + lat1 + ", " + lon1 + ", "
                + "north-east coordinate: " + lat2 + ", " + lon2 + ")";
    }

    /**
     * checks if current request has the same id as the passed request
     *
     * @param obj the other request
     *
     * @return if the information matches
     */
    @Override
    public boolean equals(Object obj) {
        // Identity is the request id alone. The bounds, timestamp and retried flag play no part.
        return obj instanceof TrafficRequest && ((TrafficRequest) obj).getRequestId() == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }


    /**
     * checks if the passed request is contained in the current one
     *
     * @param trafficRequest the request that should be contained or not
     *
     * @return if the current instance contains the passed one completely
     */
    public boolean isOtherRequestContained(TrafficRequest trafficRequest) {
        //  first case are the coordinates left-up to down-right.

        boolean insideLon, insideLat;
        // Each axis is checked on its own. Both of the other request's values must lie in the
        // closed range between this request's two values, whichever of them is larger, so shared
        // edges count as inside. Example: this lon 8..9 and other lon 9..8.5 is inside.
        if (this.lon1 <= this.lon2) {
            //  check if request lie between both coordinates
            insideLon = this.lon1 <= trafficRequest.lon1 && this.lon2 >= trafficRequest.lon1 &&
                    this.lon1 <= trafficRequest.lon2 && this.lon2 >= trafficRequest.lon2;
        } else {
            //  coordinates are down-right to up-left
            insideLon = this.lon1 >= trafficRequest.lon1 && this.lon2 <= trafficRequest.lon1 &&
                    this.lon1 >= trafficRequest.lon2 && this.lon2 <= trafficRequest.lon2;
        }

        if (this.lat1 <= this.lat2) {
            //  check if request lie between both coordinates
            insideLat = this.lat1 <= trafficRequest.lat1 && this.lat2 >= trafficRequest.lat1 &&
                    this.lat1 <= trafficRequest.lat2 && this.lat2 >= trafficRequest.lat2;
        } else {
            //  coordinates are down-right to up-left
            insideLat = this.lat1 >= trafficRequest.lat1 && this.lat2 <= trafficRequest.lat1 &&
                    this.lat1 >= trafficRequest.lat2 && this.lat2 <= trafficRequest.lat2;
        }


        // The other request must be inside on both axes, so every request contains itself.
        return insideLon && insideLat;
    }
}
