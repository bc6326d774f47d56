/*
 * Calls a sign-in delegate can make on the volume-license view, beyond those inherited from
 * LBScreen.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface VolumeLicenseSignInScreen extends LBScreen {

    String getCurrentPasswordEncrypted();

    void signIn(String userName, String password);

    void showProgress(boolean showProgress);

    void showConnectionDialog(boolean showDialog);

    void clearInputs();

    String getDecryptedLastPassword();
}
