package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.utils.SettingsUtils;

/**
 * This update step shifts a stored traffic interval identifier down by one. A stored identifier
 * of 0 disables the traffic and selects the interval 1 instead.
 */
public class AdjustTrafficIntervalUpdateStep extends AndroidUpdateStep {

    public AdjustTrafficIntervalUpdateStep() {
        super("2.1.0");
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        // Read before the key check, but only used when the key exists.
        int intervalIdentifier = appManager.getSettings().getTrafficIntervalIdentifier();

        // Only a value that was actually stored is shifted, because a missing key would shift the
        // getter's fallback value. For example, stored 3 becomes 2, and stored 0 disables traffic
        // and becomes 1.
        if (SettingsUtils.existsKey("SETTINGS", "TRAFFIC_INTERVAL")) {
            if (intervalIdentifier == 0) {
                // No interval was selected, so disable traffic
                appManager.getSettings().setTrafficEnabled(false);
                appManager.getSettings().setTrafficIntervalIdentifier(1);
            } else {
                appManager.getSettings().setTrafficIntervalIdentifier(intervalIdentifier -1);
            }
        }

        return true;
    }

}
