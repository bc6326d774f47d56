/*
 * Marker contract for the tour station dialog; it adds nothing beyond LBScreen.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface TourStationDialogScreen extends LBScreen {

}
