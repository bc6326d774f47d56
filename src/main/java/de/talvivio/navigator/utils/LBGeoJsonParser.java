/*
 * Parses a GeoJSON text into DynamicPoiDefinition objects. getFeaturesAsPoiDefinitions reads the
 * top-level object and its features array on each call. It hands each object entry to parseFeature
 * and keeps only the non-null results, so one bad feature never drops the others. parseFeature
 * checks the geometry and coordinates first, then reads the properties with defaults, and finally
 * picks a constructor by the icon: none, inline Base64 image data, or a path. The parser holds
 * only the input text, so repeated calls read the same text again and give equal lists.
 */
package de.talvivio.navigator.utils;

import android.util.Base64;

import de.talvivio.lnintents.poi.DynamicPoiDefinition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the GeoJSON that DynamicPoiDefinition.toLBGeoJSONFeature writes: an object with a
 * "features" array of Point features. Each feature's properties carry name, id, showOnMap and an
 * icon that is null, {"data": base64, "horizontal", "vertical"} or {"path", "horizontal",
 * "vertical"}.
 */
public class LBGeoJsonParser {

    private final String json;

    /**
     * @param json the GeoJSON text; null or invalid text gives no features
     */
    public LBGeoJsonParser(String json) {
        this.json = json;
    }

    /**
     * Converts every valid Point feature into a POI definition, in the order of the array.
     * Features without a point geometry or coordinates are skipped.
     *
     * @return the definitions, empty if the text can not be parsed
     */
    public List<DynamicPoiDefinition> getFeaturesAsPoiDefinitions() {
        List<DynamicPoiDefinition> definitions = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return definitions;
        }

        JSONArray features;
        try {
            // optJSONArray gives null instead of throwing when "features" is missing or not an
            // array; only text that is not a JSON object at all ends up in the catch.
            features = new JSONObject(json).optJSONArray("features");
        } catch (JSONException e) {
            e.printStackTrace();
            return definitions;
        }
        if (features == null) {
            return definitions;
        }

        for (int i = 0; i < features.length(); i++) {
            // optJSONObject gives null for array entries that are not objects, e.g. a bare number,
            // and these are skipped like invalid features.
            JSONObject feature = features.optJSONObject(i);
            DynamicPoiDefinition definition = feature != null ? parseFeature(feature) : null;
            if (definition != null) {
                definitions.add(definition);
            }
        }

        return definitions;
    }

    private DynamicPoiDefinition parseFeature(JSONObject feature) {
        JSONObject geometry = feature.optJSONObject("geometry");
        if (geometry == null || !"Point".equals(geometry.optString("type"))) {
            return null;
        }
        JSONArray coordinates = geometry.optJSONArray("coordinates");
        // Only the first two values are read, so a third value such as an altitude is ignored;
        // fewer than two values skip the feature.
        if (coordinates == null || coordinates.length() < 2) {
            return null;
        }
        // GeoJSON orders a point as longitude first, then latitude.
        double longitude = coordinates.optDouble(0, Double.NaN);
        double latitude = coordinates.optDouble(1, Double.NaN);
        // A coordinate that is not numeric, e.g. "abc", makes optDouble return the NaN default, so
        // the feature is skipped.
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return null;
        }

        JSONObject properties = feature.optJSONObject("properties");
        if (properties == null) {
            // An empty object lets the defaults below apply: name "", id -1 and showOnMap false.
            properties = new JSONObject();
        }
        String name = properties.optString("name", "");
        long id = properties.optLong("id", -1);
        boolean showOnMap = properties.optBoolean("showOnMap", false);

        JSONObject icon = properties.optJSONObject("icon");
        if (icon == null) {
            return new DynamicPoiDefinition(id, name, showOnMap, (String) null, latitude, longitude);
        }

        // Anchor defaults of 0.5 centre the icon on the point when the fractions are missing.
        float horizontal = (float) icon.optDouble("horizontal", 0.5);
        float vertical = (float) icon.optDouble("vertical", 0.5);
        String data = icon.optString("data", "");
        // Inline data takes precedence: when both data and path are present, the path is never
        // read.
        if (!data.isEmpty()) {
            try {
                return new DynamicPoiDefinition(id, name, showOnMap, Base64.decode(data, Base64.DEFAULT), horizontal, vertical, latitude, longitude);
            } catch (IllegalArgumentException e) {
                // Broken icon data: the POI is kept without an icon.
                e.printStackTrace();
                return new DynamicPoiDefinition(id, name, showOnMap, (String) null, latitude, longitude);
            }
        }

        String path = icon.optString("path", "");
        // An empty or missing path gives a null path, but the anchor values are still set on the
        // definition.
        DynamicPoiDefinition definition = new DynamicPoiDefinition(id, name, showOnMap, path.isEmpty() ? null : path, latitude, longitude);
        definition.setHorizontalCenterPercent(horizontal);
        definition.setVerticalCenterPercent(vertical);
        return definition;
    }
}
