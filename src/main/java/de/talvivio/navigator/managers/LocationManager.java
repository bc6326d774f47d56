/*
 * Tracks the device position by polling the SDK navigation state on a repeating OS-thread task
 * that requestLocationUpdates starts and removeLocationUpdates stops. Each tick reads the matched
 * or raw GPS coordinate, stores it as currentPosition, feeds a ten-entry history used for movement
 * detection, now and then saves it to settings, and refreshes the cruising view. On the first fix
 * it also asks for traffic data once the traffic license checks out. Subclasses supply the OS and
 * Google Play Services positions and GPS text, which feed diagnostic logging that appends
 * waypoints to one GPX file per source. The fallback lookups try the live position, then the saved
 * one, then coordinates the caller supplies.
 */
package de.talvivio.navigator.managers;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GpsManager;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.delegates.GpxDelegate;
import de.talvivio.navigator.objects.RunnableTerminator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public abstract class LocationManager<M extends AppManager> extends LBManager<M> {

	/**
	 * Unmodifiable set of the three qualities NO_DATA, NO_COM and QUAL_RED.
	 */
	public static final Set<GpsManager.GpsQuality> NOT_ACCEPTABLE_GPS_QUALITIES =
			Collections.unmodifiableSet(new HashSet<>(Arrays.asList(GpsManager.GpsQuality.NO_DATA, GpsManager.GpsQuality.NO_COM, GpsManager.GpsQuality.QUAL_RED)));

	/**
	 * Handle used to cancel the repeating task; it exists only after requestLocationUpdates has
	 * run.
	 */
	private RunnableTerminator locationUpdateTerminator = null;
	private boolean updaterRegistered = false;
	private Location currentPosition;

	/**
	 * Sliding window of up to ten recent coordinates; updateLastLocations compares its oldest
	 * entry with its newest.
	 */
	private LinkedList<GeoCoord> positionHistory = new LinkedList<>();
	/**
	 * Minimum spread between the oldest and newest history entries that counts as movement;
	 * setDistanceThreshold sets it from the vehicle class.
	 */
	private int distanceThreshold = 25;
	private MovementDetectedListener movementDetectedListener;
	private GpsInformationListener gpsInformationListener;
	private GpsSourceObserver gpsSourceObserver;

	/**
	 * Start time of the last save to settings; because it starts at 0, the first valid fix is
	 * always saved.
	 */
	private long lastLocationSave = 0;

	LocationManager() {
	}

	public enum GpsSource {SDK, OS_GPS, OS_NETWORK, GOOGLE}

	public void requestLocationUpdates() {
		// The registered flag prevents a second repeating task from being scheduled while the
		// first is still running.
		if (!isUpdaterRegistered()) {
			log(LogTag.LOCATION_MANAGER, "Request Sdk Location Updates");
			Runnable gpsRunnable = () -> {
				// Ticks before the SDK has loaded do nothing, not even the gpsDataChanged
				// notification.
				if (de.talvivio.localion.SdkManager.getSdkLoaded()) {
					GeoCoord position = getCurrentCoordinate();
					if (getSettings().isBackendLoggingEnabled()) {
						logCurrentGpsInformation();
					}
					if (getSettings().areGpsPoisEnabled()) {
						updateLocationSources();
					}
					if (gpsInformationListener != null) {
						updateGpsInformation();
					}
					if (position != null) {
						// currentPosition is still null only before any position has been stored,
						// so traffic data is requested on the first fix only. getCurrentPosition
						// also writes that field, and calling it earlier suppresses the request.
						if (getNullableCurrentPosition() == null) {
							getSharedManager().runOnNonOSThread(() -> this.requestTrafficInformationAfterGps(position, true));
						}
						setCurrentPosition(new Location(position.latitude, position.longitude));
						// Saves to settings only after more than LOCATION_SAVE_INTERVAL has passed
						// since the last save, so the history is updated on every tick but
						// preferences are written far less often.
						updateLastLocations(position, System.currentTimeMillis() - lastLocationSave > Duration.LOCATION_SAVE_INTERVAL);
						getDelegateComponent().mapCruisingDelegate().updateCruisingData(getNavigationState());
						getDelegateComponent().mapCruisingDelegate().updateCruisingView();
					}
					getInternalCommunicationsManager().MapDelegate_gpsDataChanged();
				}
			};

			locationUpdateTerminator = new RunnableTerminator();
			// Runs gpsRunnable with SDK_LOCATION_UPDATES as both the initial delay and the period,
			// until the terminator is cancelled.
			getSharedManager().runOnOSThread(gpsRunnable, Duration.SDK_LOCATION_UPDATES, Duration.SDK_LOCATION_UPDATES, locationUpdateTerminator);
			setUpdaterRegistered(true);
			getSharedManager().runOnOSThread(() -> getSdkManager().setAccuracyTolerance(getSettings().getMinGpsAccuracy()));
		}
	}

	private void requestTrafficInformationAfterGps(GeoCoord position, boolean tryAgainOnFailure) {
		// Goes ahead only when login is enabled and the required managers exist with a logged-in
		// backend; otherwise the first-fix traffic request is dropped without any notice.
		if (getConfigurationRepository().isLoginEnabled() && getSharedManager() != null && getNavigatorApiManager() != null && getBackendManager() != null && getBackendManager().isLoggedIn()) {
			getLicenseManager().isTrafficLicensed(new NavigatorApiManager.ValidityHandler() {
				@Override
				public void onValidityReceived(boolean valid) {
					if (getTrafficController() != null && valid) {
						getTrafficController().executeRequestAfterFirstGps(position);
					}
				}

				@Override
				public void onFailure(String reason) {
					if (tryAgainOnFailure) {
						// Retries exactly once: the retry passes false, so a second failure ends
						// the attempt.
						requestTrafficInformationAfterGps(position, false);
					}
				}
			});
		}
	}

	public void removeLocationUpdates() {
		if (isUpdaterRegistered()) {
			try {
				locationUpdateTerminator.cancelExecution();
				setUpdaterRegistered(false);
			} catch (NullPointerException exc) {
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Prefers the SDK coordinate and then the navigation state's raw GPS fix, caching whichever it
	 * finds in currentPosition. It returns null, leaving the cached value untouched, when neither
	 * exists.
	 */
	public Location getCurrentPosition() {
		GeoCoord position = getCurrentCoordinate();
		if (position != null) {
			currentPosition = new Location(position.latitude, position.longitude);
		} else {
			NavigationState navigationState = getNavigationState();
			GeoCoord gpsPosition = navigationState != null ? navigationState.positionGps : null;
			if (gpsPosition != null) {
				currentPosition = new Location(gpsPosition.latitude, gpsPosition.longitude);
			} else {
				return null;
			}
		}
		return currentPosition;
	}

	public GeoCoord getCurrentSdkCoordinate() {
		NavigationState navigationState = getNavigationState();
		if (navigationState != null) {
			if (navigationState.positionMatch != null) {
				// A match object at zero latitude or longitude yields null. The raw GPS fix is
				// consulted only when no match object exists at all.
				if (navigationState.positionMatch.latitude != 0 && navigationState.positionMatch.longitude != 0) {
					return navigationState.positionMatch;
				}
			} else {
				GeoCoord position = getNavigationState().positionGps;
				if (position != null && position.latitude != 0 && position.longitude != 0) {
					return position;
				}
			}
		}
		return null;
	}

	public GeoCoord getCurrentCoordinate() {
		return getCurrentSdkCoordinate();
	}

	/**
	 * GOOGLE answers through the subclass's own callback. The OS and SDK sources call the listener
	 * synchronously before this method returns.
	 */
	public void getCurrentCoordinate(GpsSource source, LBInterfaces.ResultListener<GeoCoord> listener) {
		switch (source) {
			case GOOGLE:
				getCurrentGooglePosition(listener::onResult);
				return;
			case OS_GPS:
				listener.onResult(getCurrentOsPosition(false));
				return;
			case OS_NETWORK:
				listener.onResult(getCurrentOsPosition(true));
				return;
			case SDK:
				listener.onResult(getCurrentSdkCoordinate());
				return;
		}
		listener.onResult(getCurrentCoordinate());
	}

	public String getCurrentSdkGpsInformation() {
		GpsManager.GpsQuality gpsQuality = getNavigationState().gpsQuality;
		return "Gps Quality: " + (gpsQuality == null ? "null" : gpsQuality);
	}

	public void logCurrentGpsInformation() {
		getCurrentGpsInformation(information -> {
			log(LogTag.GENERAL_TAG, information);
			logPositionsToGpxFiles();
		});
	}

	public void logPositionsToGpxFiles() {
		Date now = new Date();
		writePositionToGpxTrack(GpsSource.SDK, now);
		writePositionToGpxTrack(GpsSource.GOOGLE, now);
		writePositionToGpxTrack(GpsSource.OS_GPS, now);
		writePositionToGpxTrack(GpsSource.OS_NETWORK, now);
	}

	/**
	 * Reads the whole file, drops its closing tag, appends one waypoint with a new closing tag,
	 * and writes everything back, so the cost of each call grows with the file size. Sources
	 * without a position write nothing.
	 */
	private void writePositionToGpxTrack(GpsSource source, Date now) {
		getCurrentCoordinate(source, position -> {
			if (position != null) {
				File gpxFile = getFileForPositionGpxTrack(source);
				try {
					StringBuilder builder = new StringBuilder();
					if (!gpxFile.exists()) {
						//noinspection ResultOfMethodCallIgnored
						gpxFile.getParentFile().mkdirs();
						builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
								"<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\"\n" +
								"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
								"xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\" creator=\"Generated by Acme Navigator\">\n");
					} else {
						String oldContent = FileUtils.readFileToString(gpxFile, StandardCharsets.UTF_8);
						// drop the closing "</gpx>" so the new waypoint can be appended
						if (oldContent.length() > 6) {
							// "</gpx>" is six characters: a 200-character file keeps its first 194
							// characters before the new waypoint is added.
							builder.append(oldContent.substring(0, oldContent.length() - 6));
						} else {
							builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
									"<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\"\n" +
									"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
									"xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\" creator=\"Generated by Acme Navigator\">\n");
						}
					}
					// Locale.US keeps a dot as the decimal separator whatever the device locale,
					// and eight decimals turn 48.1 into "48.10000000".
					builder.append("<wpt lat=\"").append(String.format(Locale.US, "%.8f", position.latitude))
							.append("\" lon=\"").append(String.format(Locale.US, "%.8f", position.longitude)).append("\">")
							.append("<time>").append(GpxDelegate.gpxDateFormatAlternate.format(now)).append("</time></wpt>\n")
							.append("</gpx>");
					FileUtils.writeStringToFile(gpxFile, builder.toString(), StandardCharsets.UTF_8);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public File getFileForPositionGpxTrack(GpsSource source) {
		return new File(getPublicDataPath() + "User/GpxTracks/" + source.name() + ".gpx");
	}

	/**
	 * The report is built inside the Google callback, so nothing reaches the listener until that
	 * source answers.
	 */
	private void getCurrentGpsInformation(LBInterfaces.ResultListener<String> listener) {
		getCurrentGoogleGpsInformation(googleInformation -> {
			StringBuilder builder = new StringBuilder();
			NavigationState navigationState = getNavigationState();

			String gpsPositionString = navigationState.positionGps != null ?
					navigationState.positionGps.latitude + ", " + navigationState.positionGps.longitude : "null";
			String gpsMatchPositionString = navigationState.positionMatch != null ?
					navigationState.positionMatch.latitude + ", " + navigationState.positionMatch.longitude : "null";

			builder.append("--------------- Navigation State -------------").append("\n")
					.append("Gps date: ").append(navigationState.gpsDateInt).append("\n")
					.append("Local time: ").append(navigationState.localTimeInt).append("\n")
					.append(getCurrentSdkGpsInformation()).append("\n")
					.append("Gps position: ").append(gpsPositionString).append("\n")
					.append("Gps match: ").append(gpsMatchPositionString).append("\n")
					.append("--------------- Google  Services ---------------").append("\n")
					.append(googleInformation).append("\n")
					.append("---------------  OS Information  ---------------").append("\n")
					.append(getCurrentOSGpsInformation(false)).append("\n")
					.append(getCurrentOSGpsInformation(true)).append("\n")
					.append("NMEA: ").append(getNmeaString());
			if (listener != null) {
				listener.onResult(builder.toString());
			}
		});
	}

	public String getCurrentOSGpsInformation(boolean useNetworkProvider) {
		return getCurrentOSGpsInformation(useNetworkProvider, true);
	}

	public Location getLastKnownLocation() {
		// Fallback coordinates used when neither a live position nor a saved one exists.
		return getLastKnownLocation(51.556889, 7.208576);
	}

	public Location getLastKnownLocation(double lat, double lon) {
		Location position = getCurrentPosition();
		// A live position at exactly 0/0 counts as absent. Saved coordinates are rejected if
		// either component is 0, so a saved latitude of 0 with a longitude of 10 falls through to
		// the caller's coordinates.
		if (position == null || (position.getLatitude() == 0 && position.getLongitude() == 0)) {
			double savedLat = getSettings().getLastLatitude();
			double savedLon = getSettings().getLastLongitude();
			if (!(savedLat == 0 || savedLon == 0)) {
				position = new Location(savedLat, savedLon);
			} else {
				position = new Location(lat, lon);
			}
		}
		return position;
	}

	public GeoCoord getLastKnownCoordinates(double fallbackLat, double fallbackLon) {
		Location location = getLastKnownLocation(fallbackLat, fallbackLon);
		return new GeoCoord(location.getLatitude(), location.getLongitude());
	}

	public GeoCoord getLastKnownCoordinates() {
		Location location = getLastKnownLocation();
		return new GeoCoord(location.getLatitude(), location.getLongitude());
	}

	public void setLastKnownLocation(GeoCoord coordinate) {
		// Restarts the save interval so that the next automatic save waits a full
		// LOCATION_SAVE_INTERVAL again.
		lastLocationSave = System.currentTimeMillis();
		getSettings().setLastCoordinate(coordinate.latitude, coordinate.longitude);
	}

	public int getCurrentCountryId() {
		Location location = getCurrentPosition();
		return location != null ? location.getCountryID() : -1;
	}

	public int getLastKnownCountryId() {
		Location location = getLastKnownLocation(-1, -1);
		// Passing -1/-1 as the fallback makes "no live or saved position" detectable: the fallback
		// location comes back and is mapped to -1 instead of a country id.
		return location == null || location.getLatitude() == -1 || location.getLongitude() == -1 ?
				-1 : location.getCountryID();
	}

	public int getCountryIdOf(GeoCoord coordinates) {
		// Unlike the other checks, this one rejects only the point 0/0, so a coordinate such as
		// 0/10 is still resolved.
		return getSdkManager().isSdkReady() && coordinates != null && (coordinates.latitude != 0 || coordinates.longitude != 0) ?
				getSdkManager().createNewLocation(coordinates).getCountryID() : -1;
	}


	public boolean isPositionAvailable() {
		return getCurrentCoordinate() != null;
	}

	public boolean isLastKnownPositionAvailable() {
		return getLastKnownCoordinates() != null;
	}

	void updateLastLocations(GeoCoord position, boolean saveLocationToPreferences) {
		// A zero in either component discards the fix before it reaches the history or the
		// settings.
		if (position != null && position.latitude != 0 && position.longitude != 0) {
			if (saveLocationToPreferences) {
				setLastKnownLocation(position);
			}
			positionHistory.add(position);
			// Once the window is full, each add grows it to eleven and the oldest entry is
			// dropped, so the check below runs on every later fix.
			if (positionHistory.size() > 10) {
				positionHistory.remove(positionHistory.getFirst());
			}
			if (positionHistory.size() == 10) {
				// With the threshold at 25, an oldest-to-newest distance of 30 notifies the
				// listener, while 20 does not; the listener keeps firing on each fix for as long
				// as the spread stays above the threshold.
				double distance = positionHistory.getFirst().distanceTo(positionHistory.getLast());
				if (movementDetectedListener != null && distance > distanceThreshold) {
					movementDetectedListener.movementsDetected();
				}
			}
		}
	}

	void updateLocationSources() {
		getCurrentGooglePosition(googlePosition -> {
			NavigationState state = getNavigationState();
			// The SDK slot receives the map-matched position, while gpsPosition is the unmatched
			// fix.
			GeoCoord sdkPosition = state.positionMatch;
			GeoCoord gpsPosition = state.positionGps;
			GeoCoord osGpsPosition = getCurrentOsPosition(false);
			GeoCoord osNetworkPosition = getCurrentOsPosition(true);
			if (gpsSourceObserver != null) {
				gpsSourceObserver.onGpsSourcesUpdated(sdkPosition, gpsPosition, googlePosition, osGpsPosition, osNetworkPosition);
			}
		});
	}

	void updateGpsInformation() {
		NavigationState navigationState = getNavigationState();
		// Accuracy is truncated to an int, so 12.7 is shown as "Acc 12"; without a navigation
		// state it reads "Acc 0".
		String accuracy = "Acc " + (navigationState != null ? (int) navigationState.gpsAccuracy : "0");
		String quality = navigationState != null && navigationState.gpsQuality != null ? navigationState.gpsQuality.toString() : "no quality";
		// Passing false selects the single-line form so the four parts fit into one line of text.
		String osGpsInfo = getCurrentOSGpsInformation(false, false);
		String osNetworkInfo = getCurrentOSGpsInformation(true, false);
		if (gpsInformationListener != null) {
			gpsInformationListener.newGpsInformationAvailable("Sdk: " + accuracy + ", " + quality + ", OS: " + osGpsInfo + ", Netw: " + osNetworkInfo);
		}
	}

	boolean isUpdaterRegistered() {
		return updaterRegistered;
	}

	void setUpdaterRegistered(boolean locationUpdatesRegistered) {
		this.updaterRegistered = locationUpdatesRegistered;
	}

	public abstract GeoCoord getCurrentOsPosition(boolean fromNetworkOnly);

	/**
	 * - Google Play Services
	 */
	public abstract void getCurrentGooglePosition(LBInterfaces.ResultListener<GeoCoord> googlePositionListener);

	public abstract void getCurrentGoogleGpsInformation(LBInterfaces.ResultListener<String> gpsInformationListener);

	public abstract String getNmeaString();

	public abstract boolean isGpsActivated();

	public abstract String getCurrentOSGpsInformation(boolean fromNetwork, boolean asMultiLineString);

	/**
	 * Setup location manager
	 **/
	public abstract GeoCoord setupFirstLocation();

	Location getNullableCurrentPosition() {
		return currentPosition;
	}

	void setCurrentPosition(Location currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void setDistanceThreshold(VehicleProperties.VehicleClass vehicleClass) {
		// PASSENGER and TRUCK use 25 and PEDESTRIAN uses 5; any other class also falls back to 25.
		switch (vehicleClass) {
			case PASSENGER:
			case TRUCK:
				distanceThreshold = 25;
				return;
			case PEDESTRIAN:
				distanceThreshold = 5;
				return;
		}
		distanceThreshold = 25;
	}

	/**
	 * Every call refreshes the SDK state through updateNavigationState before returning it, and
	 * returns null when there is no SDK manager or no state.
	 */
	private NavigationState getNavigationState() {
		NavigationState state = null;
		if (getSdkManager() != null) {
			state = getSdkManager().getNavigationState();
		}
		if (state != null) {
			state.updateNavigationState();
		}
		return state;
	}

	public void setMovementDetectedListener(MovementDetectedListener movementDetectedListener) {
		this.movementDetectedListener = movementDetectedListener;
	}

	public void setGpsInformationListener(GpsInformationListener gpsInformationListener) {
		this.gpsInformationListener = gpsInformationListener;
	}

	public void setGpsSourceObserver(GpsSourceObserver gpsSourceObserver) {
		this.gpsSourceObserver = gpsSourceObserver;
	}

	public interface GpsSourceObserver {
		void onGpsSourcesUpdated(GeoCoord sdkPosition, GeoCoord gpsPosition, GeoCoord googlePosition, GeoCoord osGpsPosition, GeoCoord osNetworkPosition);
	}

	public interface MovementDetectedListener {
		void movementsDetected();
	}

	public interface GpsInformationListener {
		void newGpsInformationAvailable(String information);
	}
}
