/*
 * Handles the quick settings panel shown on the map screen. Each QuickSetting button is routed to
 * its action, mostly by hiding the panel and calling into the internal communications manager, the
 * screen manager or the notification manager. The panel object is fetched from the map screen on
 * every getScreen() call. A theme tap cycles the night mode, writes it to both the settings
 * controller and the settings, then redraws the panel. When the panel is expanded, its contents
 * are refreshed only while the map screen is in the navigation state.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.constants.QuickSetting;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.QuickSettingsDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.panels.QuickSettingsOverlay;
import de.talvivio.navigator.screens.MapScreen;

import javax.inject.Inject;

/**
 * Logic delegate class for QuickSettingsOverlay
 * The overlay displays buttons that are used to access features and services during navigation or tour mode.
 */
@ActivityScope
public class QuickSettingsDelegate extends DraggableDelegate<QuickSettingsOverlay, QuickSettingsDataProvider> {

    public interface Logger {
        void log(String message);
    }

    @Inject
    public QuickSettingsDelegate(QuickSettingsDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public void onPanelExpanded() {
        if(isNavigationViewVisible()){
            getScreen().updateQuickSettings();
        }
    }

    @Override
    public void onPanelCollapsed() {
    }

    @Override
    public QuickSettingsOverlay getScreen() {
        return getScreenManager().getMapScreen().getQuickSettingsPanel();
    }

    public void updateQuickSettings(){
        // The map screen may return no panel, so the refresh is skipped in that case.
        if(getScreen() != null){
            getScreen().updateQuickSettings();
        }
    }

    public void onItemClicked(QuickSetting setting) {
        // Does nothing unless both the shared manager and the internal communications manager are
        // available.
        if(getSharedManager() == null || getInternalCommunicationsManager() == null){
            return;
        }

        switch(setting){
            case DESTINATION:
                // hide quick settings panel
                showQuickSettings(false);

                // During a running tour the destination button opens the route configuration
                // screen; otherwise the map is asked to show the destination.
                if(getRoutingController() != null && getRoutingController().isNavigationInProgress() && getRoutingController().isTour()){
                    getScreenManager().showRouteConfigurationScreen();
                }else{
                    if(getInternalCommunicationsManager() != null){
                        getInternalCommunicationsManager().MapDelegate_onShowDestination();
                    }
                }
                break;
            case ADD_STATION:
                showQuickSettings(false);
                getScreenManager().showSearchSelection();
                break;
            case MUTE:
                getInternalCommunicationsManager().NavigationDelegate_onMuteButtonPressed();
                // The panel is refreshed right after the mute call so that its buttons reflect the
                // change.
                getScreen().updateQuickSettings();
                break;
            case THEME:
                // The cycle goes DAY to NIGHT, NIGHT to AUTO_TIME and each automatic mode to DAY,
                // so three taps from DAY give NIGHT, AUTO_TIME, DAY.
                switch (getSettings().getNightMode()){
                    case NIGHT:
                        onUpdateNightMode(ThemeUpdate.AUTO_TIME);
                        break;
                    case AUTO_LIGHT:
                        onUpdateNightMode(ThemeUpdate.DAY);
                        break;
                    case AUTO_TIME:
                        onUpdateNightMode(ThemeUpdate.DAY);
                        break;
                    case AUTO_OS:
                        onUpdateNightMode(ThemeUpdate.DAY);
                        break;
                    case DAY:
                        onUpdateNightMode(ThemeUpdate.NIGHT);
                        break;
                }
                break;
            case STOP:
                showQuickSettings(false);

                // Navigation stops only when the cancel dialog reports true; the panel is already
                // hidden in either case.
                getNotificationManager().showDialog(NotificationManager.DialogType.CANCEL_NAVIGATION, success -> {
                    if(success){
                        getInternalCommunicationsManager().NavigationDelegate_onStopNavigation(false, false);
                    }
                });
                break;
            case ROUTE:
                showQuickSettings(false);
                getInternalCommunicationsManager().MapDelegate_showRoute(getSharedManager().getRoutingController().getRouter(), true);
                break;
        }
    }

    /**
     * Panel visibility goes through the internal communications manager to the map screen, not
     * directly to the overlay.
     */
    private void showQuickSettings(boolean value){
        getInternalCommunicationsManager().MapScreen_showQuickSettings(value);
    }

    /**
     * Stores the mode in the settings controller and in the settings, then redraws the panel so
     * that it shows the new mode.
     */
    public void onUpdateNightMode(ThemeUpdate value){
        getSettingsController().setNightMode(value);
        getSettings().setNightMode(value);
        getScreen().updateQuickSettings();
    }

    private boolean isNavigationViewVisible(){
        // Each step is null-checked, so the method returns false rather than failing when the
        // screen manager or the map screen is missing.
        return getScreenManager() != null && getScreenManager().getMapScreen() != null && getScreenManager().getMapScreen().getState() == MapScreen.State.NAVIGATION;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

}
