package de.talvivio.navigator.utils;

import de.talvivio.localion.GeoDbManager;
import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.localion.roads.EdgeAttributes;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.constants.RoadClass;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadInformation;
import de.talvivio.navigator.objects.RoadNumberDesign;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;

/**
 * {@code FormatUtils} contains static methods only, which format various texts and numbers.
 */
public final class FormatUtils {

    /**
     * "A" followed by digits, with optional suffix letters a, b, f or n in either case, as in "A7"
     * or "A352n". Only an uppercase "A" matches.
     */
    private final static Pattern highwayPattern = Pattern.compile("[A]\\d+[abfnABFN]*");
    private final static Pattern majorPattern = Pattern.compile("[B]\\d+[abfnABFN]*");
    private final static double ROUNDING_THRESHOLD = 921.6;
    private final static int MIN_BUNDLE_NAME_LENGTH = 6;

    private FormatUtils() {
    }

    public static double calculateAngle(GeoCoord start, GeoCoord end) {
        // Java's % keeps the sign of the dividend, so 360 is added before the second modulo to map
        // a negative angle into [0, 360).
        double angle = calculateAngle(end.latitude - start.latitude, end.longitude - start.longitude) % 360;
        return (angle + 360) % 360;
    }

    /**
     * Bearing in degrees, with positive deltaLat as 0 and positive deltaLon as 90. Latitude and
     * longitude differences are used as flat x/y values. The result always lies in [0, 360).
     */
    public static double calculateAngle(double deltaLat, double deltaLon) {

        // Checked first so atan never divides by zero. Both deltas zero gives 90.
        if (deltaLat == 0) {
            return deltaLon >= 0 ? 90 : 270;
        }
        if (deltaLon == 0) {
            return deltaLat >= 0 ? 0 : 180;
        }

        int quarter;
        if (deltaLon >= 0) {
            quarter = deltaLat >= 0 ? 0 : 1;
        } else {
            quarter = deltaLat >= 0 ? 3 : 2;
        }
        double alpha = Math.atan(deltaLon / deltaLat) * (180 / Math.PI);
        // atan is negative in quarters 1 and 3, so one more 90 is added there. For example,
        // deltaLat 1 and deltaLon -1 gives quarter 3 and alpha -45, so 315. deltaLat -1 and
        // deltaLon 1 gives quarter 1 and alpha -45, so 135.
        double azimuth = alpha + (quarter + ((alpha <= 0) ? 1 : 0)) * 90;
        return azimuth;
    }

    /**
     * Determines the angle of the given way which refers to the {@code MapTouchObject}.
     *
     * @param touchObject The {@code MapTouchObject} whose angle needs to be determined.
     * @return The angle of the way which is referred to the {@code MapTouchObject} or -1 for no success.
     */
    public static double determineTouchObjectAngle(MapViewController.MapTouchObject touchObject, SdkManager sdkManager) {
        if (touchObject != null && sdkManager != null) {
            EdgeAttributes edgeAttributes = sdkManager.getGeoDbManager().getEdgeAttributes(touchObject.valueA,
                    touchObject.valueB, touchObject.valueC, touchObject.valueD);
            if (edgeAttributes != null) {
                GeoCoordList geoCoordList = edgeAttributes.points;
                if (geoCoordList != null) {
                    int numPoints = geoCoordList.getCount();
                    // Needs two points. The angle runs from the first to the last point of the
                    // edge, whatever lies between.
                    if (numPoints > 1) {
                        GeoCoord start = geoCoordList.get(0);
                        GeoCoord dest = geoCoordList.get(numPoints - 1);
                        return calculateAngle(new GeoCoord(start.latitude, start.longitude), new GeoCoord(dest.latitude,
                                dest.longitude));
                    }
                }
            }
        }
        // -1 cannot be a valid result, because calculateAngle only returns values in [0, 360).
        return -1;
    }

    /**
     * Determines the angle of the given way which refers to the {@code Location}.
     *
     * @param location The {@code Location} whose angle needs to be determined.
     * @return The angle of the way which is referred to the {@code Location} or -1 for no success.
     */
    public static double determineLocationAngle(Location location, SdkManager sdkManager) {
        if (location != null && sdkManager != null && sdkManager.getGeoDbManager() != null) {
            EdgeAttributes edgeAttributes = sdkManager.getGeoDbManager().getEdgeAttributes(location.getCountryID(),
                    location.getTileID(), location.getNodeID(), location.getEdgeID());
            Pair<GeoCoord, GeoCoord> edgePoints = CoordinateUtils.determineBoundaryCoordinates(edgeAttributes);
            // A null pair means no boundary coordinates were found, so the -1 sentinel is
            // returned.
            if (edgePoints != null) {
                return FormatUtils.calculateAngle(edgePoints.getLeft(), edgePoints.getRight());
            }
        }
        return -1;
    }

    /**
     * Turns a road angle in degrees into the azimuth, in radians, of the blocked direction.
     * FROM_A_TO_B keeps the angle and FROM_B_TO_A turns it by π, so 90° gives π/2 or 3π/2.
     * BOTH_DIRECTIONS gives -1, which getRoadBlockDirection reads as both directions.
     */
    public static double getAzimuth(RoadBlockItem.RoadBlockDirection direction, double angle) {
        if (direction != RoadBlockItem.RoadBlockDirection.BOTH_DIRECTIONS) {
            return (direction == RoadBlockItem.RoadBlockDirection.FROM_A_TO_B) ? Math.toRadians(angle) :
                    FormatUtils.flipRadians(Math.toRadians(angle));
        } else {
            return -1;
        }
    }

    /**
     * Classifies azimuth against roadAngle, both in radians. An azimuth within 90 degrees either
     * side of roadAngle, bounds included, gives FROM_A_TO_B, and any other gives FROM_B_TO_A. The
     * value -1, which getAzimuth returns for BOTH_DIRECTIONS, is mapped back to BOTH_DIRECTIONS.
     */
    public static RoadBlockItem.RoadBlockDirection getRoadBlockDirection(double azimuth, double roadAngle) {
        if (azimuth == -1) {
            return RoadBlockItem.RoadBlockDirection.BOTH_DIRECTIONS;
        } else {
            // Threshold A is roadAngle - π/2, written as + 3π/2 so that the dividend of Java's
            // sign-keeping % stays non-negative. Threshold B is roadAngle + π/2, where the 2π
            // added changes nothing after the modulo.
            double threshold_A = (Math.PI / 2.0 + Math.PI + roadAngle) % (2 * Math.PI);
            double threshold_B = (roadAngle + (Math.PI / 2.0 + 2 * Math.PI)) % (2 * Math.PI);
            // No wrap: the half circle is one interval. For example, roadAngle π gives A = π/2 and
            // B = 3π/2.
            if (threshold_A < threshold_B) {
                if (threshold_A <= azimuth && azimuth <= threshold_B) {
                    return RoadBlockItem.RoadBlockDirection.FROM_A_TO_B;
                }
            } else {
                // The half circle crosses 0. For example, roadAngle 0 gives A = 3π/2 and B = π/2,
                // so an azimuth of at least 3π/2 or at most π/2 counts as FROM_A_TO_B.
                if (threshold_A <= azimuth || azimuth <= threshold_B) {
                    return RoadBlockItem.RoadBlockDirection.FROM_A_TO_B;
                }
            }
        }
        return RoadBlockItem.RoadBlockDirection.FROM_B_TO_A;
    }

    /**
     * Combines the given strings, which addresses a specific street line in the way: "streetNumber streetName houseNumber"
     * or "highwayNumber directionText" for instance: B500 Bad Münder.
     *
     * @param streetNumber The {@code String} which describes the street class and number
     * @param streetName   The {@code String} which describes the street name
     * @param houseNumber  The {@code String} which describes the house number
     * @return The combined street {@code String} .
     */
    public static String getStreetText(String streetNumber, String streetName, String houseNumber) {
        // Null parts count as empty, and a house number equal to the street name is dropped.
        // ("B500", "Bad Münder", null) gives "B500 Bad Münder", and (null, "Hauptstr", "5") gives
        // "Hauptstr 5".
        String extraData = "";
        if (streetNumber == null) {
            streetNumber = "";
        }
        boolean streetNameAvailable = ((streetName != null) && !streetName.isEmpty());
        boolean houseNumberAvailable = ((houseNumber != null) && !houseNumber.isEmpty() && !houseNumber.equals
                (streetName));
        if (streetNameAvailable || houseNumberAvailable) {
            if (streetName == null) {
                streetName = "";
            }
            if (houseNumberAvailable) {
                if (!streetName.isEmpty()) {
                    streetName += " ";
                }
                extraData = streetName + houseNumber;
            } else {
                extraData = streetName;
            }
        }
        // trim removes the space left when streetNumber is empty. All inputs empty gives "".
        return (streetNumber + " " + extraData).trim();
    }

    /**
     * Combines the given street number and street name of a highway without a separator.
     *
     * @return The combined road {@code String} or an empty {@code String} if no street name is given.
     */
    public static String getHighwayStreetText(String streetNumber, String streetName) {
        // A null name gives "" even when a number is present. Otherwise the two parts are joined
        // without a separator, so "A7" and "Nord" give "A7Nord".
        if (streetName == null) {
            return "";
        }
        if (streetNumber == null) {
            streetNumber = "";
        }
        return streetNumber + streetName;
    }

    /**
     * Converts the given traffic information object to be shown in the route guider panel. This method builds the
     * {@code RoadInformation} object, which includes the road text, the start and end index of the road number
     * as well as the proper colors of the road signs.
     *
     * @param trafficInfo      The {@code TrafficInfo} object which has to be shown in the route guider panel.
     * @param designManager    The {@code DesignManager} which is used to get the proper road signs colors.
     * @param showTrafficTitel A flag if the traffic information shall be shown with location or just with title text.
     * @return The {@code RoadInformation} object or {@code null} if no traffic information is provided.
     */
    public static RoadInformation getRoadInformation(TrafficInfo trafficInfo, DesignManager designManager,
                                                     TranslationManager translationManager, boolean showTrafficTitel) {
        if (trafficInfo == null) {
            return null;
        }

        String roadNumber = trafficInfo.getStreetNumber();
        // With no street number on a motorway and both exit names present, the exit name or a text
        // between the two exits stands in as roadNumber.
        boolean autobahnexit = ((roadNumber == null || roadNumber.isEmpty()) && trafficInfo.getStreetNumberType() ==
                RoadClass.MOTORWAY.toOrdinal() && ((trafficInfo.getExitNameTo() != null) && (trafficInfo
                .getExitNameFrom() != null)) && !trafficInfo.getExitNameFrom().isEmpty() && !trafficInfo.getExitNameTo
                ().isEmpty());
        if (autobahnexit) {
            if (trafficInfo.getExitNameTo().equals(trafficInfo.getExitNameFrom())) {
                roadNumber = trafficInfo.getExitNameFrom();
            } else {
                roadNumber = translationManager.createBetweenTwoLocationsText(trafficInfo.getExitNameFrom(), trafficInfo
                        .getExitNameTo());
            }
        }
        if (roadNumber == null) {
            return null;
        }
        RoadNumberDesign roadNumberDesign = designManager.getRoadNumberDesign(trafficInfo.getCountryId());
        // Only motorway or major road classes whose text holds an A or B number get a badge. Every
        // other class returns null below.
        int roadNumberClass = FormatUtils.getMatchedRoadClass(trafficInfo.getStreetNumberType(), roadNumber);
        int backgroundColor;
        int textColor;
        if (roadNumberClass == RoadClass.MOTORWAY.toOrdinal()) {
            backgroundColor = roadNumberDesign.getMotorwayAreaColor();
            textColor = roadNumberDesign.getMotorwayTextColor();
        } else if (roadNumberClass == RoadClass.MAJOR_ROAD.toOrdinal()) {
            backgroundColor = roadNumberDesign.getMajorRoadAreaColor();
            textColor = roadNumberDesign.getMajorRoadTextColor();
        } else {
            return null;
        }
        int roadTextStartIndex = -1;
        if (trafficInfo.getStreetNumber() != null) {
            // The badge starts where the street number appears in roadNumber. With no street
            // number, start is -1 and the result is null.
            roadTextStartIndex = roadNumber.indexOf(trafficInfo.getStreetNumber());
        }
        if (roadTextStartIndex > -1) {
            String regSearchPatt = "[.,\\s]+";
            // The separator search covers roadNumber from its beginning, and the start index is
            // added on top. For example, "A7 Hamburg" with street number "A7" gives start 0 and
            // end 2.
            int roadTextEndIndex = roadTextStartIndex + FormatUtils.getFirstIndexOfReg(regSearchPatt, roadNumber,
                    roadNumber.length());
            if (roadTextEndIndex > -1) {
                String road_text = roadNumber.substring(0, roadTextEndIndex);
                String location;
                if (showTrafficTitel) {
                    location = TrafficUtils.getLocationOfInfo(trafficInfo, translationManager);
                } else {
                    location = TrafficUtils.getTitleOfInfo(trafficInfo);
                }
                // The location or title is appended directly, with no separator, unless after
                // trimming it equals the road text. location must not be null here.
                if (!road_text.trim().equals(location.trim())) {
                    road_text += location;
                }
                RoadInformation roadInformation = new RoadInformation(road_text, roadTextStartIndex, roadTextEndIndex,
                        backgroundColor, textColor);
                return roadInformation;
            }
        }
        return null;
    }

    /**
     * Converts the given string to the {@code RoadInformation}, which includes the road text, the start and end index
     * of the road number as well as the proper colors of the road signs.
     *
     * @param roadText        The {@code String} which is the road signs text.
     * @param location        The {@code Location} to determine the location information for localized design.
     * @param geoDbManager    The {@code GeoDbManager} which is used to get the road class for colorization
     * @param designManager   The {@code DesignManager} which is used check for a localized design
     * @return The {@code RoadInformation} object or {@code null} if no road information could be determined.
     */
    public static RoadInformation getRoadInformation(String roadText, Location location,
                                                     GeoDbManager geoDbManager, DesignManager designManager) {
        if (location == null) {
            return null;
        }
        EdgeAttributes edgeAttributes = geoDbManager.getEdgeAttributes(location.getCountryID(),
                location.getTileID(), location.getNodeID(), location.getEdgeID());
        if (edgeAttributes != null) {
            int ordinalRoadClass = edgeAttributes.roadClass;
            String roadNumber = location.getRoadNumber();
            int countryID = location.getCountryID();
            return getRoadInformation(roadText, roadNumber, ordinalRoadClass, countryID, designManager);
        }
        return null;
    }

    /**
     * Converts the given string to the {@code RoadInformation}, which includes the road text, the start and end index
     * of the road number as well as the proper colors of the road signs.
     *
     * @param roadText        The {@code String} which is the road signs text.
     * @param roadNumber      The {@code String} which is the road number.
     * @param roadClassOrdinal The ordinal of the road class which defines the color of the road sign.
     * @param countryID        The country id which defines the color of the road number.
     * @param designManager   The {@code DesignManager} which is used check for a localized design
     * @return The {@code RoadInformation} object or {@code null} if no road information could be determined.
     */
    public static RoadInformation getRoadInformation(String roadText, String roadNumber,
                                                     int roadClassOrdinal, int countryID, DesignManager<?> designManager) {
        if (designManager == null) {
            return null;
        }
        RoadNumberDesign roadNumberDesign = designManager.getRoadNumberDesign(countryID);
        // Class ordinals 0 and 1 survive only if roadText contains an A or B number. Otherwise -1
        // leads to null.
        roadClassOrdinal = FormatUtils.getMatchedRoadClass(roadClassOrdinal, roadText);
        int backgroundColor;
        int textColor;
        if (roadClassOrdinal == 0) {
            backgroundColor = roadNumberDesign.getMotorwayAreaColor();
            textColor = roadNumberDesign.getMotorwayTextColor();
        } else if (roadClassOrdinal == 1) {
            backgroundColor = roadNumberDesign.getMajorRoadAreaColor();
            textColor = roadNumberDesign.getMajorRoadTextColor();
        } else {
            return null;
        }
        int roadTextStartIndex = -1;
        if (roadNumber != null && !roadNumber.isEmpty()) {
            // roadNumber must occur in roadText, and a null or empty roadNumber gives no badge.
            roadTextStartIndex = roadText.indexOf(roadNumber);
        }
        if (roadTextStartIndex > -1) {
            String regSearchPatt = "[.,\\s]+";
            // The end is start plus the first '.', ',' or whitespace in roadNumber, or its full
            // length. For example, roadText "x A7 Hamburg" with roadNumber "A7" gives start 2 and
            // end 4.
            int roadTextEndIndex = roadTextStartIndex + FormatUtils.getFirstIndexOfReg(regSearchPatt, roadNumber,
                    roadNumber.length());
            if (roadTextEndIndex > -1) {
                RoadInformation roadInformation = new RoadInformation(roadText, roadTextStartIndex, roadTextEndIndex,
                        backgroundColor, textColor);
                return roadInformation;
            }
        }
        return null;
    }

    /**
     * Gathers the next street text which is shown within the route guider panel together with the road sign
     * information. Within {@code SCREEN_MANEUVER_LIMIT} of the decision point the sign post text is used, otherwise
     * the street number is combined with the exit name or the next street name.
     *
     * @param navigationState The {@code NavigationState} which shall be provide the information.
     * @return A {@code Pair} of the street text and its {@code RoadInformation}, which may be {@code null}.
     */
    public static Pair<String, RoadInformation> getNextStreet(NavigationState navigationState, DesignManager<?>
            designManager, long SCREEN_MANEUVER_LIMIT) {
        // Ordinals 0 and 1 are motorway and major road. Setting nextTextClassOrdinal to 2 makes
        // getRoadInformation return null, so no badge is drawn.
        int nextTextClassOrdinal = getOrdinalOfRoadClass(navigationState.nextRoadClass);
        int roadTextClassOrdinal = getOrdinalOfRoadClass(navigationState.roadClass);
        String roadNumber = "";
        String nextStreet = "";
        if (roadTextClassOrdinal == 0) {
            // On a motorway near the decision point, the sign post text is shown with the next
            // street number. strSignPost must not be null.
            if (navigationState.distanceToDecisionPoint <= SCREEN_MANEUVER_LIMIT) {
                if (navigationState.strNextStreetNumber != null && !navigationState.strNextStreetNumber.isEmpty()) {
                    roadNumber = navigationState.strNextStreetNumber;
                } else {
                    nextTextClassOrdinal = 2;
                }
                nextStreet = roadNumber + " " + navigationState.strSignPost.replace('\t', ' ');
            } else {
                if (navigationState.strStreetNumber != null && !navigationState.strStreetNumber.isEmpty()) {
                    roadNumber = navigationState.strStreetNumber;
                    // Away from the decision point, the current number is preferred and the badge
                    // keeps the motorway class. Without any number, nextStreet stays empty and the
                    // exit name is not shown.
                    nextTextClassOrdinal = roadTextClassOrdinal;
                } else if ((navigationState.strNextStreetNumber != null && !navigationState.strNextStreetNumber
                        .isEmpty())) {
                    roadNumber = navigationState.strNextStreetNumber;
                    nextTextClassOrdinal = roadTextClassOrdinal;
                } else {
                    nextTextClassOrdinal = 2;
                }
                if (!roadNumber.isEmpty()) {
                    nextStreet = roadNumber + " " + navigationState.strExitName;
                }
            }
        } else if (nextTextClassOrdinal == 0) {
            if (navigationState.strNextStreetNumber != null && !navigationState.strNextStreetNumber.isEmpty()) {
                roadNumber = navigationState.strNextStreetNumber;
            } else if (navigationState.strStreetNumber != null && !navigationState.strStreetNumber.isEmpty()) {
                roadNumber = navigationState.strStreetNumber;
                nextTextClassOrdinal = roadTextClassOrdinal;
            } else {
                nextTextClassOrdinal = 2;
            }
            // The sign post is shown only when it is non-empty and the decision point is within
            // SCREEN_MANEUVER_LIMIT. Otherwise the next street name is used.
            if (!navigationState.strSignPost.isEmpty() && navigationState.distanceToDecisionPoint <= SCREEN_MANEUVER_LIMIT) {
                nextStreet = roadNumber + " " + navigationState.strSignPost.replace('\t', ' ');
            } else {
                if (navigationState.strNextStreet.isEmpty()) {
                    nextStreet = roadNumber;
                } else {
                    nextStreet = roadNumber + " " + navigationState.strNextStreet.replace('\t', ' ');
                }
            }
        } else if (navigationState.strNextStreet != null && !navigationState.strNextStreet.isEmpty() ||
                (navigationState.strNextStreetNumber != null && !navigationState.strNextStreetNumber.isEmpty())) {
            nextStreet = FormatUtils.getStreetText(navigationState.strNextStreetNumber, navigationState.strNextStreet,
                    "");
            roadNumber = navigationState.strNextStreetNumber;
        } else {
            nextTextClassOrdinal = 2;
            roadNumber = "";
        }
        // a zero width space after each hyphen allows line breaks there
        nextStreet = nextStreet.replace("-", "-\u200b");
        // Removes the leading space left when roadNumber is empty, as in " Hannover". Badge
        // indices are computed on this text, with the zero width spaces already in it.
        nextStreet = nextStreet.trim();
        Pair<String, RoadInformation> result = Pair.of(nextStreet, getRoadInformation(nextStreet, roadNumber,
                nextTextClassOrdinal, navigationState.country, designManager));
        return result;
    }

    /**
     * Returns the text up to the first '.', ',' or whitespace: "A7 Hamburg" gives "A7". With no
     * separator, or one at index 0, the whole text is returned.
     */
    public static String getFirstStreetNumber(String roadText) {
        String regSearchPatt = "[.,\\s]+";
        int firstWhiteSpaceIndex = FormatUtils.getFirstIndexOfReg(regSearchPatt, roadText, roadText.length());
        if (firstWhiteSpaceIndex > 0 && firstWhiteSpaceIndex < roadText.length()) {
            return roadText.substring(0, firstWhiteSpaceIndex);
        }
        return roadText;
    }

    /**
     * Keeps 0 or 1 only when the matching A or B pattern is found, and gives -1 otherwise. Any
     * other class is returned unchanged, so 2 passes through and later yields no badge.
     */
    public static int getMatchedRoadClass(int roadClassOrdinal, String roadText) {
        int badgeRoadClassOrdinal = -1;
        if (roadClassOrdinal == 0) {
            Matcher matcher_1 = highwayPattern.matcher(roadText);
            // find() matches anywhere in the text, not only at its start.
            if (matcher_1.find()) {
                badgeRoadClassOrdinal = 0;
            }
        } else if (roadClassOrdinal == 1) {
            Matcher matcher_1 = majorPattern.matcher(roadText);
            if (matcher_1.find()) {
                badgeRoadClassOrdinal = 1;
            }
        } else {
            return roadClassOrdinal;
        }
        return badgeRoadClassOrdinal;
    }

    /**
     * These ordinals are the ones that getMatchedRoadClass and getRoadInformation compare with 0
     * and 1. Null or an unlisted class gives -1.
     */
    public static int getOrdinalOfRoadClass(de.talvivio.localion.roads.RoadClass roadClass) {
        if (roadClass != null) {
            switch (roadClass) {
                case MOTORWAY:
                    return 0;
                case MAJOR_ROAD:
                    return 1;
                case ADD_MAJOR_ROADS:
                    return 2;
                case LOCAL_CONNECTING_ROAD:
                    return 3;
                case LOCAL_PRIORITY_ROAD:
                    return 4;
                case LOCAL_ROAD:
                    return 5;
                case LOCAL_MINOR_ROAD:
                    return 6;
                case OTHER_ROAD:
                    return 7;
                default:
                    return -1;
            }
        }
        return -1;
    }

    /**
     * Returns the start of the first match, or defaultValue when nothing matches. Callers pass the
     * text length, so "no separator" covers the whole text.
     */
    private static int getFirstIndexOfReg(String regSearchPatt, String searchText, int defaultValue) {
        Pattern patter = Pattern.compile(regSearchPatt);
        Matcher whiteSpaceMatcher = patter.matcher(searchText);
        if (whiteSpaceMatcher.find()) {
            return whiteSpaceMatcher.start();
        } else {
            return defaultValue;
        }
    }

    public static double degreesToRadians(double degrees) {
        return degrees * (Math.PI / 180.0);
    }

    /**
     * An input in [0, 360) stays in that range, so 270 gives 90. Inputs below -180 stay negative
     * because % keeps the sign.
     */
    public static double flipDegrees(double degrees) {
        return ((degrees) + 180) % 360;
    }

    /**
     * Same as flipDegrees in radians. An input in [0, 2π) stays in that range.
     */
    public static double flipRadians(double radians) {
        return ((radians) + Math.PI) % (2 * Math.PI);
    }

    public static double radiansToDegreess(double radians) {
        return radians * (180.0 / Math.PI);
    }

    /**
     * Builds a readable {@code String} which represents the given number of bytes with up to two decimal places.
     *
     * @param bytes The number of bytes, which values need to be formatted
     * @return The representation of the {@code bytes} value as a {@code String} .
     */
    public static String getBytesString(long bytes) {
        // The division comes before the first check, so the smallest unit is KB.
        final String[] units = new String[]{"KB", "MB", "GB", "TB"};
        double resultBytes = bytes;
        for (int i = 0; i < units.length; i++) {
            resultBytes /= 1024;
            // ROUNDING_THRESHOLD is 0.9 * 1024, so a value of 90% of the next unit or more moves
            // up to that unit. For example, 1,000,000 bytes is 976.56 KB, which becomes 0.95 MB.
            if (resultBytes < ROUNDING_THRESHOLD) {
                // Values from 10 up to the threshold are shown as whole numbers, so 50,000 bytes
                // gives "49 KB".
                if (resultBytes >= 10) {
                    String formattedString = String.format(Locale.getDefault(), "%d %s", Math.round(resultBytes), units[i]);
                    return formattedString;
                } else {
                    // "%.2f" writes the default locale's decimal separator. That is why the
                    // separator is read from the same locale before being stripped.
                    String formattedNumber = String.format(Locale.getDefault(), "%.2f", resultBytes);
                    DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
                    String decimalSeparator = String.valueOf(decimalFormatSymbols.getDecimalSeparator());
                    // Trailing zeros go first, then a bare separator: "2.50" gives "2.5", and
                    // "0.00" gives "0". A value past the TB threshold falls out of the loop.
                    formattedNumber = removeTrailingCharacter(removeTrailingCharacter(formattedNumber, "0"),
                            decimalSeparator);
                    return formattedNumber + " " + units[i];
                }
            }
        }
        return "\u221E";
    }

    /**
     * Removes the trailing {@code marker} {@code String} from the given {@code source} {@code String}. If {@code
     * source} does not end with {@code marker}, {@code source} stays untouched.
     *
     * @param source The source {@code String} which shall be checked and altered.
     * @param marker The marker {@code String} which is used as a trailing check element.
     * @return The altered {@code String} without trailing {@code marker} if {@code source} does end with {@code
     * marker}, otherwise {@code source}.
     */
    public static String removeTrailingCharacter(String source, String marker) {
        // Recurses, so every repeated trailing marker is removed, not just one: ("2.500", "0")
        // gives "2.5". An empty marker returns source unchanged, which keeps the recursion from
        // running forever.
        if (source != null && marker != null && !marker.isEmpty() && source.endsWith(marker)) {
            String alteredString = source.substring(0, source.length() - marker.length());
            return removeTrailingCharacter(alteredString, marker);
        } else {
            return source;
        }
    }

    /**
     * @param currentValue The current data amount which needs to be shown within the progress bar.
     * @param maxValue The maximum data amount, also needs to be shown within the progress bar.
     * @return The formatted {@code String} which represents the current and the maximum data amount.
     */
    public static String getProgressString(long currentValue, long maxValue) {
        return FormatUtils.getBytesString(currentValue) + " / " + FormatUtils.getBytesString(maxValue);
    }

    /**
     * Representative object of some formatted time values as an object of values with units for both hours and
     * minutes values.
     */
    public static class TimeTuple {
        private String hoursValue;
        private String hoursUnit;
        private String minutesValue;
        private String minutesUnit;

        public TimeTuple(String hoursValue, String hoursUnit, String minutesValue, String minutesUnit) {
            this.hoursValue = hoursValue;
            this.hoursUnit = hoursUnit;
            this.minutesValue = minutesValue;
            this.minutesUnit = minutesUnit;
        }

        public String getHoursValue() {
            return hoursValue;
        }

        public String getHoursUnit() {
            return hoursUnit;
        }

        public String getMinutesValue() {
            return minutesValue;
        }

        public String getMinutesUnit() {
            return minutesUnit;
        }

        public String getConcatenatedTimeWithUnit() {
            return getConcatenatedTime() + " " + getMaxUnit();
        }

        public String getConcatenatedTime() {
            StringBuilder stringBuilder = new StringBuilder();
            // Empty parts are skipped. Minutes are padded to two digits only after hours: ("1",
            // "5") gives "1:05", and ("", "45") gives "45".
            if (!hoursValue.isEmpty()) {
                stringBuilder.append(hoursValue);
            }
            if (!minutesValue.isEmpty()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(":");
                }
                if (!hoursValue.isEmpty() && minutesValue.length() < 2) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(minutesValue);
            }
            return stringBuilder.toString();
        }

        public String getMaxUnit() {
            // The hours unit wins once hours exist, so "1:05 h", but "45 min". All four fields
            // must not be null, since equals and hashCode call them too.
            return hoursValue.isEmpty() ? minutesUnit : hoursUnit;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TimeTuple timeTuple = (TimeTuple) o;

            if (!getHoursValue().equals(timeTuple.getHoursValue())) return false;
            if (!getHoursUnit().equals(timeTuple.getHoursUnit())) return false;
            if (!getMinutesValue().equals(timeTuple.getMinutesValue())) return false;
            return getMinutesUnit().equals(timeTuple.getMinutesUnit());

        }

        @Override
        public int hashCode() {
            int result = getHoursValue().hashCode();
            result = 31 * result + getHoursUnit().hashCode();
            result = 31 * result + getMinutesValue().hashCode();
            result = 31 * result + getMinutesUnit().hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "TimeTuple{" +
                    "hoursValue='" + hoursValue + '\'' +
                    ", hoursUnit='" + hoursUnit + '\'' +
                    ", minutesValue='" + minutesValue + '\'' +
                    ", minutesUnit='" + minutesUnit + '\'' +
                    '}';
        }
    }

    /**
     * Splits the given {@code seconds} into units of hours and minutes, then formats them and returns them
     * as a {@code TimeTuple} object.
     *
     * @param seconds The value of seconds which needs to be formatted.
     * @return The {@code TimeTuple} which represents the formatted value of seconds.
     */
    public static TimeTuple getFormattedTimeTuple(long seconds) {
        return getFormattedTimeTuple(seconds, true);
    }

    /**
     * Splits the given {@code seconds} into units of hours and minutes, then formats them and returns them
     * as a {@code TimeTuple} object.
     *
     * @param seconds The value of seconds which needs to be formatted.
     * @param minOne A flag if the smallest time value which amounts to 1 shall be set.
     * @return The {@code TimeTuple} which represents the formatted value of seconds.
     */
    public static TimeTuple getFormattedTimeTuple(long seconds, boolean minOne) {
        // Anything below one minute, negative values included, shows as "1 min" or, when minOne is
        // false, as "0 min".
        if (seconds < 60) {
            return minOne ? new TimeTuple("", "", "1", "min") : new TimeTuple("", "", "0", "min");
        } else {
            long hours;
            long minutes;
            String hoursValue = "";
            String hoursUnit = "";
            String minutesValue = "";
            String minutesUnit = "min";
            hours = TimeUnit.SECONDS.toHours(seconds);
            // remove hours from seconds, then convert seconds to minutes
            minutes = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(hours);
            if (hours > 0) {
                hoursValue += hours;
                hoursUnit = "h";
            }
            if (minutes > 0) {
                minutesValue += minutes;
            } else {
                // Zero minutes clears the minutes unit, so 3600 s shows as "1 h".
                minutesUnit = "";
            }
            return new TimeTuple(hoursValue, hoursUnit, minutesValue, minutesUnit);
        }
    }

    public static String getArrivalTimeText(Date arrivalDate) {
        // Uses a 24-hour HH:mm format in the default locale. A new SimpleDateFormat is built on
        // each call because instances are not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return simpleDateFormat.format(arrivalDate);
    }

    /**
     * Describes a distance object by it numerical value and its unit. The numerical value is a rounded string,
     * the corresponding unit is km or m.
     */
    public static class DistanceTuple {
        private String value;
        private String unit;

        DistanceTuple(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }

        public String getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DistanceTuple that = (DistanceTuple) o;

            if (!getValue().equals(that.getValue())) return false;
            return getUnit().equals(that.getUnit());

        }

        @Override
        public int hashCode() {
            int result = getValue().hashCode();
            result = 31 * result + getUnit().hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "DistanceTuple{" +
                    "value='" + value + '\'' +
                    ", unit='" + unit + '\'' +
                    '}';
        }
    }

    /**
     * Rounds the given {@code meters} into better readable information unit like kilometer or meter.
     *
     * @param meters The value of meters which needs to be formatted.
     * @return A readable distance information represented by the {@code DistanceTuple}.
     */
    public static DistanceTuple getDistanceTuple(double meters) {
        String value = "";
        String unit = "";
        // Above 10 km, whole kilometres are truncated: 12,345 m gives "12 km".
        if (meters > 10000) {
            value += (int) meters / 1000;
            unit = "km";
        } else if (meters > 1000) {
            // From just above 1 km up to 10 km, one decimal is shown with the locale separator:
            // 2,340 m gives "2.3 km", and 10,000 m gives "10.0 km".
            value = String.format(Locale.getDefault(), "%.1f", meters / 1000);
            unit = "km";
        } else if (meters <= 1000) {
            value += (int) meters;
            unit = "m";
        }
        return new DistanceTuple(value, unit);
    }

    /**
     * Combines the value of a distance representation object {@code DistanceTuple} to a readable {@code String} in
     * meters or kilometers. The value and unit will be separated by a space.
     *
     * @param meters The distance information in meters.
     * @return A readable distance information as {@code String} in meters or kilometers and a space character between
     * value and unit.
     */
    public static String getDistanceText(double meters) {
        DistanceTuple distanceTuple = getDistanceTuple(meters);
        return distanceTuple.getValue() + " " + distanceTuple.getUnit();
    }

    public static String getShortCoordinate(double coordinate) {
        // The double's exact binary value is taken and rounded half-even to 5 decimals, so
        // 9.7320104 gives "9.73201".
        BigDecimal bigDecimalCoordinate = new BigDecimal(coordinate);
        bigDecimalCoordinate = bigDecimalCoordinate.setScale(5, BigDecimal.ROUND_HALF_EVEN);
        return bigDecimalCoordinate.toString();
    }

    public static String getFormattedVersion(String version) {
        // Needs at least 5 characters. The first two are parsed and raised by 5, the middle is
        // copied, and the last two are parsed: "1234501" gives "17.345.1". Non-digits at either
        // end throw NumberFormatException.
        if (version.length() < 5) {
            return "";
        } else {
            return (Integer.parseInt(version.substring(0, 2)) + 5) + "." + version.substring(2, version.length() - 2) +
                    "." + Integer.parseInt(version.substring(version.length() - 2));
        }
    }

    /**
     * Parses the given map file name and fills the {@code AddOn} with its meta data, title, description and version.
     *
     * @param addOn                     The {@code AddOn} object which gets the information parsed from the
     *                                  map name.
     * @param mapName                   The {@code String} which contains the map name referred to the {@code AddOn} .
     * @param translationManager A {@code TranslationManager} which is used to get the country name.
     * @return A {@code boolean} which declares if the map name could be parsed.
     */
    public static boolean parseMapName(AddOn addOn, String mapName, TranslationManager translationManager) {
        if (mapName == null || mapName.length() <= 5) {
            return false;
        } else {
            String fileName = SimpleTextUtils.removeFileEnding(mapName);
            String[] stringParts = fileName.split("_");
            // Needs at least three parts. With four, the order is country_sub_tag_version, as in
            // "deu_sub_tag_1234". Any other count uses parts 1 and 2 as tag and version.
            if (stringParts.length <= 2) {
                return false;
            } else {
                // Lowercased because getCountryIdFor matches lowercase codes only.
                String countryId = stringParts[0].toLowerCase();
                String subName = "";
                if (stringParts.length == 4) {
                    subName = stringParts[1];
                }
                String countryNameTag = (stringParts.length == 4 ? stringParts[2] : stringParts[1]);
                String versionNumber = (stringParts.length == 4 ? stringParts[3] : stringParts[2]);
                String countryName = translationManager.getCountryNameFor(countryId);
                String mapTypeName = translationManager.getMapTypeFor(countryNameTag);
                int mapContent = FormatUtils.getMapContent(countryNameTag);
                addOn.addMetaData("COUNTRY_NAME", countryName);
                addOn.addMetaData("COUNTRY_ID", FormatUtils.getCountryIdFor(countryId));
                addOn.addMetaData("MAP_PROVIDER", translationManager.getProviderFor(countryNameTag));
                addOn.addMetaData("MAP_TYPE", mapTypeName);
                addOn.addMetaData("MAP_CONTENT", mapContent);
                addOn.addMetaData("SUB_NAME", subName);
                try {
                    int version = Integer.parseInt(versionNumber);
                    // The version only ever rises. An unparsable version leaves it unchanged.
                    if (version > addOn.getVersion()) {
                        addOn.setVersion(version);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (!subName.equals("")) {
                    // The non-breaking space keeps the sub name on the same line as the country
                    // name.
                    countryName += "\u00A0" + "(" + subName + ")";
                }
                String mapDescription;
                // Tags ending in "ap" or "hu" get the map type prefixed to the title and a
                // different description key. The description is built after metadata and version
                // are stored on addOn.
                if (mapContent == 11 || mapContent == 12) {
                    countryName = mapTypeName + ": " + countryName;
                    mapDescription = translationManager.getMapDescription(addOn, "prs");
                } else {
                    mapDescription = translationManager.getMapDescription(addOn, "ptrs");
                }
                addOn.setTitle(countryName);
                addOn.setDescription(mapDescription);
                return true;
            }
        }
    }

    /**
     * Parses the given resource file name into identifier, title and version of the {@code AddOn}.
     *
     * @param addOn        The {@code AddOn} representative for this resource or map.
     * @param resourceText The resource file name, which also provides information about a version number.
     * @return true if the {@code resourceText} has more than 5 characters, false otherwise.
     */
    public static boolean parseResourceName(AddOn addOn, String resourceText) {
        if (resourceText != null && resourceText.length() > 5) {
            String simpleName = SimpleTextUtils.removeFileEnding(resourceText);
            int versionPointIndex = simpleName.lastIndexOf("_");
            // At least two characters must precede the last "_". "poi_set_12.zip" gives identifier
            // "poi_set" and version 12.
            if (versionPointIndex > 1) {
                String identifier = simpleName.substring(0, versionPointIndex);
                String versionString = simpleName.substring(versionPointIndex + 1);
                addOn.setIdentifier(identifier);
                addOn.setTitle(identifier);
                try {
                    int versionNumber = Integer.parseInt(versionString);
                    if (versionNumber > addOn.getVersion()) {
                        addOn.setVersion(versionNumber);
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric suffix makes the whole name the identifier and leaves the
                    // version unchanged.
                    addOn.setIdentifier(simpleName);
                    addOn.setTitle(simpleName);
                }
            } else {
                addOn.setIdentifier(simpleName);
                addOn.setTitle(simpleName);
            }
            return true;
        } else {
            // Null or short input is stored as-is, possibly null, and false is returned.
            addOn.setIdentifier(resourceText);
            addOn.setTitle(resourceText);
            return false;
        }
    }

    /**
     * Parses the map or resource file name and builds a description referred to the given {@code AddOn} object.
     *
     * @param addOn        The {@code AddOn} object which will get the description.
     * @param fileName     The {@code String} which describes the file name of the resource.
     * @param translationManager A {@code TranslationManager} which is used to get a human-readable text for the file.
     */
    public static void parseAddonDescription(AddOn addOn, String fileName, TranslationManager translationManager) {
        String fileType = SimpleTextUtils.getFileEnding(fileName);
        // The first component, if any, must be an S3Item. With no components, an empty device dir
        // is passed.
        S3Item firstComponent = (addOn.getComponents().isEmpty() ? null : addOn.getComponents().get(0));
        String description = translationManager.getAddOnDescription(addOn, fileType,
                firstComponent == null ? "" : firstComponent.getDeviceDir());
        addOn.setDescription(description);
    }

    public static String getMapNameAndType(String mapName) {
        String mapNameAndType = "";
        if (mapName != null && mapName.length() > 3) {
            // The file ending is kept here, and no "_" gives "". For example, "abc_def_12" gives
            // "abc_def".
            int connectionIndex = mapName.lastIndexOf("_");
            if (connectionIndex >= 0 && connectionIndex <= mapName.length()) {
                mapNameAndType = mapName.substring(0, connectionIndex);
            }
        }
        return mapNameAndType;
    }

    public static String getIndependentIdentifier(String fileName) {
        String identifier = "";
        if (fileName != null && fileName.length() > 3) {
            String mapName = SimpleTextUtils.removeFileEnding(fileName); // remove file ending like .zip
            // Same as getMapNameAndType, but after removing the file ending.
            int connectionIndex = mapName.lastIndexOf("_");
            if (connectionIndex >= 0 && connectionIndex <= mapName.length()) {
                identifier = mapName.substring(0, connectionIndex);
            }
        }
        return identifier;
    }

    public static String getFileIdentifier(String fileName) {
        if (fileName != null && fileName.length() > 3) {
            return SimpleTextUtils.removeFileEnding(fileName); // remove file ending like .zip
        } else {
            return "";
        }
    }

    public static int getMapVersion(String mapName) {
        String simpleName = SimpleTextUtils.removeFileEnding(mapName);
        if (simpleName != null && simpleName.length() > 3) {
            // Parses what follows the last "_", so "abc_def_1234.zip" gives 1234. No "_", or a
            // non-numeric suffix, gives 0.
            int connectionIndex = simpleName.lastIndexOf("_");
            if (connectionIndex >= 0 && connectionIndex < simpleName.length()) {
                int position = connectionIndex + 1;
                try {
                    return Integer.parseInt(simpleName.substring(position));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    private static int getMapContent(final String countryTypeTag) {
        String countryType = countryTypeTag.toLowerCase();
        // Case-insensitive suffix checks in a fixed order. "ap" must come before "p", or tags
        // ending in "ap" would give 9. Unknown tags give -1.
        if (countryType.endsWith("b")) {
            return 0;
        } else if (countryType.endsWith("ap")) {
            return 11;
        } else if (countryType.endsWith("p")) {
            return 9;
        } else if (countryType.endsWith("f")) {
            return 65536;
        } else if (countryType.endsWith("n")) {
            return 9;
        } else if (countryType.endsWith("a")) {
            return 9;
        } else if (countryType.endsWith("hu")) {
            return 12;
        }
        return -1;
    }

    public static int getCountryIdFor(String country) {
        // Case-sensitive three-letter codes. Unknown codes give -1, and null throws
        // NullPointerException.
        switch (country) {
            case "deu":
                return 0;
            case "aut":
                return 1;
            case "che":
                return 2;
            case "lux":
                return 3;
            case "bel":
                return 4;
            case "nld":
                return 5;
            case "fra":
                return 6;
            case "esp":
                return 7;
            case "ita":
                return 8;
            case "dnk":
                return 9;
            case "swe":
                return 14;
            case "nor":
                return 15;
            case "gbr":
                return 16;
            case "prt":
                return 13;
            case "usa":
                return 237;
            case "can":
                return 83;
            case "fin":
                return 32;
            case "rus":
                return 45;
            case "pol":
                return 43;
            case "cze":
                return 29;
            case "svk":
                return 47;
            case "hun":
                return 34;
            case "mlt":
                return 41;
            case "bra":
                return 76;
            case "irl":
                return 37;
            case "tur":
                return 49;
        }
        return -1;
    }

    /**
     * Splits at the last " v": "Map pack v3" gives ("Map pack", "v3"), and the second part keeps
     * the "v". A null name throws.
     */
    public static Pair<String, String> getBundleComponents(String bundleName) {
        // Names shorter than MIN_BUNDLE_NAME_LENGTH give null.
        if (bundleName.isEmpty() || bundleName.length() < MIN_BUNDLE_NAME_LENGTH) {
            return null;
        }
        String name = bundleName;
        StringBuilder sb = new StringBuilder(name);
        String reverseString = sb.reverse().toString();
        final String keyString = "v ";
        // Reversing the name turns the last " v" into the first "v ".
        int keyIndex = reverseString.indexOf(keyString);
        int breakIndex = name.length() - keyIndex - keyString.length();
        Pair<String, String> result = null;
        // Without " v", keyIndex is -1 and breakIndex is length - 1. The second part is then
        // empty, so null is returned.
        if (breakIndex >= 0 && breakIndex < name.length()) {
            String alterationText = name.substring(0, breakIndex);
            String toNumberString = name.substring(breakIndex + 1);
            if (!alterationText.isEmpty() && !toNumberString.isEmpty()) {
                result = Pair.of(alterationText, toNumberString);
            }
        }
        return result;
    }

    /**
     * Only 0 and 1 pass through, matching the badge ordinals. Every other value gives -1.
     */
    public static int getOrdinalOfStreetNumberType(int streetNumberType) {
        if (streetNumberType == 0) {
            return 0;
        } else if (streetNumberType == 1) {
            return 1;
        }
        return -1;
    }

    public static String getFormattedMapType(int mapTypeValue) {
        // Bits are tested from the highest down, so a value with several of them set gets only the
        // first label. The 65536 from getMapContent is 0x10000.
        if ((mapTypeValue & 0x1000000) != 0) {
            return "Nlf";
        } else if ((mapTypeValue & 0x10000) != 0) {
            return "Forestry";
        } else if ((mapTypeValue & 1) != 0) {
            return "Plus";
        } else {
            return "Base";
        }
    }

}
