/*
 * A list screen whose item type is the four reset actions.
 */
package de.talvivio.navigator.screens;

public interface ResetAppScreen extends ListScreen<ResetAppScreen.ResetAction> {

    enum ResetAction {
        SETTINGS, DOWNLOADS, USER_DATA, ALL
    }

}
