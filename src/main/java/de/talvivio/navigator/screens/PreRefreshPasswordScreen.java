/*
 * Commands the delegate can give the password-refresh screen: toggling progress and clearing the
 * input.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface PreRefreshPasswordScreen extends LBScreen {

	void showProgress(boolean showProgress);

	void clearInputs();
}
