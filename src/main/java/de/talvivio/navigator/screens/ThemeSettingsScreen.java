/*
 * Screen contract for theme settings: loads a design into the setup and reports a newly created
 * design by name.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBDesign;
import de.talvivio.navigator.base.LBScreen;

public interface ThemeSettingsScreen extends LBScreen {

    void loadDesignToSetup(LBDesign design);

    void showDesignCreatedDialog(String designName);
}
