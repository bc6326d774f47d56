/*
 * Shows and edits the app's advanced settings. Each control's state is loaded from Settings, and
 * user input from check boxes, list pickers and sliders becomes writes to Settings and calls on
 * AdvancedSettingsDelegate. Developer controls come from a second layout, inflated into the
 * preference list only once developer mode is on and later hidden rather than removed. The
 * delegate drives visibility through the show methods, which wrap their view changes in
 * runOnOSThread. onCreate primes the delegate, internalOnCreateView binds and fills the views, and
 * onResume and onPause attach and detach two button listeners.
 */
package de.talvivio.navigator.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBCheckBoxPreference;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.base.LBListPreference;
import de.talvivio.navigator.base.LBSliderPreference;
import de.talvivio.navigator.delegates.AdvancedSettingsDelegate;
import de.talvivio.navigator.interfaces.OnEntrySelectedListener;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.views.SettingButton;

import javax.inject.Inject;

/**
 * The fragment implements all three preference listener interfaces so it can register itself on
 * every control. Each callback (onButtonClicked, onEntrySelected, onEntryEdited) then tells
 * controls apart by the view id it receives, so a control added to a layout needs a matching case
 * in the right callback.
 */
public class AdvancedSettingsFragment extends LBFragment<AdvancedSettingsDelegate> implements AdvancedSettingsScreen,
LBCheckBoxPreference.OnCheckedChangeListener, OnEntrySelectedListener, LBSliderPreference.OnEntryUpdatedListener {

    /**
     * The controls from here to showTutorialsTogglePreference come from
     * fragment_settings_advanced. They are looked up again in internalOnCreateView each time a
     * view is built, so they always refer to the newest view.
     */
    private LBCheckBoxPreference trafficTogglePreference;
    /**
     * The picker position is stored as the interval identifier, and onEntrySelected maps that
     * position to the minute value sent to the delegate.
     */
    private LBListPreference trafficIntervalPreference;
    /**
     * Like the interval picker, the position is stored as an identifier and is mapped to a number
     * only when it is sent to the delegate.
     */
    private LBListPreference trafficBoundingPreference;
    /**
     * Unlike the other pickers, this one stores the string at the chosen position of
     * R.array.trafficChangeBypassValues, not the position itself. enableTrafficSettings and
     * showTrafficSettings always set it to GONE.
     */
    private LBListPreference trafficChangeBypassPreference;
    /**
     * Entry names come from the delegate's language list, loaded in internalOnCreateView just
     * before they are set.
     */
    private LBListPreference languagePreference;
    private LBCheckBoxPreference deactivateLogoutPreference;
    /**
     * The selected position is converted to a Settings.CommunicationMode with fromOrdinal, so the
     * list order must match the enum order.
     */
    private LBListPreference connectivityPreference;
    /**
     * Positions 0 to 4 map to fixed limit values in onEntrySelected; the position itself is stored
     * as the speed limit identifier.
     */
    private LBListPreference speedLimitPreference;
    /**
     * Entry names come from the delegate's design list, and a selection is bounds-checked against
     * that same list before a design is loaded.
     */
    private LBListPreference designPreference;
    private LBCheckBoxPreference navigationNotificationTogglePreference;
    private LBListPreference errorReportPreference;
    private LBListPreference statisticsPreference;
    private LBCheckBoxPreference loggingTogglePreference;
    private LBCheckBoxPreference developerTogglePreference;
    /**
     * This is the only preference that also gets a setting tag in setupAdvancedSettings.
     */
    private LBListPreference coordinateFormat;
    private LBCheckBoxPreference showTutorialsTogglePreference;

    /**
     * The nullable controls that follow live in fragment_settings_advanced_developer. They stay
     * null until setupDeveloperModeSettings inflates that layout, which is why every show method,
     * updateTheme and setupAdvancedSettings check them before use.
     */
    @Nullable
    private LBCheckBoxPreference gpsPoiPreference = null;
    @Nullable
    private LBCheckBoxPreference specialRightsRoutingPreference = null;
    @Nullable
    private LBCheckBoxPreference useAndroidPosition = null;
    @Nullable
    private LBCheckBoxPreference startLocalLogging = null;
    /**
     * The traffic dimension sliders come in pairs (small and main roads, min and max).
     * onEntryEdited always sends both values of a pair to the delegate, reading the unchanged one
     * back from Settings.
     */
    @Nullable
    private LBSliderPreference trafficIconsSmallRoadsZoomLevel = null;
    @Nullable
    private LBSliderPreference trafficIconsMainRoadsZoomLevel = null;
    @Nullable
    private LBSliderPreference trafficLinesSmallRoadsZoomLevel = null;
    @Nullable
    private LBSliderPreference trafficLinesMainRoadsZoomLevel = null;
    @Nullable
    private LBSliderPreference trafficIconsSmallRoadsSize = null;
    @Nullable
    private LBSliderPreference trafficIconsMainRoadsSize = null;
    @Nullable
    private LBSliderPreference trafficLinesMinWidth = null;
    @Nullable
    private LBSliderPreference trafficLinesMaxWidth = null;
    @Nullable
    private LBSliderPreference trafficLinesMinOffset = null;
    @Nullable
    private LBSliderPreference trafficLinesMaxOffset = null;

    /**
     * This button gets a click listener in internalOnCreateView when the field is already set, and
     * again right after the developer layout is inflated.
     */
    @Nullable
    private MaterialButton loadBackupFilesButton = null;

    @Nullable
    private LBSliderPreference buildingOutlinePreference;
    @Nullable
    private LBSliderPreference mapSizePreference;
    @Nullable
    private LBSliderPreference mapLongPressDelayPreference;
    @Nullable
    private LBSliderPreference mapSearchAroundRadiusPreference;
    @Nullable
    private LBSliderPreference navigationPanelWidthPreference;
    /**
     * The slider's minimum is set to 1 wherever it is bound, matching the clamp of values at or
     * below 0 to 1 in onEntryEdited.
     */
    @Nullable
    private LBSliderPreference gpsAccuracyPreference;
    /**
     * Its state is read from getSystemSettings, not getSettings, and a change goes only to the
     * delegate.
     */
    @Nullable
    private LBCheckBoxPreference devAwsEnvironmentTogglePreference;

    /**
     * Non-null means the developer layout has been inflated into the current view. It is the guard
     * against inflating it twice.
     */
    @Nullable
    private LinearLayout developerSettingsLayout;

    /**
     * This field is only styled in updateTheme; no method changes its visibility.
     */
    @Nullable
    private TextView showTutorialsToggleDescription;

    /**
     * Listeners for the reset and permission buttons exist only while the fragment is resumed. The
     * dump button's listener is set once per view in internalOnCreateView.
     */
    private SettingButton resetAllSettingsButton;
    private SettingButton editPermissionButton;
    private SettingButton dumpConfigButton;

    /**
     * These section headers and description texts are styled in updateTheme, and some are shown or
     * hidden together with their controls by the show methods.
     */
    private TextView trafficInformationTitle;
    private TextView comfortTitle;
    private TextView deactivateLogoutDescription;
    private TextView designTitle;
    private TextView navigationNotificationText;
    private TextView dataProtectionTitle;
    private TextView loggingDescription;
    private TextView developerTitle;

    /**
     * rootLayout gets the background color and supplies the layout params when the developer
     * layout is inflated. preferenceLayout receives the inflated developer view as its last child.
     */
    private LinearLayout rootLayout;
    private LinearLayout preferenceLayout;

    @Inject
    public AdvancedSettingsFragment(AdvancedSettingsDelegate delegate) {
        // The injected delegate is handed to LBFragment, and this class reaches it through
        // getDelegate.
        super(delegate);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored traffic flag goes to the delegate before any view exists, so the delegate
        // starts from the same value the traffic toggle later shows in setupAdvancedSettings.
        getDelegate().setTrafficEnabled(getSettings().isTrafficEnabled());
        // Design styles are loaded in onCreate, which the fragment lifecycle runs before the view
        // is built, where getDesigns supplies the design picker names.
        getDelegate().loadDesignStyles();
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // The marker is cleared for each new view, so setupDeveloperModeSettings inflates the
        // developer layout into this view instead of treating the previous view's layout as still
        // present.
        developerSettingsLayout = null;
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not here.
        View view = inflater.inflate(R.layout.fragment_settings_advanced, container, false);
        rootLayout = view.findViewById(R.id.settings_advanced_root_layout);
        preferenceLayout = view.findViewById(R.id.settings_advanced_preferences_layout);
        trafficInformationTitle = view.findViewById(R.id.settings_advanced_traffic_information_title);
        comfortTitle = view.findViewById(R.id.settings_advanced_comfort_title);
        deactivateLogoutDescription = view.findViewById(R.id.settings_advanced_deactivate_logout_description);
        designTitle = view.findViewById(R.id.settings_advanced_design_title);
        loggingDescription = view.findViewById(R.id.settings_advanced_logging_description);
        trafficTogglePreference = view.findViewById(R.id.settings_advanced_traffic_toggle);
        trafficIntervalPreference = view.findViewById(R.id.settings_advanced_traffic_interval_preference);
        trafficBoundingPreference = view.findViewById(R.id.settings_advanced_traffic_bounding_preference);
        trafficChangeBypassPreference = view.findViewById(R.id.settings_advanced_traffic_bypass_traffic_change);
        languagePreference = view.findViewById(R.id.settings_advanced_language_preference);
        deactivateLogoutPreference = view.findViewById(R.id.settings_advanced_deactivate_logout_toggle);
        connectivityPreference = view.findViewById(R.id.settings_advanced_connectivity_preference);
        speedLimitPreference = view.findViewById(R.id.settings_advanced_speed_limit_preference);
        designPreference = view.findViewById(R.id.settings_advanced_design_preference);
        navigationNotificationTogglePreference = view.findViewById(R.id.settings_settings_navigation_instruction_toggle);
        navigationNotificationText = view.findViewById(R.id.settings_settings_navigation_instruction_description);
        dataProtectionTitle = view.findViewById(R.id.settings_advanced_data_protection_title);
        errorReportPreference = view.findViewById(R.id.settings_advanced_error_report_preference);
        statisticsPreference = view.findViewById(R.id.settings_advanced_statistics_preference);
        loggingTogglePreference = view.findViewById(R.id.settings_advanced_logging_toggle);
        developerTitle = view.findViewById(R.id.settings_advanced_developer_title);
        developerTogglePreference = view.findViewById(R.id.settings_advanced_developer_toggle);
        dumpConfigButton = view.findViewById(R.id.settings_advanced_dump_config_button);
        coordinateFormat = view.findViewById(R.id.settings_map_coordinate_format);
        showTutorialsTogglePreference = view.findViewById(R.id.settings_advanced_show_tutorials_toggle);
        showTutorialsToggleDescription = view.findViewById(R.id.settings_advanced_show_tutorials_description);
        editPermissionButton = view.findViewById(R.id.settings_advanced_edit_app_permissions_button);
        resetAllSettingsButton = view.findViewById(R.id.settings_advanced_reset_settings_button);

        // The theme is applied right after all main-layout fields are bound, so each of them is
        // styled. Developer views are themed separately when they are inflated.
        updateTheme();
        // The languages are loaded first so that getLanguages on the next lines returns the
        // freshly loaded list for the picker names.
        getDelegate().loadLanguages();
        designPreference.setNames(getDelegate().getDesigns());
        languagePreference.setNames(getDelegate().getLanguages());
        // On a new view the developer views are usually not inflated yet, so the field may be null
        // here and the call is skipped. setupDeveloperModeSettings sets the same minimum after
        // binding.
        if (gpsAccuracyPreference != null) {
            gpsAccuracyPreference.setMinValue(1);
        }
        if(loadBackupFilesButton != null) {
            loadBackupFilesButton.setOnClickListener(v -> getDelegate().copyBackupFiles());
        }
        // The dump button first shows a CREATE_DUMP confirmation dialog. Only a confirmed dialog
        // calls dumpConfigs; declining does nothing.
        dumpConfigButton.setOnClickListener(v -> getNotificationManager().showDialog(NotificationManager.DialogType.CREATE_DUMP, isConfirmed -> {
            if(isConfirmed) {
                getBackendManager().dumpConfigs(null);
            }
        }));

        // The traffic section starts hidden before the delegate refresh, so it stays hidden unless
        // a later showTrafficSettings(true) call shows it.
        showTrafficSettings(false);
        getDelegate().refreshSettingsVisibility();
        // This runs after setNames so the design and language selections land on pickers that
        // already hold their entries. Passing false lets it handle the developer toggle, which can
        // inflate the developer views when developer mode is stored as on.
        setupAdvancedSettings(false);
        return view;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        // The title is set from a string resource each time the toolbar is configured for this
        // screen.
        toolbar.setTitle(getString(R.string.lb_string_nav_advanced_settings));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is shown again on every resume, matching isToolbarVisible returning true.
        getScreenManager().showToolbar(true);
        // Attaching here and clearing in onPause means the permission and reset buttons react only
        // while the fragment is resumed.
        if(editPermissionButton != null)
            editPermissionButton.setOnClickListener(view -> {
                // Nothing happens when getValidActivity returns null, so a tap while no valid
                // activity is attached is ignored.
                if(getValidActivity() != null) getValidActivity().openPermissionSetting();
            });
        if(resetAllSettingsButton != null) resetAllSettingsButton.setOnClickListener(view -> getScreenManager().showResetAppScreen());
        // The permission description is refreshed on each resume, including on return from the
        // screen opened by openPermissionSetting. updatePermissionDescription(String) below writes
        // a description onto the button.
        getDelegate().updatePermissionDescription();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the listeners here pairs with onResume, which sets them again, so no tap is
        // handled while paused.
        if(editPermissionButton != null) editPermissionButton.setOnClickListener(null);
        if(resetAllSettingsButton != null) resetAllSettingsButton.setOnClickListener(null);
    }

    @Override
    public void enableTrafficSettings(boolean enable) {
        // Interval and bounding follow one flag for both enabled state and visibility. For
        // example, enable false disables both and sets them GONE. The bypass picker is disabled
        // and GONE whatever the argument is.
        getSharedManager().runOnOSThread(() -> {
            int visibility = enable ? View.VISIBLE : View.GONE;
            if (trafficIntervalPreference != null) {
                trafficIntervalPreference.enable(enable, getDesignManager());
                trafficIntervalPreference.setVisibility(visibility);
            }
            if (trafficBoundingPreference != null) {
                trafficBoundingPreference.enable(enable, getDesignManager());
                trafficBoundingPreference.setVisibility(visibility);
            }
            if(trafficChangeBypassPreference != null) {
                trafficChangeBypassPreference.enable(false, getDesignManager());
                trafficChangeBypassPreference.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showLanguageSetting(boolean visible) {
        // The picker is shown or hidden only when it is bound; before a view exists the call
        // changes nothing.
        getSharedManager().runOnOSThread(() -> {
            if (languagePreference != null) {
                if (visible) {
                    languagePreference.setVisibility(View.VISIBLE);
                } else {
                    languagePreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showDesignSetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            // The header and the picker change together, and only when both are bound; if either
            // is null, neither changes.
            if (designTitle != null && designPreference != null) {
                if (visible) {
                    designTitle.setVisibility(View.VISIBLE);
                    designPreference.setVisibility(View.VISIBLE);
                } else {
                    designTitle.setVisibility(View.GONE);
                    designPreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showSignInButtonSetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            // The description text and the toggle are shown and hidden as one unit, with the same
            // both-bound condition as the design pair.
            if (deactivateLogoutDescription != null && deactivateLogoutPreference != null) {
                if (visible) {
                    deactivateLogoutDescription.setVisibility(View.VISIBLE);
                    deactivateLogoutPreference.setVisibility(View.VISIBLE);
                } else {
                    deactivateLogoutDescription.setVisibility(View.GONE);
                    deactivateLogoutPreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showDeveloperSetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            // This covers only the developer header and toggle. The inflated developer section
            // itself is shown or hidden by setupDeveloperModeSettings.
            if (developerTitle != null && developerTogglePreference != null) {
                if (visible) {
                    developerTitle.setVisibility(View.VISIBLE);
                    developerTogglePreference.setVisibility(View.VISIBLE);
                } else {
                    developerTitle.setVisibility(View.GONE);
                    developerTogglePreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showTrafficSettings(boolean visible) {
        // The toggle, the header, the interval picker and the bounding picker share one
        // visibility. The bypass picker is set to GONE even when visible is true.
        getSharedManager().runOnOSThread(() -> {
            int visibility = visible ? View.VISIBLE : View.GONE;
            if (trafficTogglePreference != null) {
                trafficTogglePreference.setVisibility(visibility);
            }
            if(trafficInformationTitle != null) {
                trafficInformationTitle.setVisibility(visibility);
            }
            if (trafficIntervalPreference != null) {
                trafficIntervalPreference.setVisibility(visibility);
            }
            if (trafficBoundingPreference != null) {
                trafficBoundingPreference.setVisibility(visibility);
            }
            if(trafficChangeBypassPreference != null) {
                trafficChangeBypassPreference.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showLoggingSettings(boolean visible) {
        // The logging description, the logging toggle and the dump button share one visibility, so
        // hiding logging also hides the dump action.
        getSharedManager().runOnOSThread(() -> {
            int visibility = visible ? View.VISIBLE : View.GONE;
            if (loggingDescription != null) {
                loggingDescription.setVisibility(visibility);
            }
            if (loggingTogglePreference != null) {
                loggingTogglePreference.setVisibility(visibility);
            }
            if(dumpConfigButton != null) {
                dumpConfigButton.setVisibility(visibility);
            }
        });
    }

    @Override
    public void showGpsPoiSetting(boolean visible) {
        // On show, the toggle reloads its state from Settings so it reflects the stored value even
        // if it changed while hidden. On hide, only the visibility changes and the stored value is
        // left alone.
        getSharedManager().runOnOSThread(() -> {
            if (gpsPoiPreference != null) {
                if (visible) {
                    gpsPoiPreference.setState(getSettings().areGpsPoisEnabled());
                    gpsPoiPreference.setVisibility(View.VISIBLE);
                } else {
                    gpsPoiPreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showSpecialRightsRoutingSetting(boolean visible) {
        // The same show-and-reload pattern as the GPS POI toggle, reading the special-rights
        // routing flag from Settings.
        getSharedManager().runOnOSThread(() -> {
            if (specialRightsRoutingPreference != null) {
                if (visible) {
                    specialRightsRoutingPreference.setState(getSettings().isSpecialRightsRoutingAllowedFromDevSettings());
                    specialRightsRoutingPreference.setVisibility(View.VISIBLE);
                } else {
                    specialRightsRoutingPreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showAndroidPositionSetting(boolean visible) {
        // The same pattern again. Only the delegate is told when this toggle changes, so the state
        // shown here is whatever Settings reports.
        getSharedManager().runOnOSThread(() -> {
            if (useAndroidPosition != null) {
                if (visible) {
                    useAndroidPosition.setState(getSettings().isAndroidPositionEnabled());
                    useAndroidPosition.setVisibility(View.VISIBLE);
                } else {
                    useAndroidPosition.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showLocalLoggingSetting(boolean visible) {
        // The same pattern for local logging. Like the Android position toggle, a change goes only
        // to the delegate in onButtonClicked.
        getSharedManager().runOnOSThread(() -> {
            if (startLocalLogging != null) {
                if (visible) {
                    startLocalLogging.setState(getSettings().isLocalLoggingEnabled());
                    startLocalLogging.setVisibility(View.VISIBLE);
                } else {
                    startLocalLogging.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showTrafficDimensionSettings(boolean visible) {
        // Unlike the other show methods, hiding a dimension slider also writes a fixed value to
        // Settings and to the slider. This touches only sliders that were inflated, so if the
        // developer layout never existed, Settings keeps its previous values.
        getSharedManager().runOnOSThread(() -> {
            if (trafficIconsSmallRoadsZoomLevel != null) {
                if (visible) {
                    trafficIconsSmallRoadsZoomLevel.setValue(getSettings().getSmallRoadsTrafficIconsHidingZoomLevel());
                    trafficIconsSmallRoadsZoomLevel.setVisibility(View.VISIBLE);
                } else {
                    // Hiding the small-road icon zoom slider stores 14 in Settings and on the
                    // slider. The delegate setters in onEntryEdited are not called by these
                    // resets.
                    getSettings().setSmallRoadsTrafficIconsHidingZoomLevel(14);
                    trafficIconsSmallRoadsZoomLevel.setValue(14);
                    trafficIconsSmallRoadsZoomLevel.setVisibility(View.GONE);
                }
            }
            if (trafficIconsMainRoadsZoomLevel != null) {
                if (visible) {
                    trafficIconsMainRoadsZoomLevel.setValue(getSettings().getMainRoadsTrafficIconsHidingZoomLevel());
                    trafficIconsMainRoadsZoomLevel.setVisibility(View.VISIBLE);
                } else {
                    // The main-road icon zoom resets to 12, and the two line zoom sliders below
                    // both reset to 10.
                    getSettings().setMainRoadsTrafficIconsHidingZoomLevel(12);
                    trafficIconsMainRoadsZoomLevel.setValue(12);
                    trafficIconsMainRoadsZoomLevel.setVisibility(View.GONE);
                }
            }
            if (trafficLinesSmallRoadsZoomLevel != null) {
                if (visible) {
                    trafficLinesSmallRoadsZoomLevel.setValue(getSettings().getSmallRoadsTrafficLinesHidingZoomLevel());
                    trafficLinesSmallRoadsZoomLevel.setVisibility(View.VISIBLE);
                } else {
                    getSettings().setSmallRoadsTrafficLinesHidingZoomLevel(10);
                    trafficLinesSmallRoadsZoomLevel.setValue(10);
                    trafficLinesSmallRoadsZoomLevel.setVisibility(View.GONE);
                }
            }
            if (trafficLinesMainRoadsZoomLevel != null) {
                if (visible) {
                    trafficLinesMainRoadsZoomLevel.setValue(getSettings().getMainRoadsTrafficLinesHidingZoomLevel());
                    trafficLinesMainRoadsZoomLevel.setVisibility(View.VISIBLE);
                } else {
                    getSettings().setMainRoadsTrafficLinesHidingZoomLevel(10);
                    trafficLinesMainRoadsZoomLevel.setValue(10);
                    trafficLinesMainRoadsZoomLevel.setVisibility(View.GONE);
                }
            }
            if (trafficIconsSmallRoadsSize != null) {
                if (visible) {
                    trafficIconsSmallRoadsSize.setValue(getSettings().getSmallRoadsTrafficIconsSize());
                    trafficIconsSmallRoadsSize.setVisibility(View.VISIBLE);
                } else {
                    // Both icon size sliders reset to 30 when hidden.
                    getSettings().setSmallRoadsTrafficIconsSize(30);
                    trafficIconsSmallRoadsSize.setValue(30);
                    trafficIconsSmallRoadsSize.setVisibility(View.GONE);
                }
            }
            if (trafficIconsMainRoadsSize != null) {
                if (visible) {
                    trafficIconsMainRoadsSize.setValue(getSettings().getMainRoadsTrafficIconsSize());
                    trafficIconsMainRoadsSize.setVisibility(View.VISIBLE);
                } else {
                    getSettings().setMainRoadsTrafficIconsSize(30);
                    trafficIconsMainRoadsSize.setValue(30);
                    trafficIconsMainRoadsSize.setVisibility(View.GONE);
                }
            }
            if (trafficLinesMinWidth != null) {
                if (visible) {
                    trafficLinesMinWidth.setValue(getSettings().getTrafficLinesMinWidth());
                    trafficLinesMinWidth.setVisibility(View.VISIBLE);
                } else {
                    // The width pair resets to 10 for the minimum and 16 for the maximum, and the
                    // offset pair resets to 1 for both.
                    getSettings().setTrafficLinesMinWidth(10);
                    trafficLinesMinWidth.setValue(10);
                    trafficLinesMinWidth.setVisibility(View.GONE);
                }
            }
            if (trafficLinesMaxWidth != null) {
                if (visible) {
                    trafficLinesMaxWidth.setValue(getSettings().getTrafficLinesMaxWidth());
                    trafficLinesMaxWidth.setVisibility(View.VISIBLE);
                } else {
                    getSettings().setTrafficLinesMaxWidth(16);
                    trafficLinesMaxWidth.setValue(16);
                    trafficLinesMaxWidth.setVisibility(View.GONE);
                }
            }
            if (trafficLinesMinOffset != null) {
                if (visible) {
                    trafficLinesMinOffset.setValue(getSettings().getTrafficLinesMinOffset());
                    trafficLinesMinOffset.setVisibility(View.VISIBLE);
                } else {
                    getSettings().setTrafficLinesMinOffset(1);
                    trafficLinesMinOffset.setValue(1);
                    trafficLinesMinOffset.setVisibility(View.GONE);
                }
            }
            if (trafficLinesMaxOffset != null) {
                if (visible) {
                    trafficLinesMaxOffset.setValue(getSettings().getTrafficLinesMaxOffset());
                    trafficLinesMaxOffset.setVisibility(View.VISIBLE);
                } else {
                    getSettings().setTrafficLinesMaxOffset(1);
                    trafficLinesMaxOffset.setValue(1);
                    trafficLinesMaxOffset.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showLoadBackupFilesButton(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            // Only visibility changes; the click listener set when the button was bound stays in
            // place.
            if (loadBackupFilesButton != null) {
                if (visible) {
                    loadBackupFilesButton.setVisibility(View.VISIBLE);
                } else {
                    loadBackupFilesButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showBuildingOutlinesSetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            // Unlike the traffic dimension sliders, hiding leaves the stored building outline zoom
            // level unchanged; showing reloads it from Settings.
            if (buildingOutlinePreference != null) {
                if (visible) {
                    buildingOutlinePreference.setValue(getSettings().getBuildingOutlinesHidingZoomLevel());
                    buildingOutlinePreference.setVisibility(View.VISIBLE);
                } else {
                    buildingOutlinePreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showMapSizeSetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            if (mapSizePreference != null) {
                if (visible) {
                    // The same pattern applies to the map size, long-press delay, search radius
                    // and panel width sliders: showing reloads from Settings and hiding keeps the
                    // stored value.
                    mapSizePreference.setValue(getSettings().getMapSizeFactor());
                    mapSizePreference.setVisibility(View.VISIBLE);
                } else {
                    mapSizePreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showMapLongPressDelaySetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            if (mapLongPressDelayPreference != null) {
                if (visible) {
                    mapLongPressDelayPreference.setValue(getSettings().getMapLongPressDelay());
                    mapLongPressDelayPreference.setVisibility(View.VISIBLE);
                } else {
                    mapLongPressDelayPreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showMapSearchAroundRadiusSetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            if (mapSearchAroundRadiusPreference != null) {
                if (visible) {
                    mapSearchAroundRadiusPreference.setValue(getSettings().getSearchAroundRadius());
                    mapSearchAroundRadiusPreference.setVisibility(View.VISIBLE);
                } else {
                    mapSearchAroundRadiusPreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showNavigationPanelWidthSetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            if (navigationPanelWidthPreference != null) {
                if (visible) {
                    navigationPanelWidthPreference.setValue(getSettings().getNavigationPanelWidth());
                    navigationPanelWidthPreference.setVisibility(View.VISIBLE);
                } else {
                    navigationPanelWidthPreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showGpsAccuracySetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            if (gpsAccuracyPreference != null) {
                if (visible) {
                    // The slider shows the stored minimum GPS accuracy; its own minimum of 1 is
                    // set when it is bound.
                    gpsAccuracyPreference.setValue(getSettings().getMinGpsAccuracy());
                    gpsAccuracyPreference.setVisibility(View.VISIBLE);
                } else {
                    gpsAccuracyPreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showAwsDevEnvironmentSetting(boolean visible) {
        getSharedManager().runOnOSThread(() -> {
            if (devAwsEnvironmentTogglePreference != null) {
                if (visible) {
                    // The state comes from getSystemSettings, the same source
                    // setupAdvancedSettings uses for this toggle.
                    devAwsEnvironmentTogglePreference.setState(getSystemSettings().isUseAwsDevEnvironment());
                    devAwsEnvironmentTogglePreference.setVisibility(View.VISIBLE);
                } else {
                    devAwsEnvironmentTogglePreference.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void updatePermissionDescription(String description) {
        // Unlike the show methods, this sets the text directly, not through runOnOSThread. The
        // call is ignored when the button is not bound.
        if(editPermissionButton != null) {
            editPermissionButton.setDescription(description);
        }
    }

    /**
     * Updates the design view.
     */
    @Override
    public void updateTheme(@NonNull DesignManager<?> designManager) {
        // The root and preference layouts get the design's background color; the headers and
        // descriptions below use header and on-background colors.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(designManager.getBackgroundColor());
        }
        if (preferenceLayout != null) {
            preferenceLayout.setBackgroundColor(designManager.getBackgroundColor());
        }
        // Each section header gets the header background, the on-background text color and the
        // medium text size.
        if (trafficInformationTitle != null) {
            trafficInformationTitle.setBackgroundColor(designManager.getHeaderColor());
            trafficInformationTitle.setTextColor(designManager.getOnBackgroundColor());
            trafficInformationTitle.setTextSize(designManager.getTextSizeMedium());
        }
        if (comfortTitle != null) {
            comfortTitle.setBackgroundColor(designManager.getHeaderColor());
            comfortTitle.setTextColor(designManager.getOnBackgroundColor());
            comfortTitle.setTextSize(designManager.getTextSizeMedium());
        }
        // Description texts get the alternate on-background color and the small text size, setting
        // them apart from headers.
        if (deactivateLogoutDescription != null) {
            deactivateLogoutDescription.setTextColor(designManager.getOnBackgroundAlternateColor());
            deactivateLogoutDescription.setTextSize(designManager.getTextSizeSmall());
        }
        if (designTitle != null) {
            designTitle.setBackgroundColor(designManager.getHeaderColor());
            designTitle.setTextColor(designManager.getOnBackgroundColor());
            designTitle.setTextSize(designManager.getTextSizeMedium());
        }
        if (dataProtectionTitle != null) {
            dataProtectionTitle.setBackgroundColor(designManager.getHeaderColor());
            dataProtectionTitle.setTextColor(designManager.getOnBackgroundColor());
            dataProtectionTitle.setTextSize(designManager.getTextSizeMedium());
        }
        if (loggingDescription != null) {
            loggingDescription.setTextColor(designManager.getOnBackgroundAlternateColor());
            loggingDescription.setTextSize(designManager.getTextSizeSmall());
        }
        if (developerTitle != null) {
            developerTitle.setBackgroundColor(designManager.getHeaderColor());
            developerTitle.setTextColor(designManager.getOnBackgroundColor());
            developerTitle.setTextSize(designManager.getTextSizeMedium());
        }
        // Preference widgets apply the design themselves through their own updateTheme.
        if (trafficTogglePreference != null) {
            trafficTogglePreference.updateTheme(designManager);
        }
        if (trafficIntervalPreference != null) {
            trafficIntervalPreference.updateTheme(designManager);
        }
        if (trafficBoundingPreference != null) {
            trafficBoundingPreference.updateTheme(designManager);
        }
        if (trafficChangeBypassPreference != null) {
            trafficChangeBypassPreference.updateTheme(designManager);
        }
        if (languagePreference != null) {
            languagePreference.updateTheme(designManager);
        }
        if (deactivateLogoutPreference != null) {
            deactivateLogoutPreference.updateTheme(designManager);
        }
        if (connectivityPreference != null) {
            connectivityPreference.updateTheme(designManager);
        }
        if (speedLimitPreference != null) {
            speedLimitPreference.updateTheme(designManager);
        }
        if (designPreference != null) {
            designPreference.updateTheme(designManager);
        }
        if (navigationNotificationTogglePreference != null) {
            navigationNotificationTogglePreference.updateTheme(designManager);
        }
        if (navigationNotificationText != null) {
            navigationNotificationText.setTextColor(designManager.getOnBackgroundAlternateColor());
            navigationNotificationText.setTextSize(designManager.getTextSizeSmall());
        }
        if (errorReportPreference != null) {
            errorReportPreference.updateTheme(designManager);
        }
        if (statisticsPreference != null) {
            statisticsPreference.updateTheme(designManager);
        }
        if (loggingTogglePreference != null) {
            loggingTogglePreference.updateTheme(designManager);
        }
        if (developerTogglePreference != null) {
            developerTogglePreference.updateTheme(designManager);
        }
        // Developer widgets are null until inflated, so at view creation they are skipped;
        // setupDeveloperModeSettings calls updateTheme again once they are bound.
        if (gpsPoiPreference != null) {
            gpsPoiPreference.updateTheme(designManager);
        }
        if (specialRightsRoutingPreference != null) {
            specialRightsRoutingPreference.updateTheme(designManager);
        }
        if (useAndroidPosition != null) {
            useAndroidPosition.updateTheme(designManager);
        }
        if (trafficIconsSmallRoadsZoomLevel != null) {
            trafficIconsSmallRoadsZoomLevel.updateTheme(designManager);
        }
        if (trafficIconsMainRoadsZoomLevel != null) {
            trafficIconsMainRoadsZoomLevel.updateTheme(designManager);
        }
        if (trafficLinesSmallRoadsZoomLevel != null) {
            trafficLinesSmallRoadsZoomLevel.updateTheme(designManager);
        }
        if (trafficLinesMainRoadsZoomLevel != null) {
            trafficLinesMainRoadsZoomLevel.updateTheme(designManager);
        }
        if (trafficIconsSmallRoadsSize != null) {
            trafficIconsSmallRoadsSize.updateTheme(designManager);
        }
        if (trafficIconsMainRoadsSize != null) {
            trafficIconsMainRoadsSize.updateTheme(designManager);
        }
        if (trafficLinesMinWidth != null) {
            trafficLinesMinWidth.updateTheme(designManager);
        }
        if (trafficLinesMaxWidth != null) {
            trafficLinesMaxWidth.updateTheme(designManager);
        }
        if (trafficLinesMinOffset != null) {
            trafficLinesMinOffset.updateTheme(designManager);
        }
        if (trafficLinesMaxOffset != null) {
            trafficLinesMaxOffset.updateTheme(designManager);
        }
        if (buildingOutlinePreference != null) {
            buildingOutlinePreference.updateTheme(designManager);
        }
        if (mapSizePreference != null) {
            mapSizePreference.updateTheme(designManager);
        }
        if (mapLongPressDelayPreference != null) {
            mapLongPressDelayPreference.updateTheme(designManager);
        }
        if (mapSearchAroundRadiusPreference != null) {
            mapSearchAroundRadiusPreference.updateTheme(designManager);
        }
        if (navigationPanelWidthPreference != null) {
            navigationPanelWidthPreference.updateTheme(designManager);
        }
        if (gpsAccuracyPreference != null) {
            gpsAccuracyPreference.updateTheme(designManager);
        }
        if (startLocalLogging != null) {
            startLocalLogging.updateTheme(designManager);
        }
        if (coordinateFormat != null) {
            coordinateFormat.updateTheme(designManager);
        }
        if (devAwsEnvironmentTogglePreference != null) {
            devAwsEnvironmentTogglePreference.updateTheme(designManager);
        }
        if (showTutorialsTogglePreference != null) {
            showTutorialsTogglePreference.updateTheme(designManager);
        }
        if (showTutorialsToggleDescription != null) {
            showTutorialsToggleDescription.setTextColor(designManager.getOnBackgroundAlternateColor());
            showTutorialsToggleDescription.setTextSize(designManager.getTextSizeSmall());
        }
        // For the SettingButtons the colors come from the passed designManager, but the sp-to-px
        // conversion of sizes goes through this fragment's getDesignManager().
        if (dumpConfigButton != null) {
            dumpConfigButton.setTitleColor(designManager.getOnBackgroundColor());
            dumpConfigButton.setTitleSize(getDesignManager().convertSpToPx(designManager.getTextSizeMedium()));
            dumpConfigButton.setDescriptionColor(designManager.getOnBackgroundAlternateColor());
            dumpConfigButton.setDescriptionSize(getDesignManager().convertSpToPx(designManager.getTextSizeSmall()));
        }
        if(editPermissionButton != null) {
            editPermissionButton.setTitleColor(designManager.getOnBackgroundColor());
            editPermissionButton.setTitleSize(getDesignManager().convertSpToPx(designManager.getTextSizeMedium()));
            editPermissionButton.setDescriptionColor(designManager.getOnBackgroundAlternateColor());
            editPermissionButton.setDescriptionSize(getDesignManager().convertSpToPx(designManager.getTextSizeSmall()));
        }
        if(resetAllSettingsButton != null) {
            resetAllSettingsButton.setTitleColor(designManager.getOnBackgroundColor());
            resetAllSettingsButton.setTitleSize(getDesignManager().convertSpToPx(designManager.getTextSizeMedium()));
            resetAllSettingsButton.setDescriptionColor(designManager.getOnBackgroundAlternateColor());
            resetAllSettingsButton.setDescriptionSize(getDesignManager().convertSpToPx(designManager.getTextSizeSmall()));
        }
    }

    @Override
    public void onButtonClicked(int buttonId, String selectedValue, boolean selected) {
        // The view id of the changed check box picks the case; an id with no case is ignored.
        switch (buttonId) {
            case R.id.settings_advanced_traffic_toggle:
                // The new traffic flag is stored and then passed to the delegate, which onCreate
                // primed with the stored value.
                getSettings().setTrafficEnabled(selected);
                getDelegate().setTrafficEnabled(selected);
                break;
            case R.id.settings_advanced_deactivate_logout_toggle:
                // The stored flag changes first; the delegate is only told that it changed and
                // gets no value.
                getSettings().setLogoutDeactivated(selected);
                getDelegate().setLogoutButtonDeactivationChanged();
                break;
            case R.id.settings_settings_navigation_instruction_toggle:
                // This toggle is only stored; no delegate call follows.
                getSettings().setLoudNavigationEventNotificationsEnabled(selected);
                break;
            case R.id.settings_advanced_logging_toggle:
                // Here the delegate is called before Settings is written, the reverse of the
                // traffic toggle order.
                getDelegate().setBackendLoggingEnabled(selected);
                getSettings().setBackendLoggingEnabled(selected);
                break;
            case R.id.settings_advanced_developer_toggle:
                // setupDeveloperModeSettings runs before the new flag is stored. Its nested
                // setupAdvancedSettings(true) skips the developer toggle block, so the still-old
                // isDeveloperModeEnabled value is not read back.
                setupDeveloperModeSettings(selected);
                getSettings().setDevelopModeEnabled(selected);
                getDelegate().setDevelopModeEnabled(selected);
                break;
            case R.id.settings_advanced_gps_poi_toggle:
                // The flag is stored and the delegate is told the new POI visibility.
                getSettings().setGpsPoisEnabled(selected);
                getDelegate().setGpsPoiVisibility(selected);
                break;
            case R.id.settings_advanced_allow_special_rights_routing:
                // The special-rights routing toggle is stored only, with no delegate call.
                getSettings().setSpecialRightsRoutingAllowedFromDevSettings(selected);
                break;
            case R.id.settings_advanced_android_pos:
                // The Android position, local logging and dev environment toggles go only to the
                // delegate; no Settings write happens here.
                getDelegate().setAndroidPositionEnabled(selected);
                break;
            case R.id.settings_advanced_start_local_logging:
                getDelegate().setLocalLoggingEnabled(selected);
                break;
            case R.id.settings_advanced_use_dev_environment:
                getDelegate().setUseAwsDevEnvironment(selected);
                break;
            case R.id.settings_advanced_show_tutorials_toggle:
                // Switching tutorials on stores true and resets every tutorial; switching off
                // stores false only. setupAdvancedSettings forces the stored flag to false once
                // all tutorials have been shown.
                getSettings().setShowTutorials(selected);
                if(selected) {
                    getSharedManager().getTutorialController().resetAllTutorials();
                }
                break;
        }
    }

    /**
     * Inflates the developer layout at most once per fragment view, and a non-null
     * developerSettingsLayout marks that this happened. Turning developer mode off later only
     * hides the layout, so the developer fields keep their views and listeners.
     */
    private void setupDeveloperModeSettings(boolean enable) {
        // Inflation happens only when enabling and not yet inflated. Toggling on, off, on inflates
        // once, then sets GONE, then VISIBLE again, and the developer fields keep their views
        // throughout.
        if(enable && developerSettingsLayout == null) {
            // rootLayout supplies the layout params with attachToRoot false; addView then appends
            // the view to preferenceLayout, which places the developer section after all other
            // preferences.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_settings_advanced_developer, rootLayout, false);
            preferenceLayout.addView(view);

            // The shown and hidden container is the view with this id inside the inflated layout,
            // and each developer field is looked up beneath it.
            developerSettingsLayout = view.findViewById(R.id.settings_advanced_developer_settings);
            gpsPoiPreference = developerSettingsLayout.findViewById(R.id.settings_advanced_gps_poi_toggle);
            specialRightsRoutingPreference = developerSettingsLayout.findViewById(R.id.settings_advanced_allow_special_rights_routing);
            useAndroidPosition = developerSettingsLayout.findViewById(R.id.settings_advanced_android_pos);
            startLocalLogging = developerSettingsLayout.findViewById(R.id.settings_advanced_start_local_logging);
            trafficIconsSmallRoadsZoomLevel = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_icons_small_roads_zoom);
            trafficIconsMainRoadsZoomLevel = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_icons_main_roads_zoom);
            trafficLinesSmallRoadsZoomLevel = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_lines_small_roads_zoom);
            trafficLinesMainRoadsZoomLevel = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_lines_main_roads_zoom);
            trafficIconsSmallRoadsSize = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_icons_small_roads_size);
            trafficIconsMainRoadsSize = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_icons_main_roads_size);
            trafficLinesMinWidth = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_lines_width_min);
            trafficLinesMaxWidth = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_lines_width_max);
            trafficLinesMinOffset = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_lines_offset_min);
            trafficLinesMaxOffset = developerSettingsLayout.findViewById(R.id.settings_advanced_traffic_lines_offset_max);
            // The backup button is wired here because internalOnCreateView only wires it when the
            // field was already set before inflation.
            loadBackupFilesButton = developerSettingsLayout.findViewById(R.id.settings_advanced_load_backup_files_button);
            if (loadBackupFilesButton != null) {
                loadBackupFilesButton.setOnClickListener(v -> getDelegate().copyBackupFiles());
            }
            buildingOutlinePreference = developerSettingsLayout.findViewById(R.id.settings_advanced_building_outlines);
            mapSizePreference = developerSettingsLayout.findViewById(R.id.settings_advanced_map_size_slider);
            mapLongPressDelayPreference = developerSettingsLayout.findViewById(R.id.settings_advanced_map_long_press_slider);
            mapSearchAroundRadiusPreference = developerSettingsLayout.findViewById(R.id.settings_advanced_map_search_around_slider);
            navigationPanelWidthPreference = developerSettingsLayout.findViewById(R.id.settings_advanced_nav_panel_width_slider);
            gpsAccuracyPreference = developerSettingsLayout.findViewById(R.id.settings_advanced_gps_accuracy_slider);
            // The minimum of 1 matches the clamp for this slider in onEntryEdited.
            if (gpsAccuracyPreference != null) {
                gpsAccuracyPreference.setMinValue(1);
            }
            devAwsEnvironmentTogglePreference = developerSettingsLayout.findViewById(R.id.settings_advanced_use_dev_environment);

            // true fills and wires the new developer controls while skipping the developer toggle
            // block. The following updateTheme styles the controls just bound.
            setupAdvancedSettings(true);
            updateTheme();
        }
        // Once the layout exists this runs for both enabling and disabling. Disabling before any
        // inflation leaves everything as it is.
        if(developerSettingsLayout != null) {
            developerSettingsLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onEntrySelected(int viewId, String selectedValue, int selectedPosition) {
        // The picker's view id picks the case; unknown ids are ignored.
        switch (viewId) {
            case R.id.settings_advanced_traffic_interval_preference:
                // The raw position is stored, and the minute value is derived from it. For
                // example, position 3 stores identifier 3 and sends 30 to the delegate; a position
                // past 3 sends 10 while still storing the raw position.
                getSettings().setTrafficIntervalIdentifier(selectedPosition);
                switch (selectedPosition) {
                    case 0:
                        getDelegate().setTrafficInterval(5);
                        break;
                    case 1:
                        getDelegate().setTrafficInterval(10);
                        break;
                    case 2:
                        getDelegate().setTrafficInterval(15);
                        break;
                    case 3:
                        getDelegate().setTrafficInterval(30);
                        break;
                    default:
                        getDelegate().setTrafficInterval(10);
                }
                break;
            case R.id.settings_advanced_traffic_bounding_preference:
                // Positions 0 to 3 send 10, 25, 50 and 80 to the delegate, and any other position
                // sends 50. For example, position 1 stores 1 and sends 25.
                getSettings().setTrafficBoundingIdentifier(selectedPosition);
                switch (selectedPosition) {
                    case 0:
                        getDelegate().setTrafficBounding(10);
                        break;
                    case 1:
                        getDelegate().setTrafficBounding(25);
                        break;
                    case 2:
                        getDelegate().setTrafficBounding(50);
                        break;
                    case 3:
                        getDelegate().setTrafficBounding(80);
                        break;
                    default:
                        getDelegate().setTrafficBounding(50);
                }
                break;
            case R.id.settings_advanced_traffic_bypass_traffic_change:
                // The string at the chosen position is stored instead of the position;
                // setupAdvancedSettings later searches the same array for this string to restore
                // the selection.
                String value = trafficChangeBypassPreference.getResources().getStringArray(R.array.trafficChangeBypassValues)[selectedPosition];
                getSettings().setTrafficSituationChangedBypassSetting(value);
                break;
            case R.id.settings_advanced_language_preference:
                // The language picker's position goes to the delegate unchanged, and the delegate
                // supplies the position back through getLanguagePosition.
                getDelegate().setLanguage(selectedPosition);
                break;
            case R.id.settings_advanced_connectivity_preference:
                // The position is turned into a communication mode by ordinal before the delegate
                // gets it.
                getDelegate().setCommunicationMode(Settings.CommunicationMode.fromOrdinal(selectedPosition));
                break;
            case R.id.settings_advanced_speed_limit_preference:
                // Positions 0 to 3 send 5, 10, 15 and 20, position 4 sends -1, and any other
                // position sends 5. The position is stored only after the delegate call.
                switch (selectedPosition) {
                    case 0:
                        getDelegate().setSpeedLimit(5);
                        break;
                    case 1:
                        getDelegate().setSpeedLimit(10);
                        break;
                    case 2:
                        getDelegate().setSpeedLimit(15);
                        break;
                    case 3:
                        getDelegate().setSpeedLimit(20);
                        break;
                    case 4:
                        getDelegate().setSpeedLimit(-1);
                        break;
                    default:
                        getDelegate().setSpeedLimit(5);
                }
                getSettings().setSpeedLimitIdentifier(selectedPosition);
                break;
            case R.id.settings_advanced_design_preference:
                // A null list, or a position outside 0 to length minus 1, makes this case do
                // nothing, and the stored design name stays as it was.
                final String[] designs = getDelegate().getDesigns();
                if (designs != null) {
                    if (selectedPosition > -1 && selectedPosition < designs.length) {
                        final String designName = designs[selectedPosition];
                        // The design is loaded first because the day and night designs are read
                        // afterwards from the theme settings data provider.
                        getSharedManager().getInternalCommunicationsManager().ThemeSettings_loadDesignFromStorage(designName);
                        getDesignManager().setDayDesign(getSharedManager().getDataProviderComponent().themeSettingsDataProvider().getDayDesign());
                        getDesignManager().setNightDesign(getSharedManager().getDataProviderComponent().themeSettingsDataProvider().getNightDesign());
                        // Theme 3 is selected when MapScreen_isNight reports night, otherwise
                        // theme 2.
                        if (getSharedManager().getInternalCommunicationsManager().MapScreen_isNight()) {
                            getDesignManager().selectTheme(3);
                        } else {
                            getDesignManager().selectTheme(2);
                        }
                        // The screen manager refreshes the theme before the name is stored, so if
                        // any earlier call throws, the stored design name stays unchanged.
                        getScreenManager().updateTheme();
                        getSettings().setDesignName(designName);
                    }
                }
                break;
            case R.id.settings_advanced_error_report_preference:
                // The selected position is stored and also passed to the shared manager's
                // crash-report logging setting.
                getSettings().setCrashProcessingAction(selectedPosition);
                getSharedManager().setDoLoggingForCrashReports(selectedPosition);
                break;
            case R.id.settings_advanced_statistics_preference:
                getSettings().setStatisticsCollectionIdentifier(selectedPosition);
                // Position 0 enables analytics and every other position disables it, both in the
                // analytics manager and in Firebase. The Firebase call is skipped without a valid
                // activity, while the analytics manager is still updated.
                getAnalyticsManager().enableAnalytics(selectedPosition == 0);
                if(getValidActivity() != null) FirebaseAnalytics.getInstance(getValidActivity()).setAnalyticsCollectionEnabled(selectedPosition == 0);
                break;
            case R.id.settings_map_coordinate_format:
                // The delegate is told of the new format before it is stored.
                getDelegate().setCoordinateFormat(selectedPosition);
                getSettings().setCoordinateFormat(selectedPosition);
                break;
        }
    }

    @Override
    public void onEntryEdited(int viewId, String settingTag, int updatedValue) {
        // Slider edits dispatch on the slider's view id.
        switch (viewId) {
            case R.id.settings_advanced_traffic_icons_small_roads_zoom:
                // The edited value is stored, then the pair is sent with main first and small
                // second. For example, small set to 13 with main stored as 12 calls
                // setHidingZoomLevelForTrafficIcons(12, 13).
                getSettings().setSmallRoadsTrafficIconsHidingZoomLevel(updatedValue);
                getDelegate().setHidingZoomLevelForTrafficIcons(getSettings().getMainRoadsTrafficIconsHidingZoomLevel(), updatedValue);
                break;
            case R.id.settings_advanced_traffic_icons_main_roads_zoom:
                getSettings().setMainRoadsTrafficIconsHidingZoomLevel(updatedValue);
                getDelegate().setHidingZoomLevelForTrafficIcons(updatedValue, getSettings().getSmallRoadsTrafficIconsHidingZoomLevel());
                break;
            case R.id.settings_advanced_traffic_lines_small_roads_zoom:
                getSettings().setSmallRoadsTrafficLinesHidingZoomLevel(updatedValue);
                getDelegate().setHidingZoomLevelForTrafficLines(getSettings().getMainRoadsTrafficLinesHidingZoomLevel(), updatedValue);
                break;
            case R.id.settings_advanced_traffic_lines_main_roads_zoom:
                getSettings().setMainRoadsTrafficLinesHidingZoomLevel(updatedValue);
                getDelegate().setHidingZoomLevelForTrafficLines(updatedValue, getSettings().getSmallRoadsTrafficLinesHidingZoomLevel());
                break;
            case R.id.settings_advanced_traffic_icons_small_roads_size:
                getSettings().setSmallRoadsTrafficIconsSize(updatedValue);
                // Icon sizes use the same main-then-small argument order as the zoom levels.
                getDelegate().setSizeForTrafficIcons(getSettings().getMainRoadsTrafficIconsSize(), updatedValue);
                break;
            case R.id.settings_advanced_traffic_icons_main_roads_size:
                getSettings().setMainRoadsTrafficIconsSize(updatedValue);
                getDelegate().setSizeForTrafficIcons(updatedValue, getSettings().getSmallRoadsTrafficIconsSize());
                break;
            case R.id.settings_advanced_traffic_lines_width_min:
                getSettings().setTrafficLinesMinWidth(updatedValue);
                // Width and offset pairs are sent minimum first, maximum second. Editing the
                // maximum width to 20 with a stored minimum of 10 sends (10, 20).
                getDelegate().setWidthForTrafficLines(updatedValue, getSettings().getTrafficLinesMaxWidth());
                break;
            case R.id.settings_advanced_traffic_lines_width_max:
                getSettings().setTrafficLinesMaxWidth(updatedValue);
                getDelegate().setWidthForTrafficLines(getSettings().getTrafficLinesMinWidth(), updatedValue);
                break;
            case R.id.settings_advanced_traffic_lines_offset_min:
                getSettings().setTrafficLinesMinOffset(updatedValue);
                getDelegate().setOffsetForTrafficLines(updatedValue, getSettings().getTrafficLinesMaxOffset());
                break;
            case R.id.settings_advanced_traffic_lines_offset_max:
                getSettings().setTrafficLinesMaxOffset(updatedValue);
                getDelegate().setOffsetForTrafficLines(getSettings().getTrafficLinesMinOffset(), updatedValue);
                break;
            case R.id.settings_advanced_building_outlines:
                getSettings().setBuildingOutlinesHidingZoomLevel(updatedValue);
                getDelegate().setHidingZoomLevelForBuildingOutlines(updatedValue);
                break;
            case R.id.settings_advanced_map_size_slider:
                // Values at or below 0 are replaced by 1 before being stored and sent. For
                // example, 0 or -3 become 1, while 7 stays 7.
                getSettings().setMapSizeFactor(updatedValue <= 0 ? 1 : updatedValue);
                getDelegate().setMapSizeFactor(updatedValue <= 0 ? 1 : updatedValue);
                break;
            case R.id.settings_advanced_map_long_press_slider:
                getSettings().setMapLongPressDelay(updatedValue <= 0 ? 1 : updatedValue);
                getDelegate().setMapLongPressDelay(updatedValue <= 0 ? 1 : updatedValue);
                break;
            case R.id.settings_advanced_map_search_around_slider:
                // The search radius and navigation panel width are only stored; no delegate call
                // is made for them.
                getSettings().setSearchAroundRadius(updatedValue <= 0 ? 1 : updatedValue);
                break;
            case R.id.settings_advanced_nav_panel_width_slider:
                getSettings().setNavigationPanelWidth(updatedValue <= 0 ? 1 : updatedValue);
                break;
            case R.id.settings_advanced_gps_accuracy_slider:
                // The same clamp to at least 1 applies, matching the slider minimum set when it is
                // bound.
                getSettings().setMinGpsAccuracy(updatedValue <= 0 ? 1 : updatedValue);
                getDelegate().setMinGpsAccuracy(updatedValue <= 0 ? 1 : updatedValue);
                break;
        }
    }

    /**
     * Each bound control gets its displayed state from Settings, the delegate or system settings,
     * and has this fragment registered as its listener; unbound controls are skipped. With false,
     * from view creation, it also handles the developer toggle, and with true, after developer
     * inflation, it skips that block.
     */
    private void setupAdvancedSettings(boolean isDevEditUpdate) {
        if (trafficTogglePreference != null) {
            trafficTogglePreference.setState(getSettings().isTrafficEnabled());
            trafficTogglePreference.setOnCheckedChangeListener(this);
        }
        if (trafficIntervalPreference != null) {
            trafficIntervalPreference.setSelection(getSettings().getTrafficIntervalIdentifier());
            trafficIntervalPreference.setOnItemClickListener(this);

        }
        if (trafficBoundingPreference != null) {
            trafficBoundingPreference.setSelection(getSettings().getTrafficBoundingIdentifier());
            trafficBoundingPreference.setOnItemClickListener(this);
        }
        if (trafficChangeBypassPreference != null) {
            // The search walks the resource array until an entry equals the stored string. For
            // example, a stored value equal to the array's third entry yields position 2.
            String trafficChangeBypassKey = getSettings().getTrafficSituationChangedBypassSetting();
            String[] trafficChangeBypassValues = trafficChangeBypassPreference.getResources().getStringArray(R.array.trafficChangeBypassValues);
            // position of the stored value in the resource array
            int selectedPosition = 0;
            while(selectedPosition < trafficChangeBypassValues.length && !trafficChangeBypassValues[selectedPosition].equals(trafficChangeBypassKey)) {
                selectedPosition += 1;
            }
            trafficChangeBypassPreference.setSelection(selectedPosition);
            trafficChangeBypassPreference.setOnItemClickListener(this);
        }
        if (languagePreference != null) {
            languagePreference.setSelection(getDelegate().getLanguagePosition());
            languagePreference.setOnItemClickListener(this);
        }
        if (deactivateLogoutPreference != null) {
            // The toggle shows as checked when either the stored flag is set or the configuration
            // disables the sign-out button, even if the stored flag is false.
            deactivateLogoutPreference.setState(getSettings().isLogoutDeactivated() || getConfigurationRepository().isSignOutButtonDisabled());
            deactivateLogoutPreference.setOnCheckedChangeListener(this);
        }
        if (connectivityPreference != null) {
            connectivityPreference.setSelection(getSettings().getCommunicationIdentifier());
            connectivityPreference.setOnItemClickListener(this);
        }
        if (speedLimitPreference != null) {
            speedLimitPreference.setSelection(getSettings().getSpeedLimitIdentifier());
            speedLimitPreference.setOnItemClickListener(this);
        }
        if (designPreference != null) {
            // The design and language positions come from the delegate rather than from Settings.
            designPreference.setSelection(getDelegate().getDesignPosition());
            designPreference.setOnItemClickListener(this);
        }
        if (designTitle != null) {
            // A long press on the design header opens the theme settings screen. Returning true
            // marks the long press as handled.
            designTitle.setOnLongClickListener(v -> {
                getScreenManager().showThemeSettingsScreen();
                return true;
            });
        }
        if (errorReportPreference != null) {
            errorReportPreference.setSelection(getSettings().getCrashProcessingAction());
            errorReportPreference.setOnItemClickListener(this);
        }
        if (statisticsPreference != null) {
            statisticsPreference.setSelection(getSettings().getStatisticsCollectionIdentifier());
            statisticsPreference.setOnItemClickListener(this);
        }
        if (navigationNotificationTogglePreference != null) {
            navigationNotificationTogglePreference.setState(getSettings().areLoudNavigationEventNotificationsEnabled());
            navigationNotificationTogglePreference.setOnCheckedChangeListener(this);
        }
        if (loggingTogglePreference != null) {
            loggingTogglePreference.setState(getSettings().isBackendLoggingEnabled());
            loggingTogglePreference.setOnCheckedChangeListener(this);
        }
        // This block runs only for the call from internalOnCreateView. The nested call from
        // setupDeveloperModeSettings passes true and so cannot re-enter developer setup.
        if (!isDevEditUpdate) {
            if (developerTogglePreference != null) {
                // This is called before the toggle's state is set. With developer mode stored as
                // on, the developer views are inflated and filled by the nested call, and the
                // blocks below then set them a second time.
                setupDeveloperModeSettings(getSettings().isDeveloperModeEnabled());
                developerTogglePreference.setState(getSettings().isDeveloperModeEnabled());
                developerTogglePreference.setOnCheckedChangeListener(this);
            }
        }
        // At view creation with developer mode off, these developer fields are null and skipped;
        // they are filled when the developer layout is first inflated.
        if (gpsPoiPreference != null) {
            gpsPoiPreference.setState(getSettings().areGpsPoisEnabled());
            gpsPoiPreference.setOnCheckedChangeListener(this);
        }
        if (specialRightsRoutingPreference != null) {
            specialRightsRoutingPreference.setState(getSettings().isSpecialRightsRoutingAllowedFromDevSettings());
            specialRightsRoutingPreference.setOnCheckedChangeListener(this);
        }
        if (useAndroidPosition != null) {
            useAndroidPosition.setState(getSettings().isAndroidPositionEnabled());
            useAndroidPosition.setOnCheckedChangeListener(this);
        }
        if (startLocalLogging != null) {
            startLocalLogging.setState(getSettings().isLocalLoggingEnabled());
            startLocalLogging.setOnCheckedChangeListener(this);
        }
        if (trafficIconsSmallRoadsZoomLevel != null) {
            trafficIconsSmallRoadsZoomLevel.setValue(getSettings().getSmallRoadsTrafficIconsHidingZoomLevel());
            trafficIconsSmallRoadsZoomLevel.setOnEntryEditedListener(this);

        }
        if (trafficIconsMainRoadsZoomLevel != null) {
            trafficIconsMainRoadsZoomLevel.setValue(getSettings().getMainRoadsTrafficIconsHidingZoomLevel());
            trafficIconsMainRoadsZoomLevel.setOnEntryEditedListener(this);
        }
        if (trafficLinesSmallRoadsZoomLevel != null) {
            trafficLinesSmallRoadsZoomLevel.setValue(getSettings().getSmallRoadsTrafficLinesHidingZoomLevel());
            trafficLinesSmallRoadsZoomLevel.setOnEntryEditedListener(this);
        }
        if (trafficLinesMainRoadsZoomLevel != null) {
            trafficLinesMainRoadsZoomLevel.setValue(getSettings().getMainRoadsTrafficLinesHidingZoomLevel());
            trafficLinesMainRoadsZoomLevel.setOnEntryEditedListener(this);
        }
        if (trafficIconsSmallRoadsSize != null) {
            trafficIconsSmallRoadsSize.setValue(getSettings().getSmallRoadsTrafficIconsSize());
            trafficIconsSmallRoadsSize.setOnEntryEditedListener(this);
        }
        if (trafficIconsMainRoadsSize != null) {
            trafficIconsMainRoadsSize.setValue(getSettings().getMainRoadsTrafficIconsSize());
            trafficIconsMainRoadsSize.setOnEntryEditedListener(this);
        }
        if (trafficLinesMinWidth != null) {
            trafficLinesMinWidth.setValue(getSettings().getTrafficLinesMinWidth());
            trafficLinesMinWidth.setOnEntryEditedListener(this);
        }
        if (trafficLinesMaxWidth != null) {
            trafficLinesMaxWidth.setValue(getSettings().getTrafficLinesMaxWidth());
            trafficLinesMaxWidth.setOnEntryEditedListener(this);
        }
        if (trafficLinesMinOffset != null) {
            trafficLinesMinOffset.setValue(getSettings().getTrafficLinesMinOffset());
            trafficLinesMinOffset.setOnEntryEditedListener(this);
        }
        if (trafficLinesMaxOffset != null) {
            trafficLinesMaxOffset.setValue(getSettings().getTrafficLinesMaxOffset());
            trafficLinesMaxOffset.setOnEntryEditedListener(this);
        }
        if (buildingOutlinePreference != null) {
            buildingOutlinePreference.setValue(getSettings().getBuildingOutlinesHidingZoomLevel());
            buildingOutlinePreference.setOnEntryEditedListener(this);
        }
        if (mapSizePreference != null) {
            mapSizePreference.setValue(getSettings().getMapSizeFactor());
            mapSizePreference.setOnEntryEditedListener(this);
        }
        if (mapLongPressDelayPreference != null) {
            mapLongPressDelayPreference.setValue(getSettings().getMapLongPressDelay());
            mapLongPressDelayPreference.setOnEntryEditedListener(this);
        }
        if (mapSearchAroundRadiusPreference != null) {
            mapSearchAroundRadiusPreference.setValue(getSettings().getSearchAroundRadius());
            mapSearchAroundRadiusPreference.setOnEntryEditedListener(this);
        }
        if (navigationPanelWidthPreference != null) {
            navigationPanelWidthPreference.setValue(getSettings().getNavigationPanelWidth());
            navigationPanelWidthPreference.setOnEntryEditedListener(this);
        }
        if (gpsAccuracyPreference != null) {
            gpsAccuracyPreference.setValue(getSettings().getMinGpsAccuracy());
            gpsAccuracyPreference.setOnEntryEditedListener(this);
        }
        if (coordinateFormat != null) {
            coordinateFormat.setSelection(getSettings().getCoordinateFormat());
            coordinateFormat.setOnItemClickListener(this);
            // The coordinate format picker is the only control given a setting tag here.
            coordinateFormat.setSettingTag("COORDINATE_FORMAT_SETTING");
        }
        if (devAwsEnvironmentTogglePreference != null) {
            // The dev environment toggle reads system settings, matching
            // showAwsDevEnvironmentSetting.
            devAwsEnvironmentTogglePreference.setState(getSystemSettings().isUseAwsDevEnvironment());
            devAwsEnvironmentTogglePreference.setOnCheckedChangeListener(this);
        }
        if (showTutorialsTogglePreference != null) {
            // Once every tutorial has been shown, the stored flag is forced to false before the
            // toggle reads it, so the toggle shows off even if it was stored as on.
            if(getSharedManager().getTutorialController().allTutorialsShown()) {
                getSettings().setShowTutorials(false);
            }
            showTutorialsTogglePreference.setState(getSettings().isShowTutorials());
            showTutorialsTogglePreference.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public String getScreenTag() {
        // A fixed tag string identifies this screen.
        return "ADVANCED_SETTINGS_SCREEN";
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * A language change needs no handling on this screen, so the method is left empty.
     */
    @Override
    public void updateLanguage(String languageCode) {
        //nothing to do here
    }
}
