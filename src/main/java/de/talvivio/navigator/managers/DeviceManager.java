/*
 * Declares the device-facing contract for permissions, device and app details, storage, network,
 * clipboard and night mode, leaving each to platform subclasses. The concrete helpers read country
 * information from a GeoDbManager to report installed country ids or the map type string for one
 * country. Permission checks are built on getPermissionState, and permission result receivers are
 * kept in a map keyed by request code so a later result can be matched to the receiver registered
 * for it.
 */
package de.talvivio.navigator.managers;

import de.talvivio.localion.GeoDbManager;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.interfaces.PermissionResultReceiver;
import de.talvivio.navigator.models.DeviceInformation;
import de.talvivio.navigator.utils.TourOptimizationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DeviceManager<M extends AppManager> extends LBManager<M>  {
    /**
     * Map to keep various {@link PermissionResultReceiver}s for requests to get the permissions needed
     * by the app.
     */
    private Map<Integer, PermissionResultReceiver> permissionResultReceivers = new HashMap<>();

    public abstract void setupPermissionHandling();

    public abstract void requestPermission(String permission, LBInterfaces.ResultListener<PermissionState> resultReceiver);

    public abstract PermissionState getPermissionState(String permission);

    public abstract DeviceType getDeviceType();

    public abstract String getUserAppVersion();

    public abstract String getAppVersion();

    public abstract int getBuildVersion();

    public abstract String getExternalMainStoragePath();

    public abstract String getPackage();

    public abstract String getManufacturer();

    public abstract String getDeviceModelName();

    public abstract String getSdkVersion();

    public abstract long getFreeSpaceOfDevice();

    public abstract boolean isWlanAvailable();

    public abstract boolean isNetworkAvailable();

    public abstract void constructDeviceInformation(LBInterfaces.ResultListener<List<DeviceInformation>> resultListener);

    public abstract boolean copyToClipboard(String text);

    public abstract String getSerialNumber(Object activity);

    public abstract void activateAppLinks();

    public abstract String getTextFromClipboard();

    public abstract void returnedFromSettingsAfterPermissionRequest();

    public abstract boolean werePermissionsRequestedInSettings();

    public abstract boolean isBackgroundRestrictionEnabled();

    public abstract boolean isBatteryOptimizationEnabled();

    public abstract boolean canAppLinksBeProcessed();

    public abstract de.talvivio.localion.DesignManager.NightMode getNightMode();

    /**
     * Scans countries in index order and stops at the first one whose id is 0; returns an empty
     * string when the manager is null, no countries are available or none has that id.
     */
    public String getGermanyMapVersion(GeoDbManager manager) {
        String dataVersion = "";
        // A null manager yields a count of zero, so the loop below never dereferences it.
        int count = manager != null ? manager.getAvailableCountriesCount() : 0;

        for(int index = 0; index < count; index++) {
            GeoDbManager.CountryInfo info = manager.getAvailableCountryInfo(index);

            if (info != null && info.id == 0) {
                dataVersion = TourOptimizationUtils.getMapTypeForOptimization(info.dataContent);
                break;
            }
        }

        return dataVersion;
    }

    public List<Integer> getInstalledCountryIds(GeoDbManager manager) {
        List<Integer> countryIds = new ArrayList<>();
        if(manager != null) {
            // The count is read again on each pass, and null country entries are skipped, so the
            // list can be shorter than the count.
            for (int counter = 0; counter < manager.getAvailableCountriesCount(); counter++) {
                GeoDbManager.CountryInfo available = manager.getAvailableCountryInfo(counter);
                if (available != null) {
                    countryIds.add(available.id);
                }
            }
        }
        return countryIds;
    }

    public boolean isPermissionGranted(String permission) {
        return getPermissionState(permission) == PermissionState.GRANTED;
    }

    /**
     * Both GRANTED and DENIED allow a request; only NEVER blocks it.
     */
    public boolean isPermissionRequestAllowed(String permission) {
        return getPermissionState(permission) != PermissionState.NEVER;
    }

    public abstract void logTalvivioDirectories();

    public void addPermissionResultReceiver(int requestCode, PermissionResultReceiver receiver) {
        permissionResultReceivers.put(requestCode, receiver);
    }

    public PermissionResultReceiver getPermissionResultReceiver(int requestCode) {
        // Returns null for a request code that was never registered.
        return permissionResultReceivers.containsKey(requestCode) ? permissionResultReceivers.get(requestCode) : null;
    }

    /**
     * Possible states for permissions.
     */
    public enum PermissionState {
        GRANTED, DENIED, NEVER
    }

    /**
     * Types of supported devices.
     */
    public enum DeviceType {
        PHONE, TABLET
    }
}
