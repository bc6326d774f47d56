/*
 * Marker interface: it adds no members to LBScreen and only types the address preview screen.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface AddressPreviewScreen extends LBScreen {
}
