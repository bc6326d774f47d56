package de.talvivio.localion;

import de.talvivio.serviceInterface.controllers.AddressModificationController;

/**
 * This manager passes modifications of address points to a shared {@link AddressModificationController}.
 */
public class AddressPointsManager {
    /**
     * Static, so one controller is shared by every AddressPointsManager instance. Entries added
     * through one manager are counted by all of them.
     */
    private static AddressModificationController controller;

    /**
     * Creates the controller on first use and returns the same instance afterwards.
     */
    protected static AddressModificationController getController() {
        if (controller == null) {
            controller = new AddressModificationController();
        }

        return controller;
    }

    /**
     * Adds modification data for address points.
     *
     * @param data the modification data.
     *
     * @return the result of the controller.
     */
    public int setModificationData(String data) {
        // The controller's result is returned unchanged. Its meaning is defined by addEntry.
        return getController().addEntry(data);
    }

    /**
     * Fetch the number of currently supplied modifications.
     *
     * @return see above.
     */
    public int getModificationsCount() {
        return getController().getEntryCount();
    }
}
