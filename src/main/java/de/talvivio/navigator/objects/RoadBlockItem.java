/*
 * Holds one road block placed at a single coordinate: a name, an optional description, a heading
 * angle, a stored direction value, a passage class, optional start and end calendars and a
 * creation timestamp. Identity rests on the numeric id alone, so equals and hashCode ignore every
 * other field, and changing the id through setId changes which items compare equal. The enabled
 * and country-available flags start true, and their getters treat a null flag as true.
 */
package de.talvivio.navigator.objects;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.roads.RoadBlockManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class RoadBlockItem {
    private long id;

    private String name;
    private String description;
    private Boolean enabled = true;
    private Boolean countryAvailable = true;

    private GeoCoord coordinate;
    private double angle;
    private RoadBlockDirection direction;
    private RoadBlockManager.RoadBlockPassage roadBlockPassageClass;
    private GregorianCalendar startCalendar;
    private GregorianCalendar endCalendar;
    private Date creationDate;

    /**
     * Stamps the creation date with the current time. The second constructor overwrites it
     * afterwards, which is how a stored creation date is restored.
     */
    public RoadBlockItem(long id, String title, GeoCoord coordinate, double angle,
                         RoadBlockDirection direction,
                         GregorianCalendar startCalendar, GregorianCalendar endCalendar,
                         RoadBlockManager.RoadBlockPassage roadBlockPassageClass) {
        this.id = id;
        this.name = title;
        this.coordinate = coordinate;
        this.angle = angle;
        this.direction = direction;
        this.roadBlockPassageClass = roadBlockPassageClass;
        this.startCalendar = startCalendar;
        this.endCalendar = endCalendar;
        this.creationDate = new Date();
    }

    public RoadBlockItem(long id, String title, GeoCoord coordinate, double angle,
                         RoadBlockDirection direction,
                         GregorianCalendar startCalendar, GregorianCalendar endCalendar,
                         RoadBlockManager.RoadBlockPassage roadBlockPassageClass, Date creationDate) {
        this(id, title, coordinate, angle, direction, startCalendar, endCalendar, roadBlockPassageClass);
        this.creationDate = creationDate;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Never returns null: an unset description reads as an empty string, so callers can append or
     * compare it directly.
     */
    public String getDescription() {
        if (this.description == null)
            return "";

        return this.description;
    }

    public GeoCoord getCoordinate() {
        return this.coordinate;
    }

    public RoadBlockDirection getDirection() {
        return this.direction;
    }

    public double getAngle() {
        return this.angle;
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

    public void setDirection(RoadBlockDirection direction) {
        this.direction = direction;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    /**
     * The flag is a boxed Boolean, and null counts as enabled, which matches the true default.
     */
    public boolean isEnabled() {
        return this.enabled == null || this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Follows the same null-as-true rule as isEnabled.
     */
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

    public RoadBlockManager.RoadBlockPassage getRoadBlockPassageClass() {
        return roadBlockPassageClass;
    }

    public void setStartCalendar(GregorianCalendar startCalendar) {
        this.startCalendar = startCalendar;
    }

    public void setEndCalendar(GregorianCalendar endCalendar) {
        this.endCalendar = endCalendar;
    }

    public void setRoadBlockPassageClass(RoadBlockManager.RoadBlockPassage roadBlockPassageClass) {
        this.roadBlockPassageClass = roadBlockPassageClass;
    }

    /**
     * Replaces the creation date only when one is already present, so an item whose date is null
     * keeps it null and cannot be given a date this way.
     */
    public void manipulateCreationDate(Date date) {
        if (this.creationDate != null)
            this.creationDate = date;
    }

    /**
     * Returns an empty string when no creation date is set. Otherwise the pattern is month, day
     * and four-digit year separated by dots, followed by 24-hour time when withTime is true. A
     * fresh formatter is built on each call, so it uses the default time zone in force at that
     * moment.
     */
    public String getCreationDateString(boolean withTime) {
        if (this.creationDate == null)
            return "";
        SimpleDateFormat dateFormatter = (withTime) ?
                new SimpleDateFormat("MM.dd.yyyy HH:mm:ss") : new SimpleDateFormat("MM.dd.yyyy");

        return dateFormatter.format(this.creationDate);
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        // The cast keeps only the low 32 bits of the id, so ids that differ only in their high
        // bits share a hash. For example, id 5 gives 31 * 1 + 5 = 36.
        result = prime * result + ((int) (this.id));

        return result;
    }

    /**
     * Two objects are equal when the other one is exactly this class and has the same id. Name,
     * place, flags and dates are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        RoadBlockItem other = (RoadBlockItem) obj;
        if (this.id != other.getId())
            return false;

        return true;
    }

    /**
     * Reads latitude and longitude straight off the coordinate, so a coordinate has to be set
     * before this is called.
     */
    @Override
    public String toString() {
        return "RoadBlockResult [id=" + this.id + ", name=" + name + ", latitude="
                + this.coordinate.latitude + ", longitude=" + this.coordinate.longitude + ", direction=" + this.direction
                + ", enabled=" + this.enabled + ", countryAvailable=" + this.countryAvailable
                + "]";
    }

    /**
     * These are the direction values the item stores and returns; this class does not interpret
     * them itself.
     */
    public enum RoadBlockDirection {
        FROM_A_TO_B,
        FROM_B_TO_A,
        BOTH_DIRECTIONS

    }
}
