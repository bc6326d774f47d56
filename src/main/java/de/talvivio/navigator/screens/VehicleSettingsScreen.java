/*
 * The vehicle settings screen adds no methods to LBScreen.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface VehicleSettingsScreen extends LBScreen {

    //No implementations needed
}
