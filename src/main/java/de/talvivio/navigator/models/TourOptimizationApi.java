/*
 * Holds the settings for calling the tour optimization service: identifiers and key, endpoint,
 * method, region, a timeout and per-stage limits. The constructor gives every field a non-null
 * default, so unset settings read as empty strings, empty lists or 0. Stage data is spread over
 * three lists matched by position. The setters replace whole lists without checking that they keep
 * the same length.
 */
package de.talvivio.navigator.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Access settings of the tour optimization service. Stage names, maximum sizes and maximum counts
 * are separate lists; the entries at the same position belong to one stage.
 */
public class TourOptimizationApi {

    private String apiId;
    private String apiKey;
    private String endPoint;
    /**
     * Empty by default; nothing here checks that it matches one of the stageNames.
     */
    private String forceStage;
    private String methodName;
    private String region;
    /**
     * With stageNames ["a", "b"] and stageMaxCount [5], stage "b" has no count, and reading index
     * 1 of stageMaxCount throws IndexOutOfBoundsException, so readers have to compare the lengths.
     */
    private List<Integer> stageMaxCount;
    private List<Integer> stageMaxSize;
    private List<String> stageNames;
    /**
     * The timeout as delivered by the backend; 0 until set.
     */
    private int timeout;

    public TourOptimizationApi() {
        this.apiId = "";
        this.apiKey = "";
        this.endPoint = "";
        this.forceStage = "";
        this.methodName = "";
        this.region = "";
        this.stageMaxCount = new ArrayList<>();
        this.stageMaxSize = new ArrayList<>();
        this.stageNames = new ArrayList<>();
        this.timeout = 0;
    }

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getForceStage() {
        return forceStage;
    }

    public void setForceStage(String forceStage) {
        this.forceStage = forceStage;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<Integer> getStageMaxCount() {
        return stageMaxCount;
    }

    public void setStageMaxCount(List<Integer> stageMaxCount) {
        // Stores the caller's list object and does not compare its length with the other two stage
        // lists.
        this.stageMaxCount = stageMaxCount;
    }

    public List<Integer> getStageMaxSize() {
        return stageMaxSize;
    }

    public void setStageMaxSize(List<Integer> stageMaxSize) {
        this.stageMaxSize = stageMaxSize;
    }

    public List<String> getStageNames() {
        return stageNames;
    }

    public void setStageNames(List<String> stageNames) {
        this.stageNames = stageNames;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
