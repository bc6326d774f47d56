/*
 * Describes a road block covering an area: a polygon of coordinates, ingoing and outgoing flags, a
 * passage class and optional start and end calendars. It also has a name, a description and
 * enabled flags that behave like those on the single-point block. toString renders the block as a
 * GeoJSON FeatureCollection holding one Polygon feature, writing the dates in a compact timestamp
 * form that the private stringToDate parses back. equals and hashCode look at id, both flags,
 * whether each calendar is present and the polygon points; they ignore names, the passage class
 * and the calendar values.
 */
package de.talvivio.navigator.objects;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.roads.RoadBlockManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

public class RoadBlockPolygon {
    /**
     * Shared by toString and stringToDate so that written and parsed timestamps use one pattern:
     * year, month, day, 24-hour hours, minutes and seconds as a single run of digits.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    private long id;

    private String name;
    private String description;
    private Boolean enabled = true;
    private Boolean countryAvailable = true;
    private GeoCoordList polygonCoordinates;
    private boolean ingoing;
    private boolean outgoing;
    private RoadBlockManager.RoadBlockPassage roadBlockPassage;
    private GregorianCalendar startCalendar;
    private GregorianCalendar endCalendar;
    private Date creationDate;

    /**
     * The creation date is the construction time, and nothing in this class changes it later.
     */
    public RoadBlockPolygon(long id, String title, GeoCoordList polygonCoordinates, boolean ingoing, boolean outgoing,
                            RoadBlockManager.RoadBlockPassage roadBlockPassageClass, GregorianCalendar startCalendar, GregorianCalendar endCalendar) {
        this.id = id;
        this.name = title;
        this.polygonCoordinates = polygonCoordinates;
        this.ingoing = ingoing;
        this.outgoing = outgoing;
        this.roadBlockPassage = roadBlockPassageClass;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        this.creationDate = new Date();
    }


    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        if (this.description == null)
            return "";

        return this.description;
    }

    public GeoCoordList getCoordinates() {
        return this.polygonCoordinates;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    /**
     * A null flag counts as enabled.
     */
    public boolean isEnabled() {
        return this.enabled == null || this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCountryAvailable() {
        return this.countryAvailable == null || this.countryAvailable;
    }

    public void setCountryAvailable(boolean countryAvailable) {
        this.countryAvailable = countryAvailable;
    }

    public GregorianCalendar getStartCalendar() {
        return startCalendar;
    }

    public GregorianCalendar getEndCalendar() {
        return endCalendar;
    }

    public boolean isIngoing() {
        return ingoing;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public RoadBlockManager.RoadBlockPassage getRoadBlockPassageClass() {
        return roadBlockPassage;
    }

    public void setStartCalendar(GregorianCalendar startCalendar) {
        this.startCalendar = startCalendar;
    }

    public void setEndCalendar(GregorianCalendar endCalendar) {
        this.endCalendar = endCalendar;
    }

    public void setRoadBlockPassageClass(RoadBlockManager.RoadBlockPassage roadBlockPassageClass) {
    }

    /**
     * Builds the JSON text by hand. The properties carry the id, the two flags, the passage class
     * as its enum ordinal under emergencyClass, and each date, or the literal 0 when a calendar is
     * unset.
     */
    @Override
    public String toString() {
        StringBuilder outString = new StringBuilder();
        outString.append("{\n" +
                "\"type\": \"FeatureCollection\",");
        outString.append("\n\"features\": [\n" +
                " {\n" +
                " \"type\": \"Feature\",\n" +
                "\"properties\": ");
        outString.append("{\n\"id\": " + this.id);
        outString.append(",\n\"ingoing\": " + this.ingoing);
        outString.append(",\n\"outgoing\": " + this.outgoing);
        outString.append(",\n\"emergencyClass\": " + roadBlockPassage.ordinal());
        // A set calendar is written as its instant in the shared pattern, as an unquoted run of
        // digits. An unset calendar becomes 0, which stringToDate maps back to null.
        outString.append(",\n\"startDate\": " + ((this.startCalendar != null) ? formatter.format(this.startCalendar.getTime()) : "0"));
        outString.append(",\n\"endDate\": " + ((this.endCalendar != null) ? formatter.format(this.endCalendar.getTime()) : "0"));
        outString.append("\n" +
                "},");

        outString.append("\"geometry\": {\n" +
                "\"type\": ");
        outString.append("\"Polygon\",");
        outString.append("\n" +
                "\"coordinates\": [\n" +
                "[");
        // Points are written longitude first, as GeoJSON requires, and a comma follows every point
        // except the last; three points, for example, give [..],[..],[..] inside one ring. The
        // ring is emitted exactly as stored, so closing it by repeating the first point is left to
        // whoever builds the list.
        for (int i = 0; i < this.polygonCoordinates.getCount(); i++) {
            final GeoCoord coordinates = this.polygonCoordinates.get(i);
            outString.append("[\n" +
                    coordinates.longitude +
                    ",\n" +
                    coordinates.latitude +
                    "\n" +
                    "]" + (i < this.polygonCoordinates.getCount() - 1 ? "," : ""));
        }


        outString.append("]\n" +
                "]\n" +
                "}\n" +
                "}\n" +
                "]\n" +
                "}");

        return outString.toString();
    }

    /**
     * Calendars are compared only for presence, so two blocks with the same id but different date
     * ranges are equal. Coordinates must match point by point and in order, and Double.compare
     * treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        RoadBlockPolygon that = (RoadBlockPolygon) obj;

        if (id != that.id) return false;

        if (this.startCalendar == null && that.startCalendar != null || this.startCalendar != null && that.startCalendar == null) {
            return false;
        }

        if (this.endCalendar == null && that.endCalendar != null || this.endCalendar != null && that.endCalendar == null) {
            return false;
        }

        if (ingoing != that.ingoing) return false;

        if (outgoing != that.outgoing) return false;

        if ((this.polygonCoordinates == null && that.polygonCoordinates != null) ||
                (this.polygonCoordinates != null && that.polygonCoordinates == null) ||
                (this.polygonCoordinates.getCount() != that.polygonCoordinates.getCount()))
            return false;

        for (int i = 0; i < this.polygonCoordinates.getCount(); i++) {
            final GeoCoord coordinate = this.polygonCoordinates.get(i);
            final GeoCoord thatCoordinate = that.polygonCoordinates.get(i);

            if (Double.compare(thatCoordinate.latitude, coordinate.latitude) != 0 ||
                    Double.compare(thatCoordinate.longitude, coordinate.longitude) != 0) return false;
        }

        return true;
    }

    /**
     * Uses only fields that equals also checks, and only the point count of the polygon. Equal
     * blocks therefore always hash alike, while blocks that differ only in their coordinates
     * collide.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, startCalendar != null, endCalendar != null, ingoing, outgoing, polygonCoordinates != null ? polygonCoordinates.getCount() : 0);
    }

    /**
     * Reverses the date writing in toString: null, empty or 0 give null, and text that does not
     * parse is logged and also gives null.
     */
    private Date stringToDate(String dateString) {
        if (dateString == null || dateString.isEmpty() || dateString.equals("0"))
            return null;

        try {
            return formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
