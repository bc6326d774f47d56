/*
 * Abstract accessor contract for a traffic API: two endpoints, authorization, API id, stage, a
 * compression flag, and integer limits for minimum traffic jam length and maximum area.
 */
package de.talvivio.navigator.dbentries;

public abstract class LegacyTrafficApi {
    public abstract String getEndPoint();
    public abstract void setEndPoint(String endPoint);

    public abstract String getAuthorization();
    public abstract void setAuthorization(String authorization);

    public abstract String getApiId();
    public abstract void setApiId(String apiId);

    public abstract String getStage();
    public abstract void setStage( String stage);

    public abstract boolean getCompress();
    public abstract void setCompress(boolean compress);

    /**
     * Both limits are primitive ints, and nothing here fixes their units or ranges.
     */
    public abstract int getTrafficJamMinLength();
    public abstract void setTrafficJamMinLength( int trafficJamMinLength);

    public abstract int getMaximumArea();
    public abstract void setMaximumArea( int maximumArea);

    public abstract String getEndPointV2();
    public abstract void setEndPointV2( String endPointV2);

}
