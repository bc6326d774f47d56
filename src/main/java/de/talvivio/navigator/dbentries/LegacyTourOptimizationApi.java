/*
 * Abstract accessor contract for a tour optimization API: endpoint, API key and id, region, method
 * name and timeout. It also holds lists of stage names, stage maximum sizes and stage maximum
 * counts, plus a forced stage.
 */
package de.talvivio.navigator.dbentries;

import java.util.List;

public abstract class LegacyTourOptimizationApi {
    public abstract String getEndPoint();
    public abstract void setEndPoint(String endPoint);

    public abstract List<String> getStageNames();
    public abstract void setStageNames( List<String> stageNames);

    public abstract List<Integer> getStageMaxSize();
    public abstract void setStageMaxSize( List<Integer> stageMaxSize);

    public abstract List<Integer> getStageMaxCount();
    public abstract void setStageMaxCount( List<Integer> stageMaxCount);

    public abstract String getForceStage();
    public abstract void setForceStage( String stage);

    public abstract String getApiKey();
    public abstract void setApiKey(String apiKey);

    public abstract String getApiId();
    public abstract void setApiId( String api);

    public abstract String getRegion();
    public abstract void setRegion( String region);

    public abstract String getMethodName();
    public abstract void setMethodName( String methodName);

    /**
     * Timeout is a primitive int, and this contract does not fix its unit.
     */
    public abstract int getTimeout();
    public abstract void setTimeout( int timeout);
}
