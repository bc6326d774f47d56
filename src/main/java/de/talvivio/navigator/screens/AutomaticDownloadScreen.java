/*
 * Screen type for the automatic map download flow, adding nothing to LBScreen.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface AutomaticDownloadScreen extends LBScreen {
}
