/*
 * Declares the calls that fill the invalid-sources screen with its error text, app and SDK
 * versions, date and device details.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface InvalidSourcesScreen extends LBScreen {
    void updateErrorMessage(String errorMessage);
    void updateAppVersion(String appVersion);
    void updateSdkVersion(String sdkVersion);
    void updateDate(String date);
    void updateDeviceInformation(String deviceInformation);
}
