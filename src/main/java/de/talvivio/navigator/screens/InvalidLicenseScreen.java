/*
 * Screen contract through which the delegate pushes license message text into the view.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface InvalidLicenseScreen extends LBScreen {

    void updateLicenseMessage(String message);

}
