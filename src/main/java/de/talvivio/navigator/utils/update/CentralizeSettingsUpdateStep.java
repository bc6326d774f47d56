/*
 * Merges the keys of the MAP_SETTINGS, ADVANCED_SETTINGS and APP_SETTINGS stores into one JSON
 * object and writes it under SETTINGS. The three old stores are removed only after the merge has
 * run without a JSON error.
 */
package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.utils.SettingsUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This step merges the settings from all files to the new settings file.
 */
public class CentralizeSettingsUpdateStep extends AndroidUpdateStep {

    public CentralizeSettingsUpdateStep() {
        super("1.8.0");
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        JSONObject settings = new JSONObject();
        try {
            // Copy map settings
            JSONObject mapSettings = SettingsUtils.getSettings("MAP_SETTINGS");
            // The copy order decides duplicate keys. put overwrites an existing key, so a key that
            // appears in several stores keeps the value from APP_SETTINGS, then from
            // ADVANCED_SETTINGS, then from MAP_SETTINGS.
            for (Iterator<String> iterator = mapSettings.keys(); iterator.hasNext(); ) {
                String settingsKey = iterator.next();
                settings.put(settingsKey, mapSettings.get(settingsKey));
            }

            // Copy advanced settings
            JSONObject advancedSettings = SettingsUtils.getSettings("ADVANCED_SETTINGS");
            for (Iterator<String> iterator = advancedSettings.keys(); iterator.hasNext(); ) {
                String settingsKey = iterator.next();
                settings.put(settingsKey, advancedSettings.get(settingsKey));
            }

            // Copy app settings
            JSONObject appSettings = SettingsUtils.getSettings("APP_SETTINGS");
            for (Iterator<String> iterator = appSettings.keys(); iterator.hasNext(); ) {
                String settingsKey = iterator.next();
                settings.put(settingsKey, appSettings.get(settingsKey));
            }

            // Write all settings to the file
            if (settings.keys().hasNext()) {
                // When all three old stores are empty, no SETTINGS store is written, but the old
                // stores are still removed below.
                SettingsUtils.storeSettings(settings, "SETTINGS");
            }
        } catch (JSONException e) {
            // The step fails before the removal calls, so the old stores keep their data when the
            // merge fails.
            return false;
        }

        // Cleanup old settings files that are no longer required
        SettingsUtils.remove("MAP_SETTINGS");
        SettingsUtils.remove("APP_SETTINGS");
        SettingsUtils.remove("ADVANCED_SETTINGS");

        return true;
    }


}
