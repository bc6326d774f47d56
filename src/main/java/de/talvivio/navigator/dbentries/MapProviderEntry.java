/*
 * Maps one DynamoDB row describing a map tile provider to a bean for the DynamoDBMapper,
 * overriding the accessors of LegacyMapProvider. The provider name is the only key, so saving
 * another entry with the same name targets the same row. The mapper uses the attribute names on
 * the getters for both loading and saving. The setters simply assign the incoming values and do no
 * checking or conversion.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;

import de.talvivio.navigator.LBDynamoDBTable;

@LBDynamoDBTable(identifier = "MapProviders")
@DynamoDBDocument
public class MapProviderEntry extends LegacyMapProvider {

    /**
     * The string fields start empty rather than null, so code can read a fresh entry's strings
     * without null checks.
     */
    private String providerName = "";
    private String appCode = "";
    private String appId = "";
    /**
     * The two numeric fields are boxed Doubles that start at -1.0 rather than null, and their
     * setters accept null as well as any number.
     */
    private Double serverCount = -1.0d;
    private String tileAddress = "";
    private String tileFormat = "";
    private Double tileSize = -1.0d;
    private String tileType = "";
    private String tileVersion = "";
    private String urlProtocol = "";

    /**
     * Hash key with no range key, so there is at most one row per provider name.
     */
    @Override
    @DynamoDBHashKey(attributeName = "ProviderName")
    public String getProviderName() {
        return providerName;
    }

    @Override
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    @DynamoDBAttribute(attributeName = "AppCode")
    public String getAppCode() {
        return appCode;
    }

    @Override
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    @Override
    @DynamoDBAttribute(attributeName = "AppId")
    public String getAppId() {
        return appId;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Kept as a Double, so whole counts are read and written with a fractional type.
     */
    @Override
    @DynamoDBAttribute(attributeName = "ServerCount")
    public Double getServerCount() {
        return serverCount;
    }

    @Override
    public void setServerCount(Double serverCount) {
        this.serverCount = serverCount;
    }

    @Override
    @DynamoDBAttribute(attributeName = "TileAddress")
    public String getTileAddress() {
        return tileAddress;
    }

    @Override
    public void setTileAddress(String tileAddress) {
        this.tileAddress = tileAddress;
    }

    @Override
    @DynamoDBAttribute(attributeName = "TileFormat")
    public String getTileFormat() {
        return tileFormat;
    }

    @Override
    public void setTileFormat(String tileFormat) {
        this.tileFormat = tileFormat;
    }

    @Override
    @DynamoDBAttribute(attributeName = "TileSize")
    public Double getTileSize() {
        return tileSize;
    }

    @Override
    public void setTileSize(Double tileSize) {
        this.tileSize = tileSize;
    }

    @Override
    @DynamoDBAttribute(attributeName = "TileType")
    public String getTileType() {
        return tileType;
    }

    @Override
    public void setTileType(String tileType) {
        this.tileType = tileType;
    }

    @Override
    @DynamoDBAttribute(attributeName = "TileVersion")
    public String getTileVersion() {
        return tileVersion;
    }

    @Override
    public void setTileVersion(String tileVersion) {
        this.tileVersion = tileVersion;
    }

    @Override
    @DynamoDBAttribute(attributeName = "UrlProtocol")
    public String getUrlProtocol() {
        return urlProtocol;
    }

    @Override
    public void setUrlProtocol(String urlProtocol) {
        this.urlProtocol = urlProtocol;
    }
}
