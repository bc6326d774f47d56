package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.utils.SettingsUtils;

/**
 * This step clears the saved POI categories list for the standard category list
 */
public class DefaultPoiCategoryVisibilityUpdateStep extends AndroidUpdateStep {

    public DefaultPoiCategoryVisibilityUpdateStep() {
        super("2.5.0");
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        // The result of the removal is not checked, so this step always reports success.
        SettingsUtils.remove("POI_CATEGORIES_STANDARD");
        return true;
    }
}
