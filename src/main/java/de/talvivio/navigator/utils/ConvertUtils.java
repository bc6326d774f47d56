package de.talvivio.navigator.utils;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.Tour;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.managers.InternalCommunicationManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.models.GeoCoordinate;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.objects.Address;
import de.talvivio.navigator.objects.Bounding;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.ParsedCoordinateResult;
import de.talvivio.navigator.objects.SimpleListEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class ConvertUtils.
 */
public final class ConvertUtils {
    public static final String VERISON_PREFIX = "Version ";
    // the world radius in kilometers
    private static final double WORLD_RADIUS = 6378;
    // minimum distance, that a drawn bounding has
    private static final int MIN_BOUNDING_DISTANCE = 600;
    // number of iterations for points that did not immediately fit into the area
    private static final int MAX_ITERATION_OF_APPROXIMATION = 30;
    // max difference from maxArea in growBoundingBoxToNextElement
    private static final int BOUNDING_BOX_AREA_TOLERANCE = 100;

    // half of a complete circle in degrees
    private static final double CIRCLE_DEGREES_HALF = 0.5 * 360.0;
    // separates the entries of different versions inside the changelog string
    private static final String CHANGELOG_SEPARATOR = "%%%";
    // separates the different parts of a single changelog entry
    private static final String VERSION_LOG_SEPARATOR = "###";
    // number of parts a changelog entry should have
    private static final int CHANGELOG_COMPONENTS = 3;
    // the newest x version entries to show to user
    private static final int CHANGELOG_MAX_COUNT = 5;
    /**
     * Splits a version's changes into separate list lines.
     */
    private static final String CHANGES_SEPARATOR = "\n";

    // never create an instance of that class, only static methods used
    private ConvertUtils() {
    }

    /**
     * String to float.
     *
     * @param in         the in
     * @param defaultVal the default val
     * @return the float
     */
    public static float stringToFloat(String in, float defaultVal) {
        try {
            // Out-of-range text parses to Infinity instead of falling back. Unlike the int and
            // long versions, leading and trailing whitespace is accepted.
            return Float.parseFloat(in);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * String to int.
     *
     * @param in         the in
     * @param defaultVal the default val
     * @return the int
     */
    public static int stringToInt(String in, int defaultVal) {
        try {
            // Null, blank, whitespace-padded or overflowing text all give defaultVal.
            return Integer.parseInt(in);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * String to long.
     *
     * @param in         the in
     * @param defaultVal the default val
     * @return the long
     */
    public static long stringToLong(String in, long defaultVal) {
        try {
            // Null, blank, whitespace-padded or overflowing text all give defaultVal.
            return Long.parseLong(in);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * Gets the text of file.
     *
     * @param file the file
     * @return the text of file
     */
    public static String getTextOfFile(File file) {
        if (file.exists()) {
            try {
                // Closing the reader in getTextOfInputStream also closes this stream. An
                // unreadable file throws FileNotFoundException, which is caught here, so a
                // missing, unreadable or empty file all give "".
                return getTextOfInputStream(new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Gets the text of input stream.
     *
     * @param in the in
     * @return the text of input stream
     */
    public static String getTextOfInputStream(InputStream in) {
        if (in != null) {
            // try-with-resources closes the reader and with it in, so the caller's stream ends up
            // consumed and closed. Decoding uses the platform default charset.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in))) {
                StringBuilder out = new StringBuilder();
                String line;
                // readLine strips "\r\n" and "\r" as well as "\n", and "\n" is appended after
                // every line. Any non-empty result therefore ends with "\n".
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                    out.append("\n");
                }
                return out.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Count occurrences of a specific char in a given String
     *
     * @param toSearch the char to search for
     * @param text    the text to search inside
     * @return the number of occurrences of the char inside the text
     */
    public static int countCharOccurrence(char toSearch, String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == toSearch) {
                count++;
            }
        }
        return count;
    }

    /**
     * Gets the optimization index.
     *
     * @param opMode the op mode
     * @return the optimization index
     */
    public static int getOptimizationIndex(RouteOptions.OptimizationModes opMode) {
        // A null mode throws NullPointerException from the switch. Every mode besides SHORT and
        // FAST maps to 1.
        switch (opMode) {
            case SHORT:
                return 0;
            case FAST:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Gets the vehicle index.
     *
     * @param vehicle the vehicle
     * @return the vehicle index
     */
    public static int getVehicleIndex(VehicleProperties.VehicleClass vehicle) {
        // A null vehicle throws NullPointerException from the switch. Every class not listed maps
        // to 0.
        switch (vehicle) {
            case TRUCK:
                return 1;
            case PEDESTRIAN:
                return 2;
            case EMERGENCY:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * exctract the coordinates from a String and create a tour out of them.
     *
     * @param locations    The String with the coordinates. Notice: Coordinates need to be separated by three ampersands '&&&' and latitude and longitude of a coordinate need to be separated by a vertical bar '|'.
     * @param names        The String with the names to attach to the coordinates. Notice: names are separated by three ampersands '&&&'.
     * @param sdkManager   The manager to create the coordinates and tour.
     * @return returns The tour with all given coordinates.
     */
    public static de.talvivio.navigator.models.Tour coordinateStringToTour(String locations, String names, SdkManager sdkManager) {
        // Every entry must contain '|', otherwise coords[1] throws ArrayIndexOutOfBoundsException.
        // Trailing empty entries are dropped by split.
        List<String> locationList = Arrays.asList(locations.split("&&&"));
        List<String> namesList;
        if (names != null && !names.isEmpty()) {
            namesList = Arrays.asList(names.split("&&&"));
        } else {
            namesList = new ArrayList<>();
        }

        List<RichLocation> listLoc = new ArrayList<>();
        for (int i = 0; i < locationList.size(); i++) {
            String coords[] = locationList.get(i).split("\\|");
            ParsedCoordinateResult result = CoordinateUtils.parseCoordinate(coords[0], coords[1]);
            if (result.resultCode == ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED) {
                String name = "";
                // Names are matched by the entry's position in locations, not in listLoc. An
                // unparsable coordinate therefore also drops its name, and later names stay
                // aligned. Missing names become "".
                if (i < namesList.size()) {
                    name = namesList.get(i);
                }
                listLoc.add(new RichLocation(new de.talvivio.navigator.models.Location(sdkManager.createNewLocation(result.coord, name)), RichLocation.Type.Coordinate.INSTANCE));
            }
        }

        // Entries that fail to parse are skipped, so the tour can be shorter than the input, or
        // empty.
        return new de.talvivio.navigator.models.Tour("", "", listLoc);
    }

    /**
     * exctract the addresses from a String and build a tour out of them. The tour is handed to the listener once built.
     *
     * @param locations The addresses separated with three ampersands '&&&'
     * @param manager  The manager used to search the addresses.
     * @param listener The listener notified with the built tour.
     */
    public static void addressesStringToTour(String locations, InternalCommunicationManager manager, TourBuildingListener listener) {
        // String.split drops trailing empty strings, so "a&&&b&&&" yields two addresses. An empty
        // input yields one empty address and still runs one search.
        List<String> locationList = Arrays.asList(locations.split("&&&"));
        Tour tour = new Tour();
        buildTour(tour, locationList, 0, manager, listener);
    }

    /**
     * Build a tour out of the given locations.
     *
     * @param locations The locations of the tour, in their order.
     * @param name      The name of the tour.
     * @param tourId    The ID of the tour.
     * @param info      The additional information of the tour.
     * @return The tour with all given locations.
     */
    public static Tour listToTour(List<Location> locations, String name, int tourId, String info) {
        Tour tour = new Tour();
        for (Location location : locations) {
            tour.addLocation(location);
        }
        tour.name = name;
        tour.tourId = tourId;
        tour.info = info;
        return tour;
    }

    /**
     * Convert the given tour to a string with all coordinates separated by ','.
     *
     * @param tour The tour to convert.
     * @return The string with all coordinates separated by ','.
     */
    public static String tourToCoordinateString(Tour tour) {
        if (tour == null) {
            // Returns the text "null", not a null reference.
            return "null";
        }

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tour.getLocationCount(); i++) {
            // A null location still puts a separator before the next entry, leaving ", , " in the
            // output. A null first location adds nothing, not even a separator.
            if (b.length() > 0) {
                b.append(", ");
            }
            if (tour.getLocation(i) != null) {
                b.append(tour.getLocation(i).getLatitude());
                b.append("|");
                b.append(tour.getLocation(i).getLongitude());
            }
        }

        return b.toString();
    }

    /**
     * Convert the given tour to a string with all addresses separated by ','.
     *
     * @param tour The tour to convert.
     * @return The string with all addresses separated by ','.
     */
    public static String tourToAddressString(Tour tour) {
        if (tour == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tour.getLocationCount(); i++) {
            if (b.length() > 0) {
                b.append(", ");
            }
            if (tour.getLocation(i) != null) {
                b.append(locationToAddress(tour.getLocation(i), null));
            }
        }

        return b.toString();
    }

    /**
     * Function to build the tour and recursively call for every next address from the addresses list.
     *
     * @param tour
     * @param addresses
     * @param currentId
     * @param sdkManager
     * @param listener
     */
    private static void buildTour(Tour tour, List<String> addresses, int currentId, InternalCommunicationManager sdkManager, TourBuildingListener listener) {
        // With a null manager nothing is searched and the listener is never called.
        if (sdkManager != null) {
            // Searches run strictly one after another, because the next one starts only from the
            // previous callback. The tour therefore keeps the input order, and addresses with no
            // result are dropped without leaving a gap.
            sdkManager.Search_getFirstResultFor(addresses.get(currentId), 5, (Location loc) -> {
                if (loc != null) {
                    tour.addLocation(loc);
                }

                int nextId = currentId + 1;

                if (nextId == addresses.size()) {
                    if (listener != null) {
                        listener.onTourBuilt(tour);
                    }
                } else {
                    buildTour(tour, addresses, nextId, sdkManager, listener);
                }
            });
        }
    }

    /**
     * Validates booleans.
     *
     * @param booleans the booleans
     * @return true, if successful
     */
    public static boolean validateBooleans(boolean[] booleans) {
        // A null or empty array gives false, not the true an empty AND would give.
        if (booleans != null && booleans.length > 0) {
            boolean out = true;
            for (boolean b : booleans) {
                out = out && b;
            }
            return out;
        }
        return false;
    }

    /**
     * Tour to coordinates.
     *
     * @param tour               the tour
     * @param startFromWaypoint  Waypoint to start the route at
     * @param endWithWaypointNo  Waypoint to end the route before
     * @return the list
     */
    public static List<GeoCoord> tourToCoordinates(Tour tour, int startFromWaypoint, int endWithWaypointNo) {
        List<GeoCoord> coordinates = new ArrayList<>();
        // Takes the half-open range [startFromWaypoint, endWithWaypointNo), cut at the location
        // count. Example: 1 and 3 on a five-location tour give locations 1 and 2. Equal or
        // negative bounds give an empty list. Null locations are skipped, so the list can be
        // shorter than the range.
        if (tour != null && tour.getLocationCount() > 0 && startFromWaypoint >= 0 && endWithWaypointNo >= 0 && startFromWaypoint < endWithWaypointNo) {
            for (int splitCount = startFromWaypoint; splitCount < tour.getLocationCount() && splitCount < endWithWaypointNo; splitCount++) {
                Location workingLoc = tour.getLocation(splitCount);
                if (workingLoc != null) {
                    coordinates.add(workingLoc.getPoint());
                }
            }
        }

        return coordinates;
    }

    /**
     * Returns the distance of a Tour in a list of coordinates
     *
     * @param coordinates
     * @return the distance as a double value
     */
    public static double getDistanceForCoordinates(List<GeoCoord> coordinates) {
        double distance = 0;
        if (coordinates != null && coordinates.size() >= 2) {
            for (int i = 1; i < coordinates.size(); i++) {
                // A null entry drops both legs that touch it, and its neighbours are not joined to
                // each other.
                if (coordinates.get(i - 1) != null && coordinates.get(i) != null) {
                    distance += coordinates.get(i - 1).distanceTo(coordinates.get(i));
                }
            }
        }

        return distance;
    }

    /**
     * Station to location.
     *
     * @param loc              the loc
     * @param stationnumber    the stationnumber
     * @param translationManager the languageHelper
     * @return the drawable location
     */
    public static DrawableLocation stationToLocation(Location loc, int stationnumber, TranslationManager translationManager) {
        DrawableLocation drawLoc;
        String title;
        String description;
        // With both a name and an info text, the station is shown as-is and returns early,
        // skipping the address and coordinate lookups. Past this check getName() is called without
        // a null test, so a null name must not reach the fallback paths.
        if(loc.getName() != null && !loc.getName().isEmpty() && loc.getInfo() != null && !loc.getInfo().isEmpty()) {
            title = loc.getName();
            drawLoc = new DrawableLocation(title, loc, loc.getType(), translationManager);
            description = loc.getInfo();
            drawLoc.setDescription(description);
            drawLoc.setStationNumber(stationnumber);
            return drawLoc;
        }

        // type 64 marks a coordinate location
        if(loc.getType() != 64) {
            // simple case, the loc is no coordinate
            if(loc.getName().isEmpty()) {
                // loc has no name, get the address as title, city and postal code as description
                title = SimpleTextUtils.getAddressOf(loc);
                description = SimpleTextUtils.getCityOf(loc, true);
                drawLoc = new DrawableLocation(title, loc, loc.getType(), translationManager);
                drawLoc.setDescription(description);
            } else {
                // loc has a name, get the address of loc for the description
                title = loc.getName();
                description = SimpleTextUtils.getAddressDescriptionForTitle(loc, title);
                drawLoc = new DrawableLocation(title, loc, loc.getType(), translationManager);
                drawLoc.setDescription(description);
            }
        } else {
            // loc is a coordinate
            String coordinateString = SimpleTextUtils.getFormattedCoordinate(loc.getPoint());
            if(loc.getName().isEmpty()) {
                // loc has no name, there is no point to serach for other names, just get the address
                title = coordinateString;
                drawLoc = new DrawableLocation(title, loc, 64, translationManager);
                String address = SimpleTextUtils.getAddressOf(loc, true);
                if(loc.getName().contains(address)) {
                    description = translationManager.getString("lb_string_drawable_location_title_coordinate");
                    drawLoc.setDescription(description);
                } else {
                    drawLoc.setDescription(address);
                }
            } else {
                // loc has a name, use the formatted coordinate as description
                drawLoc = new DrawableLocation(loc.getName(), loc, 64, translationManager);
                // If the name already contains the formatted coordinate, a generic translated
                // label is used instead of repeating the coordinate.
                if(loc.getName().contains(coordinateString)) {
                    description = translationManager.getString("lb_string_drawable_location_title_coordinate");
                    drawLoc.setDescription(description);
                } else {
                    drawLoc.setDescription(coordinateString);
                }
            }
        }
        // Only the fallback paths reach this point; the early return puts info into the
        // description and never calls setInfo.
        drawLoc.setInfo(loc.getInfo());
        drawLoc.setStationNumber(stationnumber);

        return drawLoc;
    }

    /**
     * Fills the SimpleListEntries lists with the data from the given Charsequences.
     *
     * @param titles
     * @param descriptions
     * @return the list of create SimpleListEntries.
     */
    public static List<SimpleListEntry> createSimpleListEntries(CharSequence[] titles, CharSequence[] descriptions) {
        List<SimpleListEntry> listEntries = new ArrayList<>();
        if (titles != null) {
            // One entry per title. Descriptions beyond titles.length are ignored, and missing or
            // null descriptions become "".
            for (int ii = 0; ii < titles.length; ii++) {
                String title = "";
                String desc = "";
                if (titles[ii] != null) {
                    title = titles[ii].toString();
                }

                if (descriptions != null && ii < descriptions.length) {
                    if (descriptions[ii] != null) {
                        desc = descriptions[ii].toString();
                    }
                }

                listEntries.add(new SimpleListEntry(title, desc));
            }
        }
        return listEntries;
    }

    /**
     * Wrties the given String to the given file.
     *
     * @param string The string to write to file.
     * @param file The file to write the string to.
     * @return True if the string was written to the file, false otherwise.
     */
    public static boolean stringToFile(String string, File file) {
        if (string != null && !string.isEmpty() && file != null) {
            // Opening the FileOutputStream truncates an existing file. A null or empty string
            // returns false before that, leaving the file untouched. getBytes() uses the platform
            // default charset.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(string.getBytes());
                out.flush();
                return true;
            } catch (IOException e) {
                // Write failures surface as unchecked exceptions rather than as false, so false
                // only means there was nothing to write.
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /**
     * check, if a bounding is inside another bounding
     *
     * @param inside   one point of a bounding, usually, this the left down edge
     * @param inside2  the other point of the bounding, the one on the right up edge
     * @param outside  one point of the bounding that shall contain the smaller one
     * @param outside2 the other point of the bounding that shall contain the smaller one
     * @return true, if the smaller bounding fits completely inside the bigger
     */
    public static boolean isBoundingInsideBounding(GeoCoord inside, GeoCoord inside2, GeoCoord outside, GeoCoord outside2) {
        // The boxes are axis-parallel, so both corners of the inner box lying inside means the
        // whole inner box lies inside.
        return isCoordinateInsideBounding(inside, outside, outside2) && isCoordinateInsideBounding(inside2, outside, outside2);
    }

    /**
     * Checks if a given coordinate is inside a bounding.
     *
     * @param point  the coord that shall be inside the bounding
     * @param bounding1 one point of the bounding, usually, this the left down edge
     * @param bounding2 the other point of the bounding. The one on the right up edge
     * @return the boolean
     */
    public static boolean isCoordinateInsideBounding(GeoCoord point, GeoCoord bounding1, GeoCoord bounding2) {
        // bounding1 must be the lower corner and bounding2 the upper corner on both axes; with the
        // corners swapped, every point tests false. Points on an edge count as inside, and any
        // null argument gives false.
        return bounding1 != null && bounding2 != null && point != null &&
                bounding2.latitude >= point.latitude && point.latitude >= bounding1.latitude &&
                bounding2.longitude >= point.longitude && point.longitude >= bounding1.longitude;
    }

    /**
     * get the bounding coordinates for a given list of coordinates. The bounding is the smallest axis-parallel box
     * containing all coordinates.
     * <p>
     * the list should look like this [SW, NE]
     *
     * @param coordinates the list of coordinates
     * @return the bounding as a list with two entries
     */
    public static List<GeoCoord> getBoundingForCoordinates(List<GeoCoord> coordinates) {
        if (coordinates != null && !coordinates.isEmpty() && coordinates.get(0) != null) {
            // set these to the first coordinate
            double maxLat = coordinates.get(0).latitude;
            double minLat = coordinates.get(0).latitude;
            double maxLong = coordinates.get(0).longitude;
            double minLong = coordinates.get(0).longitude;

            for (int i = 1; i < coordinates.size(); i++) {
                double latitude = coordinates.get(i).latitude;
                if (latitude > maxLat) {
                    maxLat = latitude;
                }

                if (latitude < minLat) {
                    minLat = latitude;
                }

                double longitude = coordinates.get(i).longitude;
                if (longitude > maxLong) {
                    maxLong = longitude;
                }

                if (longitude < minLong) {
                    minLong = longitude;
                }
            }

            // Returns [SW, NE] as new objects, separate from the input coordinates.
            return new ArrayList<>(Arrays.asList(new GeoCoord(minLat, minLong), new GeoCoord(maxLat, maxLong)));
        }
        return null;
    }

    /**
     * get the bounding coordinates for a given list of coordinates. The bounding is grown from the first coordinate
     * towards the other coordinates until it reaches the max area.
     * <p>
     * the list should look like this [SW, NE]
     *
     * @param coordinates the list of coordinates
     * @param maxAreaKm the max area in square-kilometer, -1 for no limit
     * @return the bounding as a list with two entries
     */
    public static List<GeoCoord> getBoundingForCoordinatesWithMaxArea(List<GeoCoord> coordinates, int maxAreaKm) {
        // maxAreaKm * 1000 is computed in int before the double multiply, so it stays exact up to
        // 2147483. Example: 5 gives 5000000.0.
        double maxArea = maxAreaKm * 1000 * 1000.0;
        if (coordinates != null && !coordinates.isEmpty() && coordinates.get(0) != null) {
            // create a tiny box at the first coordinate
            List<GeoCoord> corners = Arrays.asList(new GeoCoord(coordinates.get(0).latitude, coordinates.get(0).longitude),
                    new GeoCoord(coordinates.get(0).latitude, coordinates.get(0).longitude + 0.000001),
                    new GeoCoord(coordinates.get(0).latitude + 0.000001, coordinates.get(0).longitude),
                    new GeoCoord(coordinates.get(0).latitude + 0.000001, coordinates.get(0).longitude + 0.000001));

            // Corner order stays fixed throughout: 0 SW, 1 SE (same latitude as SW), 2 NW (same
            // longitude as SW), 3 NE. The 0.000001 offsets give the box nonzero sides. The corners
            // are new objects, so changing them never changes the input coordinates.
            for (int i = 1; i < coordinates.size(); i++) {
                GeoCoord coordinate = coordinates.get(i);
                // check if the point already inside the box
                if (!isCoordinateInsideBounding(coordinate, corners.get(0), corners.get(3))) {
                    // find fitting corner for coordinate, that is the one with max distance to coordinate
                    List<Double> distances = Arrays.asList(corners.get(0).distanceTo(coordinate), corners.get(1).distanceTo(coordinate),
                            corners.get(2).distanceTo(coordinate), corners.get(3).distanceTo(coordinate));
                    // Distances are never below the -1 start, so the first corner always replaces
                    // it, and on ties the lower index stays.
                    double maxDistance = -1;
                    int farthestCornerIndex = -1;
                    for (int ii = 0; ii < distances.size(); ii++) {
                        if (maxDistance < distances.get(ii)) {
                            maxDistance = distances.get(ii);
                            farthestCornerIndex = ii;
                        }
                    }

                    // The farthest corner stays put and the box grows from it toward coordinate.
                    // newCorner1 keeps fixed's latitude and takes the new longitude. newCorner2
                    // keeps fixed's longitude and takes the new latitude. Together with fixed they
                    // span the grown box.
                    GeoCoord fixed = corners.get(farthestCornerIndex);
                    GeoCoord newCorner1 = new GeoCoord(fixed.latitude, coordinate.longitude);
                    GeoCoord newCorner2 = new GeoCoord(coordinate.latitude, fixed.longitude);
                    GeoCoord otherCorner1 = null;

                    // The min and max against the opposite corner keep the box from shrinking on
                    // an axis where coordinate already lies inside its span. Only the axis the
                    // coordinate leaves gets extended.
                    switch (farthestCornerIndex) {
                        case 0: {
                            // fixed point is SW, opposite corner is NE
                            otherCorner1 = corners.get(3);
                            newCorner1.longitude = Math.max(otherCorner1.longitude, newCorner1.longitude);
                            newCorner2.latitude = Math.max(otherCorner1.latitude, newCorner2.latitude);
                            break;
                        }
                        case 1: {
                            // fixed point is SE, opposite corner is NW
                            otherCorner1 = corners.get(2);
                            newCorner1.longitude = Math.min(otherCorner1.longitude, newCorner1.longitude);
                            newCorner2.latitude = Math.max(otherCorner1.latitude, newCorner2.latitude);
                            break;
                        }
                        case 2: {
                            // fixed point is NW, opposite corner is SE
                            otherCorner1 = corners.get(1);
                            newCorner1.longitude = Math.max(otherCorner1.longitude, newCorner1.longitude);
                            newCorner2.latitude = Math.min(otherCorner1.latitude, newCorner2.latitude);
                            break;
                        }
                        case 3: {
                            // fixed point is NE, opposite corner is SW
                            otherCorner1 = corners.get(0);
                            newCorner1.longitude = Math.min(otherCorner1.longitude, newCorner1.longitude);
                            newCorner2.latitude = Math.min(otherCorner1.latitude, newCorner2.latitude);
                            break;
                        }
                        default:
                            // this should never happen
                            throw new IllegalStateException("Should not have a different corner than SE,SW,NE,NW");
                    }

                    // calculate the area for fixed point, and both new one:
                    double area = calculateArea(fixed, newCorner1, newCorner2);

                    // if the area is bigger than maxArea
                    boolean fixedPointChanged = false;
                    // A maxAreaKm of -1 skips the cap entirely, and calculateBounding relies on
                    // this. Any other negative value makes maxArea negative, so the first point
                    // outside the box triggers the shrinking.
                    if (maxAreaKm != -1 && area > maxArea) {
                        // find a point between the new points and the coordinate to fit into the area
                        growBoundingBoxToNextElement(fixed, otherCorner1, coordinate, newCorner1, newCorner2, maxArea);
                        // the box reached its max area, stop growing after this element
                        fixedPointChanged = true;
                    }
                    // now set the corners to their new values
                    switch (farthestCornerIndex) {
                        // Each case writes the new longitude to the two corners on the side
                        // opposite fixed and the new latitude to the two corners on the other
                        // side, so the four corners stay axis-parallel.
                        case 0: {
                            corners.get(1).longitude = newCorner1.longitude;
                            corners.get(2).latitude = newCorner2.latitude;
                            corners.get(3).longitude = newCorner1.longitude;
                            corners.get(3).latitude = newCorner2.latitude;
                            break;
                        }
                        case 1: {
                            corners.get(0).longitude = newCorner1.longitude;
                            corners.get(2).longitude = newCorner1.longitude;
                            corners.get(2).latitude = newCorner2.latitude;
                            corners.get(3).latitude = newCorner2.latitude;
                            break;
                        }
                        case 2: {
                            corners.get(1).longitude = newCorner1.longitude;
                            corners.get(1).latitude = newCorner2.latitude;
                            corners.get(0).latitude = newCorner2.latitude;
                            corners.get(3).longitude = newCorner1.longitude;
                            break;
                        }
                        case 3: {
                            corners.get(0).longitude = newCorner1.longitude;
                            corners.get(0).latitude = newCorner2.latitude;
                            corners.get(2).longitude = newCorner1.longitude;
                            corners.get(1).latitude = newCorner2.latitude;

                            break;
                        }
                        default:
                            // this should never happen
                            throw new IllegalStateException("Should not have a different corner than SE,SW,NE,NW");
                    }
                    // Once the cap is reached, the remaining coordinates are never looked at, so
                    // earlier list entries take precedence over later ones.
                    if(fixedPointChanged) {
                        break;
                    }
                }
            }
            // Returns [SW, NE] as the two corner objects themselves.
            return new ArrayList<>(Arrays.asList(corners.get(0), corners.get(3)));
        }
        return null;
    }

    /**
     * After the bounding box is extended to new element, and this element is bigger than maxArea, this methode is used to get the
     * exact edge of the area where the new element fits in with the exact maxArea.
     * Because only the two side der bounding dimensions are given, calculation is done with iteration and epsylon.
     *
     * @param fixed the coordinate that is fix, did not change during this bounding
     * @param other the corner of the box opposite to fixed, before the box was grown
     * @param point the point that shall fit into the restriced area
     * @param resultCorner1 receives the new longitude of the grown box
     * @param resultCorner2 receives the new latitude of the grown box
     *
     * @param maxArea max possible area (maxAreaForPoints * 1000 * 1000)
     */
    private static void growBoundingBoxToNextElement(GeoCoord fixed, GeoCoord other, GeoCoord point, GeoCoord resultCorner1, GeoCoord resultCorner2, double maxArea) {
        double original = 1;
        double alpha = 0;
        double outer;
        double differenceLat, differenceLong;

        // keep track of direction of fixed to other point, because we have to fit also point in those directions
        boolean addDifferenceLat = fixed.latitude <= other.latitude;
        boolean subDifferenceLat = fixed.latitude >= other.latitude;
        boolean addDifferenceLong = fixed.longitude <= other.longitude;
        boolean subDifferenceLong = fixed.longitude >= other.longitude;

        differenceLat = point.latitude - other.latitude;
        // discard dimension that is already big enough
        if(addDifferenceLat && differenceLat < 0) {
            differenceLat = 0;
        }
        if(subDifferenceLat && differenceLat > 0) {
            differenceLat = 0;
        }

        differenceLong = point.longitude - other.longitude;
        if(addDifferenceLong && differenceLong < 0) {
            differenceLong = 0;
        }
        if(subDifferenceLong && differenceLong > 0) {
            differenceLong = 0;
        }

        // Bisection on the scale factor original. It starts at 1, which reaches the point exactly,
        // and each round moves by half the previous step. Example: too big at 1 gives 0.5, too
        // small there gives 0.75, then 0.625 or 0.875. After 30 rounds the step is about 1e-9. If
        // the tolerance is never met, the values from the last round stay in the result corners.
        for(int i = 0; i < MAX_ITERATION_OF_APPROXIMATION; i++) {
            double area;
            // resultCorner1 and resultCorner2 are written in place. They are the caller's
            // newCorner1 and newCorner2, which it copies into its corners list afterwards.
            resultCorner1.longitude = other.longitude + (differenceLong * original);
            resultCorner2.latitude = other.latitude + (differenceLat * original);
            area = calculateArea(fixed, resultCorner1, resultCorner2);

            // check, if the area is in tolerated range
            if (Math.abs(area - maxArea) < BOUNDING_BOX_AREA_TOLERANCE) {
                break;
            }

            // outer is half the gap between the previous and the current factor. The first step is
            // |(0 + 1) / 2 - 1| = 0.5, and every later step is half of the one before.
            outer = Math.abs((alpha + original) / 2.0 - original);
            alpha = original;

            if((area - maxArea) < 0) {
                // too small, increase the factor
                original += outer;
            } else {
                // too big, decrease the factor
                original -= outer;
            }
        }
    }

    /**
     * Area as the product of the two edges that meet at fixed. It is used for both the cap check
     * and the approximation, so both compare values of the same kind.
     */
    private static double calculateArea(GeoCoord fixed, GeoCoord newCorner1, GeoCoord newCorner2) {
        double sideOne = fixed.distanceTo(newCorner1);
        double sideTwo = fixed.distanceTo(newCorner2);
        return sideOne * sideTwo;
    }

    /**
     * get the extreme coordinates of a given tour.
     * <p>
     * the array should look like this [N, S, E, W]
     *
     * @param tour the tour for that the bounding shall be calculated
     * @return the bounding as an array with 4 entries
     */
    public static GeoCoord[] getBoundingForTour(Tour tour) {
        // The entries are the points' own GeoCoord objects, and one point can fill several slots.
        // For example, a one-location tour puts the same coordinate in all four.
        if (tour != null && tour.getLocationCount() > 0) {
            GeoCoord maxLatCoord = tour.getLocation(0).getPoint();
            GeoCoord minLatCoord = tour.getLocation(0).getPoint();
            GeoCoord maxLongCoord = tour.getLocation(0).getPoint();
            GeoCoord minLongCoord = tour.getLocation(0).getPoint();

            for (int i = 1; i < tour.getLocationCount(); i++) {
                GeoCoord workingCoord = tour.getLocation(i).getPoint();
                if (workingCoord.latitude > maxLatCoord.latitude) {
                    maxLatCoord = workingCoord;
                }

                if (workingCoord.latitude < minLatCoord.latitude) {
                    minLatCoord = workingCoord;
                }

                if (workingCoord.longitude > maxLongCoord.longitude) {
                    maxLongCoord = workingCoord;
                }

                if (workingCoord.longitude < minLongCoord.longitude) {
                    minLongCoord = workingCoord;
                }
            }

            return new GeoCoord[]{maxLatCoord, minLatCoord, maxLongCoord, minLongCoord};
        }
        return null;
    }

    /**
     * Gets the bounding size of tour.
     *
     * @param tour the tour
     * @return the boungsize of tour
     */
    public static double getBoundingSizeOfTOur(Tour tour) {
        GeoCoord coords[] = getBoundingForTour(tour);
        if (coords != null) {
            // The four extremes are real tour points, not box corners. So height is the distance
            // from the northernmost to the southernmost point and includes any longitude offset
            // between them, and width likewise.
            double height = coords[0].distanceTo(coords[1]);
            double width = coords[2].distanceTo(coords[3]);
            // The larger side wins. Example: 2500 and 1800 give 2500, returned below as 2.5.
            double heightOfBounding = Math.max(height, width);
            // all locations of the tour are at the same place
            if (heightOfBounding == 0.0) {
                return 0;
            } else {
                // heightOfBonding is in meters, but we need it in kilometers
                return heightOfBounding / 1000;
            }
        }
        return 0;
    }

    /**
     * Returns a bounding for a given array of coordinates.
     *
     * @return The bounding for the locations.
     */
    public static Bounding calculateBounding(GeoCoord[] coordinates) {
        if (coordinates != null && coordinates.length >= 1) {
            if (coordinates.length == 1) {
                // A single coordinate has no extent, so the fixed MIN_BOUNDING_DISTANCE is used
                // around it. A null or empty array returns null.
                return new Bounding(coordinates[0], MIN_BOUNDING_DISTANCE);
            } else {
                List<GeoCoord> result = getBoundingForCoordinatesWithMaxArea(new ArrayList<>(Arrays.asList(coordinates)), -1);

                GeoCoord loc1 = result.get(0);
                GeoCoord loc2 = result.get(1);
                // loc3 is the NW corner, so loc3 to loc1 is the west edge and loc3 to loc2 is the
                // north edge. The longer of the two becomes the bounding distance.
                GeoCoord loc3 = new GeoCoord(loc2.latitude, loc1.longitude);

                double distBound = Math.max(loc3.distanceTo(loc1), loc3.distanceTo(loc2));

                return new Bounding(getCenterCoordinateBetween(loc1, loc2), distBound);
            }
        }

        return null;
    }

    /**
     * Gets the center coordinate between two coordinates.
     *
     * @param loc1 the first coordinate
     * @param loc2 the second coordinate
     * @return The coordinate in the middle of both given coordinates.
     */
    private static GeoCoord getCenterCoordinateBetween(GeoCoord loc1, GeoCoord loc2) {
        // Great-circle midpoint. lon1 holds the longitude difference and lon2 holds loc1's
        // longitude. Example: (0, 0) and (0, 90) give Bx = 0, By = 1, lat3 = 0 and lon3 = atan2(1,
        // 1), so the result is (0, 45).
        double lon1 = Math.toRadians(loc2.longitude - loc1.longitude);
        double lat1 = Math.toRadians(loc1.latitude);
        double lat2 = Math.toRadians(loc2.latitude);
        double lon2 = Math.toRadians(loc1.longitude);
        double Bx = Math.cos(lat2) * Math.cos(lon1);
        double By = Math.cos(lat2) * Math.sin(lon1);
        double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));
        double lon3 = lon2 + Math.atan2(By, Math.cos(lat1) + Bx);

        return new GeoCoord(Math.toDegrees(lat3), Math.toDegrees(lon3));
    }

    public static double getDistanceBetween(GeoCoord coord1, GeoCoord coord2) {
        double distance = 0;

        // A null argument gives 0, the same as two identical points.
        if (coord1 != null && coord2 != null) {
            GeoCoordinate loc1 = new GeoCoordinate(coord1);
            GeoCoordinate loc2 = new GeoCoordinate(coord2);
            distance = loc1.distanceTo(loc2);
        }

        return distance;
    }

    /**
     * returns the most recent entries from changelog that are newer than the installed app version.
     *
     * @param changelogVersion the changelog string
     * @return the formated, most recent changelog
     */
    public static List<String> formatChangelog(String changelogVersion) {
        List<String> out = new ArrayList<>();
        // Each entry must split into exactly three parts: version, date and changes. Other entries
        // are skipped. split drops trailing empty strings, so an entry with empty changes yields
        // two parts and is skipped too. Neither separator contains regex metacharacters, so both
        // match literally.
        String[] entries = changelogVersion.split(CHANGELOG_SEPARATOR);

        for (int i = 0; i < entries.length && i <= CHANGELOG_MAX_COUNT; i++) {
            String[] infos = entries[i].split(VERSION_LOG_SEPARATOR);
            if (infos.length == CHANGELOG_COMPONENTS) {
                String version = infos[0];
                String date = infos[1];
                String changes = infos[2];

                // check if app is already as new or newer than the changelog version
                if (!DeviceUtils.isAppVersionUpToDate(version)) {
                    out.add(VERISON_PREFIX + version + " (" + date + ")");
                    // Each line of the changes part becomes its own list element after the header
                    // line.
                    out.addAll(Arrays.asList(changes.split(CHANGES_SEPARATOR)));
                }
            }
        }

        return out;
    }

    public static Address locationToAddress(Location location, TranslationManager translationManager) {
        if (location != null) {
            return new Address(location.getLatitude(), location.getLongitude(), location.getStreet(),
                    location.getHouseNumberStr(), location.getZip(), location.getCity(), location.getCityPart(),
                    translationManager != null ? translationManager.getCountryName(location.getCountryID()) : location.getCountryID() + "");
        }

        return null;
    }

    /**
     * Creates a json string from an {@link Address}.
     *
     * @param address The address to create the json string from.
     * @return The json string.
     */
    public static String addressToSimpleJson(Address address) {
        String json = null;

        if (address != null) {
            // org.json's put removes the key for a null value, so absent address fields are left
            // out. A NaN or infinite coordinate throws JSONException, and the object filled so far
            // is still serialized.
            JSONObject object = new JSONObject();
            try {
                object.put("street", address.getStreet());
                object.put("housenumber", address.getHouseNumber());
                object.put("zip", address.getZip());
                object.put("city", address.getCity());
                object.put("district", address.getDistrict());
                object.put("country", address.getCountry());
                object.put("latitude", address.getLatitude());
                object.put("longitude", address.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            json = object.toString();
        }

        return json;
    }

    /**
     * Creates a json string from an {@link Address}.
     *
     * @param address The address to create the json string from.
     * @return The json string.
     */
    public static String addressToJson(Address address) {
        String json = null;

        if (address != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("id", address.hashCode());

                JSONObject addressObject = new JSONObject();
                addressObject.put("language", "de");

                object.put("address", addressObject);

                JSONArray addressArray = new JSONArray();

                addressArray.put(createAddressComponent("country", address.getCountry()));
                addressArray.put(createAddressComponent("city", address.getCity()));
                addressArray.put(createAddressComponent("street", address.getStreet()));
                addressArray.put(createAddressComponent("district", address.getDistrict()));
                addressArray.put(createAddressComponent("postalCode", address.getZip()));
                addressArray.put(createAddressComponent("houseNumber", address.getHouseNumber()));

                addressObject.put("components", addressArray);

                JSONArray location = new JSONArray();
                // Coordinates go longitude first, then latitude.
                location.put(address.getLongitude());
                location.put(address.getLatitude());

                object.put("displayCoordinate", location);

                JSONArray typeArray = new JSONArray();
                typeArray.put("street_address");

                object.put("types", typeArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            json = object.toString();
        }

        return json;
    }

    /**
     * Creates a json object for an address component.
     *
     * @param type  The type of the component.
     * @param value The value for the component.
     * @return A json object which resembles an address component.
     */
    private static JSONObject createAddressComponent(String type, String value) throws JSONException {
        JSONObject component = new JSONObject();

        component.put("shortName", value);

        JSONArray typeArray = new JSONArray();
        typeArray.put(type);

        component.put("types", typeArray);

        return component;
    }

    /**
     * Returns the flag emoji for the given country id, built from two regional indicator symbols.
     *
     * @param countryId the country id
     * @return the flag emoji, or an empty string for unknown ids
     */
    public static String getCountryFlag(int countryId) {
        switch (countryId) {
            case 0: // DE
                // Each flag is two supplementary code points, so the String has length 4 in UTF-16
                // units. Ids not listed give "".
                return new String(new int[]{0x1F1E9, 0x1F1EA}, 0, 2);
            case 1: // AT
                return new String(new int[]{0x1F1E6, 0x1F1F9}, 0, 2);
            case 2: // CH
                return new String(new int[]{0x1F1E8, 0x1F1ED}, 0, 2);
            case 3: // LU
                return new String(new int[]{0x1F1F1, 0x1F1FA}, 0, 2);
            case 4: // BE
                return new String(new int[]{0x1F1E7, 0x1F1EA}, 0, 2);
            case 5: // NL
                return new String(new int[]{0x1F1F3, 0x1F1F1}, 0, 2);
            case 6: // FR
                return new String(new int[]{0x1F1EB, 0x1F1F7}, 0, 2);
            case 7: // ES
                return new String(new int[]{0x1F1EA, 0x1F1F8}, 0, 2);
            case 8: // IT
                return new String(new int[]{0x1F1EE, 0x1F1F9}, 0, 2);
            case 9: // DK
                return new String(new int[]{0x1F1E9, 0x1F1F0}, 0, 2);
            case 13: // PT
                return new String(new int[]{0x1F1F5, 0x1F1F9}, 0, 2);
            case 14: // SE
                return new String(new int[]{0x1F1F8, 0x1F1EA}, 0, 2);
            case 15: // NO
                return new String(new int[]{0x1F1F3, 0x1F1F4}, 0, 2);
            case 16: // GB
                return new String(new int[]{0x1F1EC, 0x1F1E7}, 0, 2);
            case 29: // CZ
                return new String(new int[]{0x1F1E8, 0x1F1FF}, 0, 2);
            case 32: // FI
                return new String(new int[]{0x1F1EB, 0x1F1EE}, 0, 2);
            case 34: // GR
                return new String(new int[]{0x1F1EC, 0x1F1F7}, 0, 2);
            case 37: // IE
                return new String(new int[]{0x1F1EE, 0x1F1EA}, 0, 2);
            case 41: // MT
                return new String(new int[]{0x1F1F2, 0x1F1F9}, 0, 2);
            case 43: // PL
                return new String(new int[]{0x1F1F5, 0x1F1F1}, 0, 2);
            case 45: // RU
                return new String(new int[]{0x1F1F7, 0x1F1FA}, 0, 2);
            case 47: // SK
                return new String(new int[]{0x1F1F8, 0x1F1F0}, 0, 2);
            case 49: // TR
                return new String(new int[]{0x1F1F9, 0x1F1F7}, 0, 2);
            case 76: // BR
                return new String(new int[]{0x1F1E7, 0x1F1F7}, 0, 2);
            case 83: // CA
                return new String(new int[]{0x1F1E8, 0x1F1E6}, 0, 2);
            case 237: // UM
                return new String(new int[]{0x1F1FA, 0x1F1F2}, 0, 2);
            default:
                return "";
        }
    }

    /**
     * Returns the degrees equivalent to the given distance.
     *
     * @param distance The distance on the earth to create the degree out of.
     * @return The degree equivalent to the distance.
     */
    public static double distanceToDegrees(double distance) {
        // distance is in kilometres to match WORLD_RADIUS. Example: 100 gives 100 / 6378 *
        // 57.2958, about 0.898 degrees of arc.
        return (distance / WORLD_RADIUS) * (CIRCLE_DEGREES_HALF / Math.PI);
    }

    /**
     * Called once, after the last search has returned, with only the locations that were found.
     */
    public interface TourBuildingListener {
        void onTourBuilt(Tour tour);
    }
}
