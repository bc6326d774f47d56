/*
 * Update step registered under the version string "2.0.0" that sets the traffic-situation bypass
 * setting to "REQUEST" and always reports success.
 */
package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.managers.AppManager;

public class ResetTrafficBypassSetting extends AndroidUpdateStep {

    public ResetTrafficBypassSetting() {
        super("2.0.0");
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        manager.getSettings().setTrafficSituationChangedBypassSetting("REQUEST");
        return true;
    }


}
