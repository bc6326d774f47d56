/*
 * Wraps the core settings service as typed static getters and setters for navigation preferences.
 * Every value travels as a string keyed by a private integer id from Type. Setters convert their
 * argument to text and call settingsService.setSettingsValue. Getters read through
 * getSettingsValueString, which yields an empty string when nothing is stored, and parse the text
 * back with a fallback. Booleans are written as "1"/"0", enums by their constant name, and the
 * obstacle switches share one "#"-separated list that setObstacle rewrites as a whole, while the
 * language count is cached in a static field after its first lookup.
 */
package de.talvivio.localion;

import pelnotia.base.AColor;

import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.serviceInterface.globalServices.Core.settingsService;
import de.talvivio.serviceInterface.responseTypes.GetSettingsValue;
import de.talvivio.serviceInterface.responseTypes.VehicleData;
import de.talvivio.serviceInterface.responseTypes.getLanguageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsManager {
    /**
     * Ids passed to speakAudioOutputPrompt. Spoken numbers take ids from NUMBER_OFFSET up to but
     * not including NUMBER_MAX, which with the values here is 1000 to 1099; the named prompts 4 to
     * 8 lie below that range.
     */
    public static class AudioPrompt { /// AUDIO_OUTPUT_PROMPT: NumbersOffset(#) <= Wert < NumbersMax(#)
        public static int NUMBER_OFFSET = 1000;
        public static int NUMBER_MAX = NUMBER_OFFSET + 100;

        public static int ATTENTION = 4;
        public static int CAUTION = 5;
        public static int DANGER = 6;
        public static int ROUTE_GETS_UPDATED = 7;
        public static int TURN_IF_POSSIBLE = 8;
    }

    /// possible AUDIO_OUTPUT_PORT values
    public class AudioOutputPort {
        public static final int AUTOMATIC = 0;
        public static final int INBUILT_DEVICE = 1;
        public static final int BLUETOOTH = 2;
    }

    /**
     * Each non-NONE constant is a distinct single bit, so kinds can be combined with OR and tested
     * with AND, e.g. WATER | RAILWAY = 0x0005.
     */
    public class ObstacleTypes {
        public static final int NONE = 0;
        public static final int WATER = 0x0001;
        public static final int FOREST = 0x0002;
        public static final int RAILWAY = 0x0004;
        public static final int HIGHWAY = 0x0008;
        public static final int BUILTUP = 0x0010;
        public static final int MARSH = 0x0020;
    }

    /**
     * Delegates to SdkManager and passes its success result back unchanged.
     */
    public static boolean setMapSessionCount(int mapSessionCount) {
        return SdkManager.setMapSessionCount(mapSessionCount);
    }

    /**
     * Stores the enum constant's name, which is the text getDistanceUnitSystem compares against.
     */
    public static void setDistanceUnitSystem(DistanceUnitSystem distanceUnitSystem) {
        String strValue = distanceUnitSystem.toString();
        settingsService.setSettingsValue(Type.DISTANCE_UNIT_SYSTEM, strValue);
    }

    public static DistanceUnitSystem getDistanceUnitSystem() {
        String strValue = getSettingsValueString(Type.DISTANCE_UNIT_SYSTEM);
        // Only the exact text MILES selects MILES; an unset value (empty string) or any other text
        // falls back to METRIC.
        if (strValue.equals("MILES")) {
            return DistanceUnitSystem.MILES;
        }

        return DistanceUnitSystem.METRIC;
    }

    public static void setDecimalSeparator(char decimalSeparator) {
        // Stored as a one-character string.
        String strValue = new String(new char[]{decimalSeparator});
        settingsService.setSettingsValue(Type.DECIMAL_SEPARATOR, strValue);
    }

    public static char getDecimalSeparator() {
        String strValue = getSettingsValueString(Type.DECIMAL_SEPARATOR);
        // Only the first character counts; an empty or missing value yields '.'.
        if ((strValue != null) && (strValue.length() > 0)) {
            return strValue.charAt(0);
        }

        return '.';
    }

    public static void setTimeFormat24(boolean timeFormat24) {
        // Booleans are stored as "1" or "0"; the getter treats anything but "1", including an
        // unset value, as false.
        String strValue = timeFormat24 ? "1" : "0";
        settingsService.setSettingsValue(Type.TIME_FORMAT_24, strValue);
    }

    public static boolean getTimeFormat24() {
        String strValue = getSettingsValueString(Type.TIME_FORMAT_24);
        return strValue.equals("1");
    }

    @Deprecated
    public void setAudioVolume(float audioVolume) {
        // Converts a 0..1 fraction to a rounded percent, e.g. 0.456 → 45.6 + 0.5 = 46.1 → 46 →
        // "46".
        int volumePercent = (int)((audioVolume * 100) + 0.5f);

        String strValue = Integer.toString(volumePercent);
        settingsService.setSettingsValue(Type.AUDIO_VOLUME, strValue);
    }

    @Deprecated
    public float getAudioVolume() {
        String strValue = getSettingsValueString(Type.AUDIO_VOLUME);

        // An unset or non-numeric value leaves 0, so the result is 0.0; a stored "46" reads back
        // as 0.46.
        int volumePercent = 0;

        try {
            volumePercent = Integer.parseInt(strValue);
        }
        catch (NumberFormatException e) {
        }

        return (volumePercent / 100.0f);
    }

    public static void setAudioSpeedVolume(boolean speedVolume) {
        String strValue = speedVolume ? "1" : "0";
        settingsService.setSettingsValue(Type.AUDIO_SPEED_VOLUME, strValue);
    }

    public static boolean getAudioSpeedVolume() {
        String strValue = getSettingsValueString(Type.AUDIO_SPEED_VOLUME);
        return strValue.equals("1");
    }

    public static void setAudioMute(boolean audioMute) {
        String strValue = audioMute ? "1" : "0";
        settingsService.setSettingsValue(Type.AUDIO_MUTE, strValue);
    }

    public static boolean getAudioMute() {
        String strValue = getSettingsValueString(Type.AUDIO_MUTE);
        return strValue.equals("1");
    }
    public static void setAudioOutputPort(Integer audioOutputPort) {
        // A null port is ignored and the stored value stays as it was.
        if (audioOutputPort == null) {
            return;
        }

        String strValue = audioOutputPort.toString();
        settingsService.setSettingsValue(Type.AUDIO_OUTPUT_PORT, strValue);
    }



    public static void speakAudioOutputPrompt(int number) {
        // Writes the prompt id into AUDIO_OUTPUT_PROMPT, e.g. AudioPrompt.CAUTION stores "5".
        String audioIndex = Integer.toString(number);
        settingsService.setSettingsValue(Type.AUDIO_OUTPUT_PROMPT, audioIndex);
    }

    public static int getAvailableLanguagesCount() {
        // -1 marks the count as not yet queried; the first call asks the service, and later calls
        // return the cached count without asking again.
        if (availableLanguagesCount == -1) {
            availableLanguagesCount = settingsService.getAvailableLanguagesCount().value;
        }

        return availableLanguagesCount;
    }

    public static LanguageInfo getAvailableLanguageInfo(int idxLanguage) {
        // Indices outside 0..count-1 return null before the service is asked.
        if ((idxLanguage < 0) || (idxLanguage >= getAvailableLanguagesCount())) {
            return null;
        }

        getLanguageInfo languageInfo = settingsService.getAvailableLanguage(idxLanguage);
        if (languageInfo == null) {
            return null;
        }

        // Copies the service's fields into a new LanguageInfo and keeps the index so callers can
        // refer back to the entry.
        LanguageInfo localionLanguageInfo = new LanguageInfo();

        localionLanguageInfo.idxLanguage = idxLanguage;
        localionLanguageInfo.shortCut = languageInfo.shortCut;
        localionLanguageInfo.name = languageInfo.name;
        localionLanguageInfo.countSpeakers = languageInfo.speakers;

        return localionLanguageInfo;
    }

    public static void setLanguage(String language) {
        settingsService.setSettingsValue(Type.LANGUAGE, language);
    }

    public static String getLanguage() {
        return getSettingsValueString(Type.LANGUAGE);
    }

    public static void setSpeaker(String strSpeaker) {
        settingsService.setSettingsValue(Type.SPEAKER, strSpeaker);
    }

    public static void setGuidanceJoinDistance(double distanceMeter) {
        // Stored in tenths of a metre, rounded: 12.34 m → 123.4 + 0.5 → 123 → "123".
        String strValue = Integer.toString((int)((distanceMeter * 10.0) + 0.5));
        settingsService.setSettingsValue(Type.GUIDANCE_JOIN_DISTANCE, strValue);
    }

    public static double getGuidanceJoinDistance() {
        String strValue = getSettingsValueString(Type.GUIDANCE_JOIN_DISTANCE);

        // Unset or unparsable text gives 0.0 m; "123" reads back as 12.3 m, so any precision finer
        // than 0.1 m is lost.
        int nDistanceMeter = 0;

        try {
            nDistanceMeter = Integer.parseInt(strValue);
        }
        catch (NumberFormatException e) {
        }

        return (nDistanceMeter / 10.0);
    }

    public static void setGuidanceSimulationLooping(boolean looping) {
        String strValue = looping ? "1" : "0";
        settingsService.setSettingsValue(Type.GUIDING_SIMULATION_LOOPING, strValue);
    }

    public static void setAutozoomMode(SettingsManager.MapAutozoomMode mapAutozoomMode) {
        String strValue = mapAutozoomMode.toString();
        settingsService.setSettingsValue(Type.MAP_AUTOZOOM, strValue);
    }

    public static SettingsManager.MapAutozoomMode getAutozoomMode() {
        String strValue = getSettingsValueString(Type.MAP_AUTOZOOM);

        // OFF is the default; only the exact names NEAR, FAR and STANDARD, as written by
        // setAutozoomMode, select another mode.
        SettingsManager.MapAutozoomMode mapAutozoomMode = SettingsManager.MapAutozoomMode.OFF;

        if (strValue.equals("NEAR")) {
            mapAutozoomMode = SettingsManager.MapAutozoomMode.NEAR;
        }
        else if (strValue.equals("FAR")) {
            mapAutozoomMode = SettingsManager.MapAutozoomMode.FAR;
        }
        else if (strValue.equals("STANDARD")) {
            mapAutozoomMode = SettingsManager.MapAutozoomMode.STANDARD;
        }

        return mapAutozoomMode;
    }

    public static void setAutozoomPauseTime(int guidePauseTime) {
        String strValue = Integer.valueOf(guidePauseTime).toString();
        settingsService.setSettingsValue(Type.MAP_AUTOZOOM_PAUSE_TIME, strValue);
    }

    public static int getAutozoomPauseTime() {
        String strValue = getSettingsValueString(Type.MAP_AUTOZOOM_PAUSE_TIME);

        // Stays -1 when no number is stored.
        int guidePauseTime = -1;

        try {
            guidePauseTime = Integer.parseInt(strValue);
        }
        catch (NumberFormatException e) {
        }

        return guidePauseTime;
    }

    public static void setSpeedLimitWarning(boolean enable, int maxSpeed) {
        // Disabling stores -1 and discards maxSpeed, so getSpeedLimitWarning returns -1 both when
        // disabled and when unset; e.g. (true, 80) stores "80" and (false, 80) stores "-1".
        Integer speedLimit = maxSpeed;

        if (!enable) {
            speedLimit = -1;
        }

        settingsService.setSettingsValue(Type.SPEED_LIMIT_WARNING, speedLimit.toString());
    }

    public static int getSpeedLimitWarning() {
        String strValue = getSettingsValueString(Type.SPEED_LIMIT_WARNING);

        int speedLimit = -1;

        try {
            speedLimit = Integer.parseInt(strValue);
        }
        catch (NumberFormatException e) {
        }

        return speedLimit;
    }

    public static void setVehiclePropertiesForMapMatching(VehicleProperties properties) {
        // The properties object writes its values into a fresh VehicleData, which is then handed
        // to the service as a whole.
        VehicleData vehicle = new VehicleData();
        properties.saveTo(vehicle);
        settingsService.setVehicle(vehicle);
    }

    public static void setObstacleWater(boolean obstacle) {
        // Each obstacle setter/getter pair toggles or tests one name in the shared OBSTACLE_TYPES
        // list.
        setObstacle(strWater, obstacle);
    }

    public static boolean getObstacleWater() {
        return getObstacle(strWater);
    }

    public static void setObstacleForest(boolean obstacle) {
        setObstacle(strForest, obstacle);
    }

    public static boolean getObstacleForest() {
        return getObstacle(strForest);
    }

    public static void setObstacleRailway(boolean obstacle) {
        setObstacle(strRailway, obstacle);
    }

    public static boolean getObstacleRailway() {
        return getObstacle(strRailway);
    }

    public static void setObstacleHighway(boolean obstacle) {
        setObstacle(strHighway, obstacle);
    }

    public static boolean getObstacleHighway() {
        return getObstacle(strHighway);
    }

    public static void setObstacleBuiltup(boolean obstacle) {
        setObstacle(strBuiltup, obstacle);
    }

    public static boolean getObstacleBuiltup() {
        return getObstacle(strBuiltup);
    }

    public static void setObstacleMarsh(boolean obstacle) {
        setObstacle(strMarsh, obstacle);
    }

    public static boolean getObstacleMarsh() {
        return getObstacle(strMarsh);
    }

    public static void setupMagneticFieldSensor(boolean magneticFieldSensor) {
        String strValue = magneticFieldSensor ? "1" : "0";
        settingsService.setSettingsValue(Type.MAGNETIC_FIELD_SENSOR, strValue);
    }

    public static boolean getMagneticFieldSensorEnabled() {
        String strValue = getSettingsValueString(Type.MAGNETIC_FIELD_SENSOR);
        return strValue.equals("1");
    }

    public static void setMagneticFieldDataUsageForNavigation(boolean magneticFieldDataUsage) {
        String strValue = magneticFieldDataUsage ? "1" : "0";
        settingsService.setSettingsValue(Type.MAGNETIC_FIELD_SENSOR_NAVIGATION, strValue);
    }

    public static boolean getMagneticFieldDataUsageForNavigation() {
        String strValue = getSettingsValueString(Type.MAGNETIC_FIELD_SENSOR_NAVIGATION);
        return strValue.equals("1");
    }

    public static void setTrafficAlternativeRouteMinTimeBenefit(int minTimeBenefit) {
        String strValue = Integer.valueOf(minTimeBenefit).toString();
        settingsService.setSettingsValue(Type.TRAFFIC_ALTERNATIVE_ROUTE_MIN_TIME_BENEFIT, strValue);
    }

    public static int getTrafficAlternativeRouteMinTimeBenefit() {
        // Returns 120 when the value is unset or not a number.
        return getSettingsValueInt(Type.TRAFFIC_ALTERNATIVE_ROUTE_MIN_TIME_BENEFIT, 120);
    }

    static private void appendColorToJson(StringBuilder sbColors, String strGuid, AColor color) {
        sbColors.append("\"" + strGuid + "\": " + color.toJson());
    }

    /**
     * Read-modify-write of the whole obstacle list: parse it, change one entry, write it back.
     * Example: stored "Water#" with (Railway, true) → [Water, Railway] → "Water#Railway#"; then
     * (Water, false) → "Railway#".
     */
    static private void setObstacle(final String strName, boolean obstacle) {
        String strValue = getSettingsValueString(Type.OBSTACLE_TYPES);
        // An unset list is an empty string, which splits into one empty entry; a trailing
        // separator produces no extra entry.
        String[] astrValues = strValue.split(strSeparator);
        List<String> vobstacles = new ArrayList<String>(Arrays.asList(astrValues));

        if (obstacle) {
            // The contains check keeps a name from being listed twice.
            if (!vobstacles.contains(strName)) {
                vobstacles.add(strName);
            }
        }
        else {
            // remove(Object) drops the first equal entry and does nothing if the name is absent.
            vobstacles.remove(strName);
        }

        StringBuilder sbValue = new StringBuilder();

        for (String strObstacle : vobstacles) {
            // Empty entries, such as the one from an unset list, are skipped; every kept name gets
            // a trailing separator.
            if (!strObstacle.isEmpty()) {
                sbValue.append(strObstacle).append(strSeparator);
            }
        }

        settingsService.setSettingsValue(Type.OBSTACLE_TYPES, sbValue.toString());
    }

    static private boolean getObstacle(final String strName) {
        String strValue = getSettingsValueString(Type.OBSTACLE_TYPES);
        String[] astrValues = strValue.split(strSeparator);

        for (String strObstacle : astrValues) {
            // Names match exactly and case-sensitively, so "water" would not count as Water.
            if (strObstacle.equals(strName)) {
                return true;
            }
        }

        return false;
    }

    public enum DistanceUnitSystem { METRIC, MILES }
    public enum MapAutozoomMode { OFF, NEAR, STANDARD, FAR }

    /**
     * Keys passed to the settings service; changing a number changes which stored value a method
     * reads or writes.
     */
    static private class Type {
        static final private int NONE = 0;
        static final private int DISTANCE_UNIT_SYSTEM = 1;
        static final private int DECIMAL_SEPARATOR = 2;
        static final private int TIME_FORMAT_24 = 3;
        static final private int AUDIO_VOLUME = 4;
        static final private int AUDIO_SPEED_VOLUME = 5;
        static final private int AUDIO_MUTE = 6;
        static final private int SPEED_LIMIT_WARNING = 7;
        static final private int LANGUAGE = 8;
        static final private int SPEAKER = 9;
        static final private int GUIDANCE_JOIN_DISTANCE = 10;
        static final private int MAP_AUTOZOOM = 11;
        static final private int MAP_AUTOZOOM_PAUSE_TIME = 12;
        static final private int OBSTACLE_TYPES = 13;
        static final private int MAGNETIC_FIELD_SENSOR = 14;
        static final private int AUDIO_OUTPUT_PORT = 15;
        static final private int MAGNETIC_FIELD_SENSOR_NAVIGATION = 16;
        static final private int TRAFFIC_ALTERNATIVE_ROUTE_MIN_TIME_BENEFIT = 17;
        static final private int AUDIO_OUTPUT_PROMPT = 18;
        static final private int AUDIO_INTERRUPT_SPOKEN = 19;
        static final private int GUIDING_SIMULATION_LOOPING = 20;
    }

    /*
        Get the value string for the given settings type ID; empty if not set.
     */
    static private String getSettingsValueString(long nType) {
        GetSettingsValue settingsValue = settingsService.getSettingsValue(nType);

        // A missing response or value becomes an empty string, so callers can use equals and split
        // without null checks.
        if ((settingsValue == null) || (settingsValue.value == null)) {
            return new String();
        }

        return settingsValue.value;
    }

    static private int getSettingsValueInt(long nType, int defaultValue) {
        GetSettingsValue settingsValue = settingsService.getSettingsValue(nType);
        // A null response, or null or unparsable text, yields defaultValue.
        if (settingsValue != null) {
            return safeParseText(settingsValue.value, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns defaultValue for null or non-integer text, e.g. ("abc", 120) → 120 and ("90", 120) →
     * 90.
     */
    static public int safeParseText(String strValue, int defaultValue) {
        int result = defaultValue;
        if (strValue != null) {
            try {
                result = Integer.parseInt(strValue);
            } catch (NumberFormatException e) {

            }
        }
        return result;
    }

    /**
     * -1 means the count has not been fetched yet; see getAvailableLanguagesCount.
     */
    static private int availableLanguagesCount = -1;

    /**
     * Separator and entry names of the OBSTACLE_TYPES list; split treats the separator as a
     * regular expression, in which # has no special meaning.
     */
    static private final String strSeparator = "#";
    static private final String strWater = "Water";
    static private final String strForest = "Forest";
    static private final String strRailway = "Railway";
    static private final String strHighway = "Highway";
    static private final String strBuiltup = "Builtup";
    static private final String strMarsh = "Marsh";
}
