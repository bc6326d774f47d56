package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

/**
 * Interface to the info screen.
 * Provides methods for updating UI elements related to app information, services, and user details.
 */
public interface InfoScreen extends LBScreen {

    /**
     * Updates the app version information displayed on the screen.
     */
    void updateAppVersion();

    /**
     * Updates the displayed device ID.
     *
     * @param deviceId the new device ID to display.
     */
    void updateDeviceId(String deviceId);

    /**
     * Updates the displayed license information.
     *
     * @param licenseInfo the new license information to display.
     */
    void updateLicenseInformation(String licenseInfo);

    /**
     * Updates the visibility of the warning message; it is only shown while Google Play Services are available.
     *
     * @param isPlayServicesActive whether the warning may be shown.
     */
    void updateWarningVisibility(boolean isPlayServicesActive);

    /**
     * Updates the displayed username.
     *
     * @param username the new username to display.
     */
    void updateUsername(String username);
}
