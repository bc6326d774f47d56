/*
 * Screen contract that lets the account confirmation flow report a failed sign-up.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface ConfirmAccountScreen extends LBScreen {
    void signUpFailed();
}
