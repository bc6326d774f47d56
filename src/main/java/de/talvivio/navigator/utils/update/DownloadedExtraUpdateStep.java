/*
 * Rewrites the DOWNLOADED_LIST setting. Each stored add-on is parsed into an AddOn. Extras get a
 * new identifier taken from their first component's file name, and they get a version from their
 * components if they have none. All entries are then reduced to one add-on per identifier, the one
 * with the highest version, and written back.
 */
package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.constants.AddOnType;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cleans up the downloaded list: extras get their identifier from the resource file name of
 * their first component and a version, and only the newest add-on per identifier is kept.
 */
public class DownloadedExtraUpdateStep extends AndroidUpdateStep {

    public DownloadedExtraUpdateStep() {
        super("2.0.0");
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        final JSONArray downloadedAddOnsJsonArray = SettingsUtils.getJsonArray("DOWNLOADED_LIST", "DOWNLOADED_LIST", new JSONArray());

        final JSONArray newDownloadedAddOnsJsonArray = new JSONArray();
        final Map<String, AddOn> downloadedExtras = new HashMap<>();
        try {
            for (int i = 0; i < downloadedAddOnsJsonArray.length(); i++) {

                AddOn addOn = new AddOn();
                addOn.fromJson(downloadedAddOnsJsonArray.getJSONObject(i));

                // Entries that parse to a value equal to a fresh AddOn are dropped.
                if (!new AddOn().equals(addOn)) {
                    if (addOn.getType() == AddOnType.ADD_ON_TYPE_EXTRA) {
                        // Derive the identifier from the resource file name
                        final String identifier = SimpleTextUtils.extractResourceIdentifier(addOn.getComponents().get(0).getFileName());
                        // A title equal to the old identifier follows the identifier change. Any
                        // other title is kept.
                        if (addOn.getTitle().equals(addOn.getIdentifier())) {
                            addOn.setTitle(identifier);
                        }
                        addOn.setIdentifier(identifier);

                        // Without a version, use the newest version of the components
                        if (addOn.getVersion() == 0) {
                            // A version of 0 counts as missing. The loop keeps the largest
                            // component version, so components with versions 3 and 5 give 5.
                            for (S3Item s3Item : addOn.getComponents()) {
                                addOn.setVersion(Math.max(addOn.getVersion(), s3Item.getVersion()));
                            }
                        }
                    }

                    AddOn existingAddOn = downloadedExtras.get(addOn.getIdentifier());
                    // Non-extra add-ons pass through this map as well, keyed by their own
                    // identifier. On equal versions the entry seen first stays, because only a
                    // strictly greater version replaces it.
                    if (existingAddOn == null || existingAddOn.getVersion() < addOn.getVersion()) {
                        downloadedExtras.put(addOn.getIdentifier(), addOn);
                    }
                }
            }

            // The written order follows the HashMap iteration order, not the stored order.
            for (AddOn currentAddOn : downloadedExtras.values()) {
                newDownloadedAddOnsJsonArray.put(currentAddOn.toJson());
            }

            SettingsUtils.put("DOWNLOADED_LIST", "DOWNLOADED_LIST", newDownloadedAddOnsJsonArray);
            return true;
        } catch (JSONException e) {
            // A parse error returns before anything is written, so the stored list stays
            // unchanged.
            return false;
        }
    }
}
