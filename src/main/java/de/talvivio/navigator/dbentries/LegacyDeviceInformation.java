/*
 * Abstract accessor contract for a device record: user, device identifiers, hardware and display
 * details, installed maps, battery and background flags, and app version. Its one concrete method,
 * getDeviceIdVersion, reads the id through the subclass's getDeviceId and parses a version number
 * out of it.
 */
package de.talvivio.navigator.dbentries;

public abstract class LegacyDeviceInformation {
    public abstract String getUserName();
    public abstract void setUserName( String userName);
    public abstract String getUserId();
    public abstract void setUserId( String userId);

    // Version is encoded in the two characters before the last one of the device id; -1 if it cannot be read
    public int getDeviceIdVersion() {
        // Any exception is swallowed, so each of these yields -1: a null id
        // (NullPointerException), an id shorter than three characters
        // (StringIndexOutOfBoundsException), or non-digit characters in the slice
        // (NumberFormatException).
        try {
            String deviceId = this.getDeviceId();
            // Example: "dev07x" has length 6, so substring(3, 5) gives "07" and the result is 7.
            // An id whose slice reads "-1" also returns -1, which looks the same as a failure.
            return Integer.parseInt(deviceId.substring(deviceId.length() - 3, deviceId.length() - 1));
        } catch (Exception exc) {
            return -1;
        }
    }

    public abstract String getDeviceId();
    public abstract void setDeviceId(String deviceId);
    public abstract String getDeviceType();
    public abstract void setDeviceType(String deviceType);
    public abstract String getManufacture();
    public abstract void setManufacture(String manufacture);
    public abstract String getAndroidVersion();
    public abstract void setAndroidVersion(String androidVersion);
    public abstract String getLegacyDeviceId();
    public abstract void setLegacyDeviceId(String legacyDeviceId);
    public abstract String getDisplaySize();
    public abstract void setDisplaySize(String displaySize);
    public abstract String getDisplayResolution();
    public abstract void setDisplayResolution(String displayResolution);
    public abstract String getCpu();
    public abstract void setCpu(String cpu);
    public abstract String getRam();
    public abstract void setRam(String ram);
    public abstract String getSerialNumber();
    public abstract void setSerialNumber(String serialNumber);
    public abstract String getDate();
    public abstract void setDate(String date);
    public abstract String getInstalledMaps();
    public abstract void setInstalledMaps(String installedMaps);
    public abstract boolean getOptimizeBattery();
    public abstract void setOptimizeBattery( boolean optimizeBattery);
    public abstract boolean getBackgroundRestriction();
    public abstract void setBackgroundRestriction( boolean backgroundRestriction);
    public abstract String getAppVersion();
    public abstract void setAppVersion(String appVersion);
}
