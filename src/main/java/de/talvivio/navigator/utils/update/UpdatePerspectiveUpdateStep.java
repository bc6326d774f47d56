/*
 * Update step registered under "2.1.1" that reads the stored perspective ordinal, converts it
 * through Perspective.fromOrdinal, and stores that perspective's title as a setting, then reports
 * success.
 */
package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.constants.Perspective;
import de.talvivio.navigator.managers.AppManager;

public class UpdatePerspectiveUpdateStep extends AndroidUpdateStep {

    public UpdatePerspectiveUpdateStep() {
        super("2.1.1");
    }


    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> manager) {
        Perspective perspective = Perspective.fromOrdinal(manager.getSettings().getPerspectiveIdentifier());
        manager.getSettings().setPerspectiveTitle(perspective.getTitle());
        return true;
    }
}
