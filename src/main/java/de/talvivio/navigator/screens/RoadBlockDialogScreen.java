/*
 * Screen call that shows or clears the title validation error.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface RoadBlockDialogScreen extends LBScreen {
    void updateError(String error);
}
