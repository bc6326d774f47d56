/*
 * Screen contract for refreshing explanation content and reading checkbox state.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;

public interface ExplanationScreen extends LBScreen {
    void updateScreen();
    boolean isCheckboxNextToButtonChecked();
}
