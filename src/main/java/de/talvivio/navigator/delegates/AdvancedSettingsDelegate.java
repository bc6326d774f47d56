/*
 * Connects the advanced-settings screen to the app's settings, configuration, license, backend and
 * device managers. It decides which setting rows are visible and turns user input into writes to
 * the settings or the settings controller. Where a change only takes effect after a restart, it
 * asks the user whether to restart. Language and design lists are built here and cached in the
 * data provider, so the index-based getters and setters depend on the loaders having run first.
 * Some visibility decisions finish asynchronously through ValidityHandler callbacks, so a row can
 * be changed after the method that asked has returned.
 */
package de.talvivio.navigator.delegates;

import android.Manifest;
import android.os.Build;

import de.talvivio.localion.LanguageInfo;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.SupportedLanguage;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.AdvancedSettingsDataProvider;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.screens.AdvancedSettingsScreen;
import de.talvivio.navigator.utils.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The constructor receives only the data provider; the shared manager arrives afterwards through
 * LBDelegate's members injector, as the factory shows.
 */
@ActivityScope
public class AdvancedSettingsDelegate extends LBDelegate <AdvancedSettingsScreen, AdvancedSettingsDataProvider> {

    @Inject
    public AdvancedSettingsDelegate(AdvancedSettingsDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public AdvancedSettingsScreen getScreen() { return this.getScreenManager().getAdvancedSettingsScreen(); }

    /**
     * Sets every row's visibility from the current flags. The traffic row and the logging row may
     * be corrected later by asynchronous backend answers.
     */
    public void refreshSettingsVisibility() {
        // The sign-in row needs both the configuration switch and a sign-out button that is not
        // disabled.
        this.getScreen().showSignInButtonSetting(this.getConfigurationRepository().isSignInButtonSettingEnabled() && !this.getConfigurationRepository().isSignOutButtonDisabled());
        // Provisional value only: the logging branch at the end of this method always sets this
        // row again.
        this.getScreen().showLoggingSettings(this.getSettings().isBackendLoggingEnabled());
        this.getScreen().showGpsPoiSetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showSpecialRightsRoutingSetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showAndroidPositionSetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showLocalLoggingSetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showTrafficDimensionSettings(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showLoadBackupFilesButton(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showBuildingOutlinesSetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showMapSizeSetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showMapLongPressDelaySetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showMapSearchAroundRadiusSetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showNavigationPanelWidthSetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showGpsAccuracySetting(this.getSettings().isDeveloperModeEnabled());
        this.getScreen().showAwsDevEnvironmentSetting(this.getSettings().isDeveloperModeEnabled());
        // A design count of zero hides the design row; loadDesignStyles can show it again once
        // styles arrive.
        boolean designsAvailable = this.getDataProvider().getDesignCount() > 0;
        this.getScreen().showDesignSetting(designsAvailable);
        boolean developSettingAvailable = this.getSettings().isDevelopSettingAvailable();
        this.getScreen().showDeveloperSetting(developSettingAvailable);

        // Without login and traffic both enabled in the configuration, the row is hidden and the
        // license is never queried.
        boolean trafficAllowed = this.getConfigurationRepository().isLoginEnabled() && this.getConfigurationRepository().isTrafficEnabled();
        if (trafficAllowed) {
            // Positive license: the row is shown and its sub-settings are enabled to match the
            // stored traffic flag. Failure: the row is hidden and disabled. Negative answer: the
            // row is hidden, but its enabled state is left as it was.
            this.getLicenseManager().isTrafficLicensed(new NavigatorApiManager.ValidityHandler() {
                @Override
                public void onValidityReceived(boolean responseValue) {
                    AdvancedSettingsDelegate.this.getScreen().showTrafficSettings(responseValue);
                    if (responseValue) {
                        AdvancedSettingsDelegate.this.getScreen().enableTrafficSettings(AdvancedSettingsDelegate.this.getSettings().isTrafficEnabled());
                    }
                }

                @Override
                public void onFailure(String exceptionText) {
                    AdvancedSettingsDelegate.this.getScreen().showTrafficSettings(false);
                    AdvancedSettingsDelegate.this.getScreen().enableTrafficSettings(false);
                }
            });
        } else {
            this.getScreen().showTrafficSettings(false);
        }

        // Priority order: the configuration forces logging on. Failing that, an enabled login lets
        // the backend decide. Otherwise the row is hidden.
        if (this.getConfigurationRepository().isLoggingEnabled()) {
            this.getScreen().showLoggingSettings(true);
        } else if (this.getConfigurationRepository().isLoginEnabled()) {
            this.getNavigatorApiManager().isLoggingEnabled(new NavigatorApiManager.ValidityHandler() {
                @Override
                public void onValidityReceived(boolean responseValue) {
                    AdvancedSettingsDelegate.this.getScreen().showLoggingSettings(responseValue);
                }

                @Override
                public void onFailure(String exceptionText) {
                    AdvancedSettingsDelegate.this.getScreen().showLoggingSettings(false);
                }
            });
        } else {
            this.getScreen().showLoggingSettings(false);
        }
    }

    /**
     * Names come out in the order stored by loadLanguages, so index i here matches getLanguage(i)
     * in setLanguage. The list must have been loaded before this is called.
     */
    public String[] getLanguages() {
        String[] singleLanguages = new String[this.getDataProvider().getLanguages().size()];
        for (int count = 0; count < singleLanguages.length; count++) {
            singleLanguages[count] = this.getDataProvider().getLanguages().get(count).name;
        }
        return singleLanguages;
    }

    public void loadLanguages() {
        List<String> availableLanguages = SupportedLanguage.getLanguageCodes();
        for (String singleLanguage : availableLanguages) {
            this.log(LogTag.GENERAL_TAG, "Found app language %s", singleLanguage);
        }

        List<LanguageInfo> availableLanguageMap = new ArrayList<>();

        // Each code is paired with the display name the translation manager gives for it.
        for (String languageKey : availableLanguages) {
            String languageName = this.getTranslationManager().getLanguageNameForLanguageCode(languageKey);

            LanguageInfo languageInfo = new LanguageInfo();
            languageInfo.shortCut = languageKey;
            languageInfo.name = languageName;

            availableLanguageMap.add(languageInfo);
        }
        // Sort languages by name
        Collections.sort(availableLanguageMap, (lhs, rhs) -> lhs.name.compareTo(rhs.name));
        // The list is stored after sorting, so every index used elsewhere refers to name order.
        // Example: codes en and de named English and Deutsch are stored as Deutsch, English, so
        // index 0 is de.
        this.getDataProvider().setLanguages(availableLanguageMap);
        // With one language or none there is nothing to choose between, so the row is hidden.
        this.getScreen().showLanguageSetting(availableLanguageMap.size() > 1);
    }

    /**
     * A missing entry or a null code leaves the empty string, which is logged and then ignored.
     */
    public void setLanguage(int languageIndex) {
        String languageToSet = "";
        LanguageInfo language = this.getDataProvider().getLanguage(languageIndex);
        if (language != null && language.shortCut != null) {
            languageToSet = language.shortCut.toLowerCase();
        }
        this.log(LogTag.GENERAL_TAG, "Change app language to %s", languageToSet);
        if (!languageToSet.isEmpty()) {
            // The lower-cased code goes to the system settings at once. The settings controller
            // and the restart follow only if the user confirms the dialog.
            this.getSystemSettings().setLanguageCode(languageToSet);

            // Copied into an effectively final local so the dialog lambda can capture it.
            final String languageFinal = languageToSet;
            this.getNotificationManager().showDialog(NotificationManager.DialogType.LANGUAGE_RESTART, confirmed -> {
                if (confirmed) {
                    AdvancedSettingsDelegate.this.getSettingsController().setLanguage(languageFinal);
                    AdvancedSettingsDelegate.this.getSharedManager().restartApplication(false);
                }
            });
        }
    }

    /**
     * A null result from the design manager leaves the stored designs and the row untouched and is
     * passed back as null. An empty array is stored and hides the row.
     */
    public String[] loadDesignStyles() {
        String[] designNames = this.getDesignManager().loadDesignStyles();
        if (designNames != null) {
            this.getDataProvider().setDesigns(designNames);
            this.getScreen().showDesignSetting(designNames.length > 0);
        }
        return designNames;
    }

    public void setTrafficEnabled(boolean isEnabled) {
        // Only the screen's enabled state takes the argument. The flag itself is not stored here;
        // the settings controller is told to load it.
        this.getScreen().enableTrafficSettings(isEnabled);
        this.getSettingsController().loadTrafficEnabled();
    }

    public void setTrafficInterval(int newInterval) {
        this.getSettingsController().setTrafficInterval(newInterval);
    }

    public void setTrafficBounding(int newBounding) {
        this.getSettingsController().setTrafficBounding(newBounding);
    }

    public void setLogoutButtonDeactivationChanged() {
        this.getSettingsController().logoutButtonDeactivatedChanged();
    }

    public void setCommunicationMode(Settings.CommunicationMode communicationMode) {
        // The mode is stored as the identifier returned by its toOrdinal.
        this.getSettings().setCommunicationIdentifier(communicationMode.toOrdinal());
    }

    public void setSpeedLimit(int newLimit) { this.getSettingsController().setSpeedLimit(newLimit); }

    public String[] getDesigns() {
        return this.getDataProvider().getDesigns();
    }

    /**
     * Reloads the styles, which also refreshes the data provider and the design row, then matches
     * the stored design name ignoring case. A null list or no match gives 0, the first design.
     */
    public int getDesignPosition() {
        String currentDesign = this.getSettings().getDesignName();
        int designPosition = 0;
        String[] designs = this.loadDesignStyles();
        if (designs == null) return designPosition;
        for (int count = 0; count < designs.length; count++) {
            if (designs[count].equalsIgnoreCase(currentDesign)) {
                designPosition = count;
                break;
            }
        }
        return designPosition;
    }

    public int getLanguagePosition() {
        // The OS language is handed to the system settings along with the request for the app's
        // language code. The result is matched ignoring case, because setLanguage stores codes in
        // lower case.
        String currentLanguage = this.getSystemSettings().getLanguageCode(this.getTranslationManager().getOSLanguage());
        int languagePosition = 0;
        List<LanguageInfo> languages = this.getDataProvider().getLanguages();
        // A missing list or no match gives position 0, the first language in name order.
        if (languages == null) return languagePosition;
        for (int count = 0; count < languages.size(); count++) {
            if (languages.get(count).shortCut.equalsIgnoreCase(currentLanguage)) {
                languagePosition = count;
                break;
            }
        }
        return languagePosition;
    }

    /**
     * Unlike refreshSettingsVisibility, this needs an actual signed-in session and not just
     * enabled login. When neither condition holds, the screen is left unchanged.
     */
    public void updateAdvancedLoggingAvailability() {
        boolean loginAllowed = this.getConfigurationRepository().isLoginEnabled() && this.getBackendManager().isLoggedIn();
        if (this.getConfigurationRepository().isLoggingEnabled()) {
            this.getScreen().showLoggingSettings(true);
        } else if (loginAllowed) {
            this.getNavigatorApiManager().isLoggingEnabled(new NavigatorApiManager.ValidityHandler() {
                @Override
                public void onValidityReceived(boolean responseValue) {
                    // A negative backend answer switches backend logging off in both the settings
                    // and the settings controller, so a hidden row never leaves logging active.
                    if (!responseValue) {
                        AdvancedSettingsDelegate.this.getSettings().setBackendLoggingEnabled(false);
                        AdvancedSettingsDelegate.this.getSettingsController().setBackendLoggingEnabled(false);
                    }
                    AdvancedSettingsDelegate.this.getScreen().showLoggingSettings(responseValue);
                }

                // A failed query leaves both the row and the logging flag as they were.
                @Override
                public void onFailure(String exceptionText) {

                }
            });
        }
    }

    public void updatePermissionDescription() {
        if (this.getTranslationManager() != null) {
            // Below Android R the granted text is shown whatever the permissions are. From R on,
            // background location must be granted. A null device manager gives the missing text,
            // and a null translation manager skips the update.
            if (this.getDeviceManager() != null && (this.getDeviceManager().getBuildVersion() < Build.VERSION_CODES.R || this.getDeviceManager().isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION))) {
                this.getScreen().updatePermissionDescription(this.getTranslationManager().getString("lb_string_edit_app_permissions_granted_description"));
            } else {
                this.getScreen().updatePermissionDescription(this.getTranslationManager().getString("lb_string_edit_app_permissions_missing_description"));
            }
        }
    }

    public void setBackendLoggingEnabled(boolean enabled) {
        this.getSettingsController().setBackendLoggingEnabled(enabled);
    }

    /**
     * Switching developer mode off restores fixed values for every developer-only option before
     * hiding the rows. Switching it on only shows them.
     */
    public void setDevelopModeEnabled(boolean enabled) {
        if (!enabled) {
            this.getSettings().setGpsPoisEnabled(false);
            this.setGpsPoiVisibility(false);

            // The stored value is set to true before the call below, so that call sees no change
            // and shows no restart dialog.
            this.getSettings().setAndroidPositionEnabled(true);
            this.setAndroidPositionEnabled(true);

            this.getSettings().setSpecialRightsRoutingAllowedFromDevSettings(false);

            this.getSettings().setSmallRoadsTrafficIconsHidingZoomLevel(14);
            this.getSettings().setMainRoadsTrafficIconsHidingZoomLevel(12);
            // The arguments are main roads then small roads, so main roads get 12 and small roads
            // 14, the same as the values just stored.
            this.setHidingZoomLevelForTrafficIcons(12, 14);

            this.getSettings().setSmallRoadsTrafficLinesHidingZoomLevel(10);
            this.getSettings().setMainRoadsTrafficLinesHidingZoomLevel(10);
            this.setHidingZoomLevelForTrafficLines(10, 10);

            this.getSettings().setSmallRoadsTrafficIconsSize(30);
            this.getSettings().setMainRoadsTrafficIconsSize(30);

            this.getSettings().setTrafficLinesMinWidth(10);
            this.getSettings().setTrafficLinesMaxWidth(16);

            this.getSettings().setTrafficLinesMinOffset(1);
            this.getSettings().setTrafficLinesMaxOffset(1);

            // The map scale is re-applied so the restored sizes, widths and offsets take effect.
            // This is skipped when no internal communications manager is present.
            if (this.getInternalCommunicationsManager() != null) {
                this.getInternalCommunicationsManager().MapSettings_applyCurrentScale();
            }
        }
        // Runs in both directions: the GPS info listener and the developer rows follow the flag,
        // and logging is set up again for the new mode.
        this.showGpsInformation(enabled);
        this.getScreen().showGpsPoiSetting(enabled);
        this.getScreen().showSpecialRightsRoutingSetting(enabled);
        this.getScreen().showAndroidPositionSetting(enabled);
        this.getScreen().showLocalLoggingSetting(enabled);
        this.getScreen().showTrafficDimensionSettings(enabled);
        this.getScreen().showLoadBackupFilesButton(enabled);
        this.getScreen().showBuildingOutlinesSetting(enabled);
        this.getScreen().showMapSizeSetting(enabled);
        this.getScreen().showMapLongPressDelaySetting(enabled);
        this.getScreen().showMapSearchAroundRadiusSetting(enabled);
        this.getScreen().showNavigationPanelWidthSetting(enabled);
        this.getScreen().showGpsAccuracySetting(enabled);
        this.getScreen().showAwsDevEnvironmentSetting(enabled);
        if (this.getSharedManager() != null) {
            this.getSharedManager().setupLogging();
        }
    }

    public void setGpsPoiVisibility(boolean visible) {
        // Passing true does nothing here; the method only hides GPS sources.
        if (!visible) {
            this.getSharedManager().getInternalCommunicationsManager().MapDelegate_hideGpsSources();
        }
    }

    public void setAndroidPositionEnabled(boolean newValue) {
        // A restart is offered only on a real change. The new value is stored whether or not the
        // user confirms, so declining keeps it for the next start.
        if (this.getSettings().isAndroidPositionEnabled() != newValue) {
            this.getNotificationManager().showDialog(NotificationManager.DialogType.ANDROID_POSITION_RESTART, confirmed -> {
                if (confirmed) {
                    AdvancedSettingsDelegate.this.getSharedManager().restartApplication(false);
                }
            });
        }
        this.getSettings().setAndroidPositionEnabled(newValue);
    }

    public void setLocalLoggingEnabled(boolean toEnable) {
        if (this.getSettings() != null) {
            this.getSettings().setLocalLoggingEnabled(toEnable);
        }
        if (this.getSharedManager() != null) {
            this.getSharedManager().setupLogging();
        }
    }

    public void setUseAwsDevEnvironment(boolean newValue) {
        if (this.getSystemSettings() != null) {
            this.getSystemSettings().setUseAwsDevEnvironment(newValue);
            // The stored AWS configuration is cleared and the user signed out before the restart
            // prompt. Declining the restart does not undo either step.
            this.getSystemSettings().setAWSConfiguration(null);
            if (this.getBackendManager() != null) {
                this.getBackendManager().signOut();
            }

            if (this.getNotificationManager() != null) {
                this.getNotificationManager().showDialog(NotificationManager.DialogType.AWS_ENVIRONMENT_RESTART, confirmed -> {
                    if (confirmed) {
                        AdvancedSettingsDelegate.this.getSharedManager().restartApplication(false);
                    }
                });
            }
        }
    }

    /**
     * Main-road level first, then small-road level, passed straight on to the settings controller.
     */
    public void setHidingZoomLevelForTrafficIcons(int mainRoadsZoomLevel, int smallRoadsZoomLevel) {
        this.getSettingsController().setHidingZoomLevelForTrafficIcons(mainRoadsZoomLevel, smallRoadsZoomLevel);
    }

    public void setHidingZoomLevelForTrafficLines(int mainRoadsZoomLevel, int smallRoadsZoomLevel) {
        this.getSettingsController().setHidingZoomLevelForTrafficLines(mainRoadsZoomLevel, smallRoadsZoomLevel);
    }

    public void setSizeForTrafficIcons(int mainRoadsIconFactor, int smallRoadsIconFactor) {
        this.getSettingsController().setSizeForTrafficIcons(mainRoadsIconFactor, smallRoadsIconFactor);
    }

    public void setWidthForTrafficLines(int minFactor, int maxFactor) {
        this.getSettingsController().setWidthOfTrafficLines(minFactor, maxFactor);
    }

    public void setOffsetForTrafficLines(int minFactor, int maxFactor) {
        this.getSettingsController().setOffsetForTrafficLines(minFactor, maxFactor);
    }

    public void showGpsInformation(boolean enabled) {
        if (this.getLocationManager() != null) {
            // A listener forwards GPS source text to the map screen while enabled. It is replaced
            // by null when disabled, and the map's developer text is then cleared to an empty
            // string.
            this.getLocationManager().setGpsInformationListener(enabled ? sourceCode -> {
                if (this.getScreenManager() != null) {
                    this.getScreenManager().getMapScreen().updateDeveloperInformation(sourceCode);
                }
            } : null);
            if (!enabled && this.getScreenManager() != null && this.getScreenManager().getMapScreen() != null) {
                this.getScreenManager().getMapScreen().updateDeveloperInformation("");
            }
        }
    }

    public void copyBackupFiles() {
        // The progress dialog stays up until the resource manager's completion callback hides it,
        // and only then is the restart prompt shown.
        this.getNotificationManager().showInitializingProgressDialogIndeterminate(true);
        this.getResourceManager().copyBackupFiles(() -> {
            this.getNotificationManager().showInitializingProgressDialogIndeterminate(false);
            this.getNotificationManager().showDialog(NotificationManager.DialogType.BACKUP_COPIED_RESTART, confirmed -> {
                if (confirmed) {
                    this.getSharedManager().restartApplication(false);
                }
            });
        });
    }

    public void setHidingZoomLevelForBuildingOutlines(int newValue) {
        this.getSettingsController().setHidingZoomLevelForBuildingOutlines(newValue);
    }

    public void setMapSizeFactor(int newValue) {
        this.getSettingsController().setMapSizeFactor(newValue);
    }

    public void setMapLongPressDelay(int newValue) {
        this.getSettingsController().setMapLongPressDelay(newValue);
    }

    public void setMinGpsAccuracy(int newValue) {
        // The accuracy goes to the SDK manager, not to the settings controller. It is dropped when
        // no SDK manager is present.
        if (this.getSdkManager() != null) {
            this.getSdkManager().setAccuracyTolerance(newValue);
        }
    }

    public void setCoordinateFormat(int newValue) {
        this.getSettingsController().setCoordinateFormat(newValue);
    }

    /**
     * The lifecycle hooks do no work; the screen is updated only through the explicit calls above.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
