/*
 * Mutable settings holder for a traffic service: an identifier, two endpoints, a stage, an
 * authorization value, a compression flag and two integer limits, each read and written through
 * plain getters and setters with no validation.
 */
package de.talvivio.navigator.models;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class TrafficApi {

    private String apiId;
    private String endPoint;
    private String endPointV2;
    /**
     * Both integer limits default to 0; no unit or range is checked here.
     */
    private int trafficJamMinLength;
    private boolean compress;
    private String stage;
    private String authorization;
    private int maximumArea;

    /**
     * Starts with empty strings, zero limits and compression off, so no field is null unless a
     * setter is given null.
     */
    public TrafficApi() {
        this.apiId = "";
        this.endPoint = "";
        this.endPointV2 = "";
        this.trafficJamMinLength = 0;
        this.compress = false;
        this.stage = "";
        this.authorization = "";
        this.maximumArea = 0;
    }

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndPointV2() {
        return endPointV2;
    }

    public void setEndPointV2(String endPointV2) {
        this.endPointV2 = endPointV2;
    }

    public int getTrafficJamMinLength() {
        return trafficJamMinLength;
    }

    public void setTrafficJamMinLength(int trafficJamMinLength) {
        this.trafficJamMinLength = trafficJamMinLength;
    }

    public boolean getCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public int getMaximumArea() {
        return maximumArea;
    }

    public void setMaximumArea(int maximumArea) {
        this.maximumArea = maximumArea;
    }

    /**
     * The text is built by reflection, so it lists whatever fields the class currently declares.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
