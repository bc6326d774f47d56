package de.talvivio.navigator.delegates;
import de.talvivio.localion.location.GpsManager;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapTileProvider;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.DynamicPoiType;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.managers.ScreenManager;
import de.talvivio.navigator.models.MapProvider;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.Settings;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

@ActivityScope
public class MapDelegate extends LBDelegate<MapScreen, MapDataProvider>
		implements Router.OnProgressListener,
		Router.OnFinishedListener,
		MapViewController.OnMapPositionChangedListener,
		MapViewController.OnMapClickListener,
		MapViewController.OnMapRotationChangedListener,
		MapViewController.OnMapRotationManualChangedListener,
		LocationManager.MovementDetectedListener,
		LocationManager.GpsSourceObserver,
		MapViewController.OnMapFollowingModeChangedListener {

	/**
	 * Clears every destination-related selection, then returns to navigation, routing or cruising,
	 * in that priority.
	 */
	void closeDestinationView(boolean refreshLastScreen, boolean resetTour) {
		cancelRouteUpdates();
		deselectDestination();
		getDataProvider().setDeselectedRoadblockId(-1L);
		getDataProvider().setDeselectedFavoriteId(-1L);
		getDataProvider().setDeselectedTrafficId(-1L);
		getDataProvider().setDrawableLocation(null);
		if (resetTour) {
			getDataProvider().setSelectedTour(null);
			getDataProvider().setSelectedTourStation(-1);
		}
		// Go back to routing if the last state before the destination states was routing
		List<MapScreen.State> states = getScreen().getStatesSinceLastDefaultOrCruising();
		boolean fromRouting = false;
		// Walks from newest to oldest and skips the DESTINATION states; only the first other state
		// decides. An empty list falls through to cruising.
		for (int i = states.size() - 1; i >= 0; i--) {
			MapScreen.State state = states.get(i);
			if (state != MapScreen.State.DESTINATION) {
				if (state == MapScreen.State.ROUTING) {
					fromRouting = true;
				}
				break;
			}
		}
        // A running navigation wins over a routing origin.
        if (isNavigationInProgress()) {
			showNavigationView();
			moveToCurrentPosition();
		} else {
			if (fromRouting) {
				showRoutingView(getRoutingController().getRouteType(), false);
			} else {
				showCruisingView();
			}
		}

		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		// Screen history is cleared only on request, so callers can keep it.
		if (refreshLastScreen) {
			getScreenManager().clearScreenHistory();
		}
	}

	public void closeRoutingView() {
		closeRoutingView(true);
	}

	void closeRoutingView(boolean refreshLastScreen) {
		deselectTour();
		cancelRouteUpdates();
		showCruisingView();
		enable3DMode(true);
		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		if (refreshLastScreen) {
			getScreenManager().clearScreenHistory();
		}
	}

	public void closeTourStationsView() {
		closeTourStationsView(true);
	}

	public void closeTourStationsView(boolean refreshLastScreen) {
		deselectTour();
		cancelRouteUpdates();
		showCruisingView();
		enable3DMode(true);
		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		if (refreshLastScreen) {
			getScreenManager().clearScreenHistory();
		}
	}

	public void deselectTour() {
		getDataProvider().setSelectedTour(null);
	}

	public void closeRoadblockView() {
		closeRoadblockView(true);
	}

	/**
	 * Coming back from a destination view keeps the destination selected and redisplays the stored
	 * location; any other origin drops the destination.
	 */
	void closeRoadblockView(boolean refreshLastScreen) {
		MapScreen.State previousState = getScreen().getPreviousState();
		if (previousState != MapScreen.State.DESTINATION) {
			deselectDestination();
		}
		if (previousState == MapScreen.State.DESTINATION) {
			deselectLocation();
			showDestinationView();
			showSelectedLocation(getDataProvider().getDrawableLocation());
		} else {
			if (isNavigationInProgress()) {
				showNavigationView();
				moveToCurrentPosition();
			} else {
				if (getDataProvider().isRouteVisible()) {
					showRoutingView(getRoutingController().getRouteType(), false);
				} else {
					showCruisingView();
				}
			}
		}

		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		if (refreshLastScreen) {
			getScreenManager().clearScreenHistory();
		}
	}

	public void closeAdjustMapAppearanceView() {
        if (getScreen().getPreviousState() == MapScreen.State.DESTINATION) {
			showDestinationView();
			showSelectedLocation(getDataProvider().getDrawableLocation());
        } else if (isNavigationInProgress()) {
            showNavigationView();
            moveToCurrentPosition();
        } else {
            if (getDataProvider().isRouteVisible()) {
                showRoutingView(getRoutingController().getRouteType(), false);
            } else {
                showCruisingView();
            }
        }

		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		getScreenManager().clearScreenHistory();
	}

	@Override
	public ScreenManager<?> getScreenManager() {
		return super.getScreenManager();
	}

	/**
	 * A null array is ignored, as are types without a case here.
	 */
	private void hidePoisOfTypes(DynamicPoiType... poiTypes) {
		if (poiTypes != null) {
			for (DynamicPoiType poiType : poiTypes) {
				switch (poiType) {
					case DESTINATION_MARKER:
						hideDestinationMarker();
						break;
					case FINAL_DESTINATION_MARKER:
						hideFinalDestinationMarker();
						break;
					case ENTRY_POINT_MARKER:
						hideEntryPointMarker();
						break;
					case FINAL_ENTRY_POINT_MARKER:
						hideFinalEntryPointMarker();
						break;
					case ROADBLOCK_MARKERS:
						hideRoadblockPois();
						break;
					case TOUR_STATION_MARKERS:
						hideTourMarkers();
						break;
				}
			}
		}
	}

	public boolean areTourInformationAvailable() {
		return getDataProvider().getSelectedTour() != null && getDataProvider().isTourEditable();
	}

	private boolean areRouteInformationAvailable() {
		return getRoutingController().isNavigationInProgress() && getRoutingController().isTour();
	}

	/**
	 * False when the screen or map controller is missing. In DESTINATION, ROUTING and NAVIGATION
	 * the compass is hidden only in portrait with the panel expanded.
	 */
	public boolean determineCompassVisibility() {
		MapViewController mapViewController = getScreen() != null ? getScreen().getMapViewController() : null;
		boolean mapStateValid =  mapViewController != null;
		boolean compassIsAllowed = mapStateValid && !EnumSet
				.of(MapScreen.State.UNSET, MapScreen.State.ROUTING, MapScreen.State.ROADBLOCK,
						MapScreen.State.CLEAR, MapScreen.State.LOADING_SCREEN).contains(getScreen().getState());
		boolean draggablePanelCollapsed = mapStateValid && (!EnumSet.of(
				MapScreen.State.DESTINATION,
				MapScreen.State.ROUTING,
				MapScreen.State.NAVIGATION).contains(getScreen().getState()) ||
					!isPortrait() || !getScreen().isDraggablePanelExpanded());
		return mapStateValid && compassIsAllowed && draggablePanelCollapsed;
	}

	public boolean determineGpsWarningVisibility() {
		GpsManager.GpsQuality gpsQuality = getRoutingController().getNavigationState() != null
				? getRoutingController().getNavigationState().gpsQuality : null;

		// Warning shows when the quality is in the not-acceptable set, or when there is no
		// coordinate and the position is not simulated.
		boolean isGpsQualityOk = LocationManager.NOT_ACCEPTABLE_GPS_QUALITIES.contains(gpsQuality);
		boolean isPositionAvailable = getLocationManager().getCurrentCoordinate() == null
				&& gpsQuality != GpsManager.GpsQuality.QUAL_SIMULATING;
		boolean showGpsWarningOnScreen = !EnumSet.of(MapScreen.State.UNSET, MapScreen.State.LOADING_SCREEN,
				MapScreen.State.NAVIGATION).contains(getScreen().getState());
		return (isGpsQualityOk || isPositionAvailable) && showGpsWarningOnScreen;
	}

	public boolean determineScaleBarVisibility() {
		return !EnumSet.of(MapScreen.State.UNSET, MapScreen.State.ROUTING, MapScreen.State.NAVIGATION,
				MapScreen.State.ROADBLOCK).contains(getScreen().getState());
	}

	public boolean determinePositionButtonVisibility() {
		boolean isFollowingPosition = getDataProvider().isFollowing();
		boolean mapStateAllowedInCCView = getScreen() != null && !EnumSet
				.of(MapScreen.State.CLEAR, MapScreen.State.ROUTING, MapScreen.State.ROADBLOCK)
				.contains(getScreen().getState());
		boolean draggablePanelCollapsed = getScreen() != null && (!EnumSet.of(
				MapScreen.State.DESTINATION,
				MapScreen.State.ROUTING,
                MapScreen.State.NAVIGATION).contains(getScreen().getState()) ||
				!isPortrait() || !getScreen().isDraggablePanelExpanded());
		boolean positionButtonLocked = getDataProvider().isPositionButtonLocked();
		// && binds tighter than ||, so in CRUISING without vehicle following the button shows
		// regardless of the lock, panel or following flags.
		return !getConfigurationRepository().isFollowVehicleDuringCruising() && getScreen().getState() == MapScreen.State.CRUISING
				|| !isFollowingPosition && mapStateAllowedInCCView && draggablePanelCollapsed && !positionButtonLocked;
	}

	public boolean determineRouteButtonVisibility() {
		boolean mapIsDragged = getDataProvider().wasRouteMoved();
		boolean mapStateAllowed = getScreen() != null && getScreen().getState() == MapScreen.State.ROUTING &&
				(!isPortrait() || !getScreen().isDraggablePanelExpanded());
		boolean routeButtonLocked = getDataProvider().isRouteButtonLocked();
        return mapIsDragged && mapStateAllowed && !routeButtonLocked;
	}

	public boolean determineIntentButtonVisibility() {
		return getSharedManager() != null && getSharedManager().getLivingInstance() != null
				&& getSharedManager().getLivingInstance().doesDestinationIntentExist()
					&& !getRoutingController().isNavigationInProgress();
	}

	public boolean determineNextStationPanelVisibility() {
		boolean isTour = getRoutingController().isTour();
		boolean isNavigating = getScreen() != null && getScreen().getState() == MapScreen.State.NAVIGATION;
		// isMinimized already implies isNavigating, so the result is isTour && isMinimized.
		boolean isMinimized = isNavigating && !getScreen().isDraggablePanelExpanded();
        return isTour && isNavigating && isMinimized;
	}

	private boolean check3DVisibility() {
		boolean should3DBeActivated = getSettings().is3dMode();
		// 3D applies in NAVIGATION, or in CRUISING once movement was detected while vehicle
		// following in cruising is configured.
		boolean isStateValid = getScreen().getState() == MapScreen.State.NAVIGATION || (getScreen().getState() == MapScreen.State.CRUISING
				&& getDataProvider().getMovementsDetected() && getConfigurationRepository().isFollowVehicleDuringCruising());
		return should3DBeActivated && isStateValid;
	}

	public void updateButtonSize() {
		getScreen().updateButtonSize();
	}

	/**
	 * A user-started navigation always runs out of demo mode.
	 */
	public void startNavigationClicked() {
		getDataProvider().setDemoMode(false);
		startNavigation();
	}

	public void onTrafficButtonClicked() {
		getSharedManager().getInternalCommunicationsManager().TrafficDelegate_resetState();
		getScreenManager().showTrafficScreen();
	}

	public void onShowDestination() {
		if (isNavigationInProgress()) {
			if (getRoutingController().stationsExist()) {
				getNotificationManager().showDialog(NotificationManager.DialogType.CHOOSE_DESTINATION,
						this::showDestinationDialog);
			} else {
				showDestinationDialog(false);
			}
		}
	}

	/**
	 * forNextStation takes the index from the navigation state; otherwise the tour's last
	 * location. Index 0 is rejected, so a 3-location tour shows location 2 as its last station,
	 * while a 1-location tour only toasts.
	 */
	private void showDestinationDialog(boolean forNextStation) {
		if (isNavigationInProgress()) {
			Location destination;
			Tour tour = getRoutingController().getTour();
			int destinationIndex;
			if (forNextStation) {
				destinationIndex = getRoutingController().getNavigationState().indexOfLocation;
			} else {
				destinationIndex = tour.getLocationCount() - 1;
			}
			if (destinationIndex > 0 && destinationIndex < tour.getLocationCount()) {
				destination = tour.getLocation(destinationIndex);
			} else {
				if (forNextStation) {
					getNotificationManager().showToast(NotificationManager.ToastType.NO_NEXT_TOUR_STATION);
				} else {
					getNotificationManager().showToast(NotificationManager.ToastType.NO_LAST_TOUR_STATION);
				}
				return;
			}

			// A non-tour route shows the routing controller's destination, but the info text still
			// comes from the tour location's type.
			DrawableLocation drawableLocation = getRoutingController().isTour()
					? new DrawableLocation(destination.getName(), destination, destination.getType(), getTranslationManager())
					: getRoutingController().getDestinationLocation();
			String info = getTranslationManager().getDetailedDestinationInfo(destination.getType());
			getNotificationManager().showRouteDestinationDialog(drawableLocation, info);
		}
	}

	public void showDestinationLocation(DrawableLocation location) {
		getDataProvider().setDrawableLocation(location);
		enablePositionFollowing(false);
		moveToSelectedAddressWithAnimation(location.getCoordinate());
	}

	/**
	 * AUTO_OS follows the device's night mode; any other setting uses the map controller's night
	 * mode.
	 */
	public boolean isNight() {
		Settings settings = getSettings();
		if (settings != null && getSettings().getNightMode() == ThemeUpdate.AUTO_OS) {
			return getDeviceManager() != null
					&& getDeviceManager().getNightMode() == de.talvivio.localion.DesignManager.NightMode.NIGHT;
		} else {
			return getScreen().getMapViewController() != null
					&& getScreen().getMapViewController().getNightMode();
		}
	}

	public boolean isNavigationInProgress() {
		return getRoutingController() != null &&
				getRoutingController().isNavigationInProgress();
	}

	/**
	 * A true value locks the position button, which hides it except in the cruising case of
	 * determinePositionButtonVisibility.
	 */
	public void setHideFabPos(boolean posAvailable) {
		getDataProvider().setPositionButtonLocked(posAvailable);
	}

	/**
	 * Values are viewport fractions, 0.5 being centre. A fixed-north map stays centred; a rotating
	 * one places the vehicle lower: 0.8, or 0.7 in portrait when not navigating.
	 */
	public void updateVehiclePosition() {
        MapViewController mapViewController = getScreen() != null ? getScreen().getMapViewController() : null;
        if (mapViewController != null) {
			double startVPx;
			double startVPy = 0.5;
			double endVPx = 0.5;
			double endVPy = 0.5;
			if (!mapViewController.getFixedNorth()) {
				startVPy = 0.8;
				if (isNavigationInProgress()) {
					int fabSize = getDesignManager() != null ? getDesignManager().getEnormousSpace() : 0;
					int drivingTextBoxSize = getDesignManager() != null ? getDesignManager().getScaledDynamicPoiSize(48) : 48;
					// In landscape the FAB space is subtracted, since it does not sit below the
					// vehicle there.
					fabSize = (!isPortrait() ? -fabSize : fabSize);
					fabSize += drivingTextBoxSize;
					double currentPos = getHeaderPosition(fabSize);
					// 0 means the screen height was unknown, so a fixed fraction is used.
					currentPos = currentPos == 0 ? (isPortrait() ? 0.7 : 0.8) : currentPos;
					startVPy = currentPos;
				} else if (isPortrait()) {
					startVPy = 0.7;
				}
			}
			if (isNavigationInProgress() && !isPortrait()) {
				// Center horizontally in the map area beside the navigation panel
				double panelWidthShare = getSettings().getNavigationPanelWidth() / 100.f;
				startVPx = panelWidthShare + (1.0 - panelWidthShare) / 2;
				endVPx = startVPx;
			} else {
				startVPx = 0.5;
			}

            mapViewController.setMapCenterForPoiFollowing(startVPx, startVPy, endVPx, endVPy);
        }
	}

	/**
	 * Fraction from the top just above the header and view. Example: window 2000, header 100, view
	 * 300 gives 1 - 400 / 2000 = 0.8. Returns 0 when the window height is 0.
	 */
	private double getHeaderPosition(int viewHeight) {
		double windowHeight = getScreenManager() != null ? getScreenManager().getScreenHeight() : 0;
		double handleHeight = getScreen().getDraggablePanel() != null ? getScreen().getDraggablePanel().getHeaderHeight() : 0;
		return windowHeight != 0 ? 1.0 - ((handleHeight + viewHeight) / windowHeight) : 0;
	}

	public boolean areCruisingInformationAvailable() {
		return !getDataProvider().getCruisingText().isEmpty();
	}

	/**
	 * The same provider with a live tile layer is a no-op. Otherwise the old layer is removed and
	 * closed before the new one is added, and a null provider only removes it.
	 */
	public void setMapProvider(final MapProvider mapProvider) {
        final MapViewController mapViewController = getScreen().getMapViewController();
        if (mapViewController != null) {
			Pair<MapProvider, MapTileProvider> pair = getDataProvider().getTileProvider();
			if (pair != null) {
				MapTileProvider mapTileProvider = pair.getValue();
				if (pair.getKey().equals(mapProvider) && mapTileProvider != null) {
					return;
				} else {
					if (mapTileProvider != null) {
						mapViewController.removeCustomLayer(mapTileProvider);
						mapTileProvider.close();
					}
					getDataProvider().setTileProvider(null);
				}
			}

			if (mapProvider != null) {
                MapTileProvider mapTileProvider = mapProvider.createMapTileProvider(mapViewController);
				getDataProvider().setTileProvider(Pair.of(mapProvider, mapTileProvider));
                mapViewController.addCustomLayer(mapTileProvider, true);
            }
        }
	}

	/**
	 * Also persists the current demo mode, so a resumed navigation can restore it.
	 */
	public void setNavigationContinuable(boolean isContinuable) {
		getSettings().setNavigationContinuable(isContinuable);
		getSettings().setDemoNavigation(getDataProvider().isDemoMode());
	}

	public int getDestinationType() {
		return getDataProvider().getDestinationType();
	}

	/**
	 * Offers to resume only when the router is idle, no navigation runs and the continuable
	 * setting is on. The log line is written only when the setting was on but calculation or
	 * navigation blocked the resume.
	 */
	public void checkResumingRoute() {
		boolean isCalculating = getRoutingController().getRouter() != null &&
				getRoutingController().getRouter().getRoutingState() != Router.RoutingState.IDLE;
		boolean isNavigating = isNavigationInProgress();
		if (isCalculating || isNavigating || !getSettings().isNavigationContinuable()) {
			if (getSettings().isNavigationContinuable()) {
				getSharedManager().log(LogTag.MAP_TAG, "did not continue navigation though is set in app " +
						"settings, route calculation in progress: " + isCalculating + ", navigation in progress: " + isNavigating);
			}
			return;
		}

		DrawableLocation lastRecentLocation = getInternalCommunicationsManager().RecentLocation_getLastElement();
		if (lastRecentLocation != null) {
			final DrawableLocation drawableLocation = lastRecentLocation;
            // Read before the dialog, because setNavigationContinuable in the callback overwrites
            // the demo-navigation setting with the data provider's demo mode.
            final boolean isDemo = getSettings().isDemoNavigation();
            // The flag is cleared whatever the choice, so the offer appears once; only a true
            // callback flag starts navigation to the last recent location.
            getNotificationManager().showDialog(NotificationManager.DialogType.RESUME_NAVIGATION, (isDemoMode) -> {
                setNavigationContinuable(false);
                if (isDemoMode) {
                    getScreenManager().showNavigationTo(drawableLocation, isDemo, true);
                }
            });
        }
	}

	/**
	 * With the start included, tour location 0 is the start, so station n is location n. Without
	 * it, station n is location n-1. Example: index 2 with start included shows location 3 after
	 * location 2 and needs at least 4 locations; without it shows location 2 after location 1 and
	 * needs at least 3.
	 */
	public void showNextTourStationDialog() {
		int index = getRoutingController().getNextDestinationIndex();
		Tour tour = getRoutingController().getTour();
		if (tour == null) {
			return;
		}
        if (getRoutingController().isStartIncluded()) {
            if (index >= 1) {
                if (tour.getLocationCount() <= index + 1) {
                    return;
                }
                getNotificationManager().showTourStationInformationDialog(index + 1, tour.getLocation(index + 1), tour.getLocation(index));
            } else {
                if (tour.getLocationCount() >= 2) {
                    getNotificationManager().showTourStationInformationDialog(1, tour.getLocation(1), true);
                }
            }
        } else {
            if (index >= 1) {
                if (tour.getLocationCount() <= index) {
                    return;
                }

                getNotificationManager().showTourStationInformationDialog(index+1, tour.getLocation(index), tour.getLocation(index-1));
            } else {
                if (tour.getLocationCount() >= 1) {
                    getNotificationManager().showTourStationInformationDialog(1, tour.getLocation(0), true);
                }
            }
        }
	}

	public void searchAroundSelectedPosition() {
		if (getSdkManager() != null && getScreenManager() != null
				&& getDataProvider().getDrawableLocation() != null) {
			getScreenManager().showReverseGeoCodingScreen(getDataProvider().getDrawableLocation().getCoordinate(),
					getSettings() != null ? getSettings().getSearchAroundRadius() : 70,
					100, false);
		} else {
			// Without a selected location there is nothing to search around, so the cruising view
			// is shown instead.
			showCruisingView();
		}
	}

	public void setWindInformation(double speed, String unit, int direction) {
		getDataProvider().setWindSpeed(speed);
		getDataProvider().setWindSpeedUnit(unit);
		getDataProvider().setWindDirection(direction);
		// The time stamp is passed along by windDirectionButtonClicked with the stored values.
		getDataProvider().setWindUpdateTime(new Date());
		getScreen().windDirectionShouldChange(speed, unit, direction);
	}

	public void windDirectionButtonClicked() {
		getLivingInstance().requestWindUpdate(getDataProvider().getWindUpdateTime(), getDataProvider().getWindSpeed(),
				getDataProvider().getWindSpeedUnit(), getDataProvider().getWindDirection());
	}

	public void enableShowCurrentStreetInCruising(boolean enable) {
		getScreen().enableShowCurrentStreetInCruising(enable);
	}
}
