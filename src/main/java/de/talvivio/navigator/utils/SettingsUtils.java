/*
 * Keeps named JSON settings documents in a static in-memory cache, each backed by its own .json
 * file, and also holds lazily created route options, vehicle properties and a settings manager.
 * Every typed getter and put goes through getSettings, which returns the cached object or loads it
 * from disk once. A put changes that shared object and then writes the whole document back through
 * storeJson. A name starting with SYSTEM resolves to the system directory and any other name to
 * the settings directory, and changing one directory evicts only the cached documents of its own
 * kind. Helpers for installed add-on archives, map design names, download hashes and marketing
 * campaigns build on the same get-then-store pattern.
 */
package de.talvivio.navigator.utils;

import de.talvivio.localion.SettingsManager;
import de.talvivio.localion.routing.RouteOptions;
import de.talvivio.localion.routing.VehicleProperties;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.interfaces.SavableEnum;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.objects.InstalledAddOnArchive;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsUtils {

    /**
     * Names starting with this case-sensitive prefix, such as SYSTEM_SETTINGS or
     * SYSTEM_DOWNLOAD_HASHES, are resolved against systemDir. All others, such as
     * INSTALLED_ADDONS, are resolved against settingsDir.
     */
    private static final String SYSTEM_PREFIX = "SYSTEM";
    /**
     * Maps each settings name (the file name without ".json") to its parsed document. Getters hand
     * out the cached instance itself, so a caller that changes it changes what later reads see,
     * even before anything is written to disk.
     */
    private static final HashMap<String, JSONObject> settings = new HashMap<String, JSONObject>();
    // transient settings
    private static RouteOptions routeOptions;
    /**
     * These are kept in memory only; storeJson never writes them.
     */
    private static VehicleProperties vehicleProperties;
    // directories
    private static String settingsDir = "";
    /**
     * Both start as the empty string, so until a directory is set a name like "X" resolves to
     * "X.json" relative to the process working directory.
     */
    private static String systemDir = "";

    /**
     * Created lazily by getSettingsManager and dropped again by restoreDefaults.
     */
    private static SettingsManager settingsManager;

    private SettingsUtils() {
    }

    public static SettingsManager getSettingsManager() {
        // Lazy creation: after setSettingsManager(null) or restoreDefaults, the next call builds a
        // fresh instance.
        if (settingsManager == null) {
            settingsManager = new SettingsManager();
        }
        return settingsManager;
    }

    public static void setSettingsManager(SettingsManager settingsManager) {
        SettingsUtils.settingsManager = settingsManager;
    }

    public static RouteOptions getRouteOptions() {
        // A lazily built instance has traffic messages enabled by default. An object passed to
        // setRouteOptions is returned as is, without that default being applied.
        if (routeOptions == null) {
            routeOptions = new RouteOptions();
            routeOptions.setAdvancedSetting(
                    RouteOptions.AdvancedSettings.CONSIDER_TRAFFIC_MESSAGES, true
            );
        }
        return routeOptions;
    }

    public static void setRouteOptions(RouteOptions routeOptions) {
        SettingsUtils.routeOptions = routeOptions;
    }

    public static VehicleProperties getVehicleProperties() {
        if (vehicleProperties == null) {
            vehicleProperties = new VehicleProperties();
        }
        return vehicleProperties;
    }

    public static void setVehicleProperties(VehicleProperties vehicleProperties) {
        SettingsUtils.vehicleProperties = vehicleProperties;
    }

    public static String getSettingsString(String name, Set<String> filteredKeys) {
        JSONObject jObject;
        try {
            // Round-trips the document through toString to get a separate copy, so removing the
            // filtered keys below leaves the cached document untouched. Example: for a cached
            // {"a":1,"b":2} and filteredKeys {"b"}, the result is {"a":1} while the cache still
            // holds both keys.
            jObject = new JSONObject(getSettings(name).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed parse of the copy yields the four-letter string "null", not a Java null.
            return "null";
        }
        for (String key : filteredKeys) jObject.remove(key);
        return jObject != null ? jObject.toString() : "null";
    }

    public static JSONObject getSettings(String name) {
        // Each name is loaded from disk at most once until it is evicted by remove, clearSettings,
        // restoreDefaults or a directory change; later calls return the same object.
        if (settings.containsKey(name)) {
            return settings.get(name);
        } else {
            JSONObject jSettings = getNewJsonSettings(name);
            // An empty object for a missing file is cached too, so a later put on that name
            // creates the file.
            settings.put(name, jSettings);
            return jSettings;
        }
    }

    /**
     * Reads the document for a name from its resolved path. A missing file, empty text or text
     * that does not parse as a JSON object each yield a new empty JSONObject, so getSettings
     * always has an object to cache.
     */
    private static JSONObject getNewJsonSettings(String name) {
        File settingsFile = new File(getSettingsPath(name));
        if (!settingsFile.exists()) return new JSONObject();
        String fileText = ConvertUtils.getTextOfFile(settingsFile);
        if (fileText.isEmpty()) return new JSONObject();

        try {
            return new JSONObject(fileText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Each typed put overload updates the shared cached document and writes the whole file. Its
     * result is storeJson's result, or false when the library rejects the key or value with a
     * JSONException.
     */
    public static boolean put(String name, String key, String value) {
        JSONObject jsonObject = getSettings(name);
        try {
            jsonObject.put(key, value);
            return storeJson(jsonObject, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean put(String name, String key, long value) {
        JSONObject jsonObject = getSettings(name);
        try {
            jsonObject.put(key, value);
            return storeJson(jsonObject, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean put(String name, String key, boolean value) {
        JSONObject jsonObject = getSettings(name);
        try {
            jsonObject.put(key, value);
            return storeJson(jsonObject, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean put(String name, String key, double value) {
        return put(name, key, value, true);
    }

    /**
     * With store false, only the in-memory value changes and the method returns true. The value
     * reaches disk the next time any put or storeJson writes this name, because they all share the
     * same cached object.
     */
    public static boolean put(String name, String key, double value, boolean store) {
        JSONObject jsonObject = getSettings(name);
        try {
            jsonObject.put(key, value);
            return !store || storeJson(jsonObject, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean put(String name, String key, float value) {
        JSONObject jsonObject = getSettings(name);
        try {
            jsonObject.put(key, value);
            return storeJson(jsonObject, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Receives any value whose static type matches no more specific overload. The value is put as
     * given, so what ends up in the file depends on how the JSON library serializes it.
     */
    public static boolean put(String jsonFileName, String key, Object jsonObject) {
        JSONObject settingsObject = getSettings(jsonFileName);
        try {
            settingsObject.put(key, jsonObject);
            return storeJson(settingsObject, jsonFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean put(String jsonFileName, String key, JSONArray jsonArray) {
        JSONObject settingsObject = getSettings(jsonFileName);
        try {
            settingsObject.put(key, jsonArray);
            return storeJson(settingsObject, jsonFileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Enums are stored by their save value, not their Java name, and getSavableEnum matches on
     * that same value when reading back.
     */
    public static boolean put(String name, String key, SavableEnum savableEnum) {
        JSONObject jsonObject = getSettings(name);
        try {
            jsonObject.put(key, savableEnum.getSaveValue());
            return storeJson(jsonObject, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean remove(String jsonFileName, String key) {
        JSONObject jsonObject = getSettings(jsonFileName);

        // An absent key returns false without rewriting the file.
        if (jsonObject != null && jsonObject.has(key)) {
            jsonObject.remove(key);
            return storeJson(jsonObject, jsonFileName);
        }

        return false;
    }

    /**
     * Deletes the whole document. It drops the entry from the cache first, so the next getSettings
     * reloads from disk or starts empty. Returns false when the file did not exist or could not be
     * deleted, but the cache entry is gone either way.
     */
    public static boolean remove(String jsonFileName) {
        settings.remove(jsonFileName);
        File toDeleteFile = new File(getSettingsPath(jsonFileName));
        return toDeleteFile.exists() && toDeleteFile.delete();
    }


    /**
     * The typed getters share one rule: the default is returned when the key is absent, or when
     * the library cannot convert the stored value, in which case the JSONException is logged.
     * Example: with {"zoom":"high"}, getInt(name, "zoom", 5) logs and returns 5, while
     * getInt(name, "level", 5) returns 5 silently.
     */
    public static int getInt(String jsonFileName, String key, int defaultValue) {
        JSONObject jsonObject = getSettings(jsonFileName);

        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    return jsonObject.getInt(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }


    public static String getString(String jsonFileName, String key, String defaultValue) {
        JSONObject jsonObject = getSettings(jsonFileName);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    return jsonObject.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    public static long getLong(String jsonFileName, String key, long defaultLong) {
        JSONObject jsonObject = getSettings(jsonFileName);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    return jsonObject.getLong(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return defaultLong;
    }

    public static boolean getBoolean(String jsonFileName, String key, boolean defaultBool) {
        JSONObject jsonObject = getSettings(jsonFileName);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    return jsonObject.getBoolean(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return defaultBool;
    }

    public static double getDouble(String jsonFileName, String key, double defaultDouble) {
        JSONObject jsonObject = getSettings(jsonFileName);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    return jsonObject.getDouble(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return defaultDouble;
    }

    public static float getFloat(String jsonFileName, String key, float defaultFloat) {
        JSONObject jsonObject = getSettings(jsonFileName);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    // The value is read as a double and narrowed, so any precision beyond float is
                    // lost.
                    return (float) jsonObject.getDouble(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return defaultFloat;
    }

    public static JSONObject getJsonObject(String jsonName, String key, JSONObject defaultVal) {
        JSONObject jsonObject = getSettings(jsonName);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    return jsonObject.getJSONObject(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return defaultVal;
    }

    public static Object getObject(String jsonName, String key, Object defaultVal) {
        JSONObject jsonObject = getSettings(jsonName);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    return jsonObject.get(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultVal;
    }

    /**
     * Returns the constant of enumClass whose getSaveValue equals the stored string. It returns
     * defaultVal for an absent key, for a value that matches no constant, or for a class that has
     * no enum constants, where getEnumConstants returns null.
     */
    public static <T extends SavableEnum> T getSavableEnum(
            final String jsonFileName,
            final String key,
            final Class<T> enumClass,
            final T defaultVal) {
        JSONObject jsonObject = getSettings(jsonFileName);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    String savedVal = jsonObject.getString(key);
                    T[] allEnums = enumClass.getEnumConstants();
                    if (allEnums != null) {
                        for (T enumObject : allEnums) {
                            if (enumObject.getSaveValue().equals(savedVal)) return enumObject;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultVal;
    }

    /**
     * Collects the values, not the keys, of top-level entries whose parsed type is Integer;
     * numbers held as Long or Double and all strings are skipped. The list follows the
     * JSONObject's key iteration order.
     */
    public static List<Integer> getAllIntsOf(String jsonFileName) {
        List<Integer> allInts = new ArrayList<Integer>();
        JSONObject jsonObject = getSettings(jsonFileName);

        Iterator<String> iterator;
        try {
            iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                Object obj = jsonObject.get(iterator.next());
                if (obj instanceof Integer) {
                    allInts.add((Integer) obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allInts;
    }

    /**
     * Same walk as getAllIntsOf, keeping only String values.
     */
    public static List<String> getAllStringsOf(String jsonFileName) {
        List<String> allStrings = new ArrayList<String>();
        JSONObject jsonObject = getSettings(jsonFileName);

        Iterator<String> iterator;
        try {
            iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                Object obj = jsonObject.get(iterator.next());
                if (obj instanceof String) {
                    allStrings.add((String) obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allStrings;
    }

    /**
     * Same walk, keeping only nested objects; getAddOnArchives uses it to list the entries of
     * INSTALLED_ADDONS.
     */
    public static List<JSONObject> getAllJsonObjectsOf(String jsonFileName) {
        List<JSONObject> allStrings = new ArrayList<JSONObject>();
        JSONObject jsonObject = getSettings(jsonFileName);

        Iterator<String> iterator;
        try {
            iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                Object obj = jsonObject.get(iterator.next());
                if (obj instanceof JSONObject) {
                    allStrings.add((JSONObject) obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allStrings;
    }

    /**
     * Unlike the other getters, this one swallows a conversion failure without logging before
     * returning the default.
     */
    public static JSONArray getJsonArray(String jsonName, String key, JSONArray defaultVal) {
        JSONObject jsonObject = getSettings(jsonName);
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    return jsonObject.getJSONArray(key);
                }
            } catch (JSONException e) {
                // Nothing to do here
            }
        }

        return defaultVal;
    }

    /**
     * Also true when the stored value is JSON null, because only the presence of the key is
     * checked.
     */
    public static boolean existsKey(String jsonName, String key) {
        JSONObject jsonObject = getSettings(jsonName);
        return jsonObject != null && jsonObject.has(key);
    }


    /**
     * Looks up the archive entry by name in INSTALLED_ADDONS with null as the default, and lets
     * InstalledAddOnArchive.fromJson decide whether it is usable. When fromJson reports failure,
     * the result is an immutable empty list.
     */
    public static List<String> getAddOnArchiveComponents(String archiveName) {
        JSONObject addOnArchiveJson = SettingsUtils.getJsonObject("INSTALLED_ADDONS", archiveName, null);
        InstalledAddOnArchive installedAddOnArchive = new InstalledAddOnArchive();
        if (!installedAddOnArchive.fromJson(addOnArchiveJson)) {
            return Collections.emptyList();
        }
        return installedAddOnArchive.getComponents();

    }

    /**
     * Maps each entry's NAME_KEY, transformed by SimpleTextUtils.extractMapNameAndType, to the raw
     * NAME_KEY value. Entries without NAME_KEY are skipped, and when two names transform to the
     * same key, the one iterated later wins.
     */
    public static Map<String, String> getAddOnArchives() {
        List<JSONObject> archiveJsons = SettingsUtils.getAllJsonObjectsOf("INSTALLED_ADDONS");
        Map<String, String> addOnArchiveNames = new HashMap<>();
        for (JSONObject obj : archiveJsons) {
            if (!obj.has("NAME_KEY")) {
                continue;
            }
            try {
                String archiveName = obj.getString("NAME_KEY");
                addOnArchiveNames.put(SimpleTextUtils.extractMapNameAndType(archiveName), archiveName);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return addOnArchiveNames;
    }

    /**
     * Reads an array of objects with DesignIdentifier and DesignName from SYSTEM_SETTINGS into an
     * identifier-to-name map. Entries missing either field are skipped, and an element that is not
     * an object is logged and skipped. Example:
     * [{"DesignIdentifier":"d1","DesignName":"Night"},{"DesignIdentifier":"d2"}] gives {d1=Night}.
     */
    public static Map<String, String> getMapDesignNameMappings() {
        JSONArray mappingsArray = getJsonArray(
                "SYSTEM_SETTINGS",
                "MAP_DESIGN_NAME_MAPPINGS",
                new JSONArray());
        Map<String, String> designIdToDesignNameMap = new HashMap<>();
        for (int i = 0; i < mappingsArray.length(); i++) {
            try {
                JSONObject jsonObject = mappingsArray.getJSONObject(i);
                if (jsonObject.has("DesignIdentifier") && jsonObject.has("DesignName")) {
                    designIdToDesignNameMap.put(
                            jsonObject.getString("DesignIdentifier"),
                            jsonObject.getString("DesignName")
                    );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return designIdToDesignNameMap;
    }

    /**
     * Rebuilds the whole array from the map, replacing any earlier mappings rather than merging
     * with them. It then writes SYSTEM_SETTINGS through the JSONArray put overload.
     */
    public static void setMapDesignNameMappings(Map<String, String> map) {
        JSONArray mappingsArray = new JSONArray();
        for (String designId : map.keySet()) {
            JSONObject mapRef = new JSONObject();
            try {
                mapRef.put("DesignIdentifier", designId);
                mapRef.put("DesignName", map.get(designId));
                mappingsArray.put(mapRef);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        put("SYSTEM_SETTINGS", "MAP_DESIGN_NAME_MAPPINGS", mappingsArray);
    }

    /**
     * Same lookup as the String overload, but keyed by the item's file name. A missing entry, a
     * failed fromJson or a JSONException each end in a new, mutable empty list.
     */
    public static List<String> getAddOnArchiveComponents(S3Item archiveName) {
        JSONObject installedArchives = SettingsUtils.getSettings("INSTALLED_ADDONS");
        JSONObject addOnArchiveJson;
        try {
            addOnArchiveJson = (installedArchives != null && installedArchives.has(archiveName.getFileName()))
                    ? installedArchives.getJSONObject(archiveName.getFileName())
                    : null;

            if (addOnArchiveJson != null) {
                InstalledAddOnArchive installedAddOnArchive = new InstalledAddOnArchive();
                if (installedAddOnArchive.fromJson(addOnArchiveJson)) {
                    return installedAddOnArchive.getComponents();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Stores the archive's JSON under its archive name, replacing any earlier entry of that name;
     * a null archive is ignored.
     */
    public static void putAddOnArchiveComponents(InstalledAddOnArchive installedAddOnArchive) {
        JSONObject archivesObject = SettingsUtils.getSettings("INSTALLED_ADDONS");
        if (archivesObject != null && installedAddOnArchive != null) {
            try {
                archivesObject.put(installedAddOnArchive.getArchiveName(), installedAddOnArchive.toJson());
                storeJson(archivesObject, "INSTALLED_ADDONS");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty name is ignored; an absent name still rewrites the file unchanged.
     */
    public static void removeAddOnArchiveComponents(String archiveName) {
        JSONObject archivesObject = SettingsUtils.getSettings("INSTALLED_ADDONS");
        if (archivesObject != null && !archiveName.isEmpty()) {
            archivesObject.remove(archiveName);
            storeJson(archivesObject, "INSTALLED_ADDONS");
        }
    }

    /**
     * Returns the empty string both for an unknown file name and for a value that cannot be read
     * as a string, so callers cannot tell these cases from a stored empty hash.
     */
    public static String getDownloadHash(String fileName) {
        JSONObject hashesObject = SettingsUtils.getSettings("SYSTEM_DOWNLOAD_HASHES");
        if (hashesObject != null) {
            try {
                return hashesObject.has(fileName) ? hashesObject.getString(fileName) : "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Replaces the stored campaign list with the given one. If toJson or the put throws, the
     * exception is ignored and the file is still written with whatever the cached document holds
     * at that point.
     */
    public static void setReceivedMarketingCampaigns(List<MarketingCampaign> marketingCampaigns) {
        JSONObject json = SettingsUtils.getSettings("SYSTEM_MARKETING_CAMPAIGNS");
        JSONArray marketingCampaignsJsonArray = new JSONArray();
        try {
            for (MarketingCampaign marketingCampaign : marketingCampaigns) {
                marketingCampaignsJsonArray.put(marketingCampaign.toJson());
            }
            json.put("RECEIVED_MARKETING_CAMPAIGNS", marketingCampaignsJsonArray);
        } catch (JSONException ignored) {
        }
        SettingsUtils.storeJson(json, "SYSTEM_MARKETING_CAMPAIGNS");
    }

    public static List<MarketingCampaign> getReceivedMarketingCampaigns() {
        JSONObject json = SettingsUtils.getSettings("SYSTEM_MARKETING_CAMPAIGNS");
        // optJSONArray gives null for an absent or non-array value; that null becomes an empty
        // array, so the loop simply does nothing.
        JSONArray marketingCampaignsJsonArray = json.optJSONArray("RECEIVED_MARKETING_CAMPAIGNS");
        marketingCampaignsJsonArray = marketingCampaignsJsonArray != null ? marketingCampaignsJsonArray : new JSONArray();
        List<MarketingCampaign> marketingCampaigns = new ArrayList<>();
        for (int i = 0; i < marketingCampaignsJsonArray.length(); i++) {
            try {
                // An entry that is not an object, or that fromJson rejects with a JSONException,
                // is skipped, so the result can be shorter than the stored array.
                marketingCampaigns.add(MarketingCampaign.fromJson(marketingCampaignsJsonArray.getJSONObject(i)));
            } catch (JSONException ignored) {
            }
        }
        return marketingCampaigns;
    }

    /**
     * The three hash writers are synchronized on the class, so their read-modify-write of the
     * shared SYSTEM_DOWNLOAD_HASHES document does not interleave among themselves.
     */
    public static synchronized void storeDownloadHash(String fileName, String hash) {
        JSONObject hashesObject = SettingsUtils.getSettings("SYSTEM_DOWNLOAD_HASHES");
        if (hashesObject != null && !fileName.isEmpty()) {
            try {
                hashesObject.put(fileName, hash);
                storeJson(hashesObject, "SYSTEM_DOWNLOAD_HASHES");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts all pairs, with a later pair overwriting an earlier one for the same file name, then
     * writes once. The return value depends only on the puts, not on the write, and it is true
     * when hashesObject is null.
     */
    public static synchronized boolean storeDownloadHashes(List<Pair<String, String>> fileNamesHashesToStore) {
        JSONObject hashesObject = SettingsUtils.getSettings("SYSTEM_DOWNLOAD_HASHES");
        if (hashesObject != null) {
            try {
                for (Pair<String, String> fileNameHash : fileNamesHashesToStore) {
                    hashesObject.put(fileNameHash.getLeft(), fileNameHash.getRight());
                }
                storeJson(hashesObject, "SYSTEM_DOWNLOAD_HASHES");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static synchronized void removeDownloadHash(String fileName) {
        JSONObject hashesObject = SettingsUtils.getSettings("SYSTEM_DOWNLOAD_HASHES");
        if (hashesObject != null && !fileName.isEmpty()) {
            hashesObject.remove(fileName);
            storeJson(hashesObject, "SYSTEM_DOWNLOAD_HASHES");
        }
    }

    /**
     * Replaces the cached document with the given object, so later reads return this instance, and
     * then writes it.
     */
    public static boolean storeSettings(JSONObject jsonObject, String name) {
        settings.put(name, jsonObject);
        return storeJson(jsonObject, name);
    }

    /**
     * Stores a JSON file using the specified name to the set directory of the SettingsUtils
     *
     * @param jObject  The object to store
     * @param fileName The name of the file without the file extension
     * @return true if successful, false otherwise
     */
    public static boolean storeJson(JSONObject jObject, String fileName) {
        // The directory choice mirrors getSettingsPath, so a name reads from and writes to the
        // same file.
        return DataUtils.storeJson(
                jObject,
                (fileName.startsWith(SYSTEM_PREFIX)) ? systemDir : settingsDir,
                fileName + ".json"
        );
    }

    /**
     * Sets the directory, to where settings should be saved
     *
     * @param settingsPath the new settings directory, ending with "/"
     * @return True, if the path is unchanged or a folder, false otherwise
     */
    public static boolean setSettingsDir(String settingsPath) {
        // An unchanged path returns true without evicting anything from the cache.
        if (settingsPath == null && settingsDir == null
                || settingsPath != null && settingsPath.equals(settingsDir)) return true;
        // A path without a trailing slash is rejected, leaving both the directory and the cache
        // untouched, because names are appended to it directly.
        if (settingsPath == null || !settingsPath.endsWith("/")) return false;
        settingsDir = settingsPath;
        // Evicting the non-SYSTEM documents makes the next getSettings load them from the new
        // directory, while SYSTEM documents stay cached because their directory did not change.
        // Example: going from "" to "/data/user/" returns true and drops INSTALLED_ADDONS from the
        // cache, while "/data/user" returns false and changes nothing.
        Iterator<String> jsonIterator = settings.keySet().iterator();
        while (jsonIterator.hasNext()) {
            String currentSettings = jsonIterator.next();
            // Remove all settings of the last used prefix
            if (!currentSettings.startsWith(SYSTEM_PREFIX)) jsonIterator.remove();
        }
        return true;
    }

    public static String getSettingsDir() {
        return settingsDir;
    }

    /**
     * Sets the directory of the system settings
     *
     * @param systemSettingsPath the new system settings directory, ending with "/"
     * @return True, if the path is unchanged or a folder, false otherwise
     */
    public static boolean setSystemDir(String systemSettingsPath) {
        if (systemSettingsPath == null && systemDir == null
                || systemSettingsPath != null && systemSettingsPath.equals(systemDir)) return true;
        if (systemSettingsPath == null || !systemSettingsPath.endsWith("/")) return false;
        // Mirror of setSettingsDir: here only the cached SYSTEM documents are evicted, so they
        // reload from the new system directory.
        systemDir = systemSettingsPath;
        Iterator<String> jsonIterator = settings.keySet().iterator();
        while (jsonIterator.hasNext()) {
            String currentSettings = jsonIterator.next();
            // Remove all settings of the last used prefix
            if (currentSettings.startsWith(SYSTEM_PREFIX)) jsonIterator.remove();
        }
        return true;
    }

    private static String getSettingsPath(String fileName) {
        // Example: with systemDir "/sys/", the name "SYSTEM_DOWNLOAD_HASHES" resolves to
        // "/sys/SYSTEM_DOWNLOAD_HASHES.json".
        return ((fileName.startsWith(SYSTEM_PREFIX)) ? systemDir : settingsDir) + fileName + ".json";
    }

    /**
     * Resets the settings dataStorage for a reload
     */
    public static void clearSettings() {
        // Only the cache is cleared and the files stay, so the next read of each name reloads it
        // from disk.
        settings.clear();
    }

    /**
     * Returns all static state to its initial values. The directories go back to empty strings, so
     * names resolve against the working directory until they are set again.
     */
    public static void restoreDefaults() {
        routeOptions = null;
        vehicleProperties = null;
        settingsDir = "";
        systemDir = "";
        settingsManager = null;
        clearSettings();
    }
}
