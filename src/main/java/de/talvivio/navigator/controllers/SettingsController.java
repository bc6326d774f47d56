/*
 * Applies saved and user-chosen settings to the map, traffic, routing, language and logging parts
 * of the app. Most values go into static DesignManager state, into the shared route options and
 * vehicle properties from SettingsUtils, or to SDK and screen managers reached through the base
 * controller. The applyStored methods read saved values from getSettings() and pass each one to a
 * public setter, and the settings screens can call those same setters for a single change. A
 * chosen Scale fans out into button, font, POI, map, traffic and roadblock sizes, and pixel widths
 * and offsets are scaled by 160 divided by the screen dpi. Map providers arrive asynchronously
 * after a license check and are kept in availableMapProviders, which setMapBackground reads, so
 * the stored background is applied again once that list is known.
 */
package de.talvivio.navigator.controllers;

import de.talvivio.localion.DesignManager;
import de.talvivio.localion.LanguageInfo;
import de.talvivio.localion.SettingsManager;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.constants.CoordinateFormat;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.Scale;
import de.talvivio.navigator.constants.SupportedLanguage;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.DeviceManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.models.MapProvider;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.objects.VehicleProfile;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * One instance per activity scope. Apart from the logging handle and the provider map it keeps no
 * state, so each setter acts directly on the manager or settings object it targets.
 */
@ActivityScope
public class SettingsController extends LBController<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> {

    /**
     * Handle of the scheduled log upload task. Null means no task is scheduled, and
     * setBackendLoggingEnabled relies on that both to avoid scheduling a second task and to skip
     * the final upload when nothing is running.
     */
    private RunnableTerminator loggingTerminator = null;

    // all available map provider of Navigator Backend
    private Map<String, MapProvider> availableMapProviders = Collections.emptyMap();

    /**
     * Nothing is set up here; the managers come from the base controller, and the provider map
     * stays empty until updateProviderList receives the backend list.
     */
    @Inject
    public SettingsController() {
    }

    /**
     * Applies the stored traffic interval and bounding area, the saved app design and the logging
     * switch; setBackendLoggingEnabled runs last and starts uploading at once when logging is
     * stored as on.
     */
    public void applyStoredSettings() {
        setTrafficInterval(getSettings().getTrafficInterval());
        setTrafficBounding(getSettings().getTrafficBounding());
        setDesign();
        setBackendLoggingEnabled(getSettings().isBackendLoggingEnabled());
    }

    /**
     * Settles traffic availability in one of three ways. A file source enables traffic without a
     * license check. With login enabled and traffic switched on, the answer comes later from the
     * license callback. In every other case traffic is switched off.
     */
    public void loadTrafficEnabled() {
        if (getConfigurationRepository().isTrafficFromFileEnabled()) {
            getTrafficController().setTrafficAllowed(true);
            getTrafficController().enable(true);
            getScreenManager().updateTrafficDrawerEntryVisibility(true);
        } else if (getConfigurationRepository().isLoginEnabled() && getSettings().isTrafficEnabled()) {
            // The traffic controller and drawer entry keep their previous state until this
            // asynchronous answer arrives.
            getLicenseManager().isTrafficLicensed(new NavigatorApiManager.ValidityHandler() {
                @Override
                public void onValidityReceived(boolean isValid) {
                    getTrafficController().setTrafficAllowed(isValid);
                    getTrafficController().enable(isValid);
                    getScreenManager().updateTrafficDrawerEntryVisibility(isValid);
                }

                @Override
                public void onFailure(String errorMessage) {
                    // A failed check only hides the drawer entry; the traffic controller's allowed
                    // and enabled flags are left as they were.
                    getScreenManager().updateTrafficDrawerEntryVisibility(false);
                }
            });
        } else {
            getTrafficController().setTrafficAllowed(false);
            getTrafficController().enable(false);
            getScreenManager().updateTrafficDrawerEntryVisibility(false);
            // Of the three branches, only this disabled one notifies the map screen.
            getInternalCommunicationsManager().MapScreen_onTrafficAvailable();
        }
    }

    public void setTrafficInterval(int intervalSeconds) {
        getTrafficController().updateInterval(intervalSeconds);
    }

    public void setTrafficBounding(int boundingKilometers) {
        getTrafficController().updateBoundingBox(boundingKilometers);
    }

    /**
     * -1 is the sentinel for no warning. Any other value, including 0, turns the warning on with
     * that limit, while -1 turns it off and passes -1 on as the limit.
     */
    public void setSpeedLimit(int limitValues) {
        if (limitValues != -1) {
            SettingsUtils.getSettingsManager().setSpeedLimitWarning(true, limitValues);
        } else {
            SettingsUtils.getSettingsManager().setSpeedLimitWarning(false, -1);
        }
    }

    /**
     * Applies the stored design only when the design manager lists at least one style and a style
     * name is stored; otherwise it returns before changing anything.
     */
    private void setDesign() {
        String[] designs = getDesignManager().loadDesignStyles();
        if (designs == null || designs.length <= 0) {
            return;
        }

        String styleName = getSettings().getDesignName();
        // An empty stored name means no design was chosen, so the current theme is kept.
        if (styleName.isEmpty()) {
            return;
        }

        // The named design is requested first, so the day and night designs read from the theme
        // data provider below are taken after that load call.
        getInternalCommunicationsManager().ThemeSettings_loadDesignFromStorage(styleName);

        getDesignManager().setDayDesign(getSharedManager()
                .getDataProviderComponent()
                .themeSettingsDataProvider()
                .getDayDesign());

        getDesignManager().setNightDesign(getSharedManager()
                .getDataProviderComponent()
                .themeSettingsDataProvider()
                .getNightDesign());

        // Selects theme 3 while the map screen reports night and theme 2 otherwise, then refreshes
        // the screens through updateTheme.
        if (getInternalCommunicationsManager().MapScreen_isNight()) {
            getDesignManager().selectTheme(3);
        } else {
            getDesignManager().selectTheme(2);
        }

        getScreenManager().updateTheme();
    }

    //region Map Change------------------------------------------------------------------------------------------------

    public void applyStoredMapSettings() {
        // Re-applies the stored map options through the same public setters that handle single
        // changes, so stored values and live edits take the same path.
        enableContourLines(getSettings().getContourLineVisibility());
        enableSlopeSymbols(getSettings().getSlopeSymbolVisibility());
        enableUserObjects(getSettings().getUserObjectVisibility());
        enableUserObjectsName(getSettings().getUserObjectNameVisibility());
        enableBuildings(getSettings().getBuildingVisibility());
        showTrafficLights(getSettings().areTrafficLightsEnabled());
        // Until updateProviderList has filled availableMapProviders, the stored name is looked up
        // in an empty map and null reaches the map screen. The background is applied again once
        // providers arrive.
        setMapBackground(getSettings().getMapBackground());
        setAutoZoom(getSettings().getAutoZoomMode());
        setNightMode(getSettings().getNightMode());
        // Without an SDK manager the list of design names passed to getMapStyle is empty.
        setMapStyle(getSettings().getMapStyle(getSdkManager() != null ? getSdkManager().getMapColorsDesignNames() : Collections.emptyList()));
        setCoordinateFormat(getSettings().getCoordinateFormat());
        getInternalCommunicationsManager().PoiSettings_applyStoredPoiSettings();
        getInternalCommunicationsManager().UserPoiSettings_applyStoredPoiSettings();
        setAudioMuted(getSettings().isAudioMuted());

        // general
        setHidingZoomLevelForTrafficIcons(getSettings().getMainRoadsTrafficIconsHidingZoomLevel(),
                getSettings().getSmallRoadsTrafficIconsHidingZoomLevel());

        setHidingZoomLevelForTrafficLines(getSettings().getMainRoadsTrafficLinesHidingZoomLevel(),
                getSettings().getSmallRoadsTrafficLinesHidingZoomLevel());
        setHidingZoomLevelForBuildingOutlines(getSettings().getBuildingOutlinesHidingZoomLevel());
        setMapLongPressDelay(getSettings().getMapLongPressDelay());

        // Tablets pass MEDIUM and other devices SMALL as the argument to getScale. In developer
        // mode setScale skips the map and traffic sizes, and the block below sets them instead.
        setScale(getSettings().getScale(getDeviceManager() != null && getDeviceManager().getDeviceType() == DeviceManager.DeviceType.TABLET ? Scale.MEDIUM : Scale.SMALL));

        // developer options
        if (getSettings().isDeveloperModeEnabled()) {
            setSizeForTrafficIcons(getSettings().getMainRoadsTrafficIconsSize(), getSettings().getSmallRoadsTrafficIconsSize());
            setWidthOfTrafficLines(getSettings().getTrafficLinesMinWidth(), getSettings().getTrafficLinesMaxWidth());
            setOffsetForTrafficLines(getSettings().getTrafficLinesMinOffset(), getSettings().getTrafficLinesMaxOffset());
            setSizeForRoadBlockIcons(getSettings().getMainRoadsTrafficIconsSize(), getSettings().getSmallRoadsTrafficIconsSize());
            setWidthOfRoadBlockLines(getSettings().getTrafficLinesMinWidth(), getSettings().getTrafficLinesMaxWidth());
            setOffsetForRoadBlockLines(getSettings().getTrafficLinesMinOffset(), getSettings().getTrafficLinesMaxOffset());
            setMapSizeFactor(getSettings().getMapSizeFactor());
        }
    }

    /**
     * Uses the stored map style only when the SDK lists it. A missing SDK manager gives an empty
     * list, so the style falls back to Modern.
     */
    public void applyMapDesign() {
        List<String> names = getSdkManager() != null ? getSdkManager().getMapColorsDesignNames() : Collections.emptyList();
        String designName = getSettings().getMapStyle(names);

        if (names != null && names.contains(designName)) {
            setMapStyle(designName);
        } else {
            setMapStyle("Modern");
        }
    }

    /**
     * Shows the map provider setting only if login is enabled, the user is logged in and the
     * license check reports valid, and even then the provider list must turn out non-empty in
     * updateProviderList. An earlier failure hides the setting.
     */
    public void applyCloudRelatedMapSettings() {
        if (getConfigurationRepository().isLoginEnabled() && getBackendManager().isLoggedIn()) {
            getLicenseManager().isMapProviderLicensed(new NavigatorApiManager.ValidityHandler() {
                @Override
                public void onValidityReceived(boolean isValid) {
                    if (isValid) {
                        NavigatorApiManager manager = getNavigatorApiManager();
                        // With no API manager nothing is fetched, and the setting keeps its
                        // current visibility.
                        if (manager != null) {
                            // The raw List from the manager goes straight into updateProviderList,
                            // which treats its elements as MapProvider.
                            manager.getMapProviders((LBInterfaces.ResultListener<List>) providers -> updateProviderList(providers));
                        }
                    } else {
                        getScreenManager().getMapSettingsScreen().showMapProviderSetting(false);
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    getScreenManager().getMapSettingsScreen().showMapProviderSetting(false);
                }
            });
        } else {
            getScreenManager().getMapSettingsScreen().showMapProviderSetting(false);
        }
    }

    /**
     * Each of these visibility toggles writes one static DesignManager flag and keeps no copy in
     * this controller.
     */
    public void enableContourLines(boolean show) {
        DesignManager.setMapVisibilityContourLines(show);
    }

    public void enableSlopeSymbols(boolean show) {
        DesignManager.setMapVisibilitySlopeSymbols(show);
    }

    public void enableUserObjects(boolean show) {
        DesignManager.setMapVisibilityUserObjects(show);
    }

    public void enableUserObjectsName(boolean show) {
        DesignManager.setMapVisibilityUserObjectsName(show);
    }

    public void enableBuildings(boolean show) {
        DesignManager.setMapVisibilityBuildingOutlines(show);
    }

    public void showTrafficLights(boolean show) {
        DesignManager.setMapVisibilityTrafficLights(show);
    }

    /**
     * Stores the name under SETTINGS/MAP_BACKGROUND first, then resolves it against the current
     * provider map. A name missing from the map, or an empty map, gives the map screen null.
     */
    public void setMapBackground(String mapProvider) {
        SettingsUtils.put("SETTINGS", "MAP_BACKGROUND", mapProvider);

        MapProvider selectedProvider = availableMapProviders.get(mapProvider);
        getInternalCommunicationsManager().MapScreen_setMapProvider(selectedProvider);
    }

    public void setAutoZoom(SettingsManager.MapAutozoomMode zoomMode) {
        SettingsUtils.getSettingsManager().setAutozoomMode(zoomMode);
    }

    /**
     * The ambient-light setup is reset with -1 on every call, so a mode chosen after AUTO_LIGHT
     * does not keep light-based switching. Only AUTO_LIGHT sets it up again, with 33 and 2.0.
     */
    public void setNightMode(ThemeUpdate mode) {

        // reset default auto mode
        DesignManager.setupAutoNightModeByAmbientLight(-1, 2.0);

        switch (mode) {
            case AUTO_TIME:
                DesignManager.setNightMode(DesignManager.NightMode.AUTO);
                break;
            case AUTO_LIGHT:
                DesignManager.setNightMode(DesignManager.NightMode.AUTO);
                DesignManager.setupAutoNightModeByAmbientLight(33, 2.0);
                break;
            case DAY:
                DesignManager.setNightMode(DesignManager.NightMode.DAY);
                break;
            case NIGHT:
                DesignManager.setNightMode(DesignManager.NightMode.NIGHT);
                break;
            case AUTO_OS:
                // AUTO_OS follows the device manager's night mode and uses DAY when there is no
                // device manager.
                DesignManager.setNightMode(getDeviceManager() != null ? getDeviceManager().getNightMode() : DesignManager.NightMode.DAY);
                break;
        }
    }

    /**
     * Reads the name back after setting it. If DesignManager reports a different name, the
     * requested design was not taken and Modern is set instead.
     */
    public void setMapStyle(String name) {
        DesignManager.setMapColorsDesignName(name);

        if (!name.equals(DesignManager.getMapColorsDesignName())) {
            DesignManager.setMapColorsDesignName("Modern");
        }
    }

    /**
     * Button, font and POI sizes follow the scale on every call. The seven map, traffic and
     * roadblock sizes follow it only outside developer mode, and a null settings object counts as
     * not developer mode.
     */
    public void setScale(Scale scale) {
        setButtonSize(scale);
        setFontSize(scale);
        setStaticPoiSize(scale);
        setDynamicPoiSize(scale);

        // In developer mode the map and traffic sizes come from the developer settings instead
        if (getSettings() == null || !getSettings().isDeveloperModeEnabled()) {
            setMapSize(scale);
            setTrafficIconSize(scale);
            setTrafficLineWidth(scale);
            setTrafficLineOffset(scale);
            setRoadBlockIconSize(scale);
            setRoadBlockLineWidth(scale);
            setRoadBlockLineOffset(scale);
        }
    }

    /**
     * Sets/resizes buttons depending on screen size and scale factor
     *
     * @param scale Scalefactor
     */
    void setButtonSize(Scale scale) {

        // A null scale uses the SMALL factor 1.0. After either branch the map screen is told to
        // update its buttons.
        if (scale != null) {

            switch (scale) {
                case SMALL:
                    getDesignManager().setButtonSizeScale(1.0F);
                    break;

                case MEDIUM:
                    getDesignManager().setButtonSizeScale(1.2F);
                    break;

                case LARGE:
                    getDesignManager().setButtonSizeScale(1.7F);
                    break;
            }

        } else {

            getDesignManager().setButtonSizeScale(1.0F);

        }

        getInternalCommunicationsManager().MapScreen_updateButtonSize();

    }

    /**
     * Sets/resizes font depending on screen size and scale factor
     *
     * @param scale Scalefactor
     */
    public void setFontSize(Scale scale) {

        // Same pattern as the button size, but MEDIUM uses 1.5, and the theme is refreshed so the
        // new font scale is drawn.
        if (scale != null) {

            switch (scale) {

                case SMALL:
                    getDesignManager().setFontSizeScale(1.0F);
                    break;

                case MEDIUM:
                    getDesignManager().setFontSizeScale(1.5F);
                    break;

                case LARGE:
                    getDesignManager().setFontSizeScale(1.7F);
                    break;
            }
        } else {

            getDesignManager().setFontSizeScale(1.0F);
        }

        getScreenManager().updateTheme();
    }

    /**
     * Sets the size of map depending on scale factor
     *
     * @param scale Scalefactor
     */
    void setMapSize(Scale scale) {
        // The factor is in tenths, because setMapSizeFactor divides by 10.0. MEDIUM's 17 gives a
        // perceptibility of 1.7, and null falls back to 10, which is 1.0.
        if (scale != null) {

            switch (scale) {
                case SMALL:
                    setMapSizeFactor(10);
                    break;

                case MEDIUM:
                    setMapSizeFactor(17);
                    break;

                case LARGE:
                    setMapSizeFactor(20);
                    break;
            }
        } else {

            setMapSizeFactor(10);
        }
    }

    /**
     * Sets the map POI size depending on scale factor
     *
     * @param scale Scalefactor
     */
    void setStaticPoiSize(Scale scale) {
        // Does nothing when no map view controller can be reached, so a call made before the map
        // screen exists leaves the POI size unchanged.
        MapViewController mapViewController = getMapViewController();
        if (mapViewController != null) {
            if (scale != null) {

                switch (scale) {
                    case SMALL:
                        mapViewController.setStandardPoiPerceptibility(1.0);
                        break;

                    case MEDIUM:
                        mapViewController.setStandardPoiPerceptibility(1.2999999523162842);
                        break;

                    case LARGE:
                        mapViewController.setStandardPoiPerceptibility(1.7000000476837158);
                        break;
                }
            } else {
                mapViewController.setStandardPoiPerceptibility(1.0);
            }
        }
    }

    /**
     * Sets the map dynamic POI size depending on scale factor
     *
     * @param scale Scalefactor
     */
    void setDynamicPoiSize(Scale scale) {
        // The scale, including null, is passed on to the map delegate without being mapped to a
        // number here.
        if (getInternalCommunicationsManager() != null) {
            getInternalCommunicationsManager().MapDelegate_updateDynamicPoiSize(scale);
        }
    }

    /**
     * Sets the size of traffic incidents depending by scale factor
     *
     * @param scale Scalefactor
     */
    void setTrafficIconSize(Scale scale) {
        // Main and small roads get the same size. MEDIUM gives 39, LARGE 51, and SMALL, null or
        // any other value 30. These go to the SDK without density scaling.
        int size;
        if (scale != null) {

            switch (scale) {
                case SMALL:
                    size = 30;
                    break;

                case MEDIUM:
                    size = 39;
                    break;

                case LARGE:
                    size = 51;
                    break;

                default:
                    size = 30;
                    break;

            }
        } else {

            size = 30;

        }

        setSizeForTrafficIcons(size, size);
    }

    /**
     * Sets the width of the traffic lines depending on scale factor
     *
     * @param scale Scalefactor
     */
    void setTrafficLineWidth(Scale scale) {
        // These widths are density independent, because setWidthOfTrafficLines multiplies them by
        // 160/dpi. SMALL's 10 to 16 becomes 5 to 8 on a 320 dpi screen.
        int min;
        int max;

        if (scale != null) {

            switch (scale) {
                case SMALL:
                    min = 10;
                    max = 16;
                    break;

                case MEDIUM:
                    min = 15;
                    max = 24;
                    break;

                case LARGE:
                    min = 20;
                    max = 32;
                    break;

                default:
                    min = 10;
                    max = 16;
            }
        } else {

            min = 10;
            max = 16;

        }

        setWidthOfTrafficLines(min, max);
    }

    /**
     * Sets the offset of traffic lines depending on scale factor
     *
     * @param scale Scalefactor
     */
    void setTrafficLineOffset(Scale scale) {
        // Every branch gives 0.5 for both bounds, so the offset does not depend on the scale.
        double min;
        double max;

        if (scale != null) {

            switch (scale) {
                case SMALL:
                    min = 0.5;
                    max = 0.5;
                    break;

                case MEDIUM:
                    min = 0.5;
                    max = 0.5;
                    break;

                case LARGE:
                    min = 0.5;
                    max = 0.5;
                    break;

                default:
                    min = 0.5;
                    max = 0.5;
            }
        } else {

            min = 0.5;
            max = 0.5;

        }

        setOffsetForTrafficLines(min, max);
    }

    /**
     * Sets the size of roadblock icons depending by scale factor
     *
     * @param scale Scalefactor
     */
    void setRoadBlockIconSize(Scale scale) {
        // Same sizes as the traffic icons: 30, 39 or 51, with 30 for null.
        int size;
        if (scale != null) {

            switch (scale) {
                case SMALL:
                    size = 30;
                    break;

                case MEDIUM:
                    size = 39;
                    break;

                case LARGE:
                    size = 51;
                    break;

                default:
                    size = 30;
                    break;

            }
        } else {

            size = 30;

        }

        setSizeForRoadBlockIcons(size, size);
    }

    /**
     * Sets the width of roadblock lines depending on scale factor
     *
     * @param scale Scalefactor
     */
    void setRoadBlockLineWidth(Scale scale) {
        // Same widths as the traffic lines, 10 to 16, 15 to 24 or 20 to 32, before density
        // scaling.
        int min;
        int max;

        if (scale != null) {

            switch (scale) {
                case SMALL:
                    min = 10;
                    max = 16;
                    break;

                case MEDIUM:
                    min = 15;
                    max = 24;
                    break;

                case LARGE:
                    min = 20;
                    max = 32;
                    break;

                default:
                    min = 10;
                    max = 16;
            }
        } else {

            min = 10;
            max = 16;

        }

        setWidthOfRoadBlockLines(min, max);
    }

    /**
     * Sets the offset of roadblock lines depending on scale factor
     *
     * @param scale Scalefactor
     */
    void setRoadBlockLineOffset(Scale scale) {
        // As for traffic lines, every branch gives 0.5 for both bounds.
        double min;
        double max;

        if (scale != null) {

            switch (scale) {
                case SMALL:
                    min = 0.5;
                    max = 0.5;
                    break;

                case MEDIUM:
                    min = 0.5;
                    max = 0.5;
                    break;

                case LARGE:
                    min = 0.5;
                    max = 0.5;
                    break;

                default:
                    min = 0.5;
                    max = 0.5;
            }
        } else {

            min = 0.5;
            max = 0.5;

        }

        setOffsetForRoadBlockLines(min, max);
    }

    /**
     * The stored int is treated as an ordinal of CoordinateFormat and converted with fromOrdinal
     * before it reaches the text utilities.
     */
    public void setCoordinateFormat(int format) {
        SimpleTextUtils.setCoordinateFormat(CoordinateFormat.fromOrdinal(format));
    }

    //endregion

    //region Developer Settings----------------------------------------------------------------------------------------

    /**
     * Sets the zoom level at which the traffic incidents
     * are not displayed anymore
     *
     * @param mainRoads  main roads values
     * @param smallRoads small roads values
     */
    public void setHidingZoomLevelForTrafficIcons(int mainRoads, int smallRoads) {
        // Writes the same main and small road levels to each of the eight indexes 0 to 7.
        for (int i = 0; i <= 7; i++) {
            DesignManager.setMapTrafficIconsZoomlevel(i, mainRoads, smallRoads);
        }
    }

    /**
     * Sets the zoom level at which the traffic lines
     * are not displayed anymore
     *
     * @param mainRoads  main roads values
     * @param smallRoads small roads values
     */
    public void setHidingZoomLevelForTrafficLines(int mainRoads, int smallRoads) {
        // Like the icon levels, the same pair goes to each index from 0 through 7.
        for (int i = 0; i <= 7; i++) {
            DesignManager.setMapTrafficLinesZoomlevel(i, mainRoads, smallRoads);
        }
    }

    /**
     * Sets the offset of traffic lines, scaled to the screen density
     *
     * @param min min offset values
     * @param max max offset values
     */
    public void setOffsetForTrafficLines(double min, double max) {
        // Skipped when either manager is missing. Offsets are multiplied by 160/dpi, so 0.5 on a
        // 240 dpi screen becomes about 0.33.
        if (getSdkManager() != null && getDesignManager() != null) {

            float dpiScale = 160.0F / getDesignManager().getDpi();
            getSdkManager().setMapTrafficLinesOffset(min * dpiScale, max * dpiScale);
        }

    }

    /**
     * Sets the width of traffic lines, scaled to the screen density
     *
     * @param min min width values
     * @param max max width values
     */
    public void setWidthOfTrafficLines(int min, int max) {
        // Skipped without both managers. The scaled min and max are widened to double and passed
        // twice as the same pair.
        if (getSdkManager() != null && getDesignManager() != null) {

            float dpiScale = 160.0F / getDesignManager().getDpi();
            double minScaled = min * dpiScale;
            double maxScaled = max * dpiScale;

            getSdkManager().setMapTrafficLinesWidth(minScaled, maxScaled, minScaled, maxScaled);
        }
    }

    /**
     * Sets the size of traffic incident icons
     *
     * @param mainRoads  main roads values
     * @param smallRoads small roads values
     */
    public void setSizeForTrafficIcons(int mainRoads, int smallRoads) {
        // Icon sizes go to the SDK as given, with no density scaling, unlike line widths and
        // offsets.
        if (getSdkManager() != null) {

            getSdkManager().setMapTrafficIconsSize(mainRoads, smallRoads);

        }
    }

    /**
     * Sets the offset of roadblock lines, scaled to the screen density
     *
     * @param min min offset values
     * @param max max offset values
     */
    public void setOffsetForRoadBlockLines(double min, double max) {
        // Same 160/dpi scaling as the traffic line offsets, applied to the roadblock layer.
        if (getSdkManager() != null && getDesignManager() != null) {

            float dpiScale = 160.0F / getDesignManager().getDpi();
            getSdkManager().setMapRoadBlocksLinesOffset(min * dpiScale, max * dpiScale);
        }

    }

    /**
     * Sets the width of roadblock lines, scaled to the screen density
     *
     * @param min min width values
     * @param max max width values
     */
    public void setWidthOfRoadBlockLines(int min, int max) {
        // Scaled by 160/dpi like the traffic widths, but only one min and max pair is passed for
        // roadblocks.
        if (getSdkManager() != null && getDesignManager() != null) {

            float dpiScale = 160.0F / getDesignManager().getDpi();
            getSdkManager().setMapRoadBlocksLinesWidth(min * dpiScale, max * dpiScale);
        }
    }

    /**
     * Returns the width of roadblock lines
     * @return width of roadblock lines
     */
    public int getWidthOfRoadBlockLines() {
        // Recomputes only the default minimum roadblock width for the current scale and reads no
        // developer width. It then applies density and truncates: MEDIUM on a 320 dpi screen gives
        // 15 * 0.5 = 7.5, returned as 7.
        Scale scale = getSettings().getScale(getDeviceManager() != null && getDeviceManager().getDeviceType() == DeviceManager.DeviceType.TABLET ? Scale.MEDIUM : Scale.SMALL);
        int defaultMinRoadBlockLineWidth = 10;
        if (scale != null) {

            switch (scale) {
                case SMALL:
                    defaultMinRoadBlockLineWidth = 10;
                    break;

                case MEDIUM:
                    defaultMinRoadBlockLineWidth = 15;
                    break;

                case LARGE:
                    defaultMinRoadBlockLineWidth = 20;
                    break;

                default:
                    defaultMinRoadBlockLineWidth = 10;
                    break;
            }

        }

        float dpiScale = 160.0F / getDesignManager().getDpi();
        return (int) (defaultMinRoadBlockLineWidth * dpiScale);
    }


    /**
     * Sets the size of roadblock incident icons
     *
     * @param mainRoads  main roads values
     * @param smallRoads small roads values
     */
    public void setSizeForRoadBlockIcons(int mainRoads, int smallRoads) {
        // Passed to the SDK unscaled, like the traffic icon sizes.
        if (getSdkManager() != null) {

            getSdkManager().setMapRoadblockIconsSize(mainRoads, smallRoads);
        }
    }
    //endregion


    //region Map Providers --------------------------------------------------------------------------------------------

    /**
     * Keeps only the valid map providers, shows them in the map settings
     * and applies the stored map background again.
     *
     * @param availableProviders available map provider of the cloud
     */
    public void updateProviderList(List<MapProvider> availableProviders) {

        // Invalid providers are dropped and the rest are keyed by name. Collectors.toMap throws
        // IllegalStateException if two valid providers share a name.
        Map<String, MapProvider> mapProviders = availableProviders.stream()
                .filter(MapProvider::isValid)
                .collect(Collectors.toMap(MapProvider::getName, mapProvider -> mapProvider));

        // mapProviders is freshly collected above, so this reference comparison holds on each
        // call: the field is replaced and the adjust-map view refreshed every time.
        if (this.availableMapProviders != mapProviders) {
            this.availableMapProviders = mapProviders;
            getInternalCommunicationsManager().AdjustMapSettings_updateView();
        }

        // Update all valid map providers
        getScreenManager().getMapSettingsScreen().updateMapProviders(Collections.unmodifiableSet(mapProviders.keySet()));

        // Re-applying the stored background after the field update lets setMapBackground resolve
        // the name against the new providers instead of the earlier map.
        setMapBackground(getSettings().getMapBackground());

        // check whether the provider are available
        getScreenManager().getMapSettingsScreen().showMapProviderSetting(!mapProviders.isEmpty());

    }

    /**
     * Returns a read-only view over the current map's keys. After updateProviderList replaces the
     * map, a view taken earlier still shows the old names.
     */
    public Set<String> getAvailableMapProviderNames() {
        return Collections.unmodifiableSet(availableMapProviders.keySet());
    }
    //endregion


    //region Truck Setting
    public void applyStoredVehicleProfile() {
        // Applies the profile selected on the vehicle profile screen if there is one. The guidance
        // join distance of 100.0 is set in both cases.
        VehicleProfile initial = getInternalCommunicationsManager().VehicleProfiles_getSelectedVehicleProfile();
        if (initial != null) {
            applyVehicleProfile(initial);
        }

        SettingsUtils.getSettingsManager().setGuidanceJoinDistance(100.0);
    }

    /**
     * Pushes one profile into the shared route options and vehicle properties.
     * selectVehicleProfile runs setDefaultProperties before the width, length, height, weight,
     * axle load and cargo setters, so those profile values are written after the defaults.
     */
    public void applyVehicleProfile(VehicleProfile profile) {

        // currently selected vehicle profile in data provider
        getSharedManager().getDataProviderComponent().vehicleSettingsDataProvider().setVehicleProfile(profile);

        // set profile
        selectRoutingProfile(profile.getOptimizationMode());

        // set vehicle settings
        selectVehicleProfile(profile.getVehicleClass());

        // set avoidance case
        avoidHighWays(profile.getAvoidHighWays() ? RouteOptions.HighwayModes.AVOID : RouteOptions.HighwayModes.NORMAL);

        // set avoidance category to route options
        avoidSection(RouteOptions.AvoidanceCategories.TOLL, profile.getAvoidToll());
        avoidSection(RouteOptions.AvoidanceCategories.FERRY, profile.getAvoidFerries());
        avoidSection(RouteOptions.AvoidanceCategories.CAR_TRAIN, profile.getAvoidCarTrain());
        avoidSection(RouteOptions.AvoidanceCategories.TUNNEL, profile.getAvoidTunnels());
        avoidSection(RouteOptions.AvoidanceCategories.BYWAYS_DESTINATION, profile.getIgnoreByWays());
        avoidSection(RouteOptions.AvoidanceCategories.BYWAYS, profile.getIgnoreLkwByWays());

        // set advanced settings
        advanceSettings(RouteOptions.AdvancedSettings.PREFER_FOREST_TRACKS, profile.getPreferForestTracks());
        advanceSettings(RouteOptions.AdvancedSettings.ALLOW_UTURN_VIA, profile.getAllowTurns());

        // Restriction lifting goes to the routing controller rather than into the route options.
        getRoutingController().enableRestrictionLifting(profile.getAllowRestrictionLifting());

        // lorry settings
        setWidth(profile.getWidth());
        setLength(profile.getLength());
        setHeight(profile.getHeight());
        setWeight(profile.getWeight());
        setAxleLoad(profile.getAxleLoad());
        // Each cargo flag adds or removes only its own hazardous material type value, so a false
        // flag clears that one type and leaves the others.
        dangerousCargo(profile.getDangerousCargo());
        groundWaterPollutant(profile.getGroundWaterPollutant());
        explosiveSubstances(profile.getExplosiveSubstances());

        // set route options properties
        if (profile.getVehicleClass() == VehicleProperties.VehicleClass.TRUCK) {
            // Only the TRUCK vehicle class turns on truck routing and sets the map transport mode
            // to ALL; every other class turns both off.
            advanceSettings(RouteOptions.AdvancedSettings.TRUCK_ROUTING, true);
            enableTruckRestrictions(true);
        } else {
            advanceSettings(RouteOptions.AdvancedSettings.TRUCK_ROUTING, false);
            enableTruckRestrictions(false);
        }
    }

    /**
     * Writes the public optimization field of the shared route options object directly.
     */
    public void selectRoutingProfile(RouteOptions.OptimizationModes optimizationMode) {
        SettingsUtils.getRouteOptions().optimization = optimizationMode;
    }

    /**
     * Resets the shared vehicle properties to the class defaults, then hands that same object to
     * the settings manager for map matching.
     */
    public void selectVehicleProfile(VehicleProperties.VehicleClass vehicleClass) {

        // set default properties
        SettingsUtils.getVehicleProperties().setDefaultProperties(vehicleClass);

        // send vehicle properties for map matching
        SettingsUtils.getSettingsManager().setVehiclePropertiesForMapMatching(SettingsUtils.getVehicleProperties());
    }

    /**
     * After TRUCK_ROUTING is set, applyStoredVehicleProfile runs. When a profile is selected,
     * applyVehicleProfile sets TRUCK_ROUTING again from that profile's vehicle class.
     */
    public void setTruckRouting(boolean isTruckRouting) {
        SettingsUtils.getRouteOptions().setAdvancedSetting(RouteOptions.AdvancedSettings.TRUCK_ROUTING, isTruckRouting);
        applyStoredVehicleProfile();
    }

    public void avoidHighWays(RouteOptions.HighwayModes type) {
        SettingsUtils.getRouteOptions().highwayMode = type;
    }

    public void avoidSection(RouteOptions.AvoidanceCategories type, boolean avoid) {
        SettingsUtils.getRouteOptions().setAvoidanceCategory(type, avoid);
    }

    public void advanceSettings(RouteOptions.AdvancedSettings type, boolean enable) {
        SettingsUtils.getRouteOptions().setAdvancedSetting(type, enable);
    }

    /**
     * The value is stored in the public field as given, with no range check; the following setters
     * work the same way.
     */
    public void setWidth(float m) {
        SettingsUtils.getVehicleProperties().width = m;
    }

    public void setLength(float m) {
        SettingsUtils.getVehicleProperties().length = m;
    }

    public void setHeight(float m) {
        SettingsUtils.getVehicleProperties().height = m;
    }

    public void setWeight(float t) {
        SettingsUtils.getVehicleProperties().weight = t;
    }

    public void setAxleLoad(float t) {
        SettingsUtils.getVehicleProperties().axleLoad = t;
    }

    /**
     * Type 1 is added when the flag is set and removed otherwise. groundWaterPollutant and
     * explosiveSubstances do the same with 2 and 4.
     */
    public void dangerousCargo(boolean danger) {
        if (danger) {
            SettingsUtils.getVehicleProperties().addHazardousMaterialType(1);
        } else {
            SettingsUtils.getVehicleProperties().removeHazardousMaterialType(1);
        }
    }

    public void groundWaterPollutant(boolean danger) {
        if (danger) {
            SettingsUtils.getVehicleProperties().addHazardousMaterialType(2);
        } else {
            SettingsUtils.getVehicleProperties().removeHazardousMaterialType(2);
        }
    }

    public void explosiveSubstances(boolean danger) {
        if (danger) {
            SettingsUtils.getVehicleProperties().addHazardousMaterialType(4);
        } else {
            SettingsUtils.getVehicleProperties().removeHazardousMaterialType(4);
        }
    }

    /**
     * ALL when truck restrictions are wanted and NONE otherwise.
     */
    public void enableTruckRestrictions(boolean enable) {
        if (enable) {
            DesignManager.setMapTransportMode(DesignManager.MapTransportMode.ALL);
        } else {
            DesignManager.setMapTransportMode(DesignManager.MapTransportMode.NONE);
        }
    }
    //endregion


    //region Advanced Settings
    public void applyStoredAdvancedSettings() {
        // Applies the speed limit first, then the language, then the developer GPS listener.
        setSpeedLimit(getSettings().getSpeedLimit());

        // Set operation system language. If not supported, set English
        boolean languageSupported = setLanguage(getSystemSettings().getLanguageCode(getTranslationManager().getOSLanguage()));
        // If the OS language fails either check in setLanguage, English is requested instead; the
        // boolean from that second call is not used.
        if (!languageSupported) {
            setLanguage(SupportedLanguage.ENGLISH.toString());
        }

        // Add Listener for Developer Infos
        if (getSettings().isDeveloperModeEnabled() && getLocationManager() != null) {
            // Registered only in developer mode. Each GPS information update goes to the map
            // screen and is dropped while no screen manager exists.
            getLocationManager().setGpsInformationListener(information -> {
                if (getScreenManager() != null) {
                    getScreenManager().getMapScreen().updateDeveloperInformation(information);
                }
            });
        }
    }

    /**
     * Starts or stops the periodic transfer of log files
     * and gpx tracks to the backend
     */
    public void setBackendLoggingEnabled(boolean enabled) {

        // setupLogging runs on every call, whether logging is being turned on or off.
        log(LogTag.GENERAL_TAG, "Set logging enabled to " + enabled);
        getSharedManager().setupLogging();

        if (enabled) {
            // Enabling again while a task exists does nothing, so this method keeps at most one
            // periodic task scheduled.
            if (loggingTerminator == null) {
                getDeviceManager().logTalvivioDirectories();

                // transfer first log immediately
                getBackendManager().transferLogToS3();
                getBackendManager().transferGpxTracksToS3(false);
                // startTime bounds the whole session. Once TIME_OUT_LOGGING_TASK has passed, the
                // next tick turns logging off in the stored settings and through this method,
                // which uploads once more and cancels the task.
                final long startTime = System.currentTimeMillis();

                RunnableTerminator runnableTerminator = new RunnableTerminator();
                // transfer log periodically
                getSharedManager().runOnOSThread(() -> {
                    if (System.currentTimeMillis() - startTime < Duration.TIME_OUT_LOGGING_TASK) {
                        getBackendManager().transferLogToS3();
                        // Logs are sent on every tick, but gpx tracks only on ticks where
                        // runnableTerminator.run() returns true.
                        if (runnableTerminator.run()) {
                            getBackendManager().transferGpxTracksToS3(false);
                        }
                    } else {
                        getSettings().setBackendLoggingEnabled(false);
                        setBackendLoggingEnabled(false);
                    }
                }, Duration.TIME_DELAY_CREATE_FIRST_LOG, Duration.LOGGING_TASK_INTERVAL, runnableTerminator);

                // Stored after scheduling so that the disabling branch cancels this exact task.
                loggingTerminator = runnableTerminator;
            }
        } else if (loggingTerminator != null) {
            // backup log and gpx when stopping
            getBackendManager().transferLogToS3();
            getBackendManager().transferGpxTracksToS3(true);
            loggingTerminator.cancelExecution();
            loggingTerminator = null;
        }
    }

    public void setAudioMuted(boolean mute) {
        SettingsUtils.getSettingsManager().setAudioMute(mute);
    }
    //endregion


    //region Language Settings
    public List<LanguageInfo> getSdkLanguages() {
        // The SDK is asked only when it is ready; otherwise the count is 0 and an empty list is
        // returned. Null entries are skipped, so the list can be shorter than the count.
        int languageCount = getSdkManager().isSdkReady() ? SettingsUtils.getSettingsManager().getAvailableLanguagesCount() : 0;
        List<LanguageInfo> languages = new ArrayList<>();
        for (int i = 0; i < languageCount; i++) {
            LanguageInfo languageInfo = SettingsUtils.getSettingsManager().getAvailableLanguageInfo(i);
            if (languageInfo != null) {
                languages.add(languageInfo);
            }
        }
        return languages;
    }

    /**
     * Returns true only when value exactly matches one of the local SupportedLanguage codes and
     * some SDK language has the same shortCut, ignoring case. The SDK then receives the value
     * upper-cased: code ab matching shortCut AB is set as AB. Otherwise nothing changes and false
     * is returned.
     */
    public boolean setLanguage(String value) {
        boolean languageUpdated = false;

        // first check if the language is in local settings
        if (SupportedLanguage.getLanguageCodes().contains(value)) {
            // then check if the language is in sdk supported language
            List<LanguageInfo> languages = getSdkLanguages();
            for (LanguageInfo lang : languages) {
                if (lang.shortCut.toLowerCase().equals(value.toLowerCase())) {
                    SettingsUtils.getSettingsManager().setLanguage(value.toUpperCase());
                    languageUpdated = true;
                    // The first matching SDK entry ends the search; later duplicates are not
                    // looked at.
                    break;
                }
            }
        }

        return languageUpdated;
    }
    //endregion


    //region Logout
    public void logoutButtonDeactivatedChanged() {
        // Only asks the backend manager to refresh the login state; nothing is stored here.
        getBackendManager().updateLoginState();
    }
    //endregion


    //region #######################################################################################
    public void setHidingZoomLevelForBuildingOutlines(int value) {
        // The value goes straight to DesignManager as the building outline zoom level.
        DesignManager.setMapBuildingOutline(value);
    }

    /**
     * Divides by 10.0, so a factor of 17 sets a perceptibility of 1.7. Nothing happens while the
     * map screen or its view controller is missing.
     */
    public void setMapSizeFactor(int factor) {
        if (getScreenManager() != null && getScreenManager().getMapScreen() != null) {
            if (getScreenManager().getMapScreen().getMapViewController() != null) {
                getScreenManager().getMapScreen().getMapViewController().setMapPerceptibility(factor / 10.0);
            }
        }
    }

    public void setMapLongPressDelay(int delay) {
        if (getScreenManager() != null && getScreenManager().getMapScreen() != null) {
            if (getScreenManager().getMapScreen().getMapViewController() != null) {
                // Each delay unit is 100 ms: a delay of 5 becomes 500 ms, which is converted to
                // 500000 microseconds for setLongpressTime.
                getScreenManager().getMapScreen().getMapViewController().setLongpressTime((int) TimeUnit.MILLISECONDS.toMicros(delay * 100));
            }
        }
    }
    //endregion


    //region Helper ----------------------------------------------------------------------------------------------------

    private MapViewController getMapViewController() {
        // Returns null when the screen manager or map screen is missing, and passes a null view
        // controller on unchanged.
        if (getScreenManager() != null && getScreenManager().getMapScreen() != null) {
            return getScreenManager().getMapScreen().getMapViewController();
        }
        return null;
    }
    //endregion


    //region Lifecycle ------------------------------------------------------------------------------------------------

    @Override
    public void onResume() {
    }

    /**
     * The lifecycle callbacks do nothing, so loggingTerminator and availableMapProviders are left
     * as they are when the activity pauses or stops.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }
    //endregion

}
