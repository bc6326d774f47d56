/*
 * Maps one DynamoDB row of tour optimization API settings to a bean for the DynamoDBMapper, keyed
 * by the API id, and overrides the accessors of LegacyTourOptimizationApi. Besides the plain
 * accessors it defines its own text form, equality and hash code. equals and hashCode look at the
 * same six values, so two equal entries also hash the same. forceStage, the two per-stage limit
 * lists and the timeout play no part in either.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;

import de.talvivio.navigator.LBDynamoDBTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

@DynamoDBDocument
@LBDynamoDBTable(identifier = "TourOptimization")
public class TourOptimizationApiEntry extends LegacyTourOptimizationApi {

    private String apiId = "";
    private String apiKey = "";
    private String endPoint = "";
    private String methodName = "";
    private String region = "";
    /**
     * The lists start as empty ArrayLists rather than null, which lets toString call isEmpty on
     * stageNames for a fresh entry.
     */
    private List<String> stageNames = new ArrayList<>();
    private List<Integer> stageMaxCount = new ArrayList<>();
    private List<Integer> stageMaxSize = new ArrayList<>();
    private String forceStage = "";
    /**
     * Primitive int, so it is 0 until set and can never be null.
     */
    private int timeout = 0;

    @Override
    @DynamoDBHashKey(attributeName = "ApiId")
    public String getApiId() {
        return apiId;
    }

    @Override
    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    @Override
    @DynamoDBAttribute(attributeName = "ApiKey")
    public String getApiKey() {
        return apiKey;
    }

    @Override
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    @DynamoDBAttribute(attributeName = "EndPoint")
    public String getEndPoint() {
        return endPoint;
    }

    @Override
    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    @DynamoDBAttribute(attributeName = "MethodName")
    public String getMethodName() {
        return methodName;
    }

    @Override
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Region")
    public String getRegion() {
        return region;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Unlike the other getters, this one carries no DynamoDBAttribute annotation naming its
     * attribute.
     */
    @Override
    public String getForceStage() {
        return forceStage;
    }

    @Override
    public void setForceStage(String forceStage) {
        this.forceStage = forceStage;
    }

    @Override
    @DynamoDBAttribute(attributeName = "StageNames")
    public List<String> getStageNames() {
        return stageNames;
    }

    @Override
    public void setStageNames(List<String> stageNames) {
        this.stageNames = stageNames;
    }

    @Override
    @DynamoDBAttribute(attributeName = "StageMaxCount")
    public List<Integer> getStageMaxCount() {
        return stageMaxCount;
    }

    @Override
    public void setStageMaxCount(List<Integer> stageMaxCount) {
        this.stageMaxCount = stageMaxCount;
    }

    @Override
    @DynamoDBAttribute(attributeName = "StageMaxSize")
    public List<Integer> getStageMaxSize() {
        return stageMaxSize;
    }

    @Override
    public void setStageMaxSize(List<Integer> stageMaxSize) {
        this.stageMaxSize = stageMaxSize;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Timeout")
    public int getTimeout() {
        return timeout;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Joins the stage names with commas, or adds nothing when the list is empty. For stages
        // [dev, prod] the text ends in "stages dev,prod".
        return "apiId " + apiId + ", apiKey " + apiKey + ", endPoint " + endPoint + ", methodName " + methodName
                + ", region " + region + ", stages " + (!stageNames.isEmpty() ? StringUtils.join(stageNames, ",") : "");
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;

        }

        if (o == null) {
            return false;

        }

        // Requires the exact same runtime class, so a plain LegacyTourOptimizationApi or another
        // subclass never equals this entry, even with the same values.
        if (getClass() != o.getClass()) {
            return false;

        }

        LegacyTourOptimizationApi that = (LegacyTourOptimizationApi) o;

        // The five strings are compared by calling equals on this entry's values. The stage names
        // are then compared with Objects.equals, which treats two null lists as equal and compares
        // lists element by element in order.
        if (!getApiId().equals(that.getApiId())) {
            return false;

        }

        if (!getApiKey().equals(that.getApiKey())) {
            return false;

        }

        if (!getEndPoint().equals(that.getEndPoint())) {
            return false;

        }

        if (!getMethodName().equals(that.getMethodName())) {
            return false;

        }

        if (!getRegion().equals(that.getRegion())) {
            return false;

        }

        //noinspection SimplifiableIfStatement
        if (!Objects.equals(getStageNames(), that.getStageNames())) {
            return false;

        }

        return true;

    }

    @Override
    public int hashCode() {

        // 37 is the multiplier. The API key step applies it twice, so the running value is scaled
        // by 37 * 37 = 1369 there and by 37 at each later step, with overflow wrapping as int
        // arithmetic does.
        int hash = 37;
        int result = 0;

        // A null value adds 0 instead of throwing. For a fresh entry every string is empty and
        // hashes to 0, and the empty stage list hashes to 1, so the result is 0 * 37 + 1 = 1.
        result = getApiId() != null ? getApiId().hashCode() : 0;
        result = result * hash * hash + (getApiKey() != null ? getApiKey().hashCode() : 0);
        result = result * hash + (getEndPoint() != null ? getEndPoint().hashCode() : 0);
        result = result * hash + (getMethodName() != null ? getMethodName().hashCode() : 0);
        result = result * hash + (getRegion() != null ? getRegion().hashCode() : 0);
        result = result * hash + (getStageNames() != null ? getStageNames().hashCode() : 0);

        return result;

    }
}
