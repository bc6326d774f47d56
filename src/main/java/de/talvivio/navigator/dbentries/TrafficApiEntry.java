/*
 * Holds one traffic API configuration record that the DynamoDB mobile mapper reads and writes
 * through the annotated getters: "ApiId" is the hash key, and the other attributes hold two
 * endpoints, a minimal jam length, a compression flag, a stage, an authorization value and a
 * maximum area. LBDynamoDBTable ties the class to the "TrafficApis" identifier. Each getter and
 * setter overrides one from LegacyTrafficApi and touches only its own field, so the mapper moves
 * data between item attributes and fields one pair at a time. equals and hashCode both read
 * through the getters and cover the same fields, so equal entries hash alike.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;

import de.talvivio.navigator.LBDynamoDBTable;

@DynamoDBDocument
@LBDynamoDBTable(identifier = "TrafficApis")
public class TrafficApiEntry extends LegacyTrafficApi {

    //======================================================================================================================
    // attributes
    //======================================================================================================================
    private String apiId = "";                                  // Id of the traffic api
    private String endPoint = "";                               // the endpoint of the api to use
    private String endPointV2 = "";                             // the endpoint of the api to use (version 2)
    private int trafficJamMinLength = 0;                        // minimal length of traffic jam to show
    private boolean compress = false;                           // does the api use compress or not
    private String stage = "";                                  // the stage of the api
    private String authorization = "";                          // the authorization key of the api
    /**
     * Mapped to the "MaximumArea" attribute through the annotation on its getter.
     */
    private int maximumArea = 0;

    //======================================================================================================================
    // getter and setter
    //======================================================================================================================
    @Override
    @DynamoDBHashKey(attributeName = "ApiId")
    public String getApiId() {
        // As the hash key, this value picks the table item the mapper loads or overwrites, so two
        // entries with the same id map to the same item.
        return apiId;
    }

    @Override
    public void setApiId(String apiId) {
        this.apiId = apiId;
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
    @DynamoDBAttribute(attributeName = "EndPointV2")
    public String getEndPointV2() {
        return endPointV2;
    }

    @Override
    public void setEndPointV2(String endPointV2) {
        this.endPointV2 = endPointV2;
    }

    @Override
    @DynamoDBAttribute(attributeName = "TrafficJamMinimalLength")
    public int getTrafficJamMinLength() {
        return trafficJamMinLength;
    }

    @Override
    public void setTrafficJamMinLength(int trafficJamMinLength) {
        this.trafficJamMinLength = trafficJamMinLength;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Compress")
    public boolean getCompress() {
        return compress;
    }

    @Override
    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Stage")
    public String getStage() {
        return stage;
    }

    @Override
    public void setStage(String stage) {
        this.stage = stage;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Authorization")
    public String getAuthorization() {
        return authorization;
    }

    @Override
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    @Override
    @DynamoDBAttribute(attributeName = "MaximumArea")
    public int getMaximumArea() {
        return maximumArea;
    }

    @Override
    public void setMaximumArea(int maximumArea) {
        this.maximumArea = maximumArea;
    }

    @Override
    public String toString() {
        // Builds the text from the fields in a fixed order and leaves out endPointV2.
        return "apiId " + apiId + ", endPoint " + endPoint + ", trafficJamMinLength " + trafficJamMinLength + ", stage " + stage + ", authorization " + authorization + ", compress " + compress + ", maximum area " + maximumArea;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields are checked before the String fields, so a mismatch in jam length,
        // compression or maximum area returns false without any String comparison.
        if (this == o) {
            return true;
        }
        // instanceof, not a class comparison, so an instance of a subclass can equal a
        // TrafficApiEntry with the same field values.
        if (!(o instanceof TrafficApiEntry)) {
            return false;
        }

        TrafficApiEntry that = (TrafficApiEntry) o;

        if (getTrafficJamMinLength() != that.getTrafficJamMinLength()) {
            return false;
        }
        if (getCompress() != that.getCompress()) {
            return false;
        }
        if (getMaximumArea() != that.getMaximumArea()) {
            return false;
        }
        // Null-safe comparison: two null ids count as equal, and a null id never equals a non-null
        // one.
        if (getApiId() != null ? !getApiId().equals(that.getApiId()) : that.getApiId() != null) {
            return false;
        }
        if (getEndPoint() != null ? !getEndPoint().equals(that.getEndPoint()) : that.getEndPoint() != null) {
            return false;
        }
        if (getStage() != null ? !getStage().equals(that.getStage()) : that.getStage() != null) {
            return false;
        }
        // The last field decides the result directly instead of ending in a separate return true.
        return getAuthorization() != null ? getAuthorization().equals(that.getAuthorization()) : that.getAuthorization() == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields equals compares with the usual multiplier 31, using 0 for a null
        // String and 1 or 0 for compress. For example, with null apiId and endPoint, jam length 5
        // and compress true, result goes 0, 0, 5, then 31*5+1 = 156 before the remaining fields
        // are mixed in.
        int result = getApiId() != null ? getApiId().hashCode() : 0;
        result = 31 * result + (getEndPoint() != null ? getEndPoint().hashCode() : 0);
        result = 31 * result + getTrafficJamMinLength();
        result = 31 * result + (getCompress() ? 1 : 0);
        result = 31 * result + (getStage() != null ? getStage().hashCode() : 0);
        result = 31 * result + (getAuthorization() != null ? getAuthorization().hashCode() : 0);
        result = 31 * result + getMaximumArea();
        return result;
    }
}
