/*
 * Screen contract that declares no methods beyond those of LBScreen.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface ForgotPasswordScreen extends LBScreen {
}
