/*
 * Map settings page. It inflates the settings layout, wires four list preferences to this fragment
 * as their selection listener, and fills them from SettingsManager, the device type and the
 * configured extra map rotations. Delegate callbacks such as updateMapProviders,
 * showMapProviderSetting and showUserPoiSetting adjust the views later, each re-checking that the
 * view exists and switching to the UI thread. When the user picks an entry, onEntrySelected turns
 * the position into a setting, writes it to SettingsManager and notifies the delegate. The
 * view-mode positions follow one fixed layout: three static perspectives first, then the
 * additional rotations in list order.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import de.talvivio.localion.SettingsManager;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.base.LBListPreference;
import de.talvivio.navigator.base.LBPoiCategoryPreference;
import de.talvivio.navigator.constants.Perspective;
import de.talvivio.navigator.constants.Scale;
import de.talvivio.navigator.delegates.MapSettingsDelegate;
import de.talvivio.navigator.interfaces.OnEntrySelectedListener;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.DeviceManager;
import de.talvivio.navigator.objects.MapSettingsPreviewImageGenerator;
import de.talvivio.navigator.objects.SimpleListEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Implements MapSettingsScreen so the delegate can push changes in, and OnEntrySelectedListener
 * because setupMapSettings registers this fragment as the click listener of each list preference.
 */
public class MapSettingsFragment extends LBFragment<MapSettingsDelegate> implements MapSettingsScreen, OnEntrySelectedListener {

    /**
     * The view fields stay null until internalOnCreateView runs, and every method that uses them
     * null-checks first.
     */
    private TextView visibleContentsTitle;
    private TextView visibleContentsDescription;
    private LBListPreference mapBackground;
    private LBListPreference autoZoom;
    private LBListPreference uiScale;
    private LBListPreference viewMode;
    private LBPoiCategoryPreference userPoiCategoryPreference;
    private TextView behaviorTitle;
    private TextView themeTitle;
    private LinearLayout rootLayout;

    /**
     * The injected delegate goes to LBFragment and is reached afterwards through getDelegate().
     */
    @Inject
    public MapSettingsFragment(MapSettingsDelegate delegate) {
        super(delegate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the returned view is attached by the caller, not by the
        // inflater.
        View view = inflater.inflate(R.layout.fragment_settings_map, container, false);
        rootLayout = view.findViewById(R.id.settings_map_root_layout);
        behaviorTitle = view.findViewById(R.id.settings_map_behavior);
        themeTitle = view.findViewById(R.id.settings_map_theme);
        visibleContentsTitle = view.findViewById(R.id.settings_map_visible_contents);
        visibleContentsDescription = view.findViewById(R.id.settings_map_visible_contents_description);
        mapBackground = view.findViewById(R.id.settings_map_background);
        autoZoom = view.findViewById(R.id.settings_map_auto_zoom);
        uiScale = view.findViewById(R.id.settings_ui_scale);
        viewMode = view.findViewById(R.id.settings_map_view_mode);
        userPoiCategoryPreference = view.findViewById(R.id.settings_map_custom_poi_categories);

        // Hides the user POI entry before anything else runs. It stays hidden until a later
        // showUserPoiSetting(true) call.
        showUserPoiSetting(false);
        getDelegate().determineAvailableSettings();

        // Preference setup is posted to the UI thread, so listeners and selections are applied
        // after this method has already returned the view.
        setupMapSettings();
        refreshUserPoiSummary();

        // A click on the POI category entry opens the separate user POI settings screen instead of
        // a selection list.
        userPoiCategoryPreference.setOnClickListener(v -> getScreenManager().showUserPoiSettingsScreen());
        return view;
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(getString(R.string.lb_string_nav_map_settings));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refreshes the POI category summary on the UI thread. It does nothing if there is no valid
     * activity or the view has not been inflated yet.
     */
    public void refreshUserPoiSummary() {
        Activity activity = getValidActivity();
        if (activity != null && userPoiCategoryPreference != null) {
            activity.runOnUiThread(() -> userPoiCategoryPreference.refreshSummary(getSharedManager()));
        }
    }

    @Override
    public void updateMapProviders(Collection<String> providerNames) {
        Activity activity = getValidActivity();
        if (activity != null && mapBackground != null) {

            Set<String> providerSet = new HashSet<>(providerNames);
            providerSet.add("Localion");
            String[] mapProviderNames = providerSet.stream()
                .sorted((n1, n2) -> {
                    if ("Localion".equals(n1)) {
                        return -1;
                    } else if ("Localion".equals(n2)) {
                        return 1;
                    } else {
                        return n1.compareTo(n2);
                    }
                })
                .toArray(String[]::new);
            int mapBackgroundSelection = ArrayUtils.indexOf(mapProviderNames, getSettings().getMapBackground());
            if (mapBackgroundSelection == -1) {
                mapBackgroundSelection = 0;
            }

            // The lambda can only capture an effectively final value, so the reassigned selection
            // is copied first.
            final int index = mapBackgroundSelection;
            activity.runOnUiThread(() -> {
                // The view is checked again because the runnable runs later on the UI thread.
                if (mapBackground != null) {
                    mapBackground.setNames(mapProviderNames);
                    mapBackground.setSelection(index);
                }
            });

        }
    }

    @Override
    public void showMapProviderSetting(boolean showMapProviderSetting) {
        if (mapBackground != null) {
            getSharedManager().runOnOSThread(() -> {
                if (showMapProviderSetting) {
                    mapBackground.setVisibility(View.VISIBLE);
                } else {
                    mapBackground.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void showUserPoiSetting(boolean showUserPoiSetting) {
        Activity activity = getValidActivity();
        if (activity != null && userPoiCategoryPreference != null) {
            activity.runOnUiThread(() -> {
                if (showUserPoiSetting) {
                    userPoiCategoryPreference.setVisibility(View.VISIBLE);
                } else {
                    userPoiCategoryPreference.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The preview image generator is built only when the map screen has a MapViewController.
     * Otherwise null is passed to setImageGenerator on both the background and view-mode
     * preferences.
     */
    public void setupMapSettings() {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Retrieve Map View
                MapViewController mapViewController = getScreenManager().getMapScreen().getMapViewController();
                MapSettingsPreviewImageGenerator mapSettingsPreviewImageGenerator = null;
                if (mapViewController != null) {
                    mapSettingsPreviewImageGenerator = new MapSettingsPreviewImageGenerator(mapViewController, getSharedManager());
                }
                // Standard Map States
                if (mapBackground != null) {
                    mapBackground.setOnItemClickListener(this);
                    mapBackground.setSettingTag("MAP_BACKGROUND_SETTING");
                    mapBackground.setImageGenerator(mapSettingsPreviewImageGenerator);
                }
                if (autoZoom != null) {
                    autoZoom.setSelection(getSettings().getAutoZoomIdentifier());
                    autoZoom.setOnItemClickListener(this);
                    autoZoom.setSettingTag("AUTO_ZOOM_SETTING");
                }
                if (uiScale != null) {
                    // The default scale is MEDIUM on tablets and SMALL on other devices or when no
                    // DeviceManager is available. It only matters when no scale has been stored.
                    Scale defaultScale = getDeviceManager() != null && getDeviceManager().getDeviceType() == DeviceManager.DeviceType.TABLET ? Scale.MEDIUM : Scale.SMALL;
                    uiScale.setSelection(getSettings().getScaleIndex(defaultScale));
                    uiScale.setOnItemClickListener(this);
                }
                if (viewMode != null) {
                    // The additional rotation titles are the configuration map's keys, or an empty
                    // list if the map is null. The same list is used both for the index search and
                    // for appending entries, so the positions of the two match.
                    Map<String, ?> mapRotations = getConfigurationRepository().getAdditionalMapRotations();
                    List<String> additionalModes = mapRotations != null
                        ? new ArrayList<>(mapRotations.keySet())
                        : new ArrayList<>(Collections.emptyList());

                    // Positions: 0 is north-aligned and the default for any other perspective, 1
                    // is direction of travel, 2 is 3D. A FIXED_DEGREES perspective maps to the
                    // matching extra mode's position plus 3. With extra modes ["A", "B"] and
                    // active title "B", i = 1 gives index 4. If no title matches, the selection
                    // falls back to 0.
                    int mapModeSelection = switch (getSettings().getPerspective()) {
                        case DIRECTION_OF_TRAVEL -> 1;
                        case MODE_3D -> 2;
                        case FIXED_DEGREES -> {
                            String activeModeTitle = getSettings().getPerspectiveTitle();
                            int index = -1;
                            for (int i = 0; i < additionalModes.size(); i++) {
                                if (additionalModes.get(i).equals(activeModeTitle)) {
                                    // We calculate the index from the mode. Since there are 3
                                    // static modes, we have to add 3 (hence the 'i + 3').
                                    index = i + 3;
                                    break;
                                }
                            }
                            if (index == -1) {
                                index = 0;
                            }
                            yield index;
                        }
                        default -> 0;
                    };

                    // The offset of 3 above holds only if viewMode's existing entries are the
                    // three static modes. The extra modes are appended after them with empty
                    // second fields.
                    List<SimpleListEntry> entries = viewMode.getEntries();

                    for (String additionalMode : additionalModes) {
                        entries.add(new SimpleListEntry(additionalMode, ""));
                    }

                    viewMode.setEntries(entries);
                    viewMode.setSelection(mapModeSelection);
                    viewMode.setOnItemClickListener(this);
                    viewMode.setSettingTag("VIEW_MODE_SETTING");
                    viewMode.setImageGenerator(mapSettingsPreviewImageGenerator);
                }
            });
        }
    }

    @Override
    public void updateLanguage(String language) {

    }

    @Override
    public void updateTheme(DesignManager<?> theme) {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(theme.getBackgroundColor());
        }
        if (behaviorTitle != null) {
            behaviorTitle.setBackgroundColor(theme.getHeaderColor());
            behaviorTitle.setTextColor(theme.getOnBackgroundColor());
            behaviorTitle.setTextSize(theme.getTextSizeMedium());
        }
        if (themeTitle != null) {
            themeTitle.setBackgroundColor(theme.getHeaderColor());
            themeTitle.setTextColor(theme.getOnBackgroundColor());
            themeTitle.setTextSize(theme.getTextSizeMedium());
        }
        if (visibleContentsTitle != null) {
            visibleContentsTitle.setBackgroundColor(theme.getHeaderColor());
            visibleContentsTitle.setTextColor(theme.getOnBackgroundColor());
            visibleContentsTitle.setTextSize(theme.getTextSizeMedium());
        }
        if (visibleContentsDescription != null) {
            visibleContentsDescription.setTextColor(theme.getOnBackgroundColor());
            visibleContentsDescription.setTextSize(theme.getTextSizeSmall());
        }
        if (mapBackground != null) {
            mapBackground.updateTheme(theme);
        }
        if (autoZoom != null) {
            autoZoom.updateTheme(theme);
        }
        if (uiScale != null) {
            uiScale.updateTheme(theme);
        }
        if (viewMode != null) {
            viewMode.updateTheme(theme);
        }
        if (userPoiCategoryPreference != null) {
            userPoiCategoryPreference.updateTheme(theme);
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public String getScreenTag() {
        return "MAP_SETTINGS_SCREEN";
    }

    @Override
    public void onEntrySelected(int id, String text, int element) {
        switch (id) {
            case R.id.settings_map_auto_zoom:
                switch (element) {
                    case 0 -> getDelegate()
                        .setAutoZoom(SettingsManager.MapAutozoomMode.OFF);
                    case 1 -> getDelegate()
                        .setAutoZoom(SettingsManager.MapAutozoomMode.NEAR);
                    case 2 -> getDelegate()
                        .setAutoZoom(SettingsManager.MapAutozoomMode.STANDARD);
                    case 3 -> getDelegate()
                        .setAutoZoom(SettingsManager.MapAutozoomMode.FAR);
                    default -> getDelegate()
                        .setAutoZoom(SettingsManager.MapAutozoomMode.STANDARD);
                }
                getSettings().setAutoZoomMode(element);
                break;

            case R.id.settings_map_background:
                // The background is stored by its entry title, not its position, so the later
                // sorting in updateMapProviders can find it again with indexOf.
                String mapBackgroundTitle = mapBackground.getEntries().get(element).getTitle();
                getDelegate().setMapBackground(mapBackgroundTitle);
                getSettings().setMapBackground(mapBackgroundTitle);
                break;

            case R.id.settings_ui_scale:
                switch (element) {
                    case 0 -> {
                        getDelegate().setScale(Scale.SMALL);
                        getSettings().setScale(Scale.SMALL);
                    }
                    case 1 -> {
                        getDelegate().setScale(Scale.MEDIUM);
                        getSettings().setScale(Scale.MEDIUM);
                    }
                    case 2 -> {
                        getDelegate().setScale(Scale.LARGE);
                        getSettings().setScale(Scale.LARGE);
                    }
                }
                break;

            case R.id.settings_map_view_mode:
                // Positions above 2 take the entry's own title. For example, element 4 with extra
                // modes ["A", "B"] yields "B", the reverse of the mapping in setupMapSettings.
                String viewModeTitle = switch (element) {
                    case 0 -> Perspective.NORTH_ALIGNED.getTitle();
                    case 1 -> Perspective.DIRECTION_OF_TRAVEL.getTitle();
                    case 2 -> Perspective.MODE_3D.getTitle();
                    default -> viewMode.getEntries().get(element).getTitle();
                };

                // The new title is written to SettingsManager before the delegate is notified.
                getSettings().setPerspectiveTitle(viewModeTitle);
                getDelegate().newMapPerspectiveSet();
                break;
        }
    }
}
