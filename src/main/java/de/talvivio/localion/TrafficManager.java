/*
 * Wraps a lazily created LBNTrafficController behind a traffic API: loading and unloading an
 * OpenLR file, counting and listing traffic messages converted to TrafficInfo, and querying,
 * unlocking and showing a traffic-based route alternative. Registering either kind of listener
 * starts one AQSTimer that polls the controller's traffic timestamp and alternative timestamp, and
 * calls the listeners when either moves. close() cancels that timer and, once a controller exists,
 * releases it and drops all listeners. The nested selection classes hold the integer codes passed
 * as filters and sorting to the list calls.
 */
package de.talvivio.localion;

import pelnotia.aqua.objects.AQSTimer;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.serviceInterface.controllers.LBNTrafficController;
import de.talvivio.serviceInterface.responseTypes.Int64Data;
import de.talvivio.serviceInterface.responseTypes.TrafficAlternative;
import de.talvivio.serviceInterface.responseTypes.TrafficInfoResponse;
import de.talvivio.serviceInterface.responseTypes.TrafficInfoResponseList;

import java.util.ArrayList;

public class TrafficManager {

	/**
	 * Created on first use by getTrafficController(); close() releases it only when it already
	 * exists.
	 */
	private LBNTrafficController TrafficController = null;

	/**
	 * Last traffic timestamp seen by the poll; seeded when the timer is set up, so the first tick
	 * fires only on a change after that moment.
	 */
	private int lastTimeStamp = -1;
	/**
	 * Starts at -1, so the first nonzero alternative timestamp the poll sees counts as new.
	 */
	private int lastAlternativeAvailableTimeStamp = -1;
	private AQSTimer timer = null;

	/**
	 * The timer field is not reset here, so adding a listener after close() does not schedule a
	 * new timer; listeners are cleared only inside the controller branch.
	 */
	public void close() {
		if (timer != null) {			
			timer.cancel();
		}
		if (TrafficController != null) {
			TrafficController.release();
			clearAllListeners();
		}	
	}

	public boolean loadOpenLrFile(String filename, boolean enableHerenShifting, int manualLaneWidth, double laneWidthOffset) {
		// The controller takes the flag as a long, 1 for true and 0 for false; any nonzero return
		// counts as a successful load.
		long iEnableHerenShifting = (enableHerenShifting) ? 1L : 0L;
		return getTrafficController().load(filename, iEnableHerenShifting, manualLaneWidth, laneWidthOffset) != 0;
	}

	public boolean loadOpenLrFile(String filename, boolean enableHerenShifting, int manualLaneWidth) {
		return loadOpenLrFile(filename, enableHerenShifting, manualLaneWidth, 0.0);
	}

	/**
	 * Passes -1 for manualLaneWidth and 0.0 for laneWidthOffset through to the controller.
	 */
	public boolean loadOpenLrFile(String filename, boolean enableHerenShifting) {
		return loadOpenLrFile(filename, enableHerenShifting, -1, 0.0);
	}

	public void cancelLoad() {
		getTrafficController().cancelLoad();
	}	

	public void unload() {
		getTrafficController().unload();
	}

	public int getTrafficInfosCount() {
		return getTrafficController().getTrafficInfoCount();
	}

	public int getTrafficInfosParsedCount() {
		return getTrafficController().getTrafficInfoParsedCount();
	}

	public int getTrafficInfosTotalCount() {
		return getTrafficController().getTrafficInfoTotalCount();
	}

	public int getTrafficInfoTimeStamp() {
		return getTrafficController().getTrafficInfoTimeStamp();
	}

	public long getTrafficInfoPublicationTime() {
		Int64Data timeStamp = getTrafficController().getTrafficInfoPublicationTime();
		// A missing answer from the controller is reported as 0, the same value the tests treat as
		// no publication time.
		return timeStamp != null ? timeStamp.value : 0;
	}

	public TrafficInfo getTrafficInfoFromId(long id) {
		TrafficInfoResponse pInfo = getTrafficController().getTrafficInfoFromID(id);
		// Returns null when the controller gives no message for the id.
		if(pInfo != null) {
			TrafficInfo info = new TrafficInfo();
			info.loadFromPackage(pInfo);
			return info;
		}
		return null;
	}

	public ArrayList<TrafficInfo>getTrafficInfoList(int types) {
		return getTrafficInfoList(types, 0.0, null, -1, 0, 0, 0);
	}

	public ArrayList<TrafficInfo> getTrafficInfoList(int typesSelection, double updateInSeconds, 
			GeoCoord coordinates, long durationInSeconds, int roadClassesSelection, int subTypesSelection, int sorting) {

		// Passes -1 for both pageIndex and pageSize; the paged method forwards them unchanged.
		return getTrafficInfoListPaged(-1, -1, typesSelection, updateInSeconds, coordinates, durationInSeconds, roadClassesSelection, subTypesSelection, sorting);
	}

	public ArrayList<TrafficInfo> getTrafficInfoListPaged(int pageIndex, int pageSize, int types) {
		return  getTrafficInfoListPaged(pageIndex, pageSize, types, 0.0, null, -1, 0, 0, 0);
	}

	public ArrayList<TrafficInfo> getTrafficInfoListPaged(int pageIndex, int pageSize, int typesSelection, double updateInSeconds, 
			GeoCoord coordinates, long durationInSeconds, int roadClassesSelection, int subTypesSelection, int sorting) {
		// Null coordinates are sent as longitude and latitude 0.0.
		double dLon = 0.0, dLat = 0.0;
		if(coordinates != null) {
			dLon = coordinates.longitude;
			dLat = coordinates.latitude;
		}
		TrafficInfoResponseList result = getTrafficController().getTrafficInfoList(typesSelection, roadClassesSelection, subTypesSelection,
				sorting, updateInSeconds, dLon, dLat, durationInSeconds, pageIndex, pageSize);
		// Returns null when the controller gives no result or no list, but an empty list when the
		// list exists and is empty; null entries are skipped, so the list can be shorter than
		// result.traffic.
		if(result != null && result.traffic != null) {
			ArrayList<TrafficInfo> list = new ArrayList<TrafficInfo>();
			for(TrafficInfoResponseList.TrafficInfoData data : result.traffic) {
				if(data != null) {
					TrafficInfo tinfo = new TrafficInfo();
					tinfo.loadFromPackage(data);
					list.add(tinfo);
				}
			}
			return list;
		}
		return null;
	}

	public void enableTrafficAlternativeCalculation(boolean enable) {
		getTrafficController().enableTrafficAlternativeCalculation( (enable) ? 1L : 0L );
	}

	public boolean isTrafficAlternativeAvailable() {
		// The controller's availability value is also the alternative's timestamp: 0 means no
		// alternative, any other value means one is available.
		return getTrafficController().getTrafficAlternativeAvailable() != 0;
	}

	private int getTrafficAlternativeAvailableTimestamp() {
		return getTrafficController().getTrafficAlternativeAvailable();
	}

	/**
	 * Filled by getTrafficAlternativeInformation(); when the controller has no alternative, every
	 * field keeps its default of false, 0 or null.
	 */
	public class RoutingAlternativeInformation {
		public boolean valid;
		public int originalDuration;
		public int alternativeDuration;
		public int originalDistance;
		public int alternativeDistance;
		public boolean originalRouteClosed;
		public int[] trafficMessagesOnRoute;
	}

	public RoutingAlternativeInformation getTrafficAlternativeInformation() {
		RoutingAlternativeInformation info = new RoutingAlternativeInformation();

		TrafficAlternative alternatives = getTrafficController().getTrafficAlternativeInformations();
		if(alternatives != null) {
			// Integer division by 10 truncates, e.g. a distanceOld of 12345 gives 1234.
			info.originalDistance = alternatives.distanceOld / 10;
			info.originalDuration = alternatives.durationOld;
			info.originalRouteClosed = alternatives.closed > 0;

			info.alternativeDistance = alternatives.distance / 10;
			info.alternativeDuration = alternatives.duration;
			// valid follows only the controller's timestamp, so durations and distances can be set
			// while valid is false.
			info.valid = alternatives.timestamp != 0;
			// Stores the controller's array reference as is.
			info.trafficMessagesOnRoute = alternatives.jamsOnRoute;
		}

		return info;
	}

	public void unlockTrafficAlternative(boolean unlock) {
		getTrafficController().unlockTrafficAlternative((unlock) ? 1L : 0L);
	}


	public void showTrafficAlternative(long RoutehandleID, String alternativeImageTmpSource, String alternativeImageTmpTarget, int length, int roadColor, int roadWidth) {
		// Null image paths are replaced with empty strings before they reach the controller.
		if (alternativeImageTmpSource == null)
			alternativeImageTmpSource = "";

		if (alternativeImageTmpTarget == null)
			alternativeImageTmpTarget = "";

		getTrafficController().showTrafficAlternative(RoutehandleID, alternativeImageTmpSource, alternativeImageTmpTarget, length, roadColor, roadWidth);
	}

	public interface OnTrafficChangedListener {
		public void onTrafficChanged(TrafficManager trafficManager, int infosParsed, int totalInfos);
	}

	private ArrayList<OnTrafficChangedListener> onTrafficChangedListeners = new ArrayList<OnTrafficChangedListener>();

	public void addOnTrafficChangedListener(OnTrafficChangedListener onTrafficChanged) {
		// Duplicates by equals() are ignored, so each listener is called at most once per event; a
		// null listener can be added but is skipped on dispatch.
		if(!onTrafficChangedListeners.contains(onTrafficChanged))
			onTrafficChangedListeners.add(onTrafficChanged);

		// The first listener of either kind starts the shared poll timer; removing listeners never
		// stops it.
		if (timer == null) {
			setupTimer();
		}		
	}

	public void removeOnTrafficChangedListener(OnTrafficChangedListener onTrafficChanged) {
		onTrafficChangedListeners.remove(onTrafficChanged);
	}

	private void onTrafficChanged(int infosParsed, int totalInfos) {
		for(OnTrafficChangedListener listener : onTrafficChangedListeners) {
			if(listener != null)
				listener.onTrafficChanged(this, infosParsed, totalInfos);
		}
	}

	public interface OnTrafficAlternativeAvailableListener {
		public void onTrafficAlternativeAvailable(TrafficManager trafficManager);
	}

	private ArrayList<OnTrafficAlternativeAvailableListener> onTrafficAlternativeAvailableListeners = new ArrayList<OnTrafficAlternativeAvailableListener>();

	public void addOnTrafficAlternativeAvailableListener(OnTrafficAlternativeAvailableListener onTrafficAlternativeAvailable) {
		if(!onTrafficAlternativeAvailableListeners.contains(onTrafficAlternativeAvailable))
			onTrafficAlternativeAvailableListeners.add(onTrafficAlternativeAvailable);

		if (timer == null) {
			setupTimer();
		}
	}

	public void removeOnTrafficAlternativeAvailableListener(OnTrafficAlternativeAvailableListener onTrafficAlternativeAvailable) {
		onTrafficAlternativeAvailableListeners.remove(onTrafficAlternativeAvailable);
	}

	private void onTrafficAlternativeAvailable() {
		for(OnTrafficAlternativeAvailableListener listener : onTrafficAlternativeAvailableListeners) {
			if(listener != null) {			
				listener.onTrafficAlternativeAvailable(this);
			}
		}
	}

	public void clearAllListeners() {
		onTrafficChangedListeners.clear();
		onTrafficAlternativeAvailableListeners.clear();
	}

	// Polls the controller and notifies listeners about new traffic data or a new alternative
	private void setupTimer() {

		// Guards against a second timer when both kinds of listener are added.
		if (timer == null) {

			timer = new AQSTimer();
			// Reading the current timestamp here means data already loaded before the first
			// listener was added does not trigger a notification.
			lastTimeStamp = getTrafficInfoTimeStamp();
			timer.setOnTimer(new AQSTimer.OnTimerListener() {
				@Override
				public void onTimer() {
					int timeStamp = getTrafficInfoTimeStamp();
					if(timeStamp != lastTimeStamp) {
						lastTimeStamp = timeStamp;
						// The counts are fetched fresh at this moment and passed to every traffic
						// listener.
						onTrafficChanged( getTrafficInfosParsedCount(), getTrafficInfosTotalCount() );
					}

					timeStamp = getTrafficAlternativeAvailableTimestamp();
					// A zero timestamp means no alternative, so it neither fires nor overwrites
					// the last seen value; e.g. the sequence 500, 0, 500 fires once, because the
					// second 500 equals the stored one.
					if (timeStamp != 0) {
						if(lastAlternativeAvailableTimeStamp != timeStamp) {
							lastAlternativeAvailableTimeStamp = timeStamp;
							onTrafficAlternativeAvailable();
						}
					}
				}
			});

			timer.schedule();
		}
	}

	/**
	 * Protected, so a subclass reaches the same controller; even a plain read such as
	 * getTrafficInfoTimeStamp() creates the controller on first call.
	 */
	protected LBNTrafficController getTrafficController() {
		if(TrafficController == null)
			TrafficController = new LBNTrafficController();
		return TrafficController;
	}

	/**
	 * Bit values 1 << 16 = 65536 and 1 << 17 = 131072, passed as subTypesSelection; ALL is 0.
	 */
	public class SubTypesSelection {
		public static final int ALL = 0;
		public static final int ENTRY_CLOSED = 1 << 16;
		public static final int EXIT_CLOSED = 1 << 17;
	}

	/**
	 * Consecutive values rather than single bits: MINOR_ROADS (3) equals MOTORWAYS | MAJOR_ROADS.
	 */
	public class RoadClassesSelection {
		public static final int ALL = 0;
		public static final int MOTORWAYS = 1;
		public static final int MAJOR_ROADS = 2;
		public static final int MINOR_ROADS = 3;
	}

	/**
	 * Single-bit values that can be OR-ed, e.g. DANGER | CLOSED = 9; ALL is 0 with no bits set.
	 * The tests pass 1, which is DANGER.
	 */
	public class TypesSelection {
		public static final int ALL = 0;
		public static final int DANGER = 1;
		public static final int ROADWORKS = 2;
		public static final int TRAFFICJAM = 4;
		public static final int CLOSED = 8;
		public static final int WEATHER = 16;
		public static final int STOP_AND_GO = 32;
		public static final int CAUTION = 64;
	}

	public class Sorting {
	    public static final int NONE = 0;
	    public static final int ALPHABETIC = 1;
	    public static final int DISTANCE = 2;
	    public static final int ROUTE = 32;
	}
	
	/**
	 * Bit values that can be OR-ed, e.g. FONT_BOLD | FONT_UNDERLINED = 5.
	 */
	public class TrafficAlternativeAppearance {
		public static final int DEFAULT = 0;
		public static final int FONT_BOLD = 1;
		public static final int FONT_ITALIC = 2;
		public static final int FONT_UNDERLINED = 4;
		public static final int FONT_STRIKE = 8;
		public static final int FONT_IN_Black = 256;
		public static final int ALTERNATIVE_FONT_IN_WHITE = 512;
		public static final int BACK_IN_BORDER_COLOR = 1024;
		public static final int ALTERNATIVE_BACK_IN_BORDER_COLOR = 2048;
	}
}
