/*
 * Keeps an editable list of tour stations in step with the routing controller's tour and with live
 * navigation progress. Stations are read from the data provider's route into TourStationOld
 * entries and shown on the route configuration screen. Adds and deletes turn the list back into a
 * Tour through listToTour and send it for route recalculation. The route-finished listener
 * registered in the constructor writes each calculated tour back to the data provider and
 * refreshes the list. A polling task from requestNextDestinationUpdates tracks the next station,
 * and cancelNextDestinationUpdates must run before a recalculation or when the screen is left so
 * that the old task and the destination listener stop.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.location.Location;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.dataproviders.RouteConfigurationDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.objects.SearchSelectionEntry;
import de.talvivio.navigator.objects.TourStationOld;
import de.talvivio.navigator.screens.RouteConfigurationScreen;
import de.talvivio.navigator.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

@ActivityScope
public class RouteConfigurationDelegate
		extends SwipeableListDelegate<TourStationOld, RouteConfigurationScreen, RouteConfigurationDataProvider> {

	/**
	 * Both listeners are registered at construction. Every route calculation started with the data
	 * provider's listener list therefore reports back to onRouteFinished.
	 */
	@Inject
	public RouteConfigurationDelegate(RouteConfigurationDataProvider dataProvider) {
		super(dataProvider);
		getDataProvider().setRouteFinishedListener(this::onRouteFinished);
		getDataProvider().setOptimizationFinishedListener(this::onOptimizationFinished);
	}

	@Override
	public RouteConfigurationScreen getScreen() {
		return getScreenManager().getRouteConfigurationScreen();
	}

	@Override
	public void loadListFromSource() {
		// A null route loads an empty list.
		Tour tour = getDataProvider().getRoute(getRoutingController());
		if (tour != null) {
			// convert tour stations
			List<TourStationOld> list = new ArrayList<>();
			// When the start is flagged as included, tour index 0 is the last known location put
			// in front by writeListToStorage or onDeleteStation, so it is skipped. Each station
			// keeps its tour index: with the start included and 4 locations, the list holds
			// indexes 1, 2 and 3.
			for (int i = (getRoutingController().isStartIncluded() ? 1 : 0); i < tour.getLocationCount(); i++) {
				list.add(new TourStationOld(tour.getLocation(i), i));
			}
			// determine position of next station
			updateNextDestinationIndex();
			if (list.isEmpty()) {
				onListLoaded(new ArrayList<>());
			} else {
				onListLoaded(list);
			}
		} else {
			onListLoaded(new ArrayList<>());
		}
	}

	@Override
	public void writeListToStorage(List<TourStationOld> list) {
		// An empty list leaves the route, the routing flags and polling untouched.
		if (!list.isEmpty()) {
			Tour tour = listToTour(list);
			if (tour != null) {
				getDataProviderComponent().mapDataProvider().setAutoStartEnabled(true);
				int nextStation = updateNextDestinationIndex();
				// A next index of zero or below puts the last known location in front and flags it
				// as included. Otherwise the start via sits one before the next station, for
				// example next 3 gives start via 2.
				if (nextStation <= 0) {
					tour.addLocation(0, getLocationManager().getLastKnownLocation());
					getRoutingController().setStartIncluded(true);
					getRoutingController().setStartVia(-1);
				} else {
					getRoutingController().setStartIncluded(false);
					getRoutingController().setStartVia(nextStation - 1);
				}
				// Polling stops before navigation stops and the new route is requested.
				// requestNextDestinationUpdates must be called again to resume it.
				cancelNextDestinationUpdates();
				getInternalCommunicationsManager().NavigationDelegate_onStopNavigation(false, true);
				boolean specialRightsTour = getRoutingController().isSpecialRightsTour();
				// The result goes to two listeners: the data provider's listener, which is
				// onRouteFinished, and the map delegate's.
				getRoutingController().calculateRoute(tour, specialRightsTour, Arrays.asList(
						getDataProvider().getRouteFinishedListener(),
						getInternalCommunicationsManager().getMapDelegateRouteFinishedListener()
				));
			}
		}
	}

	@Override
	public String getNameOf(int position) {
		// The position indexes the original, unsorted list. position + 1 is passed as the
		// one-based station number, and a null location yields an empty name.
		Location location = getOriginalEntry(position).location;
		if (location != null) {
			return ConvertUtils.stationToLocation(location, position + 1, getTranslationManager()).getTitle();
		}
		return "";
	}

	@Override
	public void onListUpdated(List<TourStationOld> list) {
		// An empty list hides the list and shows the no-results message. A non-empty list is
		// sorted by the data provider's sorting mode before it is shown.
		if (list.isEmpty()) {
			getScreen().showNoResultsMessage(true);
			getScreen().showNoEntriesMessage(false);
			getScreen().showPrimaryList(false);
		} else {
			sort(list, getDataProvider().getSortingMode());
			getScreen().updatePrimaryList(list, getDataProvider().getNextStation());
			getScreen().showPrimaryList(true);
			getScreen().showNoEntriesMessage(false);
			getScreen().showNoResultsMessage(false);
		}
		getDataProvider().setEffectiveList(list);
		// For an empty list, listToTour falls back to the original list, so the route is then
		// rebuilt from all stored stations.
		getDataProvider().setRoute(listToTour(list));
	}

	@Override
	public void onEntrySelected(int position) {
		showTourStationOldInformation(position);
	}

	/**
	 * While navigation runs and the stop is not yet confirmed, the user is asked to stop
	 * navigation. Confirming re-enters with stopNavigationTriggered true, so the dialog does not
	 * appear again. A position at or beyond the effective list size is ignored.
	 */
	public void onCalculateRouteFromStation(int position, boolean disableAutoConversion, boolean stopNavigationTriggered) {
		if (!stopNavigationTriggered && getRoutingController().isNavigationInProgress()) {
			getNotificationManager().showStopNavigationForTourDialog(confirmed -> {
				if (confirmed) {
					onCalculateRouteFromStation(position, disableAutoConversion, true);
				}
			});
		} else {
			if (position < getDataProvider().getEffectiveListSize()) {
				startTour(disableAutoConversion, position + 1);
			}
		}
	}

	/**
	 * The tour is built from the original list. Two or more locations open tour navigation at
	 * startAt, exactly one opens a plain route to it, and an empty tour does nothing.
	 */
	private void startTour(boolean disableAutoConversion, int startAt) {
		Tour tour = listToTour(null);
		if (tour.getLocationCount() >= 1) {
			if (tour.getLocationCount() > 1) {
				getScreenManager().showNavigationForTour(tour, startAt, disableAutoConversion, true);
			} else {
				Location location = tour.getLocation(0);
				getScreenManager().showRouteTo(location);
			}
		}
	}

	private void onRouteFinished(Router calculatedRouter) {
		// A null router leaves the stored route and the list unchanged.
		if (calculatedRouter != null) {
			getDataProvider().setRoute(calculatedRouter.getTour());
			getScreen().updatePrimaryList(getDataProvider().getNextStation());
		}
	}

	private boolean onOptimizationFinished(Router calculatedRouter) {
		throw new UnsupportedOperationException("not correctly implemented and should not be called currently");
	}

	public void requestNextDestinationUpdates() {
		// Any earlier task is cancelled first, so only one polling task runs at a time.
		if (getDataProvider().getNextDestTaskTerminator() != null) {
			getDataProvider().getNextDestTaskTerminator().cancelExecution();
			getDataProvider().setNextDestTaskTerminator(null);
		}
		getDataProvider().setNextDestTaskTerminator(new RunnableTerminator());
		// Runs at once, then every TIME_UPDATE_NEXT_DESTINATION_INTERVAL, until the stored
		// terminator cancels it.
		getSharedManager().runOnOSThread(() -> {
			int next = getRoutingController().getNextDestinationIndex();
			// && binds tighter than ||. Without a pending recalculation, any change of index
			// updates the list. While waiting, only an index at or above the stored one does: with
			// stored 2, a reported 1 is ignored and 3 is taken.
			if (next != getDataProvider().getNextStation() && !getDataProvider().isWaitForRouteCalculation()
					|| next >= getDataProvider().getNextStation() && getDataProvider().isWaitForRouteCalculation()) {
				getScreen().updatePrimaryList(next);
				getDataProvider().setNextStation(next);
			}
		}, 0L, Duration.TIME_UPDATE_NEXT_DESTINATION_INTERVAL, getDataProvider().getNextDestTaskTerminator());
		NavigationState navigationState = getRoutingController().getNavigationState();
		if (navigationState != null) {
			// The listener is kept in the data provider so that cancelNextDestinationUpdates can
			// remove the same instance. A non-null result stops polling and sets the next station
			// to one past the last entry.
			getDataProvider().setDestinationListener(result -> {
				if (result != null) {
					cancelNextDestinationUpdates();
					int next = getOriginalListSize();
					getDataProvider().setNextStation(next);
					getScreen().updatePrimaryList(next);
				}
			});
			navigationState.addOnNavigationDestinationReachedListener(getDataProvider().getDestinationListener());
		}
	}

	/**
	 * Can be called when nothing is running: the null check skips cancelling, and only the stored
	 * listener is removed.
	 */
	private void cancelNextDestinationUpdates() {
		if (getDataProvider().getNextDestTaskTerminator() != null) {
			getDataProvider().getNextDestTaskTerminator().cancelExecution();
			getDataProvider().setNextDestTaskTerminator(null);
		}
		NavigationState navigationState = getRoutingController().getNavigationState();
		if (navigationState != null) {
			navigationState.removeOnNavigationDestinationReachedListener(getDataProvider().getDestinationListener());
		}
	}

	public void onAddStation() {
		MapDataProvider mapDataProvider = getDataProviderComponent().mapDataProvider();
		Tour tour = listToTour(null);
		// The current tour is handed to the map data provider with station -1 and start via -1
		// before the search selection opens.
		mapDataProvider.setSelectedTour(tour);
		mapDataProvider.setSelectedTourStation(-1);
		getRoutingController().setStartVia(-1);
		// offer user POIs only if any exist
		Set<SearchSelectionEntry> searchSelectionEntries = getScreenManager().updateUserPoiExistence() ?
				SearchSelectionEntry.ADD_STATION_ENTRIES_WITH_USER_POIS :
				SearchSelectionEntry.ADD_STATION_ENTRIES;
		getScreenManager().showSearchSelection(searchSelectionEntries, tour);
	}

	public boolean addStation(Location location, String description, boolean addAsNextElement) {
		// A null location adds nothing and returns false.
		if (location != null) {
			DrawableLocation drawableLocation = new DrawableLocation(location, description, getTranslationManager());
			return addStation(drawableLocation, addAsNextElement);
		}
		return false;
	}

	public boolean addStation(DrawableLocation drawableLocation, boolean addAsNextElement) {
		Tour tour = listToTour(null);
		NavigationState navigationState = getRoutingController().getNavigationState();
		// Without a navigation state nothing is added and false is returned.
		if (drawableLocation != null && navigationState != null) {
			int position = updateNextDestinationIndex();
			// A copy gets the recents identifier, so the added place (a favourite, say) keeps its own.
			DrawableLocation recentLocation = new DrawableLocation(null, drawableLocation, drawableLocation.getType(), getSdkManager(), getTranslationManager());
			recentLocation.setIdentifier(getInternalCommunicationsManager().RecentLocation_getNextId());
			getInternalCommunicationsManager().RecentLocation_addRecentLocation(recentLocation);
			// The station is appended with a tour position equal to the list size before adding.
			// The list is then written, which triggers recalculation.
			if (!addAsNextElement) {
				addEntry(new TourStationOld(drawableLocation.getNavigationLocation(getSdkManager()), getOriginalListSize()),
						-1, false);
				getNotificationManager().showToast(NotificationManager.ToastType.TOUR_STATION_ADDED,
						drawableLocation.getFullTitle());
				writeListToStorage(getOriginalList());
				return true;
			} else if (position >= 0 && position <= tour.getLocationCount()) {
				addEntry(new TourStationOld(drawableLocation.getNavigationLocation(getSdkManager()), position), position,
						false);
				// The insert shifts later stations: with next 2, the new entry takes position 2
				// and the old 2 and 3 become 3 and 4.
				resetStationNumbers();
				getNotificationManager().showToast(NotificationManager.ToastType.TOUR_STATION_ADDED,
						drawableLocation.getFullTitle());
				writeListToStorage(getOriginalList());
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes each station's tourPosition equal to its index in the original list.
	 */
	private void resetStationNumbers() {
		List<TourStationOld> originalList = getOriginalList();
		for (int i=0; i<originalList.size(); i++) {
			originalList.get(i).tourPosition = i;
		}
	}

	public boolean onDuplicateStation(int position) {
		// The copy is appended with a tour position equal to the list size before adding. A null
		// location returns false.
		Location location = getDataProvider().getOriginalEntry(position).location;
		if (location != null) {
			addEntry(new TourStationOld(location, getOriginalListSize()));
			getScreen().scrollToEntry(getOriginalListSize());
			return true;
		}
		return false;
	}

	public void onManualOrder(Boolean enabled) {
		onManualOrder(enabled, true);
	}

	public void onManualOrder(Boolean enabled, boolean animate) {
		// A null value toggles the current sortable state.
		if (enabled == null) enabled = !getDataProvider().isSortable();
		getDataProvider().setSortable(enabled);
		getScreen().updateSortingMode(getDataProvider().isSortable(), animate);
	}

	public void onOptimizeOrder() {
		throw new UnsupportedOperationException("not correctly implemented and should not be called currently");
	}

	public void optimizeOrder(boolean showDialog) {
		throw new UnsupportedOperationException("not correctly implemented and should not be called currently");
	}

	public void onSaveTour() {
		Tour tour = listToTour(null);
		// The SDK tour is converted to the app's Tour model for the save dialog.
		getScreenManager().showTourDialogScreen(
				de.talvivio.navigator.models.Tour.fromSdkTour(tour, getTranslationManager()), false);
	}

	/**
	 * Without confirmation, a dialog is shown and false is returned. With more than one station,
	 * confirming re-enters with confirmed true. With one station left, confirming stops navigation
	 * and returns to the map instead. Only the confirmed path returns true.
	 */
	public boolean onDeleteStation(int position, boolean confirmed) {
		if (confirmed) {
			removeEntry(getDataProvider().getOriginalEntry(position), false);
			List<TourStationOld> list = getOriginalList();
			if (!list.isEmpty()) {
				Tour tour = listToTour(list);
				int nextStation = getRoutingController().getNextDestinationIndex();
				// Switches the polling filter in requestNextDestinationUpdates to accept only
				// indexes at or above the stored next station.
				getDataProvider().setWaitForRouteCalculation(true);
				getInternalCommunicationsManager().NavigationDelegate_onStopNavigation(false, true);
				getDataProviderComponent().mapDataProvider().setAutoStartEnabled(true);
				boolean isVanMode = getRoutingController().isSpecialRightsTour();
				if (tour.getLocationCount() > 1) {
					getRoutingController().setStartIncluded(false);
					// Deleting at or before the next station shifts it down by one: with next 3,
					// deleting 1 gives next 2 and start via 2.
					if (position <= nextStation) {
						getDataProvider().setNextStation(nextStation - 1);
						getRoutingController().setStartVia(nextStation - 1);
					} else {
						getDataProvider().setNextStation(nextStation);
						getRoutingController().setStartVia(nextStation);
					}
					// When the next station falls to zero or below, the last known location goes
					// in front, the start via becomes 1 and the start is flagged as included.
					if (getDataProvider().getNextStation() <= 0) {
						tour.addLocation(0, getLocationManager().getLastKnownLocation());
						getRoutingController().setStartVia(1);
						getRoutingController().setStartIncluded(true);
					}
					getRoutingController().calculateRoute(tour, isVanMode, Arrays.asList(
							getDataProvider().getRouteFinishedListener(),
							getInternalCommunicationsManager().getMapDelegateRouteFinishedListener()
					));
				} else {
					// With a single remaining station, a direct route from the last known location
					// is calculated and the next station resets to 0.
					getRoutingController().setStartIncluded(true);
					getDataProvider().setNextStation(0);
					getRoutingController().setStartVia(-1);
					getRoutingController().calculateRoute(getLocationManager().getLastKnownLocation(),
							tour.getLocation(0), isVanMode, Arrays.asList(
									getDataProvider().getRouteFinishedListener(),
									getInternalCommunicationsManager().getMapDelegateRouteFinishedListener()
					));
				}
			}
			return true;
		} else {
			if (getOriginalListSize() > 1) {
				getNotificationManager().showDialog(NotificationManager.DialogType.ROUTE_DELETE_STATION, confirmed1 -> {
					if (confirmed1) {
						onDeleteStation(position, true);
					}
				}, new String[]{getNameOf(position)});
			} else {
				getNotificationManager().showDialog(NotificationManager.DialogType.ROUTE_TOO_FEW_STATIONS, confirmed1 -> {
					if (confirmed1) {
						getInternalCommunicationsManager().NavigationDelegate_onStopNavigation(false, false);
						getDataProvider().setNextStation(0);
						getScreenManager().returnToMapScreen();
					}
				});
			}
		}
		return false;
	}

	@Override
	public void onSwapped(int from, int to) {
		if (from != to) {
			// from must be an existing index, while to may equal the size, which appends. The
			// entry is removed from both the original and the effective list at from before it is
			// reinserted.
			if (from >= 0 && from < getOriginalListSize() && to >= 0 && to <= getOriginalListSize()) {
				TourStationOld tmp = getOriginalEntry(from);
				removeEntryByOriginalIndex(from, false);
				removeEntryByEffectiveIndex(from, false);
				addEntry(tmp, to, true);
			}
		}
	}

	public Tour listToTour(List<TourStationOld> list) {
		// A null or empty list falls back to the original list. Location order is kept, and the
		// name, id and info come from the selected tour.
		if (list == null || list.isEmpty()) {
			list = getOriginalList();
		}
		List<Location> locations = new ArrayList<>();
		for (TourStationOld entry : list) {
			locations.add(entry.location);
		}
		return ConvertUtils.listToTour(locations,
				getDataProvider().getSelectedTourName(getRoutingController()),
				getDataProvider().getSelectedTourId(getRoutingController()),
				getDataProvider().getSelectedTourInfo(getRoutingController()));
	}

	public void onScreenLeft() {
		// Stops polling and clears the route and the original list, so the next load starts again
		// from the route source.
		cancelNextDestinationUpdates();
		getDataProvider().setRoute(null);
		getDataProvider().setOriginalList(new ArrayList<>());
	}

	/**
	 * Stores the controller's next index in the data provider and returns it.
	 */
	private int updateNextDestinationIndex() {
		int nextStation = getRoutingController().getNextDestinationIndex();
		getDataProvider().setNextStation(nextStation);
		return nextStation;
	}

	public void showTourStationOldInformation(int position) {
		// check item
		TourStationOld item = getDataProvider().getEffectiveEntry(position);
		if (item != null) {
			getNotificationManager().showTourStationInformationDialog(position + 1, item.location, false);
		}
	}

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
