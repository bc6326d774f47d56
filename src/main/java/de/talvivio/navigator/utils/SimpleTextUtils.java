package de.talvivio.navigator.utils;

import de.talvivio.localion.LicenseInfos;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.constants.CoordinateFormat;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.FormattedCoordinate;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class SimpleTextUtils {

    public static final String UNKNOWN = "unknown";

    private static CoordinateFormat coordinateFormat = CoordinateFormat.DEGREES_DECIMAL_DEGREES;

    private static final Charset LATIN_CHARS = StandardCharsets.ISO_8859_1;
    private static final CharsetEncoder LATIN_CHAR_ENCODER = LATIN_CHARS.newEncoder();

    private SimpleTextUtils() {
        // prevent instantiation
    }

    /** Setzt das Koordinatenformat welches allgemein bei der Umrechnung von Koordinaten in Strings verwendet werden soll.
     *
     * @param coordinateFmt Das Koordinatenformat
     */
    public static void setCoordinateFormat(CoordinateFormat coordinateFmt) {
        // This applies to every caller in the process. Setting null makes the default-format
        // overloads return "" or null, while the double overload throws.
        coordinateFormat = coordinateFmt;
    }

    public static CoordinateFormat getCoordinateFormat() {
        return coordinateFormat;
    }

    /** Berechnet aus der übergebenen Distanz einen textuellen Repräsentanten (in km bzw. m)
     *
     * @param distanceInMeter Die Entfernung in Meter
     * @return Ein textueller Repräsentant der Entfernung
     */
    public static String getDistanceText(double distanceInMeter) {
        // Example: 999.9 gives "999 m". The cast truncates, and the non-breaking space keeps the
        // number and unit on one line.
        String strDistance = ((int) distanceInMeter) + "\u00A0m";

        // Wenn Entfernung größer 10km, dann gib in km aus.
        if (distanceInMeter > 10000) {
            // The test is strictly greater than, so exactly 10000 m still takes the one-decimal
            // branch below and shows "10.0 km". 12345 m truncates to "12 km".
            strDistance = (((int) distanceInMeter) / 1000) + "\u00A0km";
        }
        // Wenn Entfernung zwischen 1 und 10 Kilometer, dann gib in km aus.
        else if (distanceInMeter >= 1000) {
            // The decimal separator follows the default locale, so 1500 m is "1.5 km" or "1,5 km".
            strDistance = String.format(Locale.getDefault(), "%.1f\u00A0km", distanceInMeter / 1000);
        }

        return strDistance;
    }

    /** Rundet die übergebene Entfernung auf 100 Meter (mindestens 100 Meter) und gibt einen String dafür zurück. */
    public static String getDistanceRoundedText(double distance) {
        if (distance < 100) {
            distance = 100;
        } else {
            // Rounds half up: 149 gives 100 and 150 gives 200. Values under 100, including zero
            // and negatives, show as 100 m.
            distance = (Math.round(distance / 100)) * 100;
        }
        return getDistanceText(distance);
    }

    /** Gibt die übergebene zeit (in Sekunden) in einem nicht weiter gruppierten String zurück. */
    public static String getTimeText(long timeInSeconds) {
        return getTimeText(timeInSeconds, false);
    }

    /**
     * Wandelt die übergebene Zeit in einen ausführlichen String um.
     * Beispiel: 4800 -> '1 h 20 min'
     * @param timeInSeconds Die Zeit in Sekunden
     * @param showSeconds Sollen die Sekunden auch gezeigt werden?
     * @return Ein hübscher String der das Format '(<Tage> d) (<Stunden> h) (<Minuten> min) (<Sekunden> s)' hat
     */
    public static String getTimeText(long timeInSeconds, boolean showSeconds) {

        // Verwende den TimeUnit Converter
        long days            = TimeUnit.SECONDS.toDays(timeInSeconds);
        // The parts are worked out before the guards below; negative input is computed but then
        // discarded. Example: 90061 s gives 1 d, 1 h, 1 min and 1 s, shown as "1 d 1 h 1 min"
        // unless showSeconds is set. Leftover seconds are dropped, not rounded, so 3630 s gives "1
        // h".
        long hours 	         = TimeUnit.SECONDS.toHours(timeInSeconds) - TimeUnit.DAYS.toHours(days);
        long minutes 		 = TimeUnit.SECONDS.toMinutes(timeInSeconds) - TimeUnit.DAYS.toMinutes(days) - TimeUnit.HOURS.toMinutes(hours);
        long seconds 		 = timeInSeconds - TimeUnit.MINUTES.toSeconds(minutes) - TimeUnit.DAYS.toSeconds(days) - TimeUnit.HOURS.toSeconds(hours);

        // Sonderregel für negative Zeiten
        if (timeInSeconds <= 0)
            return "0\u00A0min";

        // Sonderregel für kleine Zeiten
        if (timeInSeconds < 60) {
            // The seconds form has no non-breaking space, unlike the other units, so 45 gives
            // "45s".
            if (showSeconds)
                return timeInSeconds + "s";
            else
                return "1\u00A0min";
        }

        // Baue String zusammen
        String timeText = "";
        if (days > 0)
            timeText += (days + "\u00A0d");
        if (hours > 0)
            timeText += (" " + hours + "\u00A0h");
        if (minutes > 0)
            timeText += (" " + minutes + "\u00A0min");
        if (showSeconds && seconds > 0)
            timeText += (" " + seconds + "\u00A0s");

        // trim removes the leading space left when days is 0, so 4800 gives "1 h 20 min".
        return timeText.trim();
    }

    /**
     * Erzeugt einen String, welche die Distanz zwischen den beiden übergebenen Koordinaten ausdrückt.
     * @param cfrom Koordinate A
     * @param cto Koordinate B
     * @return Ein schicker String, der die Entfernung ausdrückt.
     */
    public static String getDistanceBetween(GeoCoord cfrom, GeoCoord cto) {
        // A missing coordinate gives "", not a distance.
        if (cfrom == null || cto == null)
            return "";

        double distance = cfrom.distanceTo(cto);

        return SimpleTextUtils.getDistanceText(distance);
    }

    /**
     * Erzeugt einen String, welche die Distanz zwischen den beiden übergebenen Koordinaten ausdrückt.
     * Das ergbnis wird auf 100 Meter gerundet.
     * @param cfrom Koordinate A
     * @param cto Koordinate B
     * @return Ein schicker String, der die Entfernung ausdrückt.
     */
    public static String getDistanceBetweenRounded(GeoCoord cfrom, GeoCoord cto) {
        if (cfrom == null || cto == null)
            return "";

        double distance = cfrom.distanceTo(cto);

        return SimpleTextUtils.getDistanceRoundedText(distance);
    }

    /**
     * Generiert einen Text welcher alle Informationen über die Lokation darstellt.
     * @param location Die Lokation, welche dargestellt werden soll
     * @return Der Titel zur Lokation.
     */
    public static String getExtendedTitleOf(DrawableLocation location, Location currentLocation) {
        String title = "";

        // Drawable ist null
        if (location == null) {
            return "";
        }

        // 4 = POI, 64 = Koordinate, 524288 = Favorit
        switch (location.getType()) {
            case 4:
                title = location.getTitle() + ", " + location.getDescription();
                break;
            case 64:
                title = getFormattedCoordinate(location.getCoordinate());
                break;
            case 524288:
                title = location.getTitle();
                break;
            default:
                // Any other type describes currentLocation, not the drawable. That uses the
                // Location overload, so it gives street, number and "zip city", or falls back to
                // the coordinate.
                title = getAddressOf(currentLocation, true);
                break;
        }

        return title;
    }


    public static String getAddressOf(GeoCoord coordinate) {
        return getAddressOf(coordinate, true);
    }

    /**
     * Gibt die Adresse zur übergebenen Koordinate zurück
     * @param coordinate Koordinate, für welche die Adresse gefunden werden soll
     * @param withZip Soll die PLZ mit in der Adresse sein?
     * @return Adresse zur Koordinate
     */
    public static String getAddressOf(GeoCoord coordinate, boolean withZip) {
        String address = "";

        if (coordinate != null) {

            // Neue Lokation erzeugen
            Location location = new Location(coordinate.latitude, coordinate.longitude);

            // Wenn gültig dann bauen wir die Adresse
            if (location.isValid()) {
                String zip = location.getZip();
                String city = location.getCity();
                if (withZip && (zip != null && !zip.isEmpty())) {
                    address += zip;
                }
                if (city != null && !city.isEmpty()) {
                    address += ((!address.isEmpty()) ? " " + city : city);
                }
                String street = location.getStreet();
                if (street != null && !street.isEmpty()) {
                    address += ((!address.isEmpty()) ? ", " + street : street);
                    int streetNumber = location.getHouseNumber();
                    // House numbers of -1 and 0 both count as absent.
                    if (streetNumber != -1 && streetNumber != 0) {
                        address += (address.isEmpty()) ? streetNumber : (" " + streetNumber);
                    }
                }
            }

            // Wenn keine Adresse vorhanden ist, bauen wir den Koordinaten String
            if (address.isEmpty()) {
                address = "°N " + FormatUtils.getShortCoordinate(coordinate.latitude) + " °E " + FormatUtils.getShortCoordinate(coordinate.longitude);
            }
        }

        return address;
    }

    /** Diese Funktion erzeugt die textuelle Repräsentanz einer Lokation. PLZ wird nicht berücksichtigt! */
    public static String getAddressOf(Location location) {
        return getAddressOf(location, false);
    }


	/**Erzeugt eine textuelle repräsentanz der Location. Fallback ohne Straße ist die Koordinate. */
    public static String getAddressOf(Location location, boolean withCity) {
        return getAddressOf(location, withCity, ", ");
    }

	/**Erzeugt eine textuelle repräsentanz der Location. Fallback ohne Straße ist die Koordinate. */
	public static String getAddressOf(Location location, boolean withCity, String delimiter) {
		return getAddressOf(location, withCity, delimiter, true);
	}

	/**Erzeugt eine textuelle repräsentanz der Location. */
	public static String getAddressOf(Location location, boolean withCity, String delimiter, boolean fallbackToCoordinate) {
        String address = "";

        if (location != null) {
            if (location.getStreet() != null && !location.getStreet().isEmpty()) {
                address = location.getStreet();
                if (location.getHouseNumberStr() != null && !location.getHouseNumberStr().isEmpty()) {
                    address += " " + location.getHouseNumberStr();
                }
                if (withCity) {
                    String city = getCityOf(location, true);
                    if (!city.isEmpty()) {
						address = address + delimiter + city;
                    }
                }
            } else if (fallbackToCoordinate) {
                address = getFormattedCoordinate(location.getPoint());
            }
        }

        return address;
    }

    /**Erzeugt eine textuelle repräsentanz, für eine Lokation welche einen eigenen Namen hat. Ausgabe ist (<Straße> <Nr>, )<PLZ> <Stadt>, wobei die Straße entfällt, wenn sie bereits im Titel enthalten ist. Bei fehlender Straße wird die Koordinate zurückgegeben. */
    public static String getAddressDescriptionForTitle(Location location, String currentTitle) {
        String city = "";

        if (location != null) {
            if (location.getStreet() != null && !location.getStreet().isEmpty()) {
                // The title check is a plain case-sensitive substring test. When it matches, only
                // "zip city" remains.
                if (currentTitle == null || !currentTitle.contains(location.getStreet())) {
                    city = location.getStreet();
                    if (location.getHouseNumberStr() != null && !location.getHouseNumberStr().isEmpty()) {
                        city += " " + location.getHouseNumberStr();
                    }
                }
                String fullCity = getCityOf(location, true);
                if (!fullCity.isEmpty()) {
                    if (!city.isEmpty()) {
                        city += ", " + fullCity;
                    } else {
                        city = fullCity;
                    }
                }
            } else {
                // A missing street returns the coordinate even when a city is known.
                city = getFormattedCoordinate(location.getPoint());
            }
        }

        return city;
    }

    /**
     * Erzeugt den String für die Koordinate (ohne Straße und Hausnummer!)
     * @param coordinate Die zu verwendende Koordinate
     * @return Eine Zeichenkette, welche die Ortsbezeichnung enthält
     */
    public static String getCityOf(GeoCoord coordinate, boolean withZipCode) {
        // The coordinate must not be null; it is passed straight into the Location constructor.
        Location location = new Location(coordinate);
        return getCityOf(location, withZipCode);
    }

    /**
     * Erzeugt den String für die Koordinate (ohne Straße und Hausnummer!)
     * @param location Das zu verwendende Loaction-Objekt.
     * @return Eine Zeichenkette, welche die Ortsbezeichnung enthält
     */
    public static String getCityOf(Location location, boolean withZipCode) {
        String cityName =  "";

        // The location must not be null. A zip without a city gives "". An empty or null zip falls
        // back to the city alone.
        if (location.getCity() != null && !location.getCity().isEmpty()) {
            if (withZipCode) {
                cityName = location.getZip();
            }
            if (cityName != null && !cityName.isEmpty()) {
                cityName += " " + location.getCity();
            } else {
                cityName = location.getCity();
            }
        }
        return cityName;
    }

    /**
     * Erzeugt den String für die Koordinate (ohne Straße und Hausnummer!)
     * @param location Das zu verwendende Loaction-Objekt.
     * @return Eine Zeichenkette, welche die Ortsbezeichnung enthält
     */
    public static String getCityOf(RichLocation location, boolean withZipCode) {
        String cityName =  "";

        // location.location must not be null. This follows the same zip and city rules as the
        // Location overload.
        if (location.location.city != null && !location.location.city.isEmpty()) {
            if (withZipCode) {
                cityName = location.location.postalCode;
            }
            if (cityName != null && !cityName.isEmpty()) {
                cityName += " " + location.location.city;
            } else {
                cityName = location.location.city;
            }
        }
        return cityName;
    }

    /**
     * Versucht die ersten X unterschiedlichen Städte aus einer Tour zu lesen und diese mit
     * einem Komma separiert zu returnen.
     *
     * @param tour      Die zu durchsuchende Tour
     * @param maxAmount Die maximale Anzahl an zurückzugebenen Städte
     * @return Eine Zeichenkette mit den Städtenamen
     */
    public static String getCitiesOf(Tour tour, int maxAmount) {
        return getCitiesOf(tour, maxAmount, false, false);
    }

    /**
     * Versucht die ersten X Städte aus einer Tour zu lesen und diese mit
     * einem Komma separiert zu returnen.
     *
     * @param tour            Die zu durchsuchende Tour
     * @param maxAmount       Die maximale Anzahl an zurückzugebenen Städte
     * @param withZipCode     Soll die Postleitzahl mit verwendet werden?
     * @param allowDuplicates Dürfen Städte mehrfach vorkommen?
     * @return Eine Zeichenkette mit den Städtenamen
     */
    public static String getCitiesOf(Tour tour, int maxAmount, boolean withZipCode, boolean allowDuplicates) {
        String names = "";
        int count = 0;

        for (int i = 0; i < tour.stations.size() && count < maxAmount; i++) {
            String add = getCityOf(tour.stations.get(i), withZipCode);
            // The duplicate test looks in the joined string, so an entry whose text already
            // appears inside an earlier entry is skipped too. A maxAmount of 0 or less yields "".
            // The tour must not be null.
            if (!add.isEmpty() && (allowDuplicates || !names.contains(add))) {
                // Adde den Orts-Namen hinzu
                names += (!names.isEmpty()) ? ", " + add : add;
                count++;
            }
        }

        return names;
    }

    public static String getNamesOf(de.talvivio.localion.routing.Tour tour, int stationsToBeSkippedAtBegin, int stationsToBeSkippedAtEnd, TranslationManager<?> translationManager) {
        Tour parsedTour = Tour.fromSdkTour(tour, translationManager);
        return getNamesOf(parsedTour, stationsToBeSkippedAtBegin, stationsToBeSkippedAtEnd);
    }


    /**
     * Versucht die Namen aller Tour-Stationen wiederzugeben
     * @param tour Die Tour
     * @param stationsToBeSkippedAtBegin Start-Index
     * @param stationsToBeSkippedAtEnd End-Index
     * @return Eine Zeichenkette mit den Stationsnamen
     */
    public static String getNamesOf(Tour tour, int stationsToBeSkippedAtBegin, int stationsToBeSkippedAtEnd) {
        StringBuilder names = new StringBuilder();

        if (tour != null && tour.stations.size() > 0) {
            int start = Math.max(stationsToBeSkippedAtBegin, 0);
            start = Math.min(start, tour.stations.size()-1);

            // stationsToBeSkippedAtEnd is used as an inclusive end index, clamped to 1..size-1, as
            // the Javadoc's "End-Index" says. With five stations, 1 and 3 list stations 1 to 3.
            // With a single station both bounds become 0. If the start is above the end, the
            // result is "".
            int end = Math.max(stationsToBeSkippedAtEnd, 1);
            end = Math.min(end, tour.stations.size()-1);

            for (int i=start; i<=end; i++) {
                String add = getNameOf(tour.stations.get(i));

                // Füge den Namen zur Liste hinzu
                if (!add.isEmpty()) {
                    if (names.length() == 0) {
                        names = new StringBuilder(add);
                    } else {
                        names.append(", ");
                        names.append(add);
                    }
                }
            }
        }

        return names.toString();
    }

    /**
     * Gibt die Dateinamen (ohne Endung) der übergebenen Elemente kommagetrennt zurück
     * @param fileList Die Liste der Dateien, für die die Namen gesucht werden sollen
     * @return Eine Zeichenkette mit den Dateinamen
     */
    public static String getNamesOfS3Items(List<S3Item> fileList) {
        StringBuilder names = new StringBuilder();

        // Null items are skipped without leaving an empty entry.
        if (fileList != null && !fileList.isEmpty()) {
            for (S3Item item : fileList) {
                if (item != null) {
                    if (names.length() > 0) {
                        names.append(", " + removeFileEnding(item.getFileName()));
                    } else {
                        names.append(removeFileEnding(item.getFileName()));
                    }
                }
            }
        }

        return names.toString();
    }

    /**
     * Gibt die Dateinamen (ohne letzte Endung) der übergebenen Dateien kommagetrennt zurück
     * @param fileList Die Liste der Dateien, für die die Namen gesucht werden sollen
     * @return Eine Zeichenkette mit den Dateinamen
     */
    public static String getNamesOfFiles(List<File> fileList) {
        return getNamesOfFiles(fileList, false);
    }

    /**
     * Gibt die Dateinamen (ohne Endung) der übergebenen Dateien kommagetrennt zurück
     * @param fileList Die Liste der Dateien, für die die Namen gesucht werden sollen
     * @param removeAllEndings Sollen alle Endungen statt nur der letzten entfernt werden?
     * @return Eine Zeichenkette mit den Dateinamen
     */
    public static String getNamesOfFiles(List<File> fileList, boolean removeAllEndings) {
        StringBuilder names = new StringBuilder();

        if (fileList != null && !fileList.isEmpty()) {
            for (File file : fileList) {
                if (file != null) {
                    String name;
                    if (removeAllEndings) {
                        name = removeFileEndings(file.getName());
                    } else {
                        name = removeFileEnding(file.getName());
                    }
                    if (names.length() > 0) {
                        names.append(", ");
                        names.append(name);
                    } else {
                        names.append(name);
                    }
                }
            }
        }

        return names.toString();
    }


    /** Returns Name if it's available. Fallback is Location Short Title or Coordinate */
    public static String getNameOf(Location location) {

        // 64 = Koordinate
        if (location.getType() == 64) {
            // getName() must not return null. For other types the fallback is street and number
            // only, or the coordinate.
            return (location.getName().isEmpty()) ? getFormattedCoordinate(location.getPoint()) : location.getName();
        }

        return (location.getName().isEmpty()) ? getAddressOf(location) : location.getName();
    }

    public static String getNameOf(RichLocation location) {
        return location.getTitleOrGenerate(coordinateFormat);
    }

    /** Formats the given device id into five groups separated by dashes.
     *
     * @param deviceId The device id
     * @return A formatted string, otherwise {@link SimpleTextUtils#UNKNOWN}
     */
    public static String getFormattedDeviceId(String deviceId) {
        StringBuilder formattedDeviceId = new StringBuilder();
        try {
            // Only ids of exactly 25 characters are grouped, as five blocks of five joined by
            // dashes. Any other length yields an empty string. UNKNOWN comes only from a thrown
            // exception, for example when deviceId is null.
            if (deviceId.length() == 25) {
                formattedDeviceId = new StringBuilder(deviceId.substring(0, 5));
                for (int i=1; i<5; i++) {
                    formattedDeviceId.append("-");
                    formattedDeviceId.append(deviceId.substring(i * 5, (i + 1) * 5));
                }
            }
        } catch (Throwable t) {
            formattedDeviceId = new StringBuilder(SimpleTextUtils.UNKNOWN);
        }

        return formattedDeviceId.toString();
    }

    public static String getFormattedDeviceIds(List<String> listOfDeviceIds) {

        StringBuilder formattedDevices = new StringBuilder();
        // A null or empty list gives UNKNOWN. Each id goes through getFormattedDeviceId, so a
        // wrong-length id leaves an empty entry between commas.
        if (listOfDeviceIds != null && !listOfDeviceIds.isEmpty()) {
            for (String deviceId : listOfDeviceIds) {
                if (formattedDevices.length() > 0) {
                    formattedDevices.append(", ");
                }
                formattedDevices.append(getFormattedDeviceId(deviceId));
            }
        } else {
            return SimpleTextUtils.UNKNOWN;
        }

        return formattedDevices.toString();
    }

    public static int getDeviceIdVersion(String deviceId) {
        try {
            // This reads the two characters before the last one; for a 25-character id those are
            // indices 22 and 23. Null, ids shorter than three characters and non-numeric text all
            // end in -1.
            return Integer.parseInt(deviceId.substring(deviceId.length() - 3, deviceId.length() - 1));
        } catch (Exception ex) {
        }
        return -1;
    }

    /** Erzeugt einen String, welcher alle Lizenzinformationen des SDK beinhaltet.
     *
     * @param sdkManager Der SDK-Manager, welcher verwendet werden soll
     * @return Ein String, welcher die Lizenzinformationen enthält
     */
    public static String getFormattedLicenseInformation(SdkManager sdkManager) {
        String information = "";

        if (sdkManager != null && sdkManager.isSdkReady()) {
            LicenseInfos licenseInfos = sdkManager.getLicenseInfos();

            // A ready SDK without license data gives "", not the "not loadable" message.
            if (licenseInfos == null) {
                return "";
            }

            StringBuilder countries = new StringBuilder();
            for (LicenseInfos.LicenseCountry country : licenseInfos.getLicensedCountries()) {
                countries.append(country.Name).append("(").append(country.Types).append(") ");
            }
            // The country list keeps a trailing space after the last entry.
            countries = new StringBuilder(countries.toString().isEmpty() ? "No countries licensed" : countries.toString());

            information = "CreationDate: " + licenseInfos.getCreationDate() +
                    "\nValidTill: " + licenseInfos.getValidTill() +
                    "\nLicensedFor: " + licenseInfos.getLicensedFor() +
                    "\nType: " + licenseInfos.getLicenseType() +
                    "\nVersion: " + licenseInfos.getVersion() +
                    "\nFeatures: " + licenseInfos.getLicenseFeatures() +
                    "\nCountries: " + countries;
        } else {
            information = "Sdk not loadable - no license information available";
        }

        return information;
    }

    /** Generiert einen String mit der Koordinate im Standard-Format.
     *
     * @param coordinate Die Koordinate, welche generiert werden soll
     * @return Der resultierende String.
     */
    public static String getFormattedCoordinate(GeoCoord coordinate) {
        return getFormattedCoordinate(coordinate, coordinateFormat);
    }

    /** Generiert einen String mit der Koordinate im gewählten Format.
     *
     * @param coordinate Die Koordinate, welche generiert werden soll
     * @param coordinateFormat Das zu verwendende Format
     * @return Der resultierende String.
     */
    public static String getFormattedCoordinate(GeoCoord coordinate, CoordinateFormat coordinateFormat) {
        // Labels are always "N" and "E", whatever the sign of the values.
        if (coordinate == null || coordinateFormat == null) {
            return "";
        }

        switch (coordinateFormat) {
            case DEGREES_DECIMAL_DEGREES:
                return "N\u00A0" + FormatUtils.getShortCoordinate(coordinate.latitude) + "°" + " E\u00A0" + FormatUtils.getShortCoordinate(coordinate.longitude) + "°";
            case LAT_LONG_DEGREES:
                return "Lat=" + FormatUtils.getShortCoordinate(coordinate.latitude) + "°" + " Long=" + FormatUtils.getShortCoordinate(coordinate.longitude) + "°";
            case MINUTES_DECIMAL_MINUTES:
                return "N\u00A0" + CoordinateUtils.decimalToTime(coordinate.latitude, false) + " E\u00A0"  + CoordinateUtils.decimalToTime(coordinate.longitude, false);
            case MINUTES_SECONDS_DECIMAL_SECONDS:
                return "N\u00A0" + CoordinateUtils.decimalToTime(coordinate.latitude, true) + " E\u00A0"  + CoordinateUtils.decimalToTime(coordinate.longitude, true);
            default:
                return ""; // kommen wir nie hin, aber fehler zu zeigen
        }
    }

    /** Generiert die Komponenten der Koordinate im Standard-Format.
     *
     * @param coordinate Die Koordinate, welche generiert werden soll
     * @return Die resultierenden Komponenten.
     */
    public static FormattedCoordinate getFormattedCoordinateComponents(GeoCoord coordinate) {
        return getFormattedCoordinateComponents(coordinate, coordinateFormat);
    }

    /** Generiert die Komponenten der Koordinate im gewählten Format.
     *
     * @param coordinate Die Koordinate, welche generiert werden soll
     * @param coordinateFormat Das zu verwendende Format
     * @return Die resultierenden Komponenten.
     */
    public static FormattedCoordinate getFormattedCoordinateComponents(GeoCoord coordinate, CoordinateFormat coordinateFormat) {
        if (coordinate == null || coordinateFormat == null) {
            // This returns null, not "", for missing input.
            return null;
        }

        switch (coordinateFormat) {
            case DEGREES_DECIMAL_DEGREES:
                return new FormattedCoordinate("N", FormatUtils.getShortCoordinate(coordinate.latitude) + "°", "E", FormatUtils.getShortCoordinate(coordinate.longitude) + "°");
            case LAT_LONG_DEGREES:
                return new FormattedCoordinate("Lat=", FormatUtils.getShortCoordinate(coordinate.latitude) + "°", "Long=", FormatUtils.getShortCoordinate(coordinate.longitude) + "°");
            case MINUTES_DECIMAL_MINUTES:
                return new FormattedCoordinate("N", CoordinateUtils.decimalToTime(coordinate.latitude, false), "E", CoordinateUtils.decimalToTime(coordinate.longitude, false));
            case MINUTES_SECONDS_DECIMAL_SECONDS:
                return new FormattedCoordinate("N", CoordinateUtils.decimalToTime(coordinate.latitude, true), "E", CoordinateUtils.decimalToTime(coordinate.longitude, true));
            default:
                return null; // kommen wir nie hin, aber fehler zu zeigen
        }
    }

    /**
     * Formatiert die übergebene Koordinate in das Standardformat und gibt diese zurück
     * @param coord Die Koordinate welche formatiert wird
     * @param isLatitude Ist die Koordinate ein Breitengrad? ('N' im Standardformat)
     * @return Die Koordinate als String
     */
    public static String getFormattedCoordinate(double coord, boolean isLatitude) {
        return getFormattedCoordinate(coord, isLatitude, coordinateFormat);
    }

    /** Formatiert die übergebene Koordinate in das gewünschte Format
     *
     * @param coord Die Koordinate welche formatiert wird
     * @param isLatitude Ist die Koordinate ein Breitengrad? ('N' im Standardformat)
     * @param format Das Koordinatenformat
     * @return Die Koordinate als String
     */
    public static String getFormattedCoordinate(double coord, boolean isLatitude, CoordinateFormat format) {

        // A null format makes the switch on the enum throw a NullPointerException.
        switch(format) {
            case DEGREES_DECIMAL_DEGREES:
                return ((isLatitude ? "N\u00A0" : "E\u00A0") + FormatUtils.getShortCoordinate(coord) + "°");
            case LAT_LONG_DEGREES:
                return ((isLatitude ? "Lat=" : "Long=") + FormatUtils.getShortCoordinate(coord) + "°");
            case MINUTES_DECIMAL_MINUTES:
                return (isLatitude ? "N\u00A0" : "E\u00A0") + CoordinateUtils.decimalToTime(coord, false);
            case MINUTES_SECONDS_DECIMAL_SECONDS:
                return (isLatitude ? "N\u00A0" : "E\u00A0") + CoordinateUtils.decimalToTime(coord, true);
            default:
                return ""; // kommt nie hin
        }
    }

    public static String getAwsUrls(String awsUserId) {
        return "SessionTable: https://eu-central-1.console.aws.amazon.com/dynamodb/home?region=eu-central-1#tables:selected=lbnavigator-mobilehub-PROJECT_ID_PLACEHOLDER-SESSION_INFORMATION" +
                "\n" +
                "UserTable: https://eu-central-1.console.aws.amazon.com/dynamodb/home?region=eu-central-1#tables:selected=lbnavigator-mobilehub-PROJECT_ID_PLACEHOLDER-REGISTERED_USERS" +
                "\n" +
                "UserProfile: https://eu-central-1.console.aws.amazon.com/cognito/users/?region=eu-central-1#/pool/eu-central-1_USER_POOL_ID_PLACEHOLDER/users/" + awsUserId;

    }

    public static String capitalizeFirstLetter(String toBeCapitalized) {

        // Null and empty both give "". toUpperCase uses the default locale.
        if (toBeCapitalized != null && toBeCapitalized.length() > 0) {

            if (toBeCapitalized.length() == 1) {
                return toBeCapitalized.substring(0, 1).toUpperCase();
            } else {
                return toBeCapitalized.substring(0, 1).toUpperCase() + toBeCapitalized.substring(1);
            }
        }

        return "";
    }

    /** Entfernt die Dateiendung vom übergebenen Dateinamen
     *
     * @param name Der vollständige Dateiname
     * @return Der Dateinamen ohne Dateiendung
     */
    public static String removeFileEnding(String name) {
        if (name == null || !name.contains(".")) {
            return name;
        }

        int endIndex = name.lastIndexOf(".");
        // A leading dot is in range, so ".hidden" becomes "". "a.b.c" becomes "a.b".
        if (areIndicesInRange(0, endIndex, name)) {
            name = name.substring(0, endIndex);
        }

        return name;
    }

    /** Entfernt ALLE Dateiendungen vom übergebenen Dateinamen
     *
     * @param name Der vollständige Dateiname
     * @return Der Dateinamen ohne Dateiendung
     */
    public static String removeFileEndings(String name) {
        if (name == null || !name.contains(".")) {
            return name;
        }

        // This cuts at the first dot: "a.tar.gz" becomes "a".
        int endIndex = name.indexOf(".");
        if (areIndicesInRange(0, endIndex, name)) {
            name = name.substring(0, endIndex);
        }

        return name;
    }


    /** Entfernt den letzten Unterstrich von der Zeichenkette.
     *
     * @param name Die Zeichenkette, welche bearbeitet werden soll
     * @return Die Zeichenkette ohne den letzten Unterstrich.
     */
    public static String removeLastUnderline(String name) {

        if (name == null || !name.contains("_")) {
            return name;
        }

        // Everything from the last underscore on is removed, not just the underscore: "map_v_12"
        // becomes "map_v".
        int startIndex = name.lastIndexOf("_");
        if (areIndicesInRange(0, startIndex, name)) {
            name = name.substring(0, startIndex);
        }

        return name;
    }

    /** Entfernt alles bis zum letzten Slash, inkl. diesem. (Es bleibt nur noch der Dateiname)
     *
     * @return Der Dateiname ohne Pfad.
     */
    public static String extractFileName(String path) {
        return extractFileName(path, false);
    }

    /**Entfernt alles bis zum letzten Slash, inkl. diesem. (Es bleibt nur noch der Dateiname)
     *
     * @param path Der Pfad
     * @param keepEnding Soll die Endung erhalten bleiben?
     * @return Der Dateiname ohne Pfad
     */
    public static String extractFileName(String path, boolean keepEnding) {

        if (path == null)
            return path;

        // Extrahiere den Dateinamen
        path = new File(path).getName();

        if (!keepEnding) {
            int endIdx = path.lastIndexOf(".");
            if (areIndicesInRange(0, endIdx, path)) {
                path = path.substring(0, endIdx);
            }
        }

        return path;
    }

    /** Entfernt den Dateinamen (= alles nach dem letzten Slash). (Es bleibt nur noch das Verzeichnis)
     *
     * @return Der Pfad ohne Datei.
     */
    public static String extractFileDir(String path) {

        if (path == null || !path.contains("/")) {
            return path;
        }

        // Entferne den Dateinamen
        int startIndex = path.lastIndexOf("/") + 1;
        if (areIndicesInRange(0, startIndex, path)) {
            path = path.substring(0, startIndex);
        }

        return path;
    }

    /** Entfernt einen führenden Slash, sollte er vorhanden sein.
     *
     * @return Der Pfad ohne Slash vorne.
     */
    public static String removeLeadingSlash(String path) {

        if (path == null) {
            return path;
        }

        // Wenn der Pfad mit einem slash anfängt, so entferne diesen
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        return path;
    }

    /**
     * Ersetzt alle Umlaute (inkl. des Eszetts) im Text durch Vokal oder Doppelvokal + e (also ä = ae).
     *
     * @return String Das Ersetzungsergebnis
     */
    public static String replaceVowelMutations(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }

        return text.replace("ü", "ue").replace("ö", "oe").replace("ä", "ae").replace("ß", "ss")
                .replace("Ü", "Ue").replace("Ö", "Oe").replace("Ä", "Ae");
    }

    /** Returns true if there are vowel mutations in the given text, returns false otherwise. */
    public static boolean containsVowelMutation(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }

        return text.matches(".*[üöäßÜÖÄ]+.*");
    }

    /** Returns the String from the last dot on, including the dot. */
    public static String getFileEnding(String fileNameOrPath) {
        return getFileEnding(fileNameOrPath, true);
    }

    public static String getFileEnding(String fileNameOrPath, boolean withDot) {
        if (fileNameOrPath == null || !fileNameOrPath.contains(".")) {
            return "";
        }

        // Any dot in the path counts, including one in a directory name. A trailing dot gives "."
        // with the dot and "" without it, because an index equal to the length is in range.
        int idx = (withDot) ? fileNameOrPath.lastIndexOf(".") : (fileNameOrPath.lastIndexOf(".") + 1);
        if (areIndicesInRange(0, idx, fileNameOrPath)) {
            return fileNameOrPath.substring(idx);
        }

        return "";
    }

    /** Returns the String after the last slash. */
    public static String getFileName(String path) {

        int idx = path != null ? path.lastIndexOf("/") : -1;

        if (path != null && idx != -1) {
            path = path.substring(idx+1);
        }
        return path;
    }

    /**
     * Returns folder name of given path.
     * @param path Path to file or folder ("/" or "\" separated)
     * @return Name of given folder in the path.
     */
    public static String getFolderName(String path) {

        // Auf *nixoid betriebssystemen (/ sperator)
        if (path.contains("/")) {
            // Whenever a "/" is present this branch always returns, so backslashes are only looked
            // at in paths without "/". A trailing separator gives "". The path must not be null.
            int startPos = path.lastIndexOf("/") + 1;
            if (areIndicesInRange(0, startPos, path)) {
                return path.substring(startPos);
            }
        }

        // Auf windows betriebssystemen (\ sperator)
        if (path.contains("\\")) {
            int startPos = path.lastIndexOf("\\") + 1;
            if (areIndicesInRange(0, startPos, path)) {
                path = path.substring(startPos);
            }
        }

        return path;
    }

    /** Gibt zurück, ob die Indizes innerhalb der Zeichenkette liegen
     *
     * @param leftIdx Startindex
     * @param rightIdx Endindex
     * @param text Die Zeichenkette
     * @return true, falls die Indizes n der Zeichenkette liegen.
     */
    public static boolean areIndicesInRange(int leftIdx, int rightIdx, String text) {
        return leftIdx <= rightIdx && isIndexInRange(leftIdx, text) && isIndexInRange(rightIdx, text);
    }

    /** Gibt zurück, ob der index innerhalb der Zeichenkette liegt.
     *
     * @param idx Startindex
     * @param text Die Zeichenkette
     * @return true, wenn der Index n der Zeichenkette liegt.
     */
    public static boolean isIndexInRange(int idx, String text) {
        // An index equal to the length is allowed, matching the end bound that substring accepts.
        return text != null && idx >= 0 && idx <= text.length();
    }

    /** Gibt zurück, ob der String gültig ist, damit der SDK diesen parsen können wird, also Latin-Char.
     *
     * @param text Die zu überprüfende Zeichenkette.
     * @return True, wenn eine Parsable String.
     */
    public static boolean isTextSdkValid(String text) {
        // Empty text fails. Any character outside ISO-8859-1 fails, so umlauts pass but a euro
        // sign does not.
        return text != null && !text.isEmpty() && LATIN_CHAR_ENCODER.canEncode(text);
    }

    /** Gibt zurück, ob der übergebene Log-Text die nspezifischen Fehlercodes für Lizenzfehler enthält.
     *
     * @param log Die zu überprüfende Zeichenkette.
     * @return true, wenn die Zeichenkette die Fehlercodes enhält.
     */
    public static boolean logContainsLicenseFlags(String log) {
        // The codes are matched as substrings anywhere in the log text.
        return log != null && !log.isEmpty() && (log.contains("E001") || log.contains("E002") || log.contains("E003"));
    }

    /** Gibt zurück, ob der übergebene Log-Text die Fehlercodes für "Licence not found" enthält.
     *
     * @param log Die zu überprüfende Zeichenkette.
     * @return true, wenn die Zeichenkette die Fehlercodes enhält.
     */
    public static boolean logContainsNoLicenseFoundFlag(String log) {
        return log != null && !log.isEmpty() && log.contains("E001");
    }

    public static String extractIndependentAddOnIdentifier(String url) {
        String fileName = extractFileName(url);

        // url must not be null, since extractFileName then returns null. The file ending is
        // already stripped here.
        int lastCavPos = fileName.lastIndexOf("_");
        if (lastCavPos == -1) {
            return fileName;
        }

        String mapName = fileName.substring(0, lastCavPos + 1);
        String typeAndVersion = fileName.substring(lastCavPos + 1);

        // Keeps at most three characters after the last underscore: "dir/Ab_cdef123.x" gives
        // "Ab_cde".
        int lengthOfType = typeAndVersion.length() < 3 ? typeAndVersion.length() : 3;
        String type = typeAndVersion.substring(0, lengthOfType);

        return mapName + type;
    }

    /**
     * Extracts the version of the given map name, e.g. <code>LoB_imap_1</code> will give 1,
     * <code>LoB_imap_20</code> will give 20.
     * @param mapName the full map name
     * @return  version of the given map name.
     */
    public static int extractMapVersion(String mapName) {
        int lastIndexOf = mapName.length();

        int version = 0;
        int idx = mapName.lastIndexOf('_') + 1;
        // No underscore or a trailing underscore yields 0. A non-numeric suffix prints the stack
        // trace and also yields 0.
        if (idx > 0 && idx < lastIndexOf) {
            String verStr = mapName.substring(idx, lastIndexOf);
            try {
                version = Integer.valueOf(verStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    /**
     * Extracts the map name and type of the given full map name, e.g. <code>LoB_imap_1</code> will give "LoB_imap_",
     * <code>LoB_cmap_20</code> will give "LoB_cmap_".
     * @param mapName the full map name
     * @return name and type of the given map name.
     */
    public static String extractMapNameAndType(String mapName) {
        int lastIndexOf = mapName.length();

        int idx = mapName.lastIndexOf('_') + 1;
        // No underscore or a trailing underscore yields "".
        if (idx > 0 && idx < lastIndexOf) {
            return mapName.substring(0, idx);
        }

        return "";
    }

    /**
     * Extract the code names identified of maps/isas, e.g. "Is_Teens_4" will give "Is_Teens" and like this.
     * @param mapName the full map name
     * @return the type of the given (full) map name
     */
    public static String extractResourceIdentifier(String mapName) {
        int lastIndexOf = mapName.length();

        int idx = mapName.lastIndexOf('_');
        // An underscore at index 0 or no underscore at all falls back to the name without its last
        // ending. "Is_Teens_4.map" also gives "Is_Teens", because the ending lies after the cut.
        if (idx > 0 && idx < lastIndexOf) {
            return mapName.substring(0, idx);
        } else {
            return removeFileEnding(mapName);
        }
    }

    /**
     * Extract the code names identified of maps/isas and remove the file ending, e.g. "Is_Teens_4" will give "Is_Teens" and like this.
     * @param mapName the full map name
     * @return the type of the given (full) map name without file ending if present
     */
    public static String removeVersionFromResourceIdentifier(String mapName) {
        if (mapName != null) {
            if (mapName.contains(".")) {
                mapName = removeFileEnding(mapName);
            }
            int lastIndexOf = mapName.length();
            int idx = mapName.lastIndexOf('_');
            if (idx > 0 && idx < lastIndexOf) {
                // Only an all-digit suffix is removed. isNumeric is false for "", so "Is_" and
                // "Is_Teens_x" stay unchanged.
                if (StringUtils.isNumeric(mapName.substring(idx + 1))) {
                    mapName = mapName.substring(0, idx);
                }
            }
        }

        return mapName;
    }

    /**
     * Extracts the type of the given (full) map name without version, keeping the file ending.
     * @return the type of the given (full) map name
     */
    public static String extractMapComponent(String fileName) {
        String mapComponent = "";
        if (fileName != null && fileName.length() > 3) {
            int pos = fileName.lastIndexOf("_");
            // The underscore search runs over the whole name, and with no underscore pos is -1, so
            // only the ending is returned; e.g. "LoB_imap_20.bin" gives "LoB_imap.bin" and
            // "abcd.bin" gives ".bin". Null or names of three characters or fewer give "".
            if (pos >= 0 && pos <= fileName.length()) {
                mapComponent = fileName.substring(0, pos);
            }
        }
        return mapComponent + getFileEnding(fileName);
    }

    /**
     * Parses between major version and independent Add-On.
     */
    public static String extractResourceComponent(String fileName) {
        String mapComponent = "";
        if (fileName != null && fileName.length() > 3) {
            int pos = fileName.lastIndexOf("_");
            if (pos >= 0 && pos <= fileName.length()) {
                mapComponent = fileName.substring(0, pos);
            }
        }

        // Unlike extractMapComponent, a name without an underscore or of three characters or fewer
        // is returned whole, and null stays null.
        if (!mapComponent.isEmpty()) {
            mapComponent = mapComponent + getFileEnding(fileName);
        } else {
            mapComponent = fileName;
        }

        return mapComponent;
    }

    /**
     * Sucht den am besten passenden Favoritennamen für die übergebene Location.
     * @param location Die Location für die ein Name gesucht wird
     * @return Den Favoritennamen
     */
    public static String getSuggestedFavoriteNameForLocation(DrawableLocation location, TranslationManager<?> translationManager) {
        String name = location.getFullTitle();

        // An empty or non-Latin-1 title is replaced, so translationManager must be non-null in
        // that case.
        if (!SimpleTextUtils.isTextSdkValid(name)) {
            name = translationManager.getString("lb_string_favorite_name");
        }

        return name;
    }

    /**
     * Sucht den am besten passenden Roadblocknamen für die übergebene Location.
     * @param location Die Location für die ein Name gesucht wird
     * @return Den Roadblocknamen
     */
    public static String getSuggestedRoadBlockNameForLocation(Location location, TranslationManager<?> translationManager) {
        String name = getAddressOf(location);

        if (!SimpleTextUtils.isTextSdkValid(name)) {
            name = translationManager != null ? translationManager.getString("lb_string_roadblock_name") : "";
        }

        return name;
    }

    /**
     * Sucht den am besten passenden Roadblocknamen für das übergebene Polygon aus.
     * @param polygon Das Polygon aus dem sich zusammengesetzt wird
     * @return Den Polygonnamen
     */
    public static String getSuggestedRoadBlockNameForCoordinates(GeoCoordList polygon, SdkManager sdkManager, TranslationManager<?> translationManager) {
        List<String> streets = new ArrayList<>();
        for (int i=0; i<polygon.getCount() && streets.size() < 4; i++) {
            Location location = sdkManager.createNewLocation(polygon.get(i));
            // withCity is false, so the delimiter is never used, and false for
            // fallbackToCoordinate makes locations without a street give "". The polygon and
            // sdkManager must not be null.
            String street = getAddressOf(location, false, "", false);
            if (!street.isEmpty() && !streets.contains(street)) {
                streets.add(street);
            }
        }

        if (streets.isEmpty()) {
            if (polygon.getCount() > 0) {
                Location location = sdkManager.createNewLocation(polygon.get(0));
                // If no point has a street, the first point's address is used, which may be its
                // coordinate.
                streets.add(SimpleTextUtils.getAddressOf(location));
            }
        }

        if (streets.isEmpty()) {
            return translationManager != null ? translationManager.getString("lb_string_roadblock_name") : "";
        }

        // String in der Form Street 1, Street 2, Street 3, Street 4
        return streets.stream()
                .map(Object::toString)
                .collect(Collectors.joining(", "));
    }

    /**
     * Sucht die am besten passende Roadblockbeschreibung (Städte) für das übergebene Polygon aus.
     * @param polygon Das Polygon aus dem sich zusammengesetzt wird
     * @return Die Polygonbeschreibung
     */
    public static String getSuggestedRoadBlockDescriptionForCoordinates(GeoCoordList polygon, TranslationManager<?> translationConstants) {
        List<String> cities = new ArrayList<>();
        for (int i=0; i<polygon.getCount() && cities.size() < 4; i++) {
            // This collects at most four distinct "zip city" strings, in polygon order.
            String city = getCityOf(polygon.get(i), true);
            if (!city.isEmpty() && !cities.contains(city)) {
                cities.add(city);
            }
        }

        if (cities.isEmpty()) {
            return translationConstants != null ? translationConstants.getString("lb_string_roadblock_polygon_name") : "";
        }

        // String in der Form City 1, City 2, City 3, City 4
        return cities.stream()
                .map(Object::toString)
                .collect(Collectors.joining(", "));
    }

    /**
     * Shorten version string, like 1.0.0-<Non-Standard Version Add-On> to 1.0.0
     */
    public static String shortenVersion(String version) {
        String[] split = version.split("-");
        // Drops everything from the first dash on: "1.0.0-x" gives "1.0.0", and a leading dash
        // gives "". version must not be null.
        return split[0];
    }

    public static String extendFilePathToSyncedFilePath(String filePath) {
        List<String> fileList = new ArrayList<>(Arrays.asList(filePath.split("\\.")));
        // The inserted part goes before the last dot-separated piece, counting dots anywhere in
        // the path. For example, "a/b.txt" gives "a/b.synced.txt", and a path without any dot,
        // such as "name", gives "synced.name".
        fileList.add(fileList.size() - 1, "synced");
        return StringUtils.join(fileList, ".");
    }

    public static String getTrafficTime(List<TrafficInfoOnRoute> trafficInfos) {
        return getTrafficTime(trafficInfos, -1);
    }

    public static String getTrafficTime(List<TrafficInfoOnRoute> trafficInfos, int indexToBeInformed) {
        String lossOfTimeInfo = "";

        if (trafficInfos != null && trafficInfos.size() > 0) {
            // waiting time for each traffic info in minures
            int lossOfTime = 0;

            for (TrafficInfoOnRoute traffic : trafficInfos) {
                if (traffic != null) {
                    if (indexToBeInformed == -1 || traffic.getIndexOfLocation() <= indexToBeInformed) {
                        // Each entry's loss is truncated to whole minutes before summing, so two
                        // entries of 90 s add up to 2 min, not 3. A value of -1 counts every
                        // entry; otherwise only entries whose location index is at or before the
                        // given index count.
                        lossOfTime += TimeUnit.SECONDS.toMinutes(TrafficUtils.lossOfTimeOnRoute(traffic));
                    }
                }
            }

            // A total of zero yields "" rather than "+ 0 min".
            if (lossOfTime > 0) {
                lossOfTimeInfo = "+ " + lossOfTime + "\u00A0min";
            }
        }

        return lossOfTimeInfo;
    }

	/**
	 * Creates representation from navigation state.
	 */
	public static String navigationStateToString(NavigationState navigationState) {
		// Null gives the literal text "null".
		if (navigationState == null) {
			return "null";
		}

		StringBuilder builder = new StringBuilder();

		builder.append("{")
				.append("DistanceToDestination: ").append(navigationState.strDistanceToDestination).append(" ").append(navigationState.strDistanceToDestinationUnit)
				.append(", \nDistanceToFinalDestination: ").append(navigationState.strDistanceToFinalDestination).append(" ").append(navigationState.strDistanceToFinalDestinationUnit)
				.append(", \nDistanceToDecisionPoint: ").append(navigationState.strDistanceToDecisionPoint).append(" ").append(navigationState.strDistanceToDecisionPointUnit)
				.append(", \nEtaTime: ").append(navigationState.etaTime)
				.append(", \nEtaTimeFinal: ").append(navigationState.etaTimeFinal)
				.append(", \nEtaDateInt: ").append(navigationState.etaDateInt)
				.append(", \nEtaDateIntFinal: ").append(navigationState.etaDateIntFinal)
				.append(", \nEtaTimeInt: ").append(navigationState.etaTimeInt)
				.append(", \nEtaTimeIntFinal: ").append(navigationState.etaTimeIntFinal)
				.append(", \nStreet: ").append(navigationState.strStreet).append(" ").append(navigationState.strStreetNumber)
				.append(", \nNextStreet: ").append(navigationState.strNextStreet).append(" ").append(navigationState.strNextStreetNumber)
				.append(", \nCity: ").append(navigationState.strCity)
				.append(", \nDistrict: ").append(navigationState.strDistrict)
				.append(", \nCountry: ").append(navigationState.country)
				.append(", \nIndexOfLocation: ").append(navigationState.indexOfLocation)
				.append(", \nIndexOfDecisionPoint: ").append(navigationState.indexOfDecisionPoint)
				.append(", \nIndexOfDecisionPointAbsolute: ").append(navigationState.indexOfDecisionPointAbsolute)
				.append(", \nSignPost: ").append(navigationState.strSignPost)
				.append(", \nExitName: ").append(navigationState.strExitName)
				.append(", \nLocalTime: ").append(navigationState.localTime)
				.append(", \nAngle: ").append(navigationState.angle)
				.append(", \nAngleSensor: ").append(navigationState.angleSensor)
				.append(", \nEdge: ").append(navigationState.edge)
				.append(", \nNode: ").append(navigationState.node)
				.append(", \nFlags: ").append(navigationState.flags)
				.append(", \nAltitude: ").append(navigationState.altitude)
				.append(", \nAccuracy: ").append(navigationState.gpsAccuracy)
				.append(", \nLocationProvider: ").append(navigationState.locationProvider)
				.append(", \nGpsDate: ").append(navigationState.gpsDateInt)
				.append(", \nGpsTime: ").append(navigationState.gpsTimeInt)
				.append(", \nGpsPosition: ").append(getFormattedCoordinate(navigationState.positionGps))
				.append(", \nGpsQuality: ").append(navigationState.gpsQuality)
				.append("\n}");

		return builder.toString();
	}


	/**
	 * Human readable names of location types.
	 * @param locationType The location type
	 */
	public static String locationTypeToString(int locationType) {
		switch (locationType) {
			case 64:
				return "Coordinate";
			// Both values map to "Location". Any value not listed gives "Invalid destination
			// type".
			case 4096:
			case 8192:
				return "Location";
			case 4:
				return "POI";
			case 524288:
				return "Favorite";
			case 262144:
				return "Roadblock";
		}
		return "Invalid destination type";
	}
}
