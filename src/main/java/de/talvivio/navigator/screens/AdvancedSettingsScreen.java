/*
 * Declares the calls an advanced settings screen must accept: many boolean setters, each named
 * after one setting or setting group and taking its visibility flag, plus one to enable or disable
 * the traffic settings and one that passes a permission description text. Extending LBScreen makes
 * every implementation a screen as well. None of these calls returns anything; each only pushes
 * state into the view.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface AdvancedSettingsScreen extends LBScreen {

    void showSpecialRightsRoutingSetting(boolean visible);

    void showMapSearchAroundRadiusSetting(boolean visible);

    void showTrafficSettings(boolean visible);

    void showTrafficDimensionSettings(boolean visible);

    void showMapLongPressDelaySetting(boolean visible);

    void showBuildingOutlinesSetting(boolean visible);

    void showMapSizeSetting(boolean visible);

    void showDesignSetting(boolean visible);

    void showLanguageSetting(boolean visible);

    void showLoggingSettings(boolean visible);

    void showLoadBackupFilesButton(boolean loadBackupFilesButtonVisibility);

    void showLocalLoggingSetting(boolean localLoggingSettingVisibility);

    void showDeveloperSetting(boolean developerSettingVisibility);

    void showAndroidPositionSetting(boolean show);

    void showGpsPoiSetting(boolean show);

    void showGpsAccuracySetting(boolean show);

    void showNavigationPanelWidthSetting(boolean show);

    void enableTrafficSettings(boolean enabled);

    void showAwsDevEnvironmentSetting(boolean show);

    void showSignInButtonSetting(boolean show);

    void updatePermissionDescription(String permissionDescription);
}
