package de.talvivio.navigator.utils;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.roads.EdgeAttributes;
import de.talvivio.navigator.models.GeoCoordinate;
import de.talvivio.navigator.objects.ParsedCoordinateResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;

/**
 * This class checks coordinates for their validity and converts the string representation to a
 * {@link GeoCoord} object if the coordinate is valid.
 */
public final class CoordinateUtils {

    /**
     * O counts as east, alongside E.
     */
    private static final String POSITIVE_DIRECTIONS = "NEO";
    private static final String LATITUDE_DIRECTIONS = "NS";
    private static final String LONGITUDE_DIRECTIONS = "EWO";
    private static final String LATITUDE_PREFIX = "LAT";
    private static final String LONGITUDE_PREFIX = "LON";

    // coordinates e.g., 51° 55'59,523"
    private static final String DEGREES_MINUTES_SECONDS =
        "\\s*(\\d{1,4})\\s*[°dDºgG]\\s*([0-5]?\\d)\\s*['mM´`’'′′]\\s*(?:([0-5]?\\d)\\s*(?:\"|''|s|S|´´|``|″|″|′′)?)\\s*";

    /**
     * Decimal seconds with a required seconds mark, which may also be a single space.
     */
    private static final String DEGREES_MINUTES_SECONDS_DECIMAL_SECONDS =
        "\\s*(\\d{1,4})\\s*[°dDºgG]\\s*([0-5]?\\d)\\s*['mM´`’'′′]\\s*(?:([0-5]?\\d(?:[,.]\\d+)?)\\s*(?:\"|''| |s|S|´´|``|″|′′))\\s*";

    /**
     * The degree and minute separators may be whitespace and the seconds mark is optional, e.g.
     * "51 55 59,523".
     */
    private static final String DEGREES_MINUTES_SECONDS_DECIMAL_SECONDS_SPACES =
        "\\s*(\\d{1,4})\\s*[°dDºgG\\s]\\s*([0-5]?\\d)\\s*['mM´`’'′′\\s]\\s*(?:([0-5]?\\d(?:[,.]\\d+)?)\\s*(?:\"|''| |s|S|´´|``|″|′′)?)\\s*";

    /**
     * Exactly one whitespace character between the parts and no unit marks. Used only for
     * extraction from free text.
     */
    private static final String DEGREES_MINUTES_SECONDS_DECIMAL_SECONDS_SPACES_ONLY =
        "\\s*(\\d{1,4})[\\s]([0-5]?\\d)[\\s](?:([0-5]?\\d(?:[,.]\\d+)?))\\s*";

    // coordinates e.g., 51° 55,9523'
    private static final String DEGREES_MINUTES_DECIMAL_MINUTES =
        "\\s*(\\d{1,4})\\s*[°dDºgG]\\s*(?:([0-5]?\\d(?:[,.]\\d+)?)\\s*['mM´`’'′′])\\s*";

    /**
     * The degree separator may be whitespace and the minute mark is optional, e.g. "51 55,9523".
     */
    private static final String DEGREES_MINUTES_DECIMAL_MINUTES_SPACES =
        "\\s*(\\d{1,4})\\s*[°dDºgG\\s]\\s*(?:([0-5]?\\d(?:[,.]\\d+)?)\\s*['mM´`’'′′]?)\\s*";

    /**
     * A single whitespace character between degrees and minutes, with no marks. Used only for
     * extraction.
     */
    private static final String DEGREES_MINUTES_DECIMAL_MINUTES_SPACES_ONLY =
        "\\s*(\\d{1,4})[\\s](?:([0-5]?\\d(?:[,.]\\d+)?))\\s*";

    // coordinates e.g., 51, 559523° | lat/long=...
    private static final String LAT_LONG_DECIMAL_DEGREES =
        "\\s*(\\b(?:lat|long|Lat|Long|LAT|LONG)\\b[=])(?:([+]?[-]?\\d{1,4}(?:[,.]\\d+)?)\\s*[°dDº gG]?)\\s*";

    // coordinates e.g., -51,559523, -51,559523°, -51,559523° O/E/W/N/S
    private static final String DECIMAL_DEGREES =
        "(?!.*['´`’'′′])(?!.*\"|''| |s|S|´´|``|″|′′)\\s*([0]?\\d{1,3}(?:[,.]\\d+)?)\\s*[°dDº gG]?\\s*";

    /**
     * Lets the extraction patterns include leading direction letters and a minus sign in the
     * matched text, so the axis check and the sign are kept.
     */
    private static final String DIRECTION_PREFIXES = "\\s*[nNsSeEwWoO]*\\s*[-]?\\s*";


    private static final Pattern DMS =
        Pattern.compile("^" + DEGREES_MINUTES_SECONDS + "$");

    private static final Pattern DMSDS =
        Pattern.compile("^" + DEGREES_MINUTES_SECONDS_DECIMAL_SECONDS + "$");

    private static final Pattern DMSDS_SPACES =
        Pattern.compile("^" + DEGREES_MINUTES_SECONDS_DECIMAL_SECONDS_SPACES + "$");

    private static final Pattern DMDM =
        Pattern.compile("^" + DEGREES_MINUTES_DECIMAL_MINUTES + "$");

    private static final Pattern DMDM_SPACES =
        Pattern.compile("^" + DEGREES_MINUTES_DECIMAL_MINUTES_SPACES + "$");

    private static final Pattern LLDD =
        Pattern.compile("^" + LAT_LONG_DECIMAL_DEGREES + "$");

    /**
     * Unlike the other parse patterns this one has no ^...$, so find() can pick the number out of
     * a longer text.
     */
    private static final Pattern DD =
        Pattern.compile(DECIMAL_DEGREES);

    private static final Pattern DMS_INSIDE =
        Pattern.compile(DIRECTION_PREFIXES + DEGREES_MINUTES_SECONDS);

    private static final Pattern DMSDS_INSIDE =
        Pattern.compile(DIRECTION_PREFIXES + DEGREES_MINUTES_SECONDS_DECIMAL_SECONDS);

    private static final Pattern DMSDS_SPACES_INSIDE =
        Pattern.compile(DIRECTION_PREFIXES + DEGREES_MINUTES_SECONDS_DECIMAL_SECONDS_SPACES_ONLY);

    private static final Pattern DMDM_INSIDE =
        Pattern.compile(DIRECTION_PREFIXES + DEGREES_MINUTES_DECIMAL_MINUTES);

    private static final Pattern DMDM_SPACES_INSIDE =
        Pattern.compile(DIRECTION_PREFIXES + DEGREES_MINUTES_DECIMAL_MINUTES_SPACES_ONLY);

    private static final Pattern LLDD_INSIDE =
        Pattern.compile(DIRECTION_PREFIXES + LAT_LONG_DECIMAL_DEGREES);

    private static final Pattern DD_INSIDE =
        Pattern.compile(DIRECTION_PREFIXES + DECIMAL_DEGREES);

    private static final double LINE_MIN_DISTANCE = 10.0;

    //only static methods --> private constructor needed.
    private CoordinateUtils() {
    }

    /**
     * Parses a given latitude and longitude to the {@link GeoCoord} object if it has a valid format.
     * Returns the resulting object or null if the latitude and/or longitude is invalid.
     * <p>
     * The latitude must be a value between -90 and +90 with a direction indicator of N/n (north) or
     * S/s (south) or a minus sign. A value of +90/-90 represents the North/South Pole respectively.
     * In addition to +90,0 a value of +90,+180 also represents the North Pole, if -90,0 is the
     * South Pole.
     * </p>
     * <p>
     * The longitude must be a value between -180 and +180 with a direction indicator of E/e (east),
     * O/o (ost/east), W/w (west) or a minus sign. A value of 0 represents the Prime Meridian, a
     * value of +/-180 the 180th meridian. The 180th meridian lies mostly over the
     * Pacific Ocean.
     * </p>
     * <p>
     * A coordinate be represented in three different ways:
     * </p>
     * <ol>
     * <li>
     * <p>
     * Decimal degrees (DD)
     * </p>
     *
     * <pre>
     * latitude and longitude:
     * 	 [sign]latitude.decimals
     * 	 e.g., 51,559523 | 51,559523°
     *
     * old regulation:
     *
     *    if in north/south or east/west, it is required to add the direction at the end:
     * 	 [latitude.decimals N/S]
     * 	 [longitude.decimals E/W/O]
     * 	 e.g., -51,559523 | 51,559523° N/S | 51,559523 | 51,559523 N/S | E/W/O | O/E/W
     * </pre>
     *
     * </li>
     * <li>
     * <p>
     * Degrees decimal minutes (DMM)
     * </p>
     *
     * <pre>
     *    latitude and longitude:
     * 	 [sign]latitude° decimal minutes' | latitude degree decimal minutes'
     * 	 e.g., 51° 55,9523' | 51 559523
     *
     *    old regulation:
     *
     * 	 if in north/south or east/west, it is required to add the direction at the end:
     * 	 [latitude° decimal minutes' N/S] | [latitude degree decimal minutes' N/S]
     * 	 [longitude° decimal minutes' E/W/O] | [longitude degree decimal minutes' E/W/O]
     *    e.g.,  51° 55,9523' N/S | 51° 55,9523' | 51 559523 N/S | 51 559523 | E/W/O |
     * 	     O/E/W
     * </pre>
     *
     * </li>
     * <li>
     * <p>
     * Degrees minutes seconds (DMS)
     * </p>
     *
     * <pre>
     *    latitude and longitude:
     * 	 [sign]latitude° minutes' seconds" | [sign]latitude° minutes' decimal seconds"
     * 	 e.g., 51° 55'59,523" | 51° 55' 59" | 51° 55' 59,523"
     *
     *    old regulation:
     * 	 if in north/south or east/west, it is required to add the direction at the end:
     * 	 [latitude° minutes' seconds" N/S] | [latitude° minutes' decimals" N/S]
     * 	 [longitude° minutes' seconds" E/W/O] | [longitude° minutes' decimals" E/W/O]
     *    e.g., 51° 55'59,523" N/S | 51° 55' 59" N/S | 51° 55' 59,523" | 51° 55' 59" | E/W/O |
     * 	     O/E/W
     * </pre>
     *
     * </li>
     * </ol>
     *
     * @param latitude          the latitude of a geo position. E.g., 51,559523°
     * @param longitude         the longitude of a geo position. E.g., -0,076399°
     * @param latitudePrefix    A string e.g., 'LAT' which signs the latitude.
     *                          (LAT latitude longitude).
     *                          Null is allowed for both properties.
     * @param longitudePrefix   A string e.g., 'LON' which signs the longitude.
     *                          (longitude LON latitude).
     *                          Null is allowed for both properties.
     *
     * @return a ParsedCoordinateResult object which contains the converted {@link GeoCoord} object
     * and an {@link ParsedCoordinateResult.ResultCode}.
     */
    public static ParsedCoordinateResult parseCoordinate(final String latitude, final String longitude,
                                                         final String latitudePrefix,
                                                         final String longitudePrefix) {
        // Only null is rejected here. A blank value reaches the parser with the prefix added.
        if (latitude == null || longitude == null) {
            return new ParsedCoordinateResult(null, ParsedCoordinateResult.ResultCode.PARSING_FAILED_EMPTY_INPUT);
        } else {
            String cleanLatitude = latitude.trim();
            String cleanLongitude = longitude.trim();
            // The prefix is joined without a space, so "LAT" + "51,5" gives "LAT51,5". That fails
            // the plain number parse, and both values then go through the patterns. The start/end
            // check is case-sensitive. A blank latitude with a prefix becomes "LAT" and ends as
            // PARSING_FAILED_INVALID_FORMAT, not PARSING_FAILED_EMPTY_INPUT.
            String latitudeString = latitudePrefix == null || cleanLatitude.startsWith(latitudePrefix)
                || cleanLatitude.endsWith(latitudePrefix) ? "" : latitudePrefix;
            String longitudeString = longitudePrefix == null || cleanLongitude.startsWith(longitudePrefix)
                || cleanLongitude.endsWith(longitudePrefix) ? "" : longitudePrefix;
            return parseCoordinate(latitudeString + cleanLatitude, longitudeString + cleanLongitude);
        }
    }

    /**
     * Returnes a coordinate merged with it's Prefix. E.g. ("51,559523", "LAT") --> ("LAT 51,559523")
     *
     * @param coordinate    the coordinate e.g. ("51,559523").
     * @param prefix        the prefix e.g. ("LAT")
     *
     * @return The merged coordinate e.g. ("LAT 51,559523").
     *
     */
    public static String getMergedCoordinate(final String coordinate, final String prefix) {
        if (coordinate == null) {
            return null;
        }
        final String coordinateLowercase = coordinate.trim().toLowerCase();
        final String prefixClean = prefix == null ? null : prefix.trim().toLowerCase();
        String prefixAddition = prefix == null || coordinateLowercase.startsWith(prefixClean)
            || coordinateLowercase.endsWith(prefixClean.toLowerCase())
            || coordinateLowercase.startsWith("lat")
            || coordinateLowercase.startsWith("long") ? "" : prefix;
        // The coordinate is appended untrimmed after a space. When no prefix is added the result
        // starts with a space, e.g. " LAT 51,5". The prefix check ignores case, and any coordinate
        // starting with "lat" or "long" gets no prefix.
        return prefixAddition + " " + coordinate;
    }

    /**
     * Parses a given latitude and longitude to the {@link GeoCoord} object if it has a valid format.
     * Returns the resulting object or null if the latitude and/or longitude is invalid.
     * <p>
     * The latitude must be a value between -90 and +90 with a direction indicator of N/n (north) or
     * S/s (south) or a minus sign. A value of +90/-90 represents the North/South Pole respectively.
     * In addition to +90,0 a value of +90,+180 also represents the North Pole, if -90,0 is the
     * South Pole.
     * </p>
     * <p>
     * The longitude must be a value between -180 and +180 with a direction indicator of E/e (east),
     * O/o (ost/east), W/w (west) or a minus sign. A value of 0 represents the Prime Meridian, a
     * value of +/-180 the 180th meridian. The 180th meridian lies mostly over the
     * Pacific Ocean.
     * </p>
     * <p>
     * A coordinate be represented in three different ways:
     * </p>
     * <ol>
     * <li>
     * <p>
     * Decimal degrees (DD)
     * </p>
     *
     * <pre>
     * latitude and longitude:
     * 	 [sign]latitude.decimals
     * 	 e.g., 51,559523 | 51,559523°
     *
     * old regulation:
     *
     *    if in north/south or east/west, it is required to add the direction at the end:
     * 	 [latitude.decimals N/S]
     * 	 [longitude.decimals E/W/O]
     * 	 e.g., -51,559523 | 51,559523° N/S | 51,559523 | 51,559523 N/S | E/W/O | O/E/W
     * </pre>
     *
     * </li>
     * <li>
     * <p>
     * Degrees decimal minutes (DMM)
     * </p>
     *
     * <pre>
     *    latitude and longitude:
     * 	 [sign]latitude° decimal minutes' | latitude degree decimal minutes'
     * 	 e.g., 51° 55,9523' | 51 559523
     *
     *    old regulation:
     *
     * 	 if in north/south or east/west, it is required to add the direction at the end:
     * 	 [latitude° decimal minutes' N/S] | [latitude degree decimal minutes' N/S]
     * 	 [longitude° decimal minutes' E/W/O] | [longitude degree decimal minutes' E/W/O]
     *    e.g.,  51° 55,9523' N/S | 51° 55,9523' | 51 559523 N/S | 51 559523 | E/W/O |
     * 	     O/E/W
     * </pre>
     *
     * </li>
     * <li>
     * <p>
     * Degrees minutes seconds (DMS)
     * </p>
     *
     * <pre>
     *    latitude and longitude:
     * 	 [sign]latitude° minutes' seconds" | [sign]latitude° minutes' decimal seconds"
     * 	 e.g., 51° 55'59,523" | 51° 55' 59" | 51° 55' 59,523"
     *
     *    old regulation:
     * 	 if in north/south or east/west, it is required to add the direction at the end:
     * 	 [latitude° minutes' seconds" N/S] | [latitude° minutes' decimals" N/S]
     * 	 [longitude° minutes' seconds" E/W/O] | [longitude° minutes' decimals" E/W/O]
     *    e.g., 51° 55'59,523" N/S | 51° 55' 59" N/S | 51° 55' 59,523" | 51° 55' 59" | E/W/O |
     * 	     O/E/W
     * </pre>
     *
     * </li>
     * </ol>
     *
     * @param latitude  the latitude of a geo position. E.g., 51,559523°
     * @param longitude the longitude of a geo position. E.g., -0,076399°
     *
     * @return a ParsedCoordinateResult object which contains the converted {@link GeoCoord} object
     * and a {@link ParsedCoordinateResult.ResultCode}.
     */
    public static ParsedCoordinateResult parseCoordinate(final String latitude, final String longitude) {
        // The emptiness check does not trim, so whitespace-only input goes on to the parsers.
        if (latitude == null || latitude.isEmpty() || longitude == null || longitude.isEmpty()) {
            return new ParsedCoordinateResult(null, ParsedCoordinateResult.ResultCode.PARSING_FAILED_EMPTY_INPUT);
        }
        // Fast path: when both values are plain numbers with a comma or dot decimal, the patterns
        // are skipped. If either one fails, both are parsed again through the patterns.
        Double latitudeValue = stringToDouble(latitude);
        Double longitudeValue = stringToDouble(longitude);
        if (latitudeValue == null || longitudeValue == null) {
            latitudeValue = parseCoordinate(latitude, true);
            longitudeValue = parseCoordinate(longitude, false);
            if (latitudeValue == null || longitudeValue == null) {
                return new ParsedCoordinateResult(null, ParsedCoordinateResult.ResultCode.PARSING_FAILED_INVALID_FORMAT);
            }
        }
        return validateAndRound(latitudeValue, longitudeValue);
    }

    private static Double parseCoordinate(final String coordinate, boolean latitude) {
        if (coordinate == null || coordinate.isEmpty()) {
            return null;
        }
        final String possibleDirections = latitude ? LATITUDE_DIRECTIONS : LONGITUDE_DIRECTIONS;
        String direction = coordinate.replace('\u00A0', ' ').trim().toUpperCase(); // the app writes a no-break space after N and E
        char directionChar = latitude ? LATITUDE_DIRECTIONS.charAt(0) : LONGITUDE_DIRECTIONS.charAt(0);
        final boolean foundTruncatedPrefix =
            direction.toUpperCase().startsWith(LATITUDE_PREFIX) || direction.toUpperCase().startsWith(LONGITUDE_PREFIX);
        // A text starting with LAT or LON, for either axis, is not searched for direction letters
        // at all. The factor therefore starts at +1.
        if (!foundTruncatedPrefix && !direction.isEmpty()) {
            if (possibleDirections.contains(String.valueOf(direction.charAt(0)).toUpperCase())) {
                directionChar = direction.charAt(0);
                direction = direction.substring(1).trim();
            } else if (possibleDirections.contains(String.valueOf(direction.charAt(direction.length() - 1)))) {
                directionChar = direction.charAt(direction.length() - 1);
                direction = direction.substring(0, direction.length() - 1).trim();
            }
        }
        // Direction and sign multiply. "51,5 S" gives -51.5, "-51,5 N" gives -51.5, and "-51,5 S"
        // gives +51.5. Without a direction letter the default N or E keeps the factor at +1.
        int rangeFactor = getRangeFactor(String.valueOf(directionChar));
        if (direction.startsWith("-")) {
            // latitude/longitude < 0
            rangeFactor *= -1;
            direction = direction.substring(1).trim();
        } else if (direction.startsWith("+")) {
            // latitude/longitude > 0
            direction = direction.substring(1).trim();
        }
        // A lone direction letter or sign leaves nothing to parse.
        if (direction.isEmpty()) {
            return null;
        }
        // The first pattern that matches decides how the text is converted. Formats with more
        // required parts are tried before the looser variants whose unit marks are optional or may
        // be whitespace.
        Matcher m = DMSDS.matcher(direction);
        if (m.find()) {
            return parseDegreesMinutesSeconds(m, rangeFactor);
        }
        m = DMSDS_SPACES.matcher(direction);
        if (m.find()) {
            return parseDegreesMinutesSeconds(m, rangeFactor);
        }
        m = DMDM.matcher(direction);
        if (m.find()) {
            return parseDegreesMinutesDecimalMinutes(m, rangeFactor);
        }
        m = DMDM_SPACES.matcher(direction);
        if (m.find()) {
            return parseDegreesMinutesDecimalMinutes(m, rangeFactor);
        }
        m = DMS.matcher(direction);
        if (m.find()) {
            return parseDegreesMinutesSeconds(m, rangeFactor);
        }
        m = LLDD.matcher(direction);
        if (m.find()) {
            return parseDirectionDecimalDegrees(m, rangeFactor);
        }
        m = DD.matcher(direction);
        if (m.find()) {
            return parseDecimalDegrees(m, rangeFactor);
        }
        return null;
    }

    /**
     * Example: "51° 55'59,523\"" gives 51 + 55/60 + 59.523/3600 = 51.933201 after rounding.
     */
    private static Double parseDegreesMinutesSeconds(final Matcher m, final int rangeFactor) {
        Double degrees = stringToDouble(m.group(1));
        Double minutes = stringToDouble(m.group(2));
        Double seconds = stringToDouble(m.group(3));
        if (degrees != null && minutes != null && seconds != null) {
            // we have everything, convert it to DD
            return roundCoordinate(rangeFactor * timeToDecimal(degrees, minutes, seconds));
        }
        return null;
    }

    /**
     * Example: "51° 55,9523'" gives 51 + 55.9523/60 = 51.932538 after rounding.
     */
    private static Double parseDegreesMinutesDecimalMinutes(final Matcher m, final int rangeFactor) {
        Double degrees = stringToDouble(m.group(1));
        Double minutes = stringToDouble(m.group(2));
        if (degrees != null && minutes != null) {
            // we have everything, convert it to DD
            return roundCoordinate(rangeFactor * timeToDecimal(degrees, minutes, 0d));
        }
        return null;
    }

    /**
     * The value after "lat=" may carry its own sign, which multiplies with the outer factor. For
     * example, "lat=-51,5" gives -51.5.
     */
    private static Double parseDirectionDecimalDegrees(final Matcher m, final int rangeFactor) {
        String value = m.group(2);
        int internalRangeFactor = rangeFactor;
        if (value != null) {
            value = value.trim();
            if (value.startsWith("-")) {
                // latitude/longitude < 0
                internalRangeFactor *= -1;
                value = value.substring(1).trim();
            } else if (value.startsWith("+")) {
                // latitude/longitude > 0
                value = value.substring(1).trim();
            }
        }
        Double decDegrees = stringToDouble(value);
        if (decDegrees != null) {
            // we have everything, convert it to DD
            return roundCoordinate(internalRangeFactor * timeToDecimal(decDegrees, 0d, 0d));
        }
        return null;
    }

    /**
     * DD has no anchors and is found with find(), so the first number it accepts anywhere in the
     * text is used. For example, "LAT51,5" gives 51.5.
     */
    private static Double parseDecimalDegrees(final Matcher m, final int rangeFactor) {
        Double decDegrees = stringToDouble(m.group(1));
        if (decDegrees != null) {
            // we have everything, convert it to DD
            return roundCoordinate(rangeFactor * timeToDecimal(decDegrees, 0d, 0d));
        }
        return null;
    }

    private static boolean inRange(final double latitude, final double longitude) {
        return isLatitudeValid(latitude) && isLongitudeValid(longitude);
    }

    /**
     * Only N, E and O give +1. S, W, any other letter, null or empty give -1.
     */
    private static int getRangeFactor(final String direction) {
        // direction indicates a negative value
        return direction == null || direction.length() <= 0 || !POSITIVE_DIRECTIONS.contains(direction.toUpperCase()) ? -1
            : 1;
    }

    /**
     * Rounding to six places happens before the range check. So 90.0000004 rounds to 90.0 and
     * passes, while 90.000001 is out of range.
     */
    private static ParsedCoordinateResult validateAndRound(final double latitude, final double longitude) {
        final double latRounded = roundCoordinate(latitude);
        final double lonRounded = roundCoordinate(longitude);
        if (inRange(latRounded, lonRounded)) {
            return new ParsedCoordinateResult(new GeoCoord(latRounded, lonRounded),
                ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED);
        } else {
            return new ParsedCoordinateResult(null, ParsedCoordinateResult.ResultCode.PARSING_FAILED_OUT_OF_RANGE);
        }
    }

    /**
     * Extracts coordinates from a given text e.g. case 1: "Lat 51,734093 Lon 8,741908", case 2:
     * "Lat 51,734093 N Lon 8,741908 E".
     *
     * <p>
     * If a text (@param text) without any coordinates is given this method returns a
     * CoordinateResult with empty longitude and latitude (@see CoordinateResult.getLongitude() and
     * CoordinateResult.getLatitude())
     * </p>
     *
     * @param text the text from which the coordinates should be extracted
     *
     * @return an object containing the coordinates
     *
     * @see CoordinateResult
     */
    public static CoordinateResult extractCoordinateComponents(final String text) {
        return extractCoordinateComponents(text, false);
    }

    /**
     * Extracts coordinates from a given text e.g. case 1: "Lat 51,734093 Lon 8,741908", case 2:
     * "Lat 51,734093 N Lon 8,741908 E".
     *
     * <p>
     * If a text (@param text) without any coordinates is given this method returns a
     * CoordinateResult with empty longitude and latitude (@see CoordinateResult.getLongitude() and
     * CoordinateResult.getLatitude())
     * </p>
     *
     * @param text  the text from which the coordinates should be extracted
     * @param start define whether the first value in a found coordinate e.g. lat. and long. is rather
     *              the longitude than the latitude, if no direction identifies it.
     *
     * @return coordinate in a CoordinateResult representation
     *
     * @see CoordinateResult
     */
    public static CoordinateResult extractCoordinateComponents(final String text, boolean start) {
        if (text == null || text.isEmpty()) {
            return new CoordinateResult("", "");
        }
        ArrayList<MatchedResult> matches = new ArrayList<>();

        // Each pattern contributes at most its first two hits. The order of these adds is the
        // tie-breaker in the sort below.
        matches.add(matchMatcher(DMSDS_INSIDE.matcher(text)));
        matches.add(matchMatcher(DMDM_INSIDE.matcher(text)));
        matches.add(matchMatcher(DMS_INSIDE.matcher(text)));
        matches.add(matchMatcher(DMSDS_SPACES_INSIDE.matcher(text)));
        matches.add(matchMatcher(DMDM_SPACES_INSIDE.matcher(text)));
        matches.add(matchMatcher(LLDD_INSIDE.matcher(text)));
        matches.add(matchMatcher(DD_INSIDE.matcher(text)));

        matches.removeIf(Objects::isNull);
        // Collections.sort is stable, so when two results have the same match count, the order in
        // which the patterns were added above decides which one wins. The more specific patterns
        // come first for that reason.
        Collections.sort(matches, (m1, m2) -> {
            if (m1 != null) {
                if (m2 != null) {
                    return m2.getMatchCount() - m1.getMatchCount();
                } else {
                    return 1;
                }
            } else if (m2 != null) {
                return -1;
            } else {
                return 0;
            }
        });
        if (!matches.isEmpty()) {
            MatchedResult bestMatch = matches.get(0);
            return validateMatchedPastingResult(bestMatch.getFirstMatch(), bestMatch.getSecondMatch(), start);
        }
        // When no pattern matches, both parts are "".
        return validateMatchedPastingResult("", "", start);
    }

    /**
     * The second find() continues after the first hit, so the pair holds the first two
     * non-overlapping matches. The second is "" when there is only one.
     */
    private static MatchedResult matchMatcher(final Matcher m) {
        if (m == null || !m.find()) {
            return null;
        }
        String firstMatch;
        try {
            firstMatch = m.group();
        } catch (IllegalStateException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            firstMatch = "";
        }
        try {
            String secondMatch = m.find() ? m.group() : "";
            return new MatchedResult(firstMatch, secondMatch);
        } catch (IllegalStateException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The order is kept if the first string looks like a latitude or the second like a longitude.
     * It is swapped if the reverse holds, and otherwise swapped only when latAndLongOnly is set.
     * Two empty strings fall through to the last branch.
     */
    private static CoordinateResult validateMatchedPastingResult(final String lat, final String lon,
                                                                 boolean latAndLongOnly) {
        String latitude = lat == null ? "" : lat.trim();
        String longitude = lon == null ? "" : lon.trim();
        if (isLatitude(latitude) || isLongitude(longitude)) {
            return new CoordinateResult(latitude, longitude);
        } else if (isLongitude(latitude) || isLatitude(longitude)) {
            return new CoordinateResult(longitude, latitude);
        } else {
            return latAndLongOnly ? new CoordinateResult(longitude, latitude) : new CoordinateResult(latitude, longitude);
        }
    }

    /**
     * This checks for "LAT", while isLongitude checks for "LONG". A string starting with "LON" but
     * not "LONG" counts as neither.
     */
    private static boolean isLatitude(String latitude) {
        latitude = latitude.trim().toUpperCase();
        return (latitude.startsWith(LATITUDE_PREFIX) || latitude.startsWith("N") || latitude.startsWith("S"));
    }

    private static boolean isLongitude(String longitude) {
        longitude = longitude.trim().toUpperCase();
        return (longitude.startsWith("LONG") || longitude.startsWith("W") || longitude.startsWith("E")
            || longitude.startsWith("O"));
    }

    /**
     * Changes the direction in a coordinate e.g. 'N' --> 'S'
     *
     * @param coordinate     the coordinate with a direction
     * @param newDirectionId the new Direction. The letter is either 'N', 'S', 'E', 'W' or not used.
     *
     * @return the new coordinate with the new direction
     */
    public static String changeDirection(String coordinate, final String newDirectionId) {
        if (coordinate == null || newDirectionId == null) {
            return coordinate;
        }
        // Only the exact upper-case keys N, S, E and W change anything; any other value returns
        // the text unchanged. Every occurrence of the opposite letter in either case is replaced,
        // not just a direction suffix. Switching to W also turns O into W, while switching to E
        // leaves O as it is.
        switch (newDirectionId) {
            case "N":
                coordinate = coordinate.replaceAll("S", newDirectionId.toUpperCase())
                                       .replaceAll("s", newDirectionId.toLowerCase());
                break;

            case "S":
                coordinate = coordinate.replaceAll("N", newDirectionId.toUpperCase())
                                       .replaceAll("n", newDirectionId.toLowerCase());
                break;
            case "E":
                coordinate = coordinate.replaceAll("W", newDirectionId.toUpperCase())
                                       .replaceAll("w", newDirectionId.toLowerCase());
                break;
            case "W":
                coordinate = coordinate.replaceAll("E", newDirectionId.toUpperCase())
                                       .replaceAll("O", newDirectionId.toUpperCase())
                                       .replaceAll("e", newDirectionId.toLowerCase())
                                       .replaceAll("o", newDirectionId.toLowerCase());
                break;
            default:
                break;
        }
        return coordinate;
    }

    /**
     * Converts a string to a {@link Double} object or null if it can not be parsed.
     *
     * @param value the string which should be converted
     *
     * @return the converted object or null
     */
    private static Double stringToDouble(final String value) {
        try {
            // Commas become dots, so "51,559523" parses as 51.559523. A value with both
            // separators, such as "1.234,5", becomes "1.234.5" and yields null. A null value also
            // yields null.
            return Double.parseDouble(value.replaceAll(",", "."));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    private static boolean isLatitudeValid(final double latitude) {
        return latitude <= 90 && latitude >= -90;
    }

    private static boolean isLongitudeValid(final double longitude) {
        return longitude <= 180 && longitude >= -180;
    }

    /**
     * Example: 51°30'36" gives 51 + 30/60 + 36/3600 = 51.51. Null minutes or seconds count as 0.
     */
    private static double timeToDecimal(final double degrees, final Double minutes, final Double seconds) {
        double sec;
        double min;
        if (seconds == null) {
            sec = 0d;
        } else {
            sec = seconds;
        }
        if (minutes == null) {
            min = 0d;
        } else {
            min = minutes;
        }
        return (degrees + (min / 60d) + (sec / 3600d));
    }

    /**
     * deg is truncated toward zero, and % keeps the sign of the dividend. For negative input, min
     * and the fractions therefore come out negative and are flipped, and only deg carries the
     * sign. Here sec is the fraction of a minute, not seconds. Example: 51.5 gives "51°30.0'"
     * without seconds and "51°30'0\"" with them.
     */
    static String decimalToTime(final double decimal, final boolean seconds) {
        int deg = (int) decimal;
        final String degText = (decimal < 0 && deg == 0 ? "-" : "") + deg;
        int min = (int) ((decimal % 1) * 60);
        double sec = (((decimal % 1) * 60) % 1);
        if (min < 0) {
            min *= -1;
        }
        if (seconds) {
            int sparse = (int) ((sec * 60));
            // fractional seconds as four digits
            int sparserest = (int) (round(((sec * 60) % 1), 4, false, deg >= 0) * 10000);
            if (sparse < 0) {
                sparse *= -1;
            }
            if (sparserest < 0) {
                sparserest *= -1;
            }
            String back;
            if (sparserest > 0) {
                back = degText + "°" + min + "'" + sparse + "." + removeEndingZeros(String.format(Locale.ROOT, "%04d", sparserest)) + "\"";
            } else {
                back = degText + "°" + min + "'" + sparse + "\"";
            }
            return back;
        }
        // fractional minutes as four digits
        int rest = (int) (round(sec, 4, false, deg >= 0) * 10000);
        if (rest < 0) {
            rest *= -1;
        }
        return degText + "°" + min + "." + removeEndingZeros(String.format(Locale.ROOT, "%04d", rest)) + "'";

    }

    private static Double roundCoordinate(final Double coordinate) {
        return round(coordinate, 6);
    }

    private static double round(final double value, final int places) {
        return round(value, places, true, true);
    }

    /**
     * With distance false, a rounding that would carry into the integer part is replaced by
     * truncation. For example, 0.99996 to four places gives 0.9999, not 1.0, so the four-digit
     * fraction stays below 10000. The positive flag picks the comparison used for negative values.
     */
    private static double round(final double value, final int places, boolean distance, boolean positive) {
        final double rounded = Math.round(Math.pow(10, places) * value) / Math.pow(10, places);
        // truncate instead if rounding would change the integer part
        if (!distance && (positive ? (int) rounded > (int) value : (int) rounded < (int) value)) {
            return new BigDecimal(value).setScale(places, RoundingMode.DOWN).doubleValue();
        } else {
            return rounded;
        }
    }

    private static String removeEndingZeros(final String number) {
        return removeEndingZeros(number, 1);
    }

    /**
     * Trailing zeros are stripped, but at least one character is kept: "6000" gives "6", and "0"
     * stays "0".
     */
    private static String removeEndingZeros(final String number, final int minSignificantLength) {
        if (number == null) {
            return null;
        }
        if (number.endsWith("0") && number.length() > minSignificantLength) {
            return removeEndingZeros(number.substring(0, number.length() - 1));
        } else {
            return number;
        }
    }

    /**
     * Determines the boundary coordinate in a {@link EdgeAttributes} object. The starting
     * boundary represents here the first coordinate in the polygon line.
     *
     * @param edgeAttributes the edgeAttributes in which the first and last point are described.
     *
     * @return the pair of first point of the line (first) and the last point of it (second).
     */
    public static Pair<GeoCoord, GeoCoord> determineBoundaryCoordinates(final EdgeAttributes edgeAttributes) {
        // At least two points are needed; fewer points, or a null object or point list, give null.
        // The returned coordinates are new objects built from the first and last point.
        if (edgeAttributes != null && edgeAttributes.points != null && edgeAttributes.points.getCount() > 1) {
            final GeoCoordList points = edgeAttributes.points;
            final GeoCoord start = new GeoCoord(points.get(0).latitude, points.get(0).longitude);
            final int count = points.getCount() - 1;
            final GeoCoord end = new GeoCoord(points.get(count).latitude, points.get(count).longitude);
            return Pair.of(start, end);
        }
        return null;
    }

    /**
     * Checks whenever a given {@link GeoCoord} is valid by checking whenever the coordinate is not
     * 0,0.
     *
     * @param coordinate the coordinate
     *
     * @return false if the coordinate is 0,0 or else true.
     */
    public static boolean isCoordinateValid(final GeoCoord coordinate) {
        // The comparison with 0 is exact. A coordinate with both parts exactly 0 counts as unset,
        // while 0.0000001,0 passes. A null coordinate is not checked for.
        return coordinate.latitude != 0 || coordinate.longitude != 0;
    }


    /**
     * Checks whenever two points can be connected by a line. If the points are very close to each
     * other they can not be connected.
     *
     * @param previousPoint the prev. coordinate or the previous point
     * @param nextPoint     the coordinate which should be connected to the previous point.
     *
     * @return true if the points can be connected by a line (they are far away from each other).
     */
    public static boolean doesLineFitBetweenCoordinates(final GeoCoord previousPoint, final GeoCoord nextPoint) {
        // The distance is in whatever unit distanceTo returns. Points exactly LINE_MIN_DISTANCE
        // apart fit, and a null point never fits.
        return previousPoint != null && nextPoint != null
            && Math.abs(new GeoCoordinate(previousPoint).distanceTo(new GeoCoordinate(nextPoint))) >= LINE_MIN_DISTANCE;
    }

    private static class MatchedResult {
        private final String firstMatch;
        private final String secondMatch;

        public MatchedResult(String firstMatch, String secondMatch) {
            this.firstMatch = firstMatch;
            this.secondMatch = secondMatch;
        }

        public String getFirstMatch() {
            return firstMatch;
        }

        public String getSecondMatch() {
            return secondMatch;
        }

        /**
         * Counts the non-empty strings, so the sort ranks a pair with two hits above one with a
         * single hit.
         */
        public int getMatchCount() {
            if (firstMatch != null && !firstMatch.isEmpty()) {
                if (secondMatch != null && !secondMatch.isEmpty()) {
                    return 2;
                } else {
                    return 1;
                }
            } else if (secondMatch != null && !secondMatch.isEmpty()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public String toString() {
            return "Match of (" + firstMatch + " and " + secondMatch + ")";
        }
    }

    /**
     * A result which indicates the latitude and longitude of a given coordinate. It does not
     * provide a conversion in a decimal representation or whatever. To get a decimal format use the
     * parseCoordinate method in {@link CoordinateUtils}, whose result contains a {@link
     * GeoCoord}.
     *
     * @see CoordinateUtils#extractCoordinateComponents(String)
     */
    public static class CoordinateResult {
        private String latitude;
        private String longitude;

        public CoordinateResult(final String latitude, final String longitude) {
            // Null becomes "", so the getters never return null.
            this.latitude = latitude == null ? "" : latitude;
            this.longitude = longitude == null ? "" : longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
