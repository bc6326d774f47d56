/*
 * Drives the map-appearance panels of the map screen. It collects the map designs reported by the
 * SDK manager and finds an icon for each in the private data folder. It builds the list of map
 * components the user can toggle from settings, licences and POI categories, and updateView pushes
 * both into the top and bottom overlays. Choices coming back from the panels (design, component,
 * night mode) are stored in settings, applied live through the settings controller or the internal
 * communications manager, and then updateView runs again so the panels show the new state.
 * Lifecycle and drag events are forwarded to whichever overlays the screen currently has. Drag
 * reactions happen only while the screen is in the adjust-map-appearance state.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.poi.PoiCategory;
import de.talvivio.localion.poi.PoiCategoryFinder;
import de.talvivio.localion.poi.PoiCategoryList;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.models.MapComponentToDisplay;
import de.talvivio.navigator.models.MapDesign;
import de.talvivio.navigator.panels.AdjustMapAppearanceBottomOverlay;
import de.talvivio.navigator.panels.AdjustMapAppearanceTopOverlay;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.SettingsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class AdjustMapAppearanceDelegate extends DraggableDelegate<MapScreen, MapDataProvider> {

	/**
	 * Lowercase substring searched for in POI category names to find the safety points category;
	 * names are lowercased before the contains check, so any capitalisation matches.
	 */
	private final static String POI_CATEGORY_KEY_SAFETY_POINTS = "rettungspunkte";
	/**
	 * These ids are collected into defaultPoiCategories. A standard category whose id is listed
	 * counts as checked when no value has been stored for it yet.
	 */
	private final static int DEFAULT_POI_CATEGORY_AIRPORT = 0;
	private final static int DEFAULT_POI_CATEGORY_FERRY_TERMINAL = 1;
	private final static int DEFAULT_POI_CATEGORY_GAS_STATION = 2;
	private final static int DEFAULT_POI_CATEGORY_RAILWAY = 3;
	private final static int DEFAULT_POI_CATEGORY_BORDER_CROSSING = 39;
	private final static int DEFAULT_POI_CATEGORY_HOSPITAL = 47;
	private final static int DEFAULT_POI_CATEGORY_PUBLIC_PARKING = 63;
	private final static int DEFAULT_POI_CATEGORY_PARKING_GARAGE = 68;
	private final static int DEFAULT_POI_CATEGORY_REST_AREA = 80;
	private final static int DEFAULT_POI_CATEGORY_RESCUE_POINT = 150;
	private final static int DEFAULT_POI_CATEGORY_FORESTRY_RESTRICTIONS = 151;
	private final static int DEFAULT_POI_CATEGORY_SECTION_CENTER = 152;
	/**
	 * Lowercase substring searched for in POI category names to find the way restrictions
	 * category, matched the same way as the safety points key.
	 */
	private final static String POI_CATEGORY_KEY_FORESTRY_RESTRICTIONS = "wegerestriktionen";
	
	/**
	 * Standard POI categories in this list are active by default.
	 */
	private final List<Integer> defaultPoiCategories = 
						new ArrayList<>(Arrays.asList(DEFAULT_POI_CATEGORY_AIRPORT, DEFAULT_POI_CATEGORY_FERRY_TERMINAL, 
													  DEFAULT_POI_CATEGORY_GAS_STATION, DEFAULT_POI_CATEGORY_RAILWAY, 
													  DEFAULT_POI_CATEGORY_BORDER_CROSSING, DEFAULT_POI_CATEGORY_HOSPITAL,
													  DEFAULT_POI_CATEGORY_PUBLIC_PARKING, DEFAULT_POI_CATEGORY_PARKING_GARAGE,
													  DEFAULT_POI_CATEGORY_REST_AREA, DEFAULT_POI_CATEGORY_RESCUE_POINT,
													  DEFAULT_POI_CATEGORY_FORESTRY_RESTRICTIONS, DEFAULT_POI_CATEGORY_SECTION_CENTER));
	
	private boolean mapDesignIconDownloadForced = false;

	@Inject
	public AdjustMapAppearanceDelegate(MapDataProvider dataProvider) {
		super(dataProvider);
	}

	@Override
	public MapScreen getScreen() {
		// Resolved through the screen manager on every call, so it can be null when no map screen
		// exists; callers in this class check for that.
		return getScreenManager().getMapScreen();
	}

	@Override
	public void onPause() {
		// The screen or either overlay may be missing, so each panel gets the pause only if
		// present; onResume and onStop follow the same pattern.
		if (getTopPanel() != null) {
			getTopPanel().onPause();
		}
		if (getBottomPanel() != null) {
			getBottomPanel().onPause();
		}
	}

	@Override
	public void onResume() {
		if (getTopPanel() != null) {
			getTopPanel().onResume();
		}
		if (getBottomPanel() != null) {
			getBottomPanel().onResume();
		}
	}

	@Override
	public void onStop() {
		if (getTopPanel() != null) {
			getTopPanel().onStop();
		}
		if (getBottomPanel() != null) {
			getBottomPanel().onStop();
		}
	}

	@Override
	public void onPanelExpanded() {
		// Reacts only while the screen is in the adjust-map-appearance state. Map buttons are
		// hidden on expansion only in portrait, whereas onPanelCollapsed shows them again in
		// either orientation.
		if (isAdjustMapAppearancePanelVisible() && getScreen() != null) {
			getScreen().updateCancelButtonVisibility(true, true);
			if (isPortrait()) {
				getScreen().showAllMapButtons(false);
			}
		}
	}

	@Override
	public void onPanelCollapsed() {
		if (isAdjustMapAppearancePanelVisible() && getScreen() != null) {
			getScreen().updateCancelButtonVisibility(true, false);
			getScreen().showAllMapButtons(true);
		}
	}

	@Override
	public void onTopPanelHeightChanged() {
		// Height changes of both panels end up here and are passed on as one drag-panel height
		// notification, again only while this panel state is active.
		if (isAdjustMapAppearancePanelVisible() && getInternalCommunicationsManager() != null) {
			getInternalCommunicationsManager().MapScreen_dragPanelHeightChanged();
		}
	}

	@Override
	public void onBottomPanelHeightChanged() {
		// The bottom panel needs the same notification as the top one, so it reuses that path.
		onTopPanelHeightChanged();
	}

	public AdjustMapAppearanceTopOverlay getTopPanel() {
		// Null when there is no map screen; otherwise whatever overlay the screen returns, which
		// callers still null-check.
		return getScreen() != null ? getScreen().getAdjustMapAppearanceTopPanel() : null;
	}

	public AdjustMapAppearanceBottomOverlay getBottomPanel() {
		return getScreen() != null ? getScreen().getAdjustMapAppearanceBottomPanel() : null;
	}

	public void updateView() {
		// Never contains 'Modern', and is empty when the SDK reports no other design.
		List<MapDesign> availableDesigns = determineMapDesigns();

		List<String> designNames = availableDesigns.stream().map(MapDesign::getDesignIdentifier).collect(Collectors.toList());
		// The stored style is resolved against the identifiers of the available designs; the
		// result may be null.
		String mapStyle = getSettings().getMapStyle(designNames);
		
		// Picks the design whose identifier equals the stored style. When the style is null or
		// matches nothing, including when the list is empty, a new 'Modern' design with the
		// default icon path is used instead. For example, designs [Night_Blue] with stored style
		// 'Modern' give the fallback design.
		MapDesign activeDesign = availableDesigns.stream()
												 .filter(mapDesign -> mapStyle != null && mapStyle.equals(mapDesign.getDesignIdentifier()))
												 .findFirst()
												 .orElse(new MapDesign("Modern", "Modern",
														 			   getPrivateDataPath() + "LocalionM/Settings/Map/Modern_1.png"));
		
		List<MapComponentToDisplay> availableComponents = determineMapComponentsVisibility();
		ThemeUpdate nightMode = getSettings().getNightMode();

		if (getTopPanel() != null) {
			// The cast requires the shared manager to be an AndroidManager and throws
			// ClassCastException otherwise. The top overlay gets only the design list; the bottom
			// one also gets the active design, the components and the night mode.
			getTopPanel().updateView((AndroidManager) getSharedManager(), availableDesigns);
		}
		if (getBottomPanel() != null) {
			getBottomPanel().updateView((AndroidManager) getSharedManager(), availableDesigns, activeDesign, availableComponents, nightMode);
		}
	}

	public void groupChanged() {
		// Resets the forced icon download flag whenever the group changes.
		mapDesignIconDownloadForced = false;
	}

	public void mapDesignSelected(MapDesign mapDesign) {
		// The style is stored in settings first and then applied live through the settings
		// controller; updateView then marks the new active design.
		getSettings().setMapStyle(mapDesign.getDesignIdentifier());
		getSettingsController().setMapStyle(mapDesign.getDesignIdentifier());
		updateView();
	}

	public void mapComponentUpdated(MapComponentToDisplay mapComponent) {
		// Each case stores the new visibility in settings and then applies it. Zoom and favourites
		// go through the internal communications manager; traffic, background and height layers go
		// through the settings controller; POI categories go through the display helpers. Every
		// path ends in updateView, which rebuilds all components from the settings just written.
		switch (mapComponent) {
			case ZOOM_BUTTONS:
				getSettings().setShowZoomButtons(mapComponent.shouldBeVisible());
				getInternalCommunicationsManager().MapScreen_showZoomButtons(mapComponent.shouldBeVisible());
				break;
			case FAVORITES:
				getSettings().setShowFavoritePois(mapComponent.shouldBeVisible());
				getInternalCommunicationsManager().MapScreen_showFavorites(mapComponent.shouldBeVisible());
				break;
			case TRAFFIC:
				getSettings().setTrafficEnabled(mapComponent.shouldBeVisible());
				// No value is passed here: the traffic setting is stored first and the controller
				// is then asked to load it.
				getSettingsController().loadTrafficEnabled();
				break;
			case SATELLITE_IMAGES:
				if (mapComponent.shouldBeVisible()) {
					// Takes the first provider name that contains 'satellite' in any case. If
					// there is none, the default background literal is used, the same value chosen
					// when the component is switched off.
					Optional<String> satelliteDesign = getSettingsController().getAvailableMapProviderNames().stream()
																			  .filter(style -> style.toLowerCase().contains("satellite"))
																			  .findFirst();

					String mapBackground = satelliteDesign.orElse("Localion");
					getSettings().setMapBackground(mapBackground);
					getSettingsController().setMapBackground(mapBackground);
				} else {
					getSettings().setMapBackground("Localion");
					getSettingsController().setMapBackground("Localion");
				}
				break;
			case HEIGHT_INFORMATION:
				// One component drives both slope symbols and contour lines, so both are set
				// together; getHeightInformationComponent reports it visible only when both are
				// on.
				getSettings().setSlopeSymbolVisibility(mapComponent.shouldBeVisible());
				getSettings().setContourLineVisibility(mapComponent.shouldBeVisible());
				getSettingsController().enableSlopeSymbols(mapComponent.shouldBeVisible());
				getSettingsController().enableContourLines(mapComponent.shouldBeVisible());
				break;
			case SAFETY_POINTS:
				displaySafetyPoints(mapComponent.shouldBeVisible());
				break;
			case WAY_RESTRICTIONS:
				displayWayRestrictions(mapComponent.shouldBeVisible());
				break;
		}
		updateView();
	}

	public void nightModeToggled(ThemeUpdate darknessFactor) {
		// Same sequence as a design selection: store, apply live, then show the change in the
		// panels through updateView.
		getSettings().setNightMode(darknessFactor);
		getSettingsController().setNightMode(darknessFactor);
		updateView();
	}

	/**
	 * This method searches for all available map designs other than 'Modern' and looks up an icon
	 * for each of them on disk.
	 *
	 * @return list with all available designs except 'Modern'.
	 */
	private List<MapDesign> determineMapDesigns() {

		// Example: names [Modern, Night_Blue] with no mapping and the files Night_Blue_2.png and
		// Night_Blue_1.png give one design with display name 'Night Blue' and icon
		// Night_Blue_1.png, because the sorted array puts _1 first.
		List<String> mapDesignNames = getSdkManager().getMapColorsDesignNames();
		List<MapDesign> availableDesigns = new ArrayList<>();
		Map<String, String> mapDesignNameMappings = getSystemSettings().getMapDesignNameMappings();

		// Only continue if there are designs other than 'Modern'
		if (mapDesignNames.stream().anyMatch(designName -> !designName.equals("Modern"))) {

			File mapDesignDirectory = new File(getPrivateDataPath() + "LocalionM/Settings/Map/");
			for (String mapDesignName : mapDesignNames) {

				if (mapDesignName.equals("Modern")) {
					continue;
				}

				String designDisplayName;
				// A mapping that is present but null counts as missing. An empty mapped name is
				// also replaced below by the identifier with underscores turned into spaces.
				if (mapDesignNameMappings.containsKey(mapDesignName) && mapDesignNameMappings.get(mapDesignName) != null) {
					designDisplayName = mapDesignNameMappings.get(mapDesignName);
				} else {
					designDisplayName = "";
				}
				String designIconPath = "";

				// Use the first icon file in the directory whose name starts with the design name
				if (!mapDesignDirectory.isFile()) {
					// Only files whose name starts with the identifier plus an underscore qualify.
					// listFiles returns null when the path is not a readable directory, and the
					// next check covers that.
					File[] matchingMapIconFiles = mapDesignDirectory.listFiles((dir, name) -> name.startsWith(mapDesignName + "_"));

					if (matchingMapIconFiles != null && matchingMapIconFiles.length > 0) {

						// Files are ordered by path name, so the lexicographically smallest match
						// is used.
						Arrays.sort(matchingMapIconFiles);

						File mapIconFileToUse = matchingMapIconFiles[0];
						if (mapIconFileToUse != null) {
							designIconPath = mapIconFileToUse.getPath();
						}
					}
				}

				if (designDisplayName.isEmpty()) {
					designDisplayName = mapDesignName.replaceAll("_", " ");
				}
				if (designIconPath.isEmpty()) {
					// Designs without an icon of their own share the 'Modern' icon path.
					designIconPath = getPrivateDataPath() + "LocalionM/Settings/Map/Modern_1.png";
				}
				availableDesigns.add(new MapDesign(mapDesignName, designDisplayName, designIconPath));
			}
		}
		return availableDesigns;
	}

	/**
	 * We search for the following available map components:
	 * 		- Satellite Images (if licensed and available)
	 * 		- Zoom Buttons
	 * 		- Favorites
	 * 		- Height Information (Slope Symbols and Contour Lines)
	 * 		- Safety Points (if such a POI category exists)
	 * 		- Way Restrictions (if such a POI category exists)
	 * 		- Traffic (if license was bought) We have to know if the customer bought this component
	 */
	private List<MapComponentToDisplay> determineMapComponentsVisibility() {
		// Components are added in this fixed order, and the bottom panel receives them in this
		// order. Optional components return null when unavailable and removeIf drops them, so the
		// list holds three to seven entries.
		List<MapComponentToDisplay> availableComponents = new ArrayList<>();
		availableComponents.add(getSatelliteComponent());
		availableComponents.add(getZoomButtonComponent());
		availableComponents.add(getFavouriteComponent());
		availableComponents.add(getHeightInformationComponent());
		availableComponents.add(getSafetyPointsComponent());
		availableComponents.add(getWaypointRestrictionsComponent());
		availableComponents.add(getTrafficComponent());
		availableComponents.removeIf(Objects::isNull);
		return availableComponents;
	}

	/**
	 * Returns the satellite component only when satellite images are licensed and some provider
	 * name contains 'satellite' in any case. It is marked visible whenever the stored background
	 * differs from the default literal.
	 */
	private MapComponentToDisplay getSatelliteComponent() {
		// We can only display this component if a satellite image style exists AND we are licensed to view satellites
		boolean isSatelliteViewLicensed = getLicenseManager().wereSatelliteImagesLicensed();

		if (isSatelliteViewLicensed && getSettingsController().getAvailableMapProviderNames()
				.stream().anyMatch(styleName -> styleName.toLowerCase().contains("satellite"))) {
			MapComponentToDisplay satelliteComponent = MapComponentToDisplay.SATELLITE_IMAGES;
			satelliteComponent.updateVisibility(!getSettings().getMapBackground().equals("Localion"));
			return satelliteComponent;
		}

		return null; // default value
	}

	private MapComponentToDisplay getZoomButtonComponent() {
		// updateVisibility is called on the enum constant itself, so whatever it records is shared
		// by every use of that constant, here and in the other component getters.
		MapComponentToDisplay zoomButtonComponent = MapComponentToDisplay.ZOOM_BUTTONS;
		zoomButtonComponent.updateVisibility(getSettings().isShowZoomButtons());
		return zoomButtonComponent;
	}

	private MapComponentToDisplay getFavouriteComponent() {
		MapComponentToDisplay favouriteComponent = MapComponentToDisplay.FAVORITES;
		favouriteComponent.updateVisibility(getSettings().isShowFavoritePois());
		return favouriteComponent;
	}

	private MapComponentToDisplay getHeightInformationComponent() {
		// this may never be null
		MapComponentToDisplay heightInformationComponent = MapComponentToDisplay.HEIGHT_INFORMATION;
		heightInformationComponent.updateVisibility(getSettings().getSlopeSymbolVisibility() && getSettings().getContourLineVisibility());
		return heightInformationComponent;
	}

	/**
	 * Returns the first standard category, or failing that the first user category, that has a
	 * valid id, at least one sub-entry and a lowercased name containing the safety points key. A
	 * standard match defaults to checked only if its id is in defaultPoiCategories; a user match
	 * defaults to checked. A value stored under the category name overrides either default.
	 * Returns null when neither list matches, which leaves the component out.
	 */
	private MapComponentToDisplay getSafetyPointsComponent() {
		// A new finder is created for each lookup and closed on every return path below.
		getSdkManager().createPoiCategoryFinder();
		PoiCategoryFinder poiCategoryFinder = getSdkManager().getPoiCategoryFinder();
		poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.STANDARD);

		PoiCategoryList categoryList = poiCategoryFinder.getEntries("");
		for (int i = 0; i < categoryList.size(); i++) {
			PoiCategory category = categoryList.get(i);

			if (category != null) {
				String categoryName = category.getName();
				int categoryId = category.getCategoryId();

				if (categoryId != -1 && category.getSubCount() > 0
						&& categoryName.toLowerCase().contains(POI_CATEGORY_KEY_SAFETY_POINTS)) {
					// check, if category is shown in the settings screen
					boolean isChecked = SettingsUtils.getBoolean("POI_CATEGORIES_STANDARD",
							categoryName, isDefaultCategory(categoryId));

					MapComponentToDisplay safetyPointsComponent = MapComponentToDisplay.SAFETY_POINTS;
					safetyPointsComponent.updateVisibility(isChecked);
					getSdkManager().closePoiCategoryFinder();
					return safetyPointsComponent;
				}
			}
		}

		// Reached only when no standard category matched; the same finder is switched to user
		// categories.
		poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.USER);
		categoryList = poiCategoryFinder.getEntries("");

		for (int i = 0; i < categoryList.size(); i++) {
			PoiCategory category = categoryList.get(i);

			if (category != null) {
				String categoryName = category.getName();
				int categoryId = category.getCategoryId();

				if (categoryId != -1 && category.getSubCount() > 0
						&& categoryName.toLowerCase().contains(POI_CATEGORY_KEY_SAFETY_POINTS)) {
					// check, if category is shown in the settings screen
					boolean isChecked = SettingsUtils.getBoolean("POI_CATEGORIES_USER", categoryName, true);

					MapComponentToDisplay safetyPointsComponent = MapComponentToDisplay.SAFETY_POINTS;
					safetyPointsComponent.updateVisibility(isChecked);
					getSdkManager().closePoiCategoryFinder();
					return safetyPointsComponent;
				}
			}
		}
		getSdkManager().closePoiCategoryFinder();
		return null; // default value.
	}

	/**
	 * Same search as getSafetyPointsComponent, but keyed on the way restrictions substring and
	 * returning WAY_RESTRICTIONS.
	 */
	private MapComponentToDisplay getWaypointRestrictionsComponent() {
		getSdkManager().createPoiCategoryFinder();
		PoiCategoryFinder poiCategoryFinder = getSdkManager().getPoiCategoryFinder();
		poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.STANDARD);

		PoiCategoryList categoryList = poiCategoryFinder.getEntries("");
		for (int i = 0; i < categoryList.size(); i++) {
			PoiCategory category = categoryList.get(i);

			if (category != null) {
				String categoryName = category.getName();
				int categoryId = category.getCategoryId();

				if (categoryId != -1 && category.getSubCount() > 0
						&& categoryName.toLowerCase().contains(POI_CATEGORY_KEY_FORESTRY_RESTRICTIONS)) {
					// check, if category is shown in the settings screen
					boolean isChecked = SettingsUtils.getBoolean("POI_CATEGORIES_STANDARD",
							categoryName, isDefaultCategory(categoryId));

					MapComponentToDisplay restrictionsComponent = MapComponentToDisplay.WAY_RESTRICTIONS;
					restrictionsComponent.updateVisibility(isChecked);
					getSdkManager().closePoiCategoryFinder();
					return restrictionsComponent;
				}
			}
		}

		poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.USER);
		categoryList = poiCategoryFinder.getEntries("");

		for (int i = 0; i < categoryList.size(); i++) {
			PoiCategory category = categoryList.get(i);

			if (category != null) {
				String categoryName = category.getName();
				int categoryId = category.getCategoryId();

				if (categoryId != -1 && category.getSubCount() > 0
						&& categoryName.toLowerCase().contains(POI_CATEGORY_KEY_FORESTRY_RESTRICTIONS)) {
					// check, if category is shown in the settings screen
					boolean isChecked = SettingsUtils.getBoolean("POI_CATEGORIES_USER", categoryName, true);

					MapComponentToDisplay restrictionsComponent = MapComponentToDisplay.WAY_RESTRICTIONS;
					restrictionsComponent.updateVisibility(isChecked);
					getSdkManager().closePoiCategoryFinder();
					return restrictionsComponent;
				}
			}
		}
		getSdkManager().closePoiCategoryFinder();
		return null; // default value.
	}

	/**
	 * Offered only with a traffic licence; its visibility mirrors the stored traffic setting.
	 */
	private MapComponentToDisplay getTrafficComponent() {
		if (getLicenseManager().wasTrafficLicensed()) {
			MapComponentToDisplay trafficComponent = MapComponentToDisplay.TRAFFIC;
			trafficComponent.updateVisibility(getSettings().isTrafficEnabled());
			return trafficComponent;
		}
		return null;
	}

	// Stores the safety points visibility; a user category only gets it if no standard category exists, otherwise it is hidden.
	private void displaySafetyPoints(boolean visible) {
		// Set when a standard category matched. A matching user category is then stored as hidden,
		// so at most one of the two matching categories ends up visible.
		boolean isDisabled = false; 

		getSdkManager().createPoiCategoryFinder();
		PoiCategoryFinder poiCategoryFinder = getSdkManager().getPoiCategoryFinder();
		poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.STANDARD);

		// check if standard "Rettungspunkte" exists
		PoiCategoryList standardCategoryList = poiCategoryFinder.getEntries("");
		// Unlike the lookup in getSafetyPointsComponent, this match ignores category id and
		// sub-entry count, and only the first matching entry in each list is written.
		for (int i = 0; i < standardCategoryList.size(); i++) {
			PoiCategory category = standardCategoryList.get(i);
			if (category != null) {
				String categoryName = category.getName();
				if (categoryName.toLowerCase().contains(POI_CATEGORY_KEY_SAFETY_POINTS)) {
					SettingsUtils.put("POI_CATEGORIES_STANDARD", categoryName, visible);
					isDisabled = true;
					break;
				}
			}
		}
		poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.USER);
		PoiCategoryList userCategoryList = poiCategoryFinder.getEntries("");

		for (int i = 0; i < userCategoryList.size(); i++) {
			PoiCategory category = userCategoryList.get(i);

			if (category != null) {
				String categoryName = category.getName();

				if (categoryName.toLowerCase().contains(POI_CATEGORY_KEY_SAFETY_POINTS)) {
					if (!isDisabled) {
						SettingsUtils.put("POI_CATEGORIES_USER", categoryName, visible);
					} else {
						SettingsUtils.put("POI_CATEGORIES_USER", categoryName, false);
					}
					break;
				}
			}
		}
		// The finder is closed before the stored settings are applied to the standard and user POI
		// layers and the map is repainted.
		getSdkManager().closePoiCategoryFinder();
		getInternalCommunicationsManager().PoiSettings_applyStoredPoiSettings();
		getInternalCommunicationsManager().UserPoiSettings_applyStoredPoiSettings();

		if (getScreen() != null && getScreen().getMapViewController() != null) {
			getScreen().getMapViewController().repaintMap();
		}
	}

	// Stores the way restrictions visibility; a user category only gets it if no standard category exists, otherwise it is hidden.
	private void displayWayRestrictions(boolean visible) {
		// Mirrors displaySafetyPoints for the way restrictions key: the standard match gets the
		// requested visibility, and a user match is hidden whenever a standard one exists.
		boolean isDisabled = false;

		getSdkManager().createPoiCategoryFinder();
		PoiCategoryFinder poiCategoryFinder = getSdkManager().getPoiCategoryFinder();
		poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.STANDARD);

		// check if standard "Wegerestriktionen" exists
		PoiCategoryList standardCategoryList = poiCategoryFinder.getEntries("");
		for (int i = 0; i < standardCategoryList.size(); i++) {
			PoiCategory category = standardCategoryList.get(i);
			if (category != null) {
				String categoryName = category.getName();
				if (categoryName.toLowerCase().contains(POI_CATEGORY_KEY_FORESTRY_RESTRICTIONS)) {
					SettingsUtils.put("POI_CATEGORIES_STANDARD", categoryName, visible);
					isDisabled = true;
					break;
				}
			}
		}
		poiCategoryFinder.setPoiType(PoiCategoryFinder.PoiTypes.USER);
		PoiCategoryList userCategoryList = poiCategoryFinder.getEntries("");

		for (int i = 0; i < userCategoryList.size(); i++) {
			PoiCategory category = userCategoryList.get(i);

			if (category != null) {
				String categoryName = category.getName();

				if (categoryName.toLowerCase().contains(POI_CATEGORY_KEY_FORESTRY_RESTRICTIONS)) {
					if (!isDisabled) {
						SettingsUtils.put("POI_CATEGORIES_USER", categoryName, visible);
					} else {
						SettingsUtils.put("POI_CATEGORIES_USER", categoryName, false);
					}
					break;
				}
			}
		}
		getSdkManager().closePoiCategoryFinder();
		getInternalCommunicationsManager().PoiSettings_applyStoredPoiSettings();
		getInternalCommunicationsManager().UserPoiSettings_applyStoredPoiSettings();

		if (getScreen() != null && getScreen().getMapViewController() != null) {
			getScreen().getMapViewController().repaintMap();
		}
	}
	
	private boolean isDefaultCategory(int categoryId) {
		// The id is autoboxed, so List.contains compares Integer values; for example 47 is listed
		// and returns true, while 48 returns false.
		return defaultPoiCategories.contains(categoryId);
	}

	private boolean isAdjustMapAppearancePanelVisible() {
		// Guards the drag callbacks: false when there is no screen or the screen is in any other
		// state.
		return getScreen() != null && getScreen().getState() == MapScreen.State.ADJUST_MAP_APPEARANCE;
	}
}
