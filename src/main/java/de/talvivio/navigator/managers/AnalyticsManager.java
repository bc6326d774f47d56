/*
 * Turns navigation, rerouting and favorite events into a named event plus a map of string
 * attributes, and passes both to recordEvent, which subclasses implement. Every public method
 * builds a fresh LinkedHashMap, so the attributes reach recordEvent in the order they are put.
 * Keys come from the shared ATTRIBUTE constants, so one key means the same thing across events.
 * The class keeps no state and passes values through unchanged, including null.
 */
package de.talvivio.navigator.managers;

import de.talvivio.navigator.base.LBManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for the usage statistics. It turns the navigation and favorite events into named events
 * with string attributes and leaves the recording to subclasses.
 */
public abstract class AnalyticsManager<M extends AppManager> extends LBManager<M> {

    /**
     * Event names exactly as handed to recordEvent; renaming one changes the name under which the
     * event is recorded.
     */
    public static final String EVENT_NAVIGATION_STARTED = "navigation_started";
    public static final String EVENT_DESTINATION_REACHED = "destination_reached";
    public static final String EVENT_NAVIGATION_ENDED_MANUALLY = "navigation_ended_manually";
    public static final String EVENT_REROUTED = "rerouted";
    public static final String EVENT_FAVORITE_ADDED = "favorite_added";

    /**
     * Attribute keys. navigation_id is put into every navigation event (started, reached, ended
     * and rerouted), while favorite_count belongs to the favorite event alone.
     */
    public static final String ATTRIBUTE_NAVIGATION_ID = "navigation_id";
    public static final String ATTRIBUTE_VEHICLE_TYPE = "vehicle_type";
    public static final String ATTRIBUTE_DISTANCE = "distance";
    public static final String ATTRIBUTE_PREVIOUS_DISTANCE = "previous_distance";
    public static final String ATTRIBUTE_START_POSITION = "start_position";
    public static final String ATTRIBUTE_DESTINATION = "destination";
    public static final String ATTRIBUTE_DESTINATION_TYPE = "destination_type";
    public static final String ATTRIBUTE_DURATION = "duration";
    public static final String ATTRIBUTE_PREVIOUS_DURATION = "previous_duration";
    public static final String ATTRIBUTE_DEMO_MODE = "demo_mode";
    public static final String ATTRIBUTE_FAVORITE_COUNT = "favorite_count";

    /**
     * Sends eight attributes. The put order differs from the parameter order, placing duration
     * before destination type, so the map order is fixed by the calls below and not by the
     * signature.
     */
    public void onNavigationStarted(String navigationId, String vehicleType, String distance, String startPosition,
                                    String destination, String duration, String destinationType, String demoMode) {
        // LinkedHashMap keeps insertion order, so a subclass iterating the map sees the attributes
        // in the order of the put calls below.
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put(ATTRIBUTE_NAVIGATION_ID, navigationId);
        attributes.put(ATTRIBUTE_VEHICLE_TYPE, vehicleType);
        attributes.put(ATTRIBUTE_DISTANCE, distance);
        attributes.put(ATTRIBUTE_START_POSITION, startPosition);
        attributes.put(ATTRIBUTE_DESTINATION, destination);
        attributes.put(ATTRIBUTE_DURATION, duration);
        attributes.put(ATTRIBUTE_DESTINATION_TYPE, destinationType);
        attributes.put(ATTRIBUTE_DEMO_MODE, demoMode);
        recordEvent(EVENT_NAVIGATION_STARTED, attributes);
    }

    public void onDestinationReached(String navigationId, String duration) {
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put(ATTRIBUTE_NAVIGATION_ID, navigationId);
        attributes.put(ATTRIBUTE_DURATION, duration);
        recordEvent(EVENT_DESTINATION_REACHED, attributes);
    }

    public void onNavigationEndedManually(String navigationId, String duration) {
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put(ATTRIBUTE_NAVIGATION_ID, navigationId);
        attributes.put(ATTRIBUTE_DURATION, duration);
        recordEvent(EVENT_NAVIGATION_ENDED_MANUALLY, attributes);
    }

    /**
     * Puts each previous and new value side by side, such as previous_distance followed by
     * distance, so both routes appear in one event.
     */
    public void onRerouted(String navigationId, String previousDistance, String distance, String previousDuration, String duration) {
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put(ATTRIBUTE_NAVIGATION_ID, navigationId);
        attributes.put(ATTRIBUTE_PREVIOUS_DISTANCE, previousDistance);
        attributes.put(ATTRIBUTE_DISTANCE, distance);
        attributes.put(ATTRIBUTE_PREVIOUS_DURATION, previousDuration);
        attributes.put(ATTRIBUTE_DURATION, duration);
        recordEvent(EVENT_REROUTED, attributes);
    }

    public void onFavoriteAdded(String favoriteCount) {
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put(ATTRIBUTE_FAVORITE_COUNT, favoriteCount);
        recordEvent(EVENT_FAVORITE_ADDED, attributes);
    }

    /**
     * Records one event. Null attribute values may occur and are left to the subclass.
     */
    protected abstract void recordEvent(String eventName, Map<String, String> attributes);
}
