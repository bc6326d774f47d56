/*
 * Marker screen type for the favorite dialog, adding nothing to LBScreen.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface FavoriteDialogScreen extends LBScreen {

}
