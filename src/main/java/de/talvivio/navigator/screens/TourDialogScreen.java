/*
 * Marker screen type for the tour dialog, adding nothing beyond LBScreen.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface TourDialogScreen extends LBScreen {

}
