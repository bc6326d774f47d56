/*
 * Holds one device's description as plain values filled in through setters. Only a few fields can
 * be read back through getters; the rest are visible only through toString. Every string starts
 * empty and every list starts as an empty ArrayList, so an object that was never filled still
 * prints and iterates without nulls. getDeviceIdVersion is the only derived value and is worked
 * out from deviceId on each call.
 */
package de.talvivio.navigator.models;

import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Description of one installation: the device, the user and what is installed on it. One entry
 * exists per device id of the device.
 */
public class DeviceInformation {

    /**
     * All string fields start as an empty string rather than null. A setter called with null
     * replaces that default, and nothing here checks for it.
     */
    private String deviceId = "";
    private String legacyDeviceId = "";
    private String userId = "";
    private String userName = "";
    private String manufacture = "";
    private String deviceType = "";
    private String serialNumber = "";
    private String displaySize = "";
    private String displayResolution = "";
    private String ram = "";
    private String cpu = "";
    private String androidVersion = "";
    private String appVersion = "";
    /**
     * Kept as text exactly as given; no format is parsed or checked.
     */
    private String date = "";
    /**
     * installedMaps and installedMapIdentifiers are separate lists, and nothing ties their lengths
     * or order to each other.
     */
    private List<String> installedMaps = new ArrayList<>();
    private List<String> installedMapIdentifiers = new ArrayList<>();
    private List<String> installedExtras = new ArrayList<>();
    /**
     * Both flags stay false until their setter is called.
     */
    private boolean optimizeBattery = false;
    private boolean backgroundRestriction = false;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The version is encoded in the two characters before the last one of the device id; the
     * dashes of a formatted id do not touch them. -1 if it cannot be read.
     */
    public int getDeviceIdVersion() {
        // Computed from the current deviceId on every call, so the result follows setDeviceId and
        // nothing is cached.
        return SimpleTextUtils.getDeviceIdVersion(deviceId);
    }

    public void setLegacyDeviceId(String legacyDeviceId) {
        this.legacyDeviceId = legacyDeviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    public void setDisplayResolution(String displayResolution) {
        this.displayResolution = displayResolution;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInstalledMaps(List<String> installedMaps) {
        // List setters store the caller's list object, so later changes to it show up here and in
        // toString.
        this.installedMaps = installedMaps;
    }

    public List<String> getInstalledMapIdentifiers() {
        // Returns the stored list itself; adding to it changes this object.
        return installedMapIdentifiers;
    }

    public void setInstalledMapIdentifiers(List<String> installedMapIdentifiers) {
        this.installedMapIdentifiers = installedMapIdentifiers;
    }

    public List<String> getInstalledExtras() {
        return installedExtras;
    }

    public void setInstalledExtras(List<String> installedExtras) {
        this.installedExtras = installedExtras;
    }

    public void setOptimizeBattery(boolean optimizeBattery) {
        this.optimizeBattery = optimizeBattery;
    }

    public void setBackgroundRestriction(boolean backgroundRestriction) {
        this.backgroundRestriction = backgroundRestriction;
    }

    @Override
    public String toString() {
        // Lists every field, including those only written through the setters.
        return ToStringBuilder.reflectionToString(this);
    }
}
