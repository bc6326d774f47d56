package de.talvivio.navigator.utils;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.constants.RoadClass;
import de.talvivio.navigator.managers.TranslationManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Enthält statische Methoden die auf Daten der Klasse TrafficInfo angewandt werden können.
 */
public final class TrafficUtils {

    /**
     * Private so this static utility class cannot be instantiated.
     */
    private TrafficUtils() {

    }

    /**
     * Diese Methode erstellt einen passenden Titel für die Stauinformation, inklusive
     * der Länge des Staus.
     *
     * @param trafficInfo Verkehrsinformation
     *
     * @return Stringbeschreibung der Stauinformation
     */
    public static String getTitleOfInfo(final TrafficInfo trafficInfo) {
        return getTitleOfInfo(trafficInfo, true);
    }

    /**
     * Diese Methode erstellt einen passenden Titel für die Stauinformation.
     *
     * @param trafficInfo Verkehrsinformation
     * @param showIkm Ob die Länge des Staus an den Titel angehängt wird
     *
     * @return Stringbeschreibung der Stauinformation
     */
    public static String getTitleOfInfo(final TrafficInfo trafficInfo, final boolean showIkm) {
        final double distanceOfTraffic = trafficInfo.getLength();

        String titleOfInfo = trafficInfo.getEvent();

        // Type 4 entries never get the length suffix, even with showIkm true.
        if (trafficInfo.getType() != 4) {
            if (showIkm) {
                titleOfInfo += " (" + SimpleTextUtils.getDistanceRoundedText(distanceOfTraffic) + ")";
            }
        }

        // Only the first character is upper-cased, and only for titles longer than one character.
        if (titleOfInfo.length() > 1) {
            titleOfInfo = titleOfInfo.substring(0, 1).toUpperCase() + titleOfInfo.substring(1);
        }
        return titleOfInfo;
    }

    /**
     * Diese Methode erstellt eine Ortsbeschreibung der Verkehrsinformation.
     *
     * @param trafficInfo Verkehrsinformation
     *
     * @return Zusammengesetzter Name der Straße
     */
    public static String getLocationOfInfo(final TrafficInfo trafficInfo, final TranslationManager<?> translationManager) {
        String locationString = "";

        // Nächste Stadt
        if (trafficInfo.getLocationTo() != null && trafficInfo.getLocationFrom() != null && !trafficInfo.getLocationFrom().isEmpty() && !trafficInfo.getLocationTo().isEmpty()) {
            if (trafficInfo.getLocationTo().equals(trafficInfo.getLocationFrom())) {
                locationString = trafficInfo.getLocationFrom();

                // The street is added only when it differs from the street number, so the same
                // label is not shown twice.
                if (trafficInfo.getStreet() != null && !trafficInfo.getStreet().isEmpty() && !trafficInfo.getStreet().equals(trafficInfo.getStreetNumber())) {
                    locationString += ", " + trafficInfo.getStreet();
                }
            } else {
                locationString = translationManager.createBetweenTwoLocationsText(trafficInfo.getLocationFrom(), trafficInfo.getLocationTo());
            }
            // Name der Straße
        } else if (trafficInfo.getStreet() != null && !trafficInfo.getStreet().isEmpty()) {
            locationString = trafficInfo.getStreet();
            // Nächste Ausfahrt
        } else if (trafficInfo.getStreetNumberType() == RoadClass.MOTORWAY.toOrdinal() && trafficInfo.getExitNameTo() != null && trafficInfo.getExitNameFrom() != null && !trafficInfo.getExitNameFrom().isEmpty() && !trafficInfo.getExitNameTo().isEmpty()) {
            if (trafficInfo.getExitNameTo().equals(trafficInfo.getExitNameFrom())) {
                locationString = trafficInfo.getExitNameFrom();

                if (trafficInfo.getStreet() != null && !trafficInfo.getStreet().isEmpty() && !trafficInfo.getStreet().equals(trafficInfo.getStreetNumber())) {
                    locationString += ", " + trafficInfo.getStreet();
                }
            } else {
                locationString = translationManager.createBetweenTwoLocationsText(trafficInfo.getExitNameFrom(), trafficInfo.getExitNameTo());
            }
            // Startpunkt
        } else if (trafficInfo.getStartPoint() != null) {
            locationString =  SimpleTextUtils.getAddressOf(trafficInfo.getStartPoint(), false);
        // Endpunkt
        } else if (trafficInfo.getEndPoint() != null) {
            locationString =  SimpleTextUtils.getAddressOf(trafficInfo.getEndPoint(), false);
        }
        return SimpleTextUtils.capitalizeFirstLetter(locationString);
    }

    /**
     * Erkennt ob sich Staus näher als 10 km oder 1 km an der aktuellen Position
     * befinden.
     *
     * @param trafficInfoList Liste der aktuellen Verkehrsinformationen
     *
     * @return Pair aus Stau-Typ und Anzeigetext
     */
    public static Pair<Integer, String> determineTrafficDetailsOnRoute(final List<TrafficInfoOnRoute> trafficInfoList, final TranslationManager<?> translationManager, final boolean shouldSearchForCaution) {
        // Default 1 keeps only entries whose location index is 0 or 1.
        return determineTrafficDetailsOnRoute(trafficInfoList, translationManager, shouldSearchForCaution, 1);
    }

    /**
     * Erkennt ob sich Staus näher als 10 km oder 1 km an der aktuellen Position
     * befinden.
     *
     * @param trafficInfoList Liste der aktuellen Verkehrsinformationen
     * @param indexOfValidStart Höchster berücksichtigter Stationsindex, -1 für alle
     *
     * @return Pair aus Stau-Typ und Anzeigetext
     */
    public static Pair<Integer, String> determineTrafficDetailsOnRoute(final List<TrafficInfoOnRoute> trafficInfoList, final TranslationManager<?> translationManager, final boolean shouldSearchForCaution, final int indexOfValidStart) {
        // 3: normaler Stau, 7: Warnung
        int trafficType = 3;
        // The type stays 3 with this default text unless a nearby type 7 or type 1 entry is found.
        String trafficCount = SimpleTextUtils.getTrafficTime(trafficInfoList, indexOfValidStart);

        // Gehe alle Staumeldungen durch, um eine Warnung für nahe Meldungen zu erzeugen
        if (shouldSearchForCaution && trafficInfoList != null && translationManager != null) {

            // A qualifying entry overwrites the text only when it is closer than the previous
            // match, so the closest one wins.
            int closestDistance = Integer.MAX_VALUE;
            for (TrafficInfoOnRoute trafficInfo : trafficInfoList) {
                // -1 takes every entry; otherwise only entries whose location index is at most
                // indexOfValidStart count.
                if (indexOfValidStart == -1 || trafficInfo.getIndexOfLocation() <= indexOfValidStart) {
                    final int distance = trafficInfo.getDistanceOnRoute();
                    if ((trafficInfo.getType() == 7 || trafficInfo.getType() == 1) && distance < TrafficUtils.TRAFFIC_WARNING_FAR_THRESHOLD && distance < closestDistance) {
                        // Below 1000 m the caution text is shown; from 1000 m up to under 10000 m
                        // the distance in whole kilometres is shown. Example: 4500 m gives prefix
                        // + " 4 km", 800 m gives the caution text.
                        trafficCount = distance < TrafficUtils.TRAFFIC_WARNING_CLOSE_THRESHOLD ? translationManager.getString("lb_string_traffic_caution") : translationManager.getString("lb_string_traffic_distance_prefix") + " " + (distance / 1000) + " km";
                        trafficType = 7;
                        closestDistance = distance;
                    }
                }
            }
        }
        return Pair.of(trafficType, trafficCount);
    }

    /**
     * Erzeugt einen String aus Stau-Länge und Entfernung zum Stau.
     *
     * @param trafficInfo Verkehrsmeldung
     * @param trafficInfoOnRoute Vekrehrsmeldung auf der aktuellen Route
     * @param currentPosition Aktuelle Position
     * @param translationManager Übersetzungsgenerator
     *
     * @return Zusammen gesetzter String für die aktuelle Detailmeldung
     */
    public static String getDistanceAndLengthString(final TrafficInfo trafficInfo, final TrafficInfoOnRoute trafficInfoOnRoute, final GeoCoord currentPosition, final TranslationManager<?> translationManager) {
        // With an on-route entry, distance and length come from the route; otherwise they are
        // computed from the coordinates.
        final String distanceString = trafficInfoOnRoute != null ? getDistanceOnRouteString(trafficInfoOnRoute, translationManager) : getDistanceToLocationString(trafficInfo, currentPosition, translationManager);
        final String lengthString = trafficInfoOnRoute != null ? SimpleTextUtils.getDistanceRoundedText(trafficInfoOnRoute.getLengthOnRoute()) : SimpleTextUtils.getDistanceBetweenRounded(trafficInfo.getStartPoint(), trafficInfo.getEndPoint());

        return distanceString + " - " + translationManager.getString("lb_string_settings_length") + " " + lengthString;
    }

    /**
     * Erkennt die Verlustzeit falls eine Stauinformation auf der aktuellen Strecke angepasst wurde.
     *
     * @param trafficInfo - TrafficInfoOnRoute Verkehrsinformation
     *
     * @return Erkannte Zeit
     */
    public static int lossOfTimeOnRoute(final TrafficInfoOnRoute trafficInfo) {
        // -1 marks an unknown real loss of time and is reported as 0.
        if (trafficInfo.getRealLossOfTime() != -1) {
            return trafficInfo.getRealLossOfTime();
        }
        return 0;
    }

    /**
     * Erstellt aus einem TrafficInfo eine passende Distanz als Text.
     *
     * @param trafficInfoOnRoute Verkehrsinformation auf der Streck
     * @param translationManager Übersetzungsgenerator
     *
     * @return Distanz als Text
     */
    public static String getDistanceOnRouteString(final TrafficInfoOnRoute trafficInfoOnRoute, final TranslationManager<?> translationManager) {
        // A distance of 0 or less gives "" rather than "0 m".
        return trafficInfoOnRoute != null && translationManager != null && trafficInfoOnRoute.getDistanceOnRoute() > 0 ? translationManager.getString("lb_string_traffic_distance_prefix") + " " + SimpleTextUtils.getDistanceRoundedText(trafficInfoOnRoute.getDistanceOnRoute()) : "";
    }

    /**
     * Erstellt aus einem TrafficInfo eine Distanz von der aktuellen Position. Ohne Position
     * wird eine Distanz von 0 m verwendet.
     *
     * @param trafficInfo Verkehrsinformation
     * @param currentPosition Aktuelle Position
     * @param translationManager Übersetzungsgenerator
     *
     * @return Distanz als Text
     */
    public static String getDistanceToLocationString(final TrafficInfo trafficInfo, final GeoCoord currentPosition, final TranslationManager<?> translationManager) {
        if (trafficInfo != null && currentPosition != null && translationManager != null) {
            return translationManager.getString("lb_string_traffic_distance_prefix") + " " + SimpleTextUtils.getDistanceBetweenRounded(currentPosition, trafficInfo.getStartPoint());
        } else if (translationManager != null) {
            return translationManager.getString("lb_string_traffic_distance_prefix") + " 0\u00a0m";
        }
        return "";
    }

    /**
     * Erstellt einen String der Zeitverzögerung welche aus der Verkehrsinformation errechnet wird.
     * Die Verzögerung wird nur ab einer Minute angezeigt.
     *
     * @param trafficInfo Verkehrsinformation
     * @param translationManager Übersetzungsgenerator
     *
     * @return Text des Zeitverlusts
     */
    public static String getLossOfTimeString(final TrafficInfo trafficInfo, final TrafficInfoOnRoute trafficInfoOnRoute, final TranslationManager<?> translationManager) {
        if (translationManager != null) {
            // The on-route loss wins over the info's own value. Seconds are cut to whole minutes,
            // so anything under 60 s gives "". Example: 119 s shows 1 minute.
            int time = trafficInfoOnRoute != null ? lossOfTimeOnRoute(trafficInfoOnRoute) : trafficInfo != null ? trafficInfo.getLossOfTime() : 0;
            int minutes = (int) TimeUnit.SECONDS.toMinutes(time);
            if (minutes > 0) {
                return translationManager.getString("lb_string_traffic_entry_delay", Integer.valueOf(minutes));
            }
        }

        return "";
    }

    // Konstanten zur Berechnung des Staus

    /**
     * Grenzwert um einen näheren Stau als Nahbereich zu erkennen
     */
    private static final int TRAFFIC_WARNING_CLOSE_THRESHOLD = 1000;

    /**
     * Grenzwert um einen fernen Stau als Fernbereich zu erkennen
     */
    private static final int TRAFFIC_WARNING_FAR_THRESHOLD = 10000;

    /**
     * Werte für das Verhalten bei einer möglichen Stauumfahrung.
     */
    public static class TrafficBypassConstants {
        /**
         * Staus immer umfahren.
         */
        public static final String ALWAYS_BYPASS = "ALWAYS";

        /**
         * Vor dem Umfahren nachfragen.
         */
        public static final String REQUEST_PERMISSION = "REQUEST";

        /**
         * Staus nie umfahren.
         */
        public static final String NEVER_BYPASS = "NEVER";
    }
}
