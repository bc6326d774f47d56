/*
 * Maps device details for one user to a DynamoDB document. "DeviceId" is the hash key and
 * "UserName" is the range key, so together they identify one record. Every other value is a plain
 * attribute whose stored name comes from the annotation on its getter; setters carry no
 * annotations. Strings start as "unset" and the two booleans start as false, so an unfilled field
 * is easy to tell from an empty one. toString prints every field on its own line.
 */
package de.talvivio.navigator.dbentries;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;

import de.talvivio.navigator.LBDynamoDBTable;

@DynamoDBDocument
@LBDynamoDBTable(identifier="DeviceInformation")
public class DeviceInformationEntry extends LegacyDeviceInformation {
    /**
     * "unset" is the shared default for every string field, and it appears as-is in toString and
     * in stored records unless a setter replaces it.
     */
    private String androidVersion = "unset";
    private String appVersion = "unset";
    private String cpu = "unset";
    private String deviceId = "unset";
    private String deviceType = "unset";
    private String displaySize = "unset";
    private String displayResolution = "unset";
    private String installedMaps = "unset";
    private String manufacturer= "unset";
    private String ram = "unset";
    private String serialNumber = "unset";
    private String userId = "unset";
    private String userName = "unset";
    private String date = "unset";
    private String legacyDeviceId = "unset";
    /**
     * Primitive booleans can never be null and default to false.
     */
    private boolean optimizeBattery = false;
    private boolean backgroundRestriction = false;

    @Override
    @DynamoDBAttribute(attributeName = "AndroidVersion")
    public String getAndroidVersion() {
        return androidVersion;
    }

    @Override
    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    @Override
    @DynamoDBAttribute(attributeName = "AppVersion")
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Cpu")
    public String getCpu() {
        return cpu;
    }

    @Override
    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    /**
     * Hash key: together with the "UserName" range key it forms the primary key, so changing
     * either value addresses a different record.
     */
    @Override
    @DynamoDBHashKey(attributeName = "DeviceId")
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    @DynamoDBAttribute(attributeName = "DeviceType")
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    @DynamoDBAttribute(attributeName = "DisplaySize")
    public String getDisplaySize() {
        return displaySize;
    }

    @Override
    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    @Override
    @DynamoDBAttribute(attributeName = "DisplayResolution")
    public String getDisplayResolution() {
        return displayResolution;
    }

    @Override
    public void setDisplayResolution(String displayResolution) {
        this.displayResolution = displayResolution;
    }

    @Override
    @DynamoDBAttribute(attributeName = "InstalledMaps")
    public String getInstalledMaps() {
        return installedMaps;
    }

    @Override
    public void setInstalledMaps(String installedMaps) {
        this.installedMaps = installedMaps;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Manufacturer")
    public String getManufacture() {
        return manufacturer;
    }

    @Override
    public void setManufacture(String manufacture) {
        this.manufacturer = manufacture;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Ram")
    public String getRam() {
        return ram;
    }

    @Override
    public void setRam(String ram) {
        this.ram = ram;
    }

    @Override
    @DynamoDBAttribute(attributeName = "SerialNumber")
    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    @DynamoDBAttribute(attributeName = "UserId")
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Range key of the composite primary key; its setter appears further down, after the date
     * accessors.
     */
    @Override
    @DynamoDBRangeKey(attributeName = "UserName")
    public String getUserName() {
        return userName;
    }

    @Override
    @DynamoDBAttribute(attributeName = "Date")
    public String getDate() {
        return date;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    @DynamoDBAttribute(attributeName = "OptimizeBattery")
    public boolean getOptimizeBattery() {
        return optimizeBattery;
    }

    @Override
    public void setOptimizeBattery(boolean value) {
        optimizeBattery = value;
    }

    @Override
    @DynamoDBAttribute(attributeName = "BackgroundRestriction")
    public boolean getBackgroundRestriction() {
        return backgroundRestriction;
    }

    @Override
    public void setBackgroundRestriction(boolean value) {
        backgroundRestriction = value;
    }

    /**
     * The stored attribute name is spelled "LegacyDeviceID" with an upper-case D, so queries have
     * to match that exact spelling.
     */
    @Override
    @DynamoDBAttribute(attributeName = "LegacyDeviceID")
    public String getLegacyDeviceId() {
        return legacyDeviceId;
    }

    @Override
    public void setLegacyDeviceId(String legacyDeviceId) {
        this.legacyDeviceId = legacyDeviceId;
    }

    @Override
    public String toString() {
        // Produces lines such as "androidVersion: unset" joined by newlines; the ram line also
        // ends in ", " before its newline.
        return "androidVersion: " + androidVersion +
                "\nappVersion: " + appVersion +
                "\ncpu: " + cpu +
                "\ndeviceId: " + deviceId +
                "\ndeviceType: " + deviceType +
                "\ndisplaySize: " + displaySize +
                "\ndisplayResolution: " + displayResolution +
                "\ninstalledMaps: " + installedMaps +
                "\nmanufacturer: " + manufacturer +
                "\nram: " + ram + ", " +
                "\nserialNumber: " + serialNumber +
                "\nuserId: " + userId +
                "\nuserName: " + userName +
                "\ndate: " + date +
                "\noptimizeBattery: " + optimizeBattery +
                "\nbackgroundRestriction: " + backgroundRestriction +
                "\nlegacyDeviceId: " + legacyDeviceId;
    }
}
