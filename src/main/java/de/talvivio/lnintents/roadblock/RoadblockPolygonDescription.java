/*
 * Holds one polygon roadblock: an id, ingoing and outgoing flags, an emergency class, the polygon
 * outline and optional start and end dates. toString writes it as a GeoJSON FeatureCollection with
 * exactly one Feature, and parseGeoJson reads a FeatureCollection back into a list, filling
 * defaults for absent properties. Both directions format and parse dates with the one static
 * formatter, so a date written by toString uses the same pattern that stringToDate expects. A null
 * date is written as 0 and read back from "0" as null.
 */
package de.talvivio.lnintents.roadblock;

import de.talvivio.lnintents.Coordinate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class models a {@link RoadblockPolygonDescription}, which is a way to create a Polygon on the LN-Map as the outline of
 * a blocking.
 * <p/>
 * The description for the {@link RoadblockPolygonDescription} is very similar to the parameters given to
 * {@link RoadblockDescription}, except that a polygon is given instead of a single coordinate.
 * Also all values are optional, except the Coordinates.
 * <p/>
 * <pre>
 * <code>
 * {
 *   "type": "FeatureCollection",
 *   "features": [{
 *     "type": "Feature",
 *     "properties": {
 *       "id": 1,
 *       "ingoing": false,
 *       "outgoing": false,
 *       "emergencyClass": 0,
 *       "startDate": 20160330133700,
 *       "endDate": 20160330143300
 *     },
 *     "geometry": {
 *       "type": "Polygon",
 *       "coordinates": [
 *         [
 *           [
 *             13.87914061546326,
 *             52.46117833783586
 *           ],
 *           [
 *             13.87968599796295,
 *             52.46070501134086
 *           ],
 *           [
 *             13.88032019138336,
 *             52.4610501059091
 *           ],
 *           [
 *             13.87988686561584,
 *             52.46156367375301
 *           ],
 *           [
 *             13.87914061546326,
 *             52.46117833783586
 *           ]
 *         ]
 *       ]
 *     }
 *   }]
 * }
 * </code>
 * </pre>
 */
public class RoadblockPolygonDescription {
    private final long id;
    private final boolean ingoing;
    private final boolean outgoing;

    private final int emergencyClass;
    /**
     * The list passed to the constructor is kept as is, and getCoordinates returns that same list,
     * so changes made through either reference show up in toString, equals and hashCode.
     */
    private final List<Coordinate> polygonCoordinates;
    private final Date startDate;
    private final Date endDate;

    /**
     * The pattern comes from RoadblockDescription, so point and polygon roadblocks share one date
     * layout.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat(RoadblockDescription.DATE_FORMAT);

    public RoadblockPolygonDescription(final long id, final List<Coordinate> coordinates,
                                       final boolean ingoing, final boolean outgoing,
                                       final int emergencyClass, final Date startDate, final Date endDate) {
        this.id = id;
        this.polygonCoordinates = coordinates;
        this.ingoing = ingoing;
        this.outgoing = outgoing;
        this.emergencyClass = emergencyClass;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Creates a GeoJSON String representation of this {@link RoadblockPolygonDescription}.
     *
     * @return String representation of this {@link RoadblockPolygonDescription}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{\n");
        builder.append("\"type\": \"FeatureCollection\"");
        builder.append(",\n\"features\": [\n {\n \"type\": \"Feature\",\n");

        builder.append("\"properties\": ");
        builder.append("{\n\"id\": ").append(id);
        builder.append(",\n\"ingoing\": ").append(ingoing);
        builder.append(",\n\"outgoing\": ").append(outgoing);
        builder.append(",\n\"emergencyClass\": ").append(emergencyClass);
        // The formatted date is appended without quotes, so it appears as a bare number, as in the
        // class example. A null date becomes 0, which stringToDate maps back to null.
        builder.append(",\n\"startDate\": ").append(startDate == null ? 0 : formatter.format(startDate));
        builder.append(",\n\"endDate\": ").append(endDate == null ? 0 : formatter.format(endDate));
        builder.append("\n},");

        builder.append("\"geometry\": {\n");
        builder.append("\"type\": ").append("\"Polygon\",\n");

        builder.append("\"coordinates\": [\n");
        builder.append("[");
        // Each point is written as [longitude, latitude], the GeoJSON order. A comma follows every
        // point except the last, so three points give [[..],[..],[..]]. Only this one ring is
        // written.
        for (int i = 0; i < polygonCoordinates.size(); i++) {
            Coordinate c = polygonCoordinates.get(i);
            builder.append("[\n").append(c.getLongitude()).append(",\n").append(c.getLatitude()).append("\n]");
            builder.append(i < polygonCoordinates.size() - 1 ? "," : "");
        }

        // Closes the ring and then the coordinates array, matching the two brackets opened before
        // the loop.
        builder.append("]\n]\n");  //Coordinates
        builder.append("}\n");       //Geometry
        builder.append("}\n");         //Feature
        builder.append("]\n");           //Features
        builder.append("}");
        return builder.toString();
    }

    /**
     * Parse the geoJson as a List of {@link RoadblockPolygonDescription}.
     *
     * @param geoJson the geoJson to parse
     * @return List of {@link RoadblockPolygonDescription}s, empty List, or null.
     */
    public static List<RoadblockPolygonDescription> parseGeoJson(final String geoJson) {
        // Returns null if features is absent or empty, if any feature lacks properties, or if any
        // ring has fewer than three points. A null return drops features that were already parsed.
        // Malformed JSON, a missing geometry or coordinates entry, or a value of the wrong type
        // throws JSONException, which ends in an empty list instead.
        try {
            final JSONObject object = new JSONObject(geoJson);
            if (!object.has("features")) {
                return null;
            }

            final JSONArray featuresArray = object.getJSONArray("features");
            if (featuresArray.length() < 1) {
                return null;
            }
            final List<RoadblockPolygonDescription> descriptions = new ArrayList<>();

            for (int i = 0; i < featuresArray.length(); i++) {
                final JSONObject featureObject = featuresArray.getJSONObject(i);
                if (featureObject == null || !featureObject.has("properties")) {
                    return null;
                }

                final JSONObject propObject = featureObject.getJSONObject("properties");
                // Unlike the properties, geometry and coordinates are required. Their absence
                // throws JSONException and leads to the empty-list result.
                final JSONObject geometryObject = featureObject.getJSONObject("geometry");
                final JSONArray coordinateArray = geometryObject.getJSONArray("coordinates");

                // Each absent property keeps its default: id 0, both flags false, emergency class
                // 0.
                long id = 0;
                if (propObject.has("id")) {
                    id = propObject.getLong("id");
                }

                boolean ingoing = false;
                if (propObject.has("ingoing")) {
                    ingoing = propObject.getBoolean("ingoing");
                }

                boolean outgoing = false;
                if (propObject.has("outgoing")) {
                    outgoing = propObject.getBoolean("outgoing");
                }

                int emergencyClass = 0;
                if (propObject.has("emergencyClass")) {
                    emergencyClass = propObject.getInt("emergencyClass");
                }

                // An absent date passes "", which stringToDate turns into null. A numeric value
                // such as the one toString writes is read through getString and then parsed.
                Date startDate = stringToDate(propObject.has("startDate") ? propObject.getString("startDate") : "");

                Date endDate = stringToDate(propObject.has("endDate") ? propObject.getString("endDate") : "");

                // Only the first ring of the polygon is read. Any further rings are ignored.
                final JSONArray pointsArray = coordinateArray.getJSONArray(0);
                // The size check counts raw positions before the filter below. So three positions,
                // one of them malformed, pass this check and still yield only two coordinates.
                if (pointsArray.length() < 3) {
                    return null;
                }

                final List<Coordinate> coordinateList = new ArrayList<>();
                for (int j = 0; j < pointsArray.length(); j++) {
                    JSONArray pointArray = pointsArray.getJSONArray(j);
                    // A position with any element count other than two, for example one that also
                    // carries an altitude, is skipped without error.
                    if (pointArray.length() != 2) {
                        continue;
                    }
                    // Passes the second element and then the first, reversing the [longitude,
                    // latitude] order that toString writes.
                    coordinateList.add(new Coordinate(pointArray.getDouble(1), pointArray.getDouble(0)));
                }

                descriptions.add(new RoadblockPolygonDescription(id, coordinateList, ingoing, outgoing,
                        emergencyClass, startDate, endDate));
            }
            return descriptions;
        } catch (JSONException e) {
            // The exception is only printed here. The method falls through to return an empty
            // list, which is distinct from the null returned for structural rejections.
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * Returns the ID as stored in the {@link RoadblockPolygonDescription}.
     *
     * @return id
     */
    public long getId() {
        return id;
    }

    /**
     * Gets the coordinates of the polygon.
     *
     * @return polygon coordinates
     */
    public List<Coordinate> getCoordinates() {
        return polygonCoordinates;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isIngoing() {
        return ingoing;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    /**
     * Returns the emergency class that the constructor and parseGeoJson store.
     */
    public int getRoadBlockPassageClass() {
        return emergencyClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        RoadblockPolygonDescription that = (RoadblockPolygonDescription) o;

        // Check equality of attributes
        if (id != that.id) { return false; }
        // Objects.equals treats two null dates as equal and a null date as unequal to a set one.
        if (!Objects.equals(startDate, that.startDate)) { return false; }
        if (!Objects.equals(endDate, that.endDate)) { return false; }
        if (ingoing != that.ingoing) { return false; }
        if (outgoing != that.outgoing) { return false; }

        // Check equality of coordinates
        if ((polygonCoordinates == null && that.polygonCoordinates != null) || (polygonCoordinates != null && that.polygonCoordinates == null)
                || polygonCoordinates.size() != that.polygonCoordinates.size()) {
            return false;
        }
        // Points are compared in order through their latitude and longitude getters with
        // Double.compare, so the same polygon listed from a different starting point is not equal.
        // Double.compare also treats NaN as equal to NaN and 0.0 as different from -0.0.
        for (int i = 0; i < polygonCoordinates.size(); i++) {
            final Coordinate me = polygonCoordinates.get(i);
            final Coordinate other = that.polygonCoordinates.get(i);
            if (Double.compare(other.getLatitude(), me.getLatitude()) != 0 || Double.compare(other.getLongitude(), me.getLongitude()) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the coordinate count rather than the points. Equal descriptions have lists of
        // equal size, so they still get the same hash.
        return Objects.hash(id, startDate, endDate, ingoing, outgoing, polygonCoordinates == null ? 0 : polygonCoordinates.size());
    }

    /**
     * Returns null for null, empty or "0". An unparseable string is printed and also yields null,
     * so one bad date never aborts parseGeoJson.
     */
    private static Date stringToDate(final String dateString) {
        if (dateString == null || dateString.isEmpty() || dateString.equals("0")) {
            return null;
        } else {
            try {
                return formatter.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
