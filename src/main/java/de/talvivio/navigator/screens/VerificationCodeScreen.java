/*
 * Calls a verification code screen adds to LBScreen: switching progress display and clearing the
 * code input.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface VerificationCodeScreen extends LBScreen {

    //Progress operation
    void showProgress(boolean show);

    //Input methods
    void clearInputs();

}
