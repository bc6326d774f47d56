/*
 * Moves legacy settings from four Android SharedPreferences files into the JSON settings store
 * kept by SettingsUtils, in two one-time phases guarded by flags in the SYSTEM_SETTINGS group.
 * Phase one copies legacy keys into one JSON object per settings group. Only if every converter
 * reports success does it wipe the legacy files and set CONVERTED. Phase two reads back the
 * favorites and recents strings that phase one stored, parses them with Gson into DrawableLocation
 * arrays, rewrites them as JSON arrays and sets LOCATIONS_CONVERTED. Each phase checks only its
 * own flag, so phase two runs even when phase one has not completed.
 */
package de.talvivio.navigator.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.talvivio.navigator.constants.SettingsDefaults;
import de.talvivio.navigator.objects.DrawableLocation;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharedPreferenceConverter {

    private SharedPreferenceConverter() {

    }

    /**
     * Until the flags are set, the old data exists only in the legacy files. Once both flags are
     * true, each later call skips both phases after its flag check.
     */
    public static void convertSettings(Activity activity) {
        if (!SettingsUtils.getBoolean("SYSTEM_SETTINGS", "CONVERTED", false)) {
            boolean converted = convertMapSettings(activity);
            // The converter call sits before && so every converter runs even after an earlier one
            // failed. converted stays true only if all five return true: true, false, true, true,
            // true gives false and leaves the legacy files for the next call.
            converted = convertAdvancedSettings(activity) && converted;
            converted = convertVehicleSettings(activity) && converted;
            converted = convertFavorites(activity) && converted;
            converted = convertRecents(activity) && converted;

            // Legacy files are cleared only after every group was stored, so a failed run retries
            // from the intact originals next time.
            if (converted) {
                clearSettings(activity);
                SettingsUtils.put("SYSTEM_SETTINGS", "CONVERTED", true);
            }
        }
        // Checked independently of CONVERTED, so this can run while the FAVORITES and RECENTS
        // groups still hold nothing or earlier values.
        if (!SettingsUtils.getBoolean("SYSTEM_SETTINGS", "LOCATIONS_CONVERTED", false)) {
            boolean converted = convertFavoriteLocations();
            converted = convertRecentLocations() && converted;

            if (converted) {
                clearSettings(activity);
                SettingsUtils.put("SYSTEM_SETTINGS", "LOCATIONS_CONVERTED", true);
            }
        }
    }

    /**
     * Empties the four files the phase-one converters read. apply() updates the in-memory copy at
     * once and writes to disk in the background, so later reads in this process already see them
     * empty.
     */
    private static void clearSettings(Activity activity) {
        SharedPreferences routingPref = activity.getSharedPreferences("RoutingPref", Activity.MODE_PRIVATE);
        if (routingPref != null) {
            routingPref.edit().clear().apply();
        }
        SharedPreferences routingVehicleProfiles = activity.getSharedPreferences("RoutingVehicleProfiles", Activity.MODE_PRIVATE);
        if (routingVehicleProfiles != null) {
            routingVehicleProfiles.edit().clear().apply();
        }
        SharedPreferences storedFavorites = activity.getSharedPreferences("STORED_FAVORITES", Activity.MODE_PRIVATE);
        if (storedFavorites != null) {
            storedFavorites.edit().clear().apply();
        }
        SharedPreferences storedRecentLocations = activity.getSharedPreferences("STORED_RECENT_LOCATIONS", Activity.MODE_PRIVATE);
        if (storedRecentLocations != null) {
            storedRecentLocations.edit().clear().apply();
        }
    }

    private static boolean convertMapSettings(Activity activity) {
        SharedPreferences routingPref = activity.getSharedPreferences("RoutingPref", Activity.MODE_PRIVATE);
        // An absent or empty legacy file counts as success, so an install with nothing to migrate
        // still gets its flag.
        if (routingPref == null || routingPref.getAll().isEmpty()) {
            return true;
        }

        try {
            // Each legacy key maps to a new key, and the legacy default fills in when the key is
            // missing: no stored "alignment" yields MAP_ALIGNMENT 1.
            JSONObject mapSettings = new JSONObject();
            mapSettings.put("CONTOUR_METERS",
                    routingPref.getBoolean("contourMeters", true));
            mapSettings.put("SLOPE_SYMBOLS",
                    routingPref.getBoolean("slopeSymbols", true));
            mapSettings.put("USER_OBJECTS",
                    routingPref.getBoolean("userObjects", true));
            mapSettings.put("USER_OBJECT_NAMES",
                    routingPref.getBoolean("userObjectNames", true));
            mapSettings.put("BUILDINGS",
                    routingPref.getBoolean("buildings", true));
            mapSettings.put("MAP_ALIGNMENT",
                    routingPref.getInt("alignment", 1));
            mapSettings.put("NIGHT_MODE",
                    routingPref.getInt("dayTime", SettingsDefaults.MAP_SET_NIGHT_MODE_DEFAULT));
            mapSettings.put("MAP_PERSPECTIVE",
                    routingPref.getInt("viewMode", 1));
            mapSettings.put("MAP_AUTO_ZOOM",
                    routingPref.getInt("autoZoom", 2));
            mapSettings.put("MAP_BUTTON_SIZE",
                    routingPref.getInt("buttonSize", 0));

            // The storeJson result becomes this converter's success and feeds the combined flag in
            // convertSettings.
            return SettingsUtils.storeJson(mapSettings, "MAP_SETTINGS");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Reached only after a JSONException, which counts as failure and keeps the legacy files.
        return false;
    }

    private static boolean convertAdvancedSettings(Activity activity) {
        SharedPreferences routingPref = activity.getSharedPreferences("RoutingPref", Activity.MODE_PRIVATE);
        if (routingPref == null || routingPref.getAll().isEmpty()) {
            return true;
        }

        try {
            JSONObject advancedSettings = new JSONObject();
            advancedSettings.put("TRAFFIC_ENABLED",
                    routingPref.getBoolean("enable_traffic", true));
            advancedSettings.put("TRAFFIC_INTERVAL",
                    routingPref.getInt("traffic_interval", 1));
            advancedSettings.put("TRAFFIC_BOUNDING",
                    routingPref.getInt("traffic_bounding", 1));
            advancedSettings.put("SPEED_LIMIT",
                    routingPref.getInt("speed_limit", 0));

            return SettingsUtils.storeJson(advancedSettings, "ADVANCED_SETTINGS");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static boolean convertVehicleSettings(Activity activity) {
        SharedPreferences routingVehicleProfiles = activity.getSharedPreferences("RoutingVehicleProfiles", Activity.MODE_PRIVATE);
        if (routingVehicleProfiles == null || routingVehicleProfiles.getAll().isEmpty()) {
            return true;
        }

        try {
            JSONObject vehicleSettings = new JSONObject();
            // Copied as the raw stored string without parsing; a missing key gives an empty
            // string.
            vehicleSettings.put("ROUTING_VEHICLE_PROFILES",
                    routingVehicleProfiles.getString("RoutingVehicleProfiles", ""));
            vehicleSettings.put("CURRENT_PROFILE_NAME",
                    routingVehicleProfiles.getString("VehicleProfile", ""));

            return SettingsUtils.storeJson(vehicleSettings, "VEHICLE_SETTINGS");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static boolean convertFavorites(Activity activity) {
        SharedPreferences storedFavorites = activity.getSharedPreferences("STORED_FAVORITES", Activity.MODE_PRIVATE);
        if (storedFavorites == null || storedFavorites.getAll().isEmpty()) {
            return true;
        }

        try {
            JSONObject favorites = new JSONObject();
            // Carried over as its serialized string, which convertFavoriteLocations later parses.
            // A missing next-id key becomes -1.
            favorites.put("FAVORITES",
                    storedFavorites.getString("favorites", ""));
            favorites.put("FAVORITES_NEXT_ID",
                    storedFavorites.getLong("NEXT_FAVORITE_ID", -1));

            return SettingsUtils.storeJson(favorites, "FAVORITES");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static boolean convertRecents(Activity activity) {
        SharedPreferences storedRecentLocations = activity.getSharedPreferences("STORED_RECENT_LOCATIONS", Activity.MODE_PRIVATE);
        if (storedRecentLocations == null || storedRecentLocations.getAll().isEmpty()) {
            return true;
        }

        try {
            JSONObject recents = new JSONObject();
            // Written to group RECENTS, key RECENTS, exactly where convertRecentLocations reads in
            // phase two.
            recents.put("RECENTS",
                    storedRecentLocations.getString("RecentLocations", ""));
            recents.put("RECENTS_NEXT_ID",
                    storedRecentLocations.getLong("STORED_RECENT_LOCATION_ID", -1));

            return SettingsUtils.storeJson(recents, "RECENTS");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static boolean convertFavoriteLocations() {
        // An empty string skips parsing, and the key is then overwritten with an empty JSON array.
        String oldFavorites = SettingsUtils.getString("FAVORITES", "FAVORITES", "");
        JSONArray favorites = new JSONArray();

        if (!oldFavorites.isEmpty()) {
            try {
                Gson gson = new Gson();
                // Gson expects a JSON array of DrawableLocation. Each non-null element is
                // re-encoded through DrawableLocation.toJson.
                DrawableLocation[] locations = gson.fromJson(oldFavorites, DrawableLocation[].class);
                ArrayList<DrawableLocation> favoriteLocations = new ArrayList<>(Arrays.asList(locations));
                for (DrawableLocation location : favoriteLocations) {
                    if (location != null) {
                        favorites.put(location.toJson());
                    }
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (NullPointerException nullPointerException) {
                return true;
            }
        }

        // Replaces the serialized string with the JSON array under the same group and key. The
        // LOCATIONS_CONVERTED flag keeps this step from running again on its own output.
        SettingsUtils.put("FAVORITES", "FAVORITES", favorites);
        // Always returns true, so phase two never withholds its flag because of a parse failure.
        return true;
    }

    /**
     * Same steps as convertFavoriteLocations, applied to the RECENTS group written by
     * convertRecents. The local names say favorites but hold recents.
     */
    private static boolean convertRecentLocations() {
        String oldFavorites = SettingsUtils.getString("RECENTS", "RECENTS", "");
        JSONArray favorites = new JSONArray();

        if (!oldFavorites.isEmpty()) {
            try {
                Gson gson = new Gson();
                DrawableLocation[] locations = gson.fromJson(oldFavorites, DrawableLocation[].class);
                ArrayList<DrawableLocation> favoriteLocations = new ArrayList<>(Arrays.asList(locations));
                for (DrawableLocation location : favoriteLocations) {
                    if (location != null) {
                        favorites.put(location.toJson());
                    }
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            } catch (NullPointerException nullPointerException) {
                return true;
            }
        }

        SettingsUtils.put("RECENTS", "RECENTS", favorites);
        return true;
    }
}
