package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.objects.UpdateInformationVersion;

/**
 * This step adds the update information version that was already shown in the current version
 */
public class AddLastShownUpdateInfoVersion extends AndroidUpdateStep {

    public AddLastShownUpdateInfoVersion() {
        super("2.0.0");
    }

    /**
     * Records V1_8 as the last update information shown. Nothing is checked, so this step always
     * reports success.
     */
    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        appManager.getSettings().setLastUpdateInformationShown(UpdateInformationVersion.V1_8);
        return true;
    }


}
