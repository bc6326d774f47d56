/*
 * Keeps the map screen's cruising overlay showing the current street name or road number and the
 * speed limit. Name-change events from the navigation state reach onNamesChanged. It first turns
 * the state into road information, message text and speed limit stored on the MapDataProvider,
 * then renders those stored values, so updateCruisingData must run before updateCruisingView. The
 * listener is attached in onResume and removed in onStop rather than onPause, so updates keep
 * arriving while paused. The overlay's drawer and search buttons are forwarded to the screen
 * manager.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.localion.navigation.NavigationState;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.objects.RoadInformation;
import de.talvivio.navigator.panels.MapCruisingOverlay;
import de.talvivio.navigator.panels.MapCruisingPanel;
import de.talvivio.navigator.utils.FormatUtils;

import javax.inject.Inject;

@ActivityScope
public class MapCruisingDelegate
        extends LBDelegate<MapCruisingOverlay, MapDataProvider>
        implements NavigationState.OnNamesChangedListener, MapCruisingPanel.Handler {

    @Inject
    public MapCruisingDelegate(MapDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public MapCruisingOverlay getScreen() {
        return getScreenManager().getMapScreen().getCruisingPanel();
    }

    @Override
    public void onResume() {
        NavigationState navigationState = getSdkManager().getNavigationState();
        // Removing before adding keeps a single registration when onResume runs repeatedly without
        // an onStop in between.
        navigationState.removeOnNamesChangedListener(this);
        navigationState.addOnNamesChangedListener(this);
        // Refreshes the state and renders it immediately, so the overlay is current even if no
        // change event follows.
        navigationState.updateNavigationState();
        onNamesChanged(navigationState);
        // The badge shows the sum of both counts; for example, 2 extra updates plus 3 map updates
        // shows 5.
        updateUpdateCount(getDownloadManager().getExtraUpdateCount() + getDownloadManager().getMapUpdateCount());
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        getSdkManager().getNavigationState().removeOnNamesChangedListener(this);
    }

    public void updateCruisingData(NavigationState state) {
        if (state == null) {
            return;
        }
        RoadInformation roadInformation = null;
        final int roadType = FormatUtils.getOrdinalOfRoadClass(state.roadClass);
        // Empty text and null road information remain when neither a usable road number nor street
        // name exists; updateCruisingView then applies only the street-display setting.
        String messageText = "";
        // For the two highest road classes the road number is shown instead of the street name
        if ((roadType == 0 || roadType == 1) && state.strStreetNumber != null && !state.strStreetNumber.isEmpty()) {
            messageText = state.strStreetNumber;
            // The road number serves as both the display text and the name.
            roadInformation = FormatUtils.getRoadInformation(state.strStreetNumber, state.strStreetNumber, roadType, state.country, getDesignManager());
        }
        else if (state.strStreet != null && !state.strStreet.isEmpty()) {
            messageText = FormatUtils.getStreetText("", state.strStreet, state.strStreetNumber);
            roadInformation = FormatUtils.getRoadInformation(messageText, state.strStreet, roadType, state.country, getDesignManager());
        }
        // The cast drops any fraction, and values below 1 later hide the speed-limit sign.
        getDataProvider().setSpeedLimit((int) state.speedLimit);
        getDataProvider().setMessageText(messageText);
        getDataProvider().setCruisingRoadInformation(roadInformation);
    }

    public void updateCruisingView() {
        RoadInformation roadInformation = getDataProvider().getCruisingRoadInformation();
        MapCruisingOverlay overlay = getScreen();
        // Nothing is drawn when the map screen returns no cruising panel.
        if (overlay == null) {
            return;
        }
        boolean isShowingCurrentStreetEnabled = getSettings().isShowCurrentStreetInCruising();
        boolean labelUpdated = false;
        if (roadInformation != null) {
            overlay.updateCruisingView(getDesignManager(), roadInformation, isShowingCurrentStreetEnabled);
            labelUpdated = true;
        }
        else {
            String messageText = getDataProvider().getCruisingText();
            // Whitespace-only text counts as empty.
            if (messageText != null && !messageText.trim().equals("")) {
                overlay.updateCruisingView(getDesignManager(), messageText, isShowingCurrentStreetEnabled);
                labelUpdated = true;
            }
        }
        // With no label drawn, only the show-current-street setting is passed to the overlay.
        if (!labelUpdated ) {
            overlay.enableShowingCurrentStreet(isShowingCurrentStreetEnabled);
        }
        final int speedLimit = getDataProvider().getSpeedLimit();

        // Zero or negative means no known limit, so the sign is hidden. Otherwise visibility
        // follows configuration: a limit of 50 with the setting off calls showSpeedLimit(false,
        // 50).
        if (speedLimit < 1) {
            getScreenManager().getMapScreen().showSpeedLimit(false, 0);
        }
        else {
            getScreenManager().getMapScreen().showSpeedLimit(getConfigurationRepository().isShowSpeedLimitEnabled(), speedLimit);
        }
    }

    @Override
    public void onNamesChanged(NavigationState navigationState) {
        updateCruisingData(navigationState);
        updateCruisingView();
    }

    @Override
    public void navigationDrawerButtonPressed() {
        getScreenManager().openNavigationDrawer(true);
    }

    @Override
    public void searchButtonPressed() {
        getScreenManager().showSearchSelection();
    }

    @Override
    public int getScaledButtonSize() {
        return getDesignManager().getScaledButtonSize();
    }

    public void updateUpdateCount(int count) {
        // Skips the update when the overlay is not available.
        if (getScreen() != null) {
            getScreen().updateUpdateCount(getDesignManager(), count);
        }
    }

}
