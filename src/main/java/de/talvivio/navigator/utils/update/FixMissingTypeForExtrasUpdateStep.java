/*
 * Loads the DOWNLOADED_LIST setting, sets the extra type on each add-on whose type is null, and
 * writes every add-on back in its original order through a fromJson/toJson round trip.
 */
package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.constants.AddOnType;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Downloaded add-ons without a type get the type {@link AddOnType#ADD_ON_TYPE_EXTRA}.
 */
public class FixMissingTypeForExtrasUpdateStep extends AndroidUpdateStep {

    public FixMissingTypeForExtrasUpdateStep() {
        super("2.1.1");
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        try {
            final JSONArray downloadedAddOnsJsonArray = SettingsUtils.getJsonArray("DOWNLOADED_LIST", "DOWNLOADED_LIST", new JSONArray());

            final List<AddOn> newDownloadedAddOnsList = new ArrayList<>();
            for (int i = 0; i < downloadedAddOnsJsonArray.length(); i++) {
                AddOn addOn = new AddOn();
                addOn.fromJson(downloadedAddOnsJsonArray.getJSONObject(i));
                // Only a null type is replaced. Add-ons that have any type keep it.
                if (addOn.getType() == null) {
                    addOn.setType(AddOnType.ADD_ON_TYPE_EXTRA);
                }
                newDownloadedAddOnsList.add(addOn);
            }

            JSONArray newDownloadedAddOnsJsonArray = new JSONArray();
            for (AddOn currentAddOn : newDownloadedAddOnsList) {
                newDownloadedAddOnsJsonArray.put(currentAddOn.toJson());
            }

            // The step's result is whether SettingsUtils.put managed to store the rebuilt array.
            return SettingsUtils.put("DOWNLOADED_LIST", "DOWNLOADED_LIST", newDownloadedAddOnsJsonArray);
        } catch (JSONException e) {
            // A JSON error skips the write, so the stored list stays untouched, and the code falls
            // through to report failure.
            e.printStackTrace();
        }

        return false;
    }

}
