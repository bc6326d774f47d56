package de.talvivio.navigator.utils;

import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.interfaces.TourOptimizationListener;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.VehicleProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build the optimization request and convert responses into tours or intent
 * responses. Waypoint customId values are always decimal station indexes of the origin tour.
 */
public class TourOptimizationUtils {

    /**
     * Diese Klasse enthält Schlüssel für den Abruf der Einstellungen innerhalb des Optimierungsservice.
     */
    public class Keys {

        /**
         * Status des Response.
         */
        public static final String STATUS = "status";

        /**
         * Statuscode des Response.
         */
        public static final String STATUS_CODE = "code";

        /**
         * Statusnachricht des Response.
         */
        public static final String STATUS_MESSAGE = "message";

        /**
         * Metainformationen des Response.
         */
        public static final String META_INFOS = "metaInfos";

        /**
         * Zeitstempel des Response.
         */
        public static final String TIME_STAMP = "timestamp";

        /**
         * Optimierte Sequenz des Response.
         */
        public static final String SEQUENCE = "sequence";

        /**
         * Distanz der errechneten Route in Metern.
         */
        public static final String DISTANCE = "distance";

        /**
         * Dauer der errechneten Route.
         */
        public static final String DURATION = "duration";

        /**
         * Angeforderte Inhalte des Response.
         */
        public static final String CONTENT = "content";

        /**
         * Parameter für den angeforderten Response.
         */
        public static final String RESPONSE = "response";

        /**
         * Statistiken der errechneten Route.
         */
        public static final String STATISTICS = "statistics";

        /**
         * Wegpunkte-Array
         */
        public static final String WAY_POINTS = "waypoints";

        /**
         * Kunden-ID des Wegpunktes
         */
        public static final String WAY_POINT_ID = "customId";

        /**
         * Koordinate des Wegpunktes
         */
        public static final String COORDINATE = "coordinate";

        /**
         * Errechnete Ankunftszeit. (Optimierungsprovider)
         */
        public static final String TIME_OF_ARRIVAL = "timeOfArrival";

        /**
         * Errechnete Abfahrtszeit. (Optimierungsprovider)
         */
        public static final String TIME_OF_DEPARTURE = "timeOfDeparture";

        /**
         * Strecke über Bundesstraße. (Optimierungsprovider)
         */
        public static final String DISTANCE_FEDERAL_ROAD = "distanceFederalRoad";

        /**
         * Direkte Distanz in Metern. (Optimierungsprovider)
         */
        public static final String DISTANCE_DIRECT_LINE = "directLine";

        /**
         * Strecke über Autobahn. (Optimierungsprovider)
         */
        public static final String DISTANCE_MOTORWAY = "distanceMotorway";

        /**
         * Strecke durch Stadt. (Optimierungsprovider)
         */
        public static final String DISTANCE_CITY = "distanceCity";

        /**
         * Strecke mit Fähre. (Optimierungsprovider)
         */
        public static final String DISTANCE_FERRY = "distanceFerry";

        /**
         * Strecke durch Tunnel. (Optimierungsprovider)
         */
        public static final String DISTANCE_TUNNEL = "distanceTunnel";

        /**
         * Strecke auf Mautstraße. (Optimierungsprovider)
         */
        public static final String DISTANCE_TOLL_STREET = "distanceTollstreet";

        /**
         * Strecke per Autozug. (Optimierungsprovider)
         */
        public static final String DISTANCE_CARTRAIN = "distanceCartrain";

        /**
         * Durschnittsgeschwindigkeit. (Optimierungsprovider)
         */
        public static final String AVERAGE_SPEED = "averageSpeed";

        /**
         * Distanz in Metern befahrene Autobahn-Abschnitte (Optimierungsprovider)
         */
        public static final String DISTANCE_MOTORWAY_BAB = "distanceMotorwayBAB";

        /**
         * Distanz in Metern befahrene Waldwege (RC6) (Optimierungsprovider)
         */
        public static final String DISTANCE_PREFERRED_FOREST_RC6 = "distancePreferredForestRc6";

        /**
         * Distanz in Metern befahrene Waldwege (RC7) (Optimierungsprovider)
         */
        public static final String DISTANCE_PREFERRED_FOREST_RC7 = "distancePreferredForestRc7";

        /**
         * Distanz in Metern befahrene Strassenklassen. (Optimierungsprovider)
         */
        public static final String DISTANCE_RC = "distanceRc";

        /**
         * Aufwärts-Anstieg in Metern. (Optimierungsprovider)
         */
        public static final String DELTA_UP = "deltaUp";

        /**
         * Abwärts-Anstieg in Metern. (Optimierungsprovider)
         */
        public static final String DELTA_DOWN = "deltaDown";

        /**
         * Maximale Aufwärts-Steigung. (Optimierungsprovider)
         */
        public static final String MAX_GRADE_UP = "maxGradeUp";

        /**
         * Maximale Abwärts-Steigung. (Optimierungsprovider)
         */
        public static final String MAX_GRADE_DOWN = "maxGradeDown";

        /**
         * Bevorzugung von Waldwegen (Optimierungsmodell).
         */
        public static final String FOREST_TRACKS = "forestTracks";

        /**
         * Bevorzugungen (Optimierungsmodell).
         */
        public static final String PREFER = "prefer";

        /*
         * Ankunftsazimut. (Optimierungsmodell)
         */
        public static final String ARRIVAL_AZIMUTH = "arrival";

        /*
         * Abfahrtsazimut. (Optimierungsmodell)
         */
        public static final String DEPARTURE_AZIMUTH = "departure";

        /**
         * Azimut.
         */
        public static final String AZIMUTH = "azimuth";

        /**
         * Parameter zur Abfrage der Optimierungsroute
         */
        public static final String MODE = "mode";

        /**
         * Parameter zur Abfrage der Optimierungsroute
         */
        public static final String OPTIMIZED_BY = "optimizedBy";

        /**
         * Parameter zur Abfrage der Optimierungsroute
         */
        public static final String ROUTE_TYPE = "routeType";

        /**
         * Parameter zur Abfrage der Optimierungsroute
         */
        public static final String HAZARD_CLASS = "hazardClass";

        /**
         * Parameter zur Abfrage der Optimierungsroute
         */
        public static final String EXPLOSIVES = "explosives";

        /**
         * Parameter zur Abfrage der Optimierungsroute
         */
        public static final String ENVIRONMENTAL = "environmental";

        /**
         * Parameter zur Abfrage der Optimierungsroute
         */
        public static final String DANGEROUS = "dangerous";

        /**
         * Parameter zur Abfrage
         */
        public static final String VEHICLE_DETAILS = "vehicleDetails";

        /**
         * Parameter zur Abfrage
         */
        public static final String VEHICLE_WIDTH = "width";

        /**
         * Parameter zur Abfrage
         */
        public static final String VEHICLE_LENGTH = "length";

        /**
         * Parameter zur Abfrage
         */
        public static final String VEHICLE_HEIGHT = "height";

        /**
         * Parameter zur Abfrage
         */
        public static final String VEHICLE_WEIGHT = "weight";

        /**
         * Parameter zur Abfrage
         */
        public static final String VEHICLE_AXE_LOAD = "axleLoad";

        /**
         * Parameter zur Abfrage
         */
        public static final String AVOID = "avoid";

        /**
         * Parameter zur Abfrage
         */
        public static final String AUTO_TRAIN = "autotrain";

        /**
         * Parameter zur Abfrage
         */
        public static final String HIGHWAY = "highway";

        /**
         * Parameter zur Abfrage
         */
        public static final String RURAL_WAY = "ruralWay";

        /**
         * Parameter zur Abfrage
         */
        public static final String TOLL = "toll";

        /**
         * Parameter zur Abfrage
         */
        public static final String TUNNEL = "tunnel";

        /**
         * Parameter zur Abfrage
         */
        public static final String U_TURN = "uTurn";

        /**
         * Parameter zur Abfrage
         */
        public static final String EXPRESSWAY = "expressway";

        /**
         * Parameter zur Abfrage
         */
        public static final String FERRY = "ferry";

        /**
         * Parameter zur Abfrage
         */
        public static final String GRADE_UP_HILL = "gradeUphill";

        /**
         * Parameter zur Abfrage
         */
        public static final String GRADE_DOWN_HILL = "gradeDownhill";

        /**
         * Parameter zur Abfrage
         */
        public static final String BUILT_UP = "builtUp";

        /**
         * Parameter zur Abfrage
         */
        public static final String HEURISTIC_PARAMETERS = "heuristicParameters";

        /**
         * Parameter zur Abfrage
         */
        public static final String U_TURN_PENALTY = "uTurnPenalty";

        /**
         * Parameter zur Abfrage
         */
        public static final String FIX_DESTINATION = "fixDestination";

        /**
         * Parameter zur Abfrage
         */
        public static final String BOUNDING_BOX_BUFFER = "boundingBoxBuffer";

        /**
         * Parameter zur Abfrage
         */
        public static final String BOUNDING_BOX_VALUE= "value";

        /**
         * Parameter zur Abfrage
         */
        public static final String BOUNDING_BOX_MAX = "max";

        /**
         * Parameter zur Abfrage
         */
        public static final String BOUNDING_BOX_ITERATIONS = "iterations";
    }

    /**
     * Codes parsed from exception messages; any other value, including 0, maps to
     * OPTIMIZATION_FAILURE.
     */
    public class StatusCodes {

        /**
         * Code für einen Timeout
         */
        public static final int TIME_OUT = 504;

        /**
         * Code für nicht verfügbare API
         */
        public static final int API_UNAVAILABLE = 503;
    }

    /**
     * Diese Klasse enthält Werte für den Abruf der Einstellungen, sowie die
     * Durchführung Optimierungservice.
     */
    public class Values {

        /**
         * Optimierung nach Dauer
         */
        public static final String OPTIMIZATION_BY_DURATION = "duration";

        /**
         * Optimierung nach Distanz
         */
        public static final String OPTIMIZATION_BY_DISTANCE = "distance";

        /**
         * Optimierte Route ist schnell
         */
        public static final int ROUTE_TYPE_FAST = 0;

        /**
         * Optimierte Route ist ausgeglichen
         */
        public static final int ROUTE_TYPE_BALANCED = 50;

        /**
         * Optimierte Route ist kurz
         */
        public static final int ROUTE_TYPE_SHORT = 100;

        /**
         * Standardkonstante
         */
        public static final String RESPONSE_STATISTICS = "statistics";

        /**
         * Standardkonstante
         */
        public static final String RESPONSE_LEGS = "legs";

        /**
         * Standardkonstante
         */
        public static final String RESPONSE_GEOMETRIES = "geometries";

        /**
         * Standardkonstante
         */
        public static final int U_TURN_PENALTY = 200;

        /**
         * Standardkonstante
         */
        public static final int BOUNDING_BOX_VALUE = 0;

        /**
         * Standardkonstante
         */
        public static final int BOUNDING_BOX_MAX = 10000;

        /**
         * Standardkonstante
         */
        public static final int BOUNDING_BOX_ITERATIONS = 4;
    }

    /**
     * Diese Methode wandelt den Optimierungsmodus in einen numerischen Routentyp um.
     *
     * @param optimizationMode Optimierungsmodus
     *
     * @return Numerischer Wert des Optimierungsmodus
     */
    public static int getNumericOptimizationMode(final RouteOptions.OptimizationModes optimizationMode) {
        // FAST maps to 0 and SHORT to 100; every other mode and null map to 50.
        if (optimizationMode != null) {
            switch (optimizationMode) {
                case FAST:
                    return Values.ROUTE_TYPE_FAST;
                case SHORT:
                    return Values.ROUTE_TYPE_SHORT;
                default:
                    return Values.ROUTE_TYPE_BALANCED;
            }
        }

        return Values.ROUTE_TYPE_BALANCED;
    }

    /**
     * Diese Methode wandelt den Optimierungsmodus in den dazugehörigen Namen für die Abfrage um.
     *
     * @param optimizationMode Optimierungsmodus
     *
     * @return Stringwert des Optimierungsmodus
     */
    public static String getTextualOptimizationMode(final RouteOptions.OptimizationModes optimizationMode) {
        // Only FAST optimizes by duration; every other mode and null give distance.
        if (optimizationMode == RouteOptions.OptimizationModes.FAST) {
            return Values.OPTIMIZATION_BY_DURATION;
        }
        return Values.OPTIMIZATION_BY_DISTANCE;
    }

    /**
     * Diese Methode erzeugt aus einer Liste von Stationsindexen eine Optimierungsantwort im JSON-Format.
     *
     * @param originTour           Urpsrüngliche Tour
     * @param optimizedTourIndexes Indexe für die neue Tour
     * @param statistics           Routenstatistik
     *
     * @return JSON als Text, bei Fehlern ein leerer String
     */
    public static String optimizationArrayToJson(final Tour originTour, final int[] optimizedTourIndexes, final Router.TourStatistics statistics) {
        // Builds the same layout that optimizationJsonToTour reads, sequence.waypoints with
        // customId entries, plus metaInfos and status.
        try {
            final JSONObject responseObject = new JSONObject();
            final JSONObject sequenceObject = new JSONObject();

            final JSONObject metaInfosObject = new JSONObject();
            metaInfosObject.put(Keys.TIME_STAMP, DateUtils.getCurrentDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
            responseObject.put(Keys.META_INFOS, metaInfosObject);

            final JSONObject statusObject = new JSONObject();
            // Status is always the fixed pair "10200"/"OK"; failures are reported by returning ""
            // instead.
            statusObject.put(Keys.STATUS_CODE, "10200");
            statusObject.put(Keys.STATUS_MESSAGE, "OK");
            responseObject.put(Keys.STATUS, statusObject);

            final JSONArray waypointsArray = new JSONArray();
            // Holds every index already handled, valid or not. A repeated index makes the whole
            // method return "", not just skip the entry.
            final Set<Integer> containedIndexes = new HashSet<>();

            for (int i = 0; i < optimizedTourIndexes.length; i++) {
                final int index = optimizedTourIndexes[i];

                // Wenn der Index schon enthalten wird komplett abgebrochen!
                if (containedIndexes.contains(index)) {
                    return "";
                }

                final JSONObject stationObject = new JSONObject();

                // An index outside the station list adds no waypoint but is still recorded, so a
                // later repeat of it also aborts. Example: 3 stations and indexes {2, 5, 0} give
                // waypoints "2" and "0".
                final RichLocation station = index >= 0 && index < originTour.stations.size() ? originTour.stations.get(index) : null;

                if (station != null) {
                    // Coordinates are written latitude first, then longitude.
                    final JSONArray coordinateArray = new JSONArray(new LinkedList<>(Arrays.asList(station.location.coordinate.latitude, station.location.coordinate.longitude)));

                    // customId is the station's index in the original tour, not its position in
                    // the new order; the order of the waypoints array carries the sequence.
                    stationObject.put(Keys.WAY_POINT_ID, String.valueOf(index));
                    stationObject.put(Keys.COORDINATE, coordinateArray);

                    waypointsArray.put(stationObject);
                }

                containedIndexes.add(index);
            }
            sequenceObject.put(Keys.WAY_POINTS, waypointsArray);

            // Without statistics the sequence holds only the waypoints, with no distance,
            // duration, times or statistics keys.
            if (statistics != null) {
                // The int casts drop fractions, e.g. a length of 1234.9 becomes 1234. Duration
                // goes through secondsToRfc3339 as whole seconds.
                sequenceObject.put(Keys.DISTANCE, (int) statistics.length);
                sequenceObject.put(Keys.DURATION, DateUtils.secondsToRfc3339((int) statistics.duration));
                sequenceObject.put(Keys.TIME_OF_ARRIVAL, DateUtils.getDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", statistics.arrivalTime));
                sequenceObject.put(Keys.TIME_OF_DEPARTURE, DateUtils.getDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", statistics.departureTime));

                final JSONObject statisticsObject = new JSONObject();
                statisticsObject.put(Keys.DISTANCE_FEDERAL_ROAD, statistics.lengthFederalRoad);
                statisticsObject.put(Keys.DISTANCE_DIRECT_LINE, statistics.directLine);
                statisticsObject.put(Keys.DISTANCE_MOTORWAY, statistics.lengthMotorway);
                statisticsObject.put(Keys.DISTANCE_CITY, statistics.lengthCity);
                statisticsObject.put(Keys.DISTANCE_FERRY, statistics.lengthFerry);
                statisticsObject.put(Keys.DISTANCE_TUNNEL, statistics.lengthTunnel);
                statisticsObject.put(Keys.DISTANCE_TOLL_STREET, statistics.lengthTollstreet);
                statisticsObject.put(Keys.DISTANCE_CARTRAIN, statistics.lengthCartrain);
                statisticsObject.put(Keys.AVERAGE_SPEED, statistics.averageSpeed);
                statisticsObject.put(Keys.DISTANCE_MOTORWAY_BAB, statistics.lengthMotorwayBAB);
                statisticsObject.put(Keys.DISTANCE_PREFERRED_FOREST_RC6, statistics.lengthPreferredForestRC6);
                statisticsObject.put(Keys.DISTANCE_PREFERRED_FOREST_RC7, statistics.lengthPreferredForestRC7);
                // ArrayUtils.toObject boxes the primitive array so JSONArray gets one element per
                // road class. A null or empty array still writes an empty array, so distanceRc is
                // always present when statistics exist.
                statisticsObject.put(Keys.DISTANCE_RC, statistics.lengthRoadClass != null && statistics.lengthRoadClass.length > 0 ? new JSONArray(Arrays.asList(ArrayUtils.toObject(statistics.lengthRoadClass))) : new JSONArray());

                statisticsObject.put(Keys.DELTA_UP, statistics.deltaUp);
                statisticsObject.put(Keys.DELTA_DOWN, statistics.deltaDown);
                statisticsObject.put(Keys.MAX_GRADE_UP, statistics.maxGradeUp);
                statisticsObject.put(Keys.MAX_GRADE_DOWN, statistics.maxGradeDown);

                sequenceObject.put(Keys.STATISTICS, statisticsObject);
            }

            responseObject.put(Keys.SEQUENCE, sequenceObject);
            return responseObject.toString();

        } catch (JSONException e) {
            // A JSONException is only logged; the caller gets "" just as for a repeated index.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Diese Methode konvertiert eine simple Tour aus einer JSON-Datei in Tour-Objekte.
     *
     * @param originTour               Ursprüngliche Tour
     * @param optimizationJsonResponse Json-Response als Text
     * @param removeFirst              Ob der erste Wegpunkt der Antwort übersprungen wird
     *
     * @return Tour aus Objekten
     */
    public static Tour optimizationJsonToTour(final Tour originTour, final String optimizationJsonResponse, final boolean removeFirst) {
        // Returns null for invalid JSON or when sequence.waypoints is missing; once waypoints
        // exist a tour is always returned, even one with no stations.
        try {
            List<RichLocation> optimizedRichLocations = null;

            final JSONObject json = new JSONObject(optimizationJsonResponse);

            final JSONObject sequenceObject = json.has(Keys.SEQUENCE) ? json.getJSONObject(Keys.SEQUENCE) : null;
            final JSONArray waypointsArray = sequenceObject != null && sequenceObject.has(Keys.WAY_POINTS) ? sequenceObject.getJSONArray(Keys.WAY_POINTS) : null;

            if (waypointsArray != null) {
                optimizedRichLocations = new ArrayList<>();

                // With removeFirst the waypoint at array position 0 is skipped whatever its
                // customId is.
                for (int i = removeFirst ? 1 : 0; i < waypointsArray.length(); i++) {
                    final JSONObject stationObject = waypointsArray.getJSONObject(i);

                    // A waypoint without customId, with a non-numeric one, or with one out of
                    // range is dropped, so the tour can hold fewer stations than the response. An
                    // element that is not a JSON object throws, and the whole method returns null.
                    final String customIdStr = stationObject != null && stationObject.has(Keys.WAY_POINT_ID) ? stationObject.getString(Keys.WAY_POINT_ID) : "";

                    try {
                        final int index = customIdStr.isEmpty() ? -1 : Integer.valueOf(customIdStr);
                        if (index >= 0 && index < originTour.stations.size() ) {
                            optimizedRichLocations.add(originTour.stations.get(index));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                return new Tour(originTour, optimizedRichLocations);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Diese Methode konvertiert die IDs der Optimierungsantwort und korrigiert so die gelöschten.
     *
     * @param originTour The tour object (with RichLocation)
     * @param removedFirst If the first station has been removed
     * @param optimizationJsonResponse The optimization json response
     *
     * @return The adjusted optimization response
     */
    public static String optimizationJsonToIntentResponse(final Tour originTour, final boolean removedFirst, final String optimizationJsonResponse) {
        // Waypoints are rewritten only when removedFirst is true; otherwise the parsed JSON is
        // returned re-serialized with the same content. Invalid JSON also gives null.
        try {
            final JSONObject json = new JSONObject(optimizationJsonResponse);

            final JSONObject sequenceObject = json.has(Keys.SEQUENCE) ? json.getJSONObject(Keys.SEQUENCE) : null;
            final JSONArray waypointsArray =  sequenceObject != null && sequenceObject.has(Keys.WAY_POINTS) ? sequenceObject.getJSONArray(Keys.WAY_POINTS) : null;

            // Ids in the response still count the removed first station, so they are checked
            // against a range one larger than the current station list.
            final int stationCountWithFirst = removedFirst ? originTour.stations.size() + 1 : originTour.stations.size();

            if (waypointsArray != null && removedFirst) {
                final JSONArray newWaypointsArray = new JSONArray();

                // Inside this branch removedFirst is always true, so the loop starts at 1 and the
                // first waypoint of the response is left out of the new array.
                for (int i = removedFirst ? 1 : 0; i < waypointsArray.length(); i++) {
                    final JSONObject stationObject = waypointsArray.getJSONObject(i);

                    final String customIdStr = stationObject != null && stationObject.has(Keys.WAY_POINT_ID) ? stationObject.getString(Keys.WAY_POINT_ID) : "";

                    try {
                        final int index = customIdStr.isEmpty() ? -1 : Integer.valueOf(customIdStr);
                        if (index >= 0 && index < stationCountWithFirst ) {
                            // Each id in range is lowered by one so it refers to the tour without
                            // its first station; ids out of range are kept as they are. The
                            // waypoint objects from the parsed response are changed in place.
                            // Example: ids "2", "1" become "1", "0".
                            stationObject.put(Keys.WAY_POINT_ID, String.valueOf(index - 1));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // A non-numeric customId ends the whole conversion here with null;
                        // optimizationJsonToTour only logs it and goes on.
                        return null;
                    }
                    newWaypointsArray.put(stationObject);
                }
                sequenceObject.put(Keys.WAY_POINTS, newWaypointsArray);
            }
            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Erkennt den Fehlercode einer Optimierungsexception.
     *
     * @param e Exception
     *
     * @return Den enthaltene Fehlercode
     */
    public static TourOptimizationListener.OptimizationError getOptimizationErrorOfException(final Exception e) {
        // A null message is handled and leads to OPTIMIZATION_FAILURE; the exception itself must
        // not be null.
        final int code = getStatusCodeOfOptimizationException(e.getMessage());
        switch (code) {
            case StatusCodes.API_UNAVAILABLE:
                return TourOptimizationListener.OptimizationError.API_UNAVAILABLE;
            case StatusCodes.TIME_OUT:
                return TourOptimizationListener.OptimizationError.TIME_OUT;
            default:
                return TourOptimizationListener.OptimizationError.OPTIMIZATION_FAILURE;
        }
    }

    /**
     * Diese Methode erkennt den Statuscode der Optimierungsexception.
     *
     * @return Enthaltener Statuscode
     */
    public static int getStatusCodeOfOptimizationException(final String exceptionMessage) {
        if (exceptionMessage != null && !exceptionMessage.isEmpty()) {
            // Expects a message containing "StatusCode: " and reads the text between that
            // 12-character marker and the first newline. Example: "StatusCode: 504\nTimeout" gives
            // 504.
            final int indexOfStart = exceptionMessage.indexOf("StatusCode: ");
            // The first newline of the whole message is used, so if one comes before the marker,
            // start is not below end and the result is 0.
            final int indexOfEnd = exceptionMessage.indexOf("\n");

            if (indexOfStart >= 0 && indexOfEnd >= 0) {
                final int start = indexOfStart + 12;

                if (start >= 0 && start < indexOfEnd && indexOfEnd < exceptionMessage.length()) {
                    final String code = exceptionMessage.substring(start, indexOfEnd);
                    try {
                        return Integer.valueOf(code);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // 0 means no code was found; it matches no StatusCodes entry, so the caller maps it to
        // OPTIMIZATION_FAILURE.
        return 0;
    }

    /**
     * Wandelt die Karten-Flags in den Kartennamen für die Optimierung um.
     *
     * @param map The map type used by optimization
     *
     * @return map name
     */
    public static String getMapTypeForOptimization(final int map) {
        // Flags are checked in a fixed order: 0x1000000 wins over 0x10000, which wins over bit 1;
        // with none of them set the result is "base". Example: 0x10001 gives "forestry".
        if ((map & 0x1000000) != 0) {
            return "nlf";
        } else if ((map & 0x10000) != 0) {
            return "forestry";
        } else if ((map & 1) != 0) {
            return "plus";
        } else if ((map & 0) == 0) {
            return "base";
        }
        return "";
    }

    /**
     * Diese Methode wandelt die Station einer Tour in ein valides Format für den Optimierungsservice um.
     *
     * @param originTour        Referenztour
     * @param vehicleProfile    Parametereinstellungen des Routers
     * @param editableRoute     Ob das Ziel bei der Optimierung verändert werden darf
     *
     * @return JSON in String-Format um es per API abzuschicken
     */
    public static String tourToOptimizationJson(final Tour originTour, final VehicleProfile vehicleProfile, final boolean editableRoute) throws JSONException  {

        // A null tour or profile, or fewer than two stations, gives "" instead of a request. The
        // stations list itself must not be null.
        if (originTour == null || originTour.stations.size() < 2 || vehicleProfile == null) {
            return "";
        }

        final JSONObject vehicleProfileToOptimizationJson = new JSONObject();

        final JSONArray locationsArray = new JSONArray();

        final JSONObject paramsObject = new JSONObject();
        final JSONArray contentArray = new JSONArray();

        final JSONObject modeObject = new JSONObject();
        final JSONObject preferObject = new JSONObject();

        final JSONObject vehicleDetailsObject = new JSONObject();
        final JSONArray hazardClassArray = new JSONArray();

        final JSONObject avoidObject = new JSONObject();

        final JSONObject heuristicParametersObject = new JSONObject();

        final JSONObject boundingBoxBufferObject = new JSONObject();


        // Null stations are skipped but still use up their index, so customId always equals the
        // position in originTour.stations and the ids can have gaps. Example: stations [A, null,
        // B] give waypoints with ids "0" and "2".
        for (int i = 0; i < originTour.stations.size(); i++) {
            final RichLocation stationWithRestrictions = originTour.stations.get(i);

            if (stationWithRestrictions != null) {
                JSONObject stationObject = new JSONObject();

                final JSONArray coordinateArray = new JSONArray();
                // Coordinates are written longitude first, then latitude.
                coordinateArray.put(stationWithRestrictions.location.coordinate.longitude);
                coordinateArray.put(stationWithRestrictions.location.coordinate.latitude);

                stationObject.put(Keys.WAY_POINT_ID, String.valueOf(i));
                stationObject.put(Keys.COORDINATE, coordinateArray);

                locationsArray.put(stationObject);
            }
        }

        // Only statistics and geometries are requested; RESPONSE_LEGS is not sent.
        contentArray.put(Values.RESPONSE_STATISTICS);
        contentArray.put(Values.RESPONSE_GEOMETRIES);

        paramsObject.put(Keys.CONTENT, contentArray);

        preferObject.put(Keys.FOREST_TRACKS, vehicleProfile.getPreferForestTracks());

        // Route type and optimizedBy come from the same mode through two mappings; a null mode
        // gives route type 50 together with "distance".
        modeObject.put(Keys.ROUTE_TYPE, getNumericOptimizationMode(vehicleProfile.getOptimizationMode()));
        modeObject.put(Keys.PREFER, preferObject);

        // The key names EXPLOSIVES, ENVIRONMENTAL and DANGEROUS are also the values listed in
        // hazardClass; with no flag set an empty array is sent.
        if (vehicleProfile.getExplosiveSubstances()) {
            hazardClassArray.put(Keys.EXPLOSIVES);
        }
        if (vehicleProfile.getGroundWaterPollutant()) {
            hazardClassArray.put(Keys.ENVIRONMENTAL);
        }
        if (vehicleProfile.getDangerousCargo()) {
            hazardClassArray.put(Keys.DANGEROUS);
        }

        vehicleDetailsObject.put(Keys.HAZARD_CLASS, hazardClassArray);

        // A dimension of 0 is left out of the request rather than sent, so 0 means "not set" for
        // width, height, length, weight and axle load.
        if (vehicleProfile.getWidth() != 0) {
            vehicleDetailsObject.put(Keys.VEHICLE_WIDTH, vehicleProfile.getWidth());
        }
        if (vehicleProfile.getHeight() != 0) {
            vehicleDetailsObject.put(Keys.VEHICLE_HEIGHT, vehicleProfile.getHeight());
        }
        if (vehicleProfile.getLength() != 0) {
            vehicleDetailsObject.put(Keys.VEHICLE_LENGTH, vehicleProfile.getLength());
        }
        if (vehicleProfile.getWeight() != 0) {
            vehicleDetailsObject.put(Keys.VEHICLE_WEIGHT, vehicleProfile.getWeight());
        }
        if (vehicleProfile.getAxleLoad() != 0) {
            vehicleDetailsObject.put(Keys.VEHICLE_AXE_LOAD, vehicleProfile.getAxleLoad());
        }

        avoidObject.put(Keys.AUTO_TRAIN, vehicleProfile.getAvoidCarTrain());
        // Built-up areas, expressways and rural ways are never avoided, and both grade limits are
        // sent as 0, whatever the profile says.
        avoidObject.put(Keys.BUILT_UP, false);
        avoidObject.put(Keys.EXPRESSWAY, false);
        avoidObject.put(Keys.FERRY, vehicleProfile.getAvoidFerries());
        avoidObject.put(Keys.GRADE_DOWN_HILL, 0);
        avoidObject.put(Keys.GRADE_UP_HILL, 0);
        avoidObject.put(Keys.HIGHWAY, vehicleProfile.getAvoidHighWays());
        avoidObject.put(Keys.RURAL_WAY, false);
        avoidObject.put(Keys.TOLL, vehicleProfile.getAvoidToll());
        avoidObject.put(Keys.TUNNEL, vehicleProfile.getAvoidTunnels());
        // The profile stores whether turns are allowed while the request lists what to avoid,
        // hence the negation.
        avoidObject.put(Keys.U_TURN, !vehicleProfile.getAllowTurns());

        heuristicParametersObject.put(Keys.U_TURN_PENALTY, Values.U_TURN_PENALTY);
        // fixDestination is true unless the route is editable, so only an editable route lets the
        // optimizer move the destination.
        heuristicParametersObject.put(Keys.FIX_DESTINATION, !editableRoute);

        // Bounding-box buffer settings are the fixed Values constants, the same for every request.
        boundingBoxBufferObject.put(Keys.BOUNDING_BOX_VALUE, Values.BOUNDING_BOX_VALUE);
        boundingBoxBufferObject.put(Keys.BOUNDING_BOX_MAX, Values.BOUNDING_BOX_MAX);
        boundingBoxBufferObject.put(Keys.BOUNDING_BOX_ITERATIONS, Values.BOUNDING_BOX_ITERATIONS);

        vehicleProfileToOptimizationJson.put(Keys.WAY_POINTS, locationsArray);
        vehicleProfileToOptimizationJson.put(Keys.RESPONSE, paramsObject);

        vehicleProfileToOptimizationJson.put(Keys.OPTIMIZED_BY, getTextualOptimizationMode(vehicleProfile.getOptimizationMode()));
        vehicleProfileToOptimizationJson.put(Keys.MODE, modeObject);

        vehicleProfileToOptimizationJson.put(Keys.VEHICLE_DETAILS, vehicleDetailsObject);

        vehicleProfileToOptimizationJson.put(Keys.AVOID, avoidObject);

        vehicleProfileToOptimizationJson.put(Keys.HEURISTIC_PARAMETERS, heuristicParametersObject);

        vehicleProfileToOptimizationJson.put(Keys.BOUNDING_BOX_BUFFER, boundingBoxBufferObject);

        return vehicleProfileToOptimizationJson.toString();
    }
}
