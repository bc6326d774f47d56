/*
 * Screen-overlay contract for the bottom navigation area, exposing quick-settings visibility and
 * the statistics panel it holds.
 */
package de.talvivio.navigator.panels;

import de.talvivio.navigator.base.LBScreenOverlay;

@SuppressWarnings("unused")
public interface MapNavigationBottomOverlay extends LBScreenOverlay {

    boolean isQuickSettingsVisible();

    void showQuickSettings(boolean visible);

    QuickSettingsOverlay getQuickSettings();

    MapNavigationStatisticsOverlay getNavigationStatisticsPanel();
}
