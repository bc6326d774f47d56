package de.talvivio.lnintents.roadblock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Definition of a roadblock.
 */
public class RoadblockDescription {
    /**
     * Fourteen digits covering year through second. Milliseconds are dropped, and SimpleDateFormat
     * uses the default time zone.
     */
    public static final String DATE_FORMAT = "yyyyMMddHHmmss";
    private final double longitude;
    private final double latitude;
    private final double azimuth;
    private final long id;
    private final int emergencyClass;
    private final Date startDate;
    private final Date endDate;

    /**
     * Constructor defining the attributes of the roadblock.
     *
     * @param id             id of the roadblock
     * @param latitude       coordinates
     * @param longitude      coordinates
     * @param azimuth        of the roadblock in degree
     * @param emergencyClass the emergency class of the roadblock
     * @param startDate      the time at which the blockage begins or null if unknown
     * @param endDate        the time at which the blockage ends or null if unknown
     */
    public RoadblockDescription(final long id, double latitude, double longitude, double azimuth, int emergencyClass, Date startDate, Date endDate) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.azimuth = azimuth;
        this.id = id;
        this.emergencyClass = emergencyClass;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // The field order differs from the constructor, because longitude is written before
        // latitude. A null date is written as 0. Example: id 7, latitude 48.1, longitude 8.1,
        // azimuth 90, no dates and class 2 give "7;8.1;48.1;90.0;0;0;2".
        final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        return id + ";" +
                longitude + ";" +
                latitude + ";" +
                azimuth + ";" +
                (startDate != null ? format.format(startDate) : 0) + ";" +
                (endDate != null ? format.format(endDate) : 0) + ";" +
                emergencyClass;
    }

    /**
     * Parses a String into a list of {@link RoadblockDescription}s.
     * Each roadblock is expected in its own line inside the string.
     *
     * @param params the String representation of the roadblocks. Each line contains a single parameter block for a roadblock
     * @return the parsed roadblock list
     * @throws ParseException if a date of the roadblocks cannot be parsed
     */
    public static List<RoadblockDescription> parseStringList(String params) throws ParseException {
        final SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        final List<RoadblockDescription> descriptions = new ArrayList<>();

        // Blank lines are skipped, including the one left by a trailing newline.
        for (String line : params.split("\\n")) {
            if (!line.trim().isEmpty()) {
                // Each remaining line needs at least seven fields in toString order. Fewer fields
                // throw ArrayIndexOutOfBoundsException, and a non-numeric field throws
                // NumberFormatException.
                final String[] blocks = line.split(";");

                final long id = Long.parseLong(blocks[0]);
                final double longitude = Double.parseDouble(blocks[1]);
                final double latitude = Double.parseDouble(blocks[2]);
                final double azimuth = Double.parseDouble(blocks[3]);

                // "0" is the marker toString writes for a missing date, and it maps back to null.
                // Because milliseconds are lost, a parsed description equals its source only if
                // the source dates had none.
                final Date startDate = !"0".equals(blocks[4]) ? format.parse(blocks[4]) : null;
                final Date endDate = !"0".equals(blocks[5]) ? format.parse(blocks[5]) : null;
                final int emergencyClass = Integer.parseInt(blocks[6]);

                descriptions.add(new RoadblockDescription(id, latitude, longitude, azimuth, emergencyClass, startDate, endDate));
            }
        }

        return descriptions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        RoadblockDescription that = (RoadblockDescription) o;

        // A date that is null on only one side makes the objects unequal. After this check, the
        // final comparison only calls equals when both dates are set.
        if ((startDate == null && that.startDate != null) || (startDate != null && that.startDate == null)) { return false; }
        if ((endDate == null && that.endDate != null) || (endDate != null && that.endDate == null)) { return false; }

        return Double.compare(that.longitude, longitude) == 0 && Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.azimuth, azimuth) == 0 && id == that.id && emergencyClass == that.emergencyClass
                && (startDate == null || startDate.equals(that.startDate)) && (endDate == null || endDate.equals(that.endDate));
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return Objects.hash(longitude, latitude, azimuth, id, startDate, endDate, emergencyClass);
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public long getId() {
        return id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getEmergencyClass() {
        return emergencyClass;
    }
}
