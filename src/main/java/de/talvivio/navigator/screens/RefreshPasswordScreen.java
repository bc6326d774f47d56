/*
 * Progress and input-clearing calls of the password refresh screen.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface RefreshPasswordScreen extends LBScreen {
    void showProgress(final boolean show);
    void clearInputs();
}
