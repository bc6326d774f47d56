/*
 * Builds the settings category list from configuration switches. Each category holds the tag of
 * its target screen and the action that opens it, and selecting an entry runs that action. As a
 * DownloadManager update-count handler, it writes new map and extra-data update counts into the
 * categories with the matching tag. It then tells the list it has changed.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.SettingsDataProvider;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.objects.ResourceBundleWrapper;
import de.talvivio.navigator.objects.SettingsCategory;
import de.talvivio.navigator.screens.SettingsScreen;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class SettingsDelegate extends ListDelegate<SettingsCategory, SettingsScreen,
        SettingsDataProvider> implements DownloadManager.UpdateCountHandler {
    /*
        LOGIC
     */
    @Inject
    public SettingsDelegate(SettingsDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public SettingsScreen getScreen() {
        return getScreenManager().getSettingsScreen();
    }

    /*
        DATA
     */
    @Override
    public void loadListFromSource() {
        // Categories appear in the order of these checks. One whose switch is off is left out, and
        // with every switch off the list stays empty.
        List<SettingsCategory> itemList = new ArrayList<>();

        if(getConfigurationRepository().isVehicleSettingsEnabled())
            itemList.add(new SettingsCategory("VEHICLE_PROFILES_SCREEN",
                    () -> getScreenManager().showVehicleProfilesScreen()));

        if(getConfigurationRepository().isMapSettingsEnabled())
            itemList.add(new SettingsCategory("MAP_SETTINGS_SCREEN",
                    () -> getScreenManager().showMapSettingsScreen()));

        if(getConfigurationRepository().isRoadBlocksEnabled())
            itemList.add(new SettingsCategory("ROAD_BLOCKS_SCREEN", () -> {
                // Road block state is reset unless the user is coming back from that screen.
                if (!getScreenManager().getNameOfPreviousScreen().equals("ROAD_BLOCKS_SCREEN")) {
                    getInternalCommunicationsManager().RoadBlockDelegate_resetState();
                }

                getScreenManager().showRoadBlockScreen();
            }));

        // The download entry starts with the download manager's current map update count.
        if(getConfigurationRepository().isMapDownloadEnabled())
            itemList.add(new SettingsCategory("DOWNLOAD_SCREEN", () -> getScreenManager()
                    .showDownloadScreen(),getDownloadManager().getMapUpdateCount()));

        // Customer data needs map downloads and licensed extra files, plus either installed extras
        // or a non-empty extra list.
        if(getConfigurationRepository().isMapDownloadEnabled() && getLicenseManager().doLicensedExtraFilesExist() && (!getDownloadManager().createInstalledExtrasList().isEmpty()
                || (getDownloadManager() != null && getDownloadManager().getExtraList() != null && !getDownloadManager().getExtraList().isEmpty())))
            itemList.add(new SettingsCategory("CUSTOMER_DATA_SCREEN", () -> getScreenManager()
                    .showCustomerDataScreen(), getDownloadManager().getExtraUpdateCount()));

        if(getConfigurationRepository().isAdvancedSettingsEnabled())
            itemList.add(new SettingsCategory("ADVANCED_SETTINGS_SCREEN",
                    () -> getScreenManager().showAdvancedSettingsScreen()));

        // isDebugBuild returns false in this class, so the GPX entry follows the configuration
        // unless a subclass overrides it.
        if(getConfigurationRepository().isGpxTrackScreenEnabled() || isDebugBuild()) {
            itemList.add(new SettingsCategory("GPX_TRACKS_SCREEN", () -> getScreenManager()
                    .showGpxScreen()));
        }

        onListLoaded(itemList);
    }

    @Override
    public String getNameOf(int position) {
        // An entry is named by its target-screen tag, read from the original list.
        return getOriginalEntry(position).getTargetScreenTag();
    }

    @Override
    public void onEntrySelected(int position) {
        // Selection runs the entry's stored action, and position indexes the original list.
        getOriginalEntry(position).getOnClickAction().run();
    }

    private void updateUpdateCountOfEntry(final String screen, int updateCount) {
        // Every category with the tag gets the count. A tag with no match changes nothing, but the
        // refresh below still runs.
        for(SettingsCategory category : getOriginalList()) {
            if(category.getTargetScreenTag().equals(screen)) {
                category.setUpdateCount(updateCount);
            }
        }

        onOriginalListUpdated();
    }

    @Override
    public void onResourceUpdateCountChanged(int listSize, ResourceBundleWrapper wrapper) {
        // The resource list size becomes the customer data count, and the wrapper is not used.
        updateUpdateCountOfEntry("CUSTOMER_DATA_SCREEN", listSize);
    }

    @Override
    public void onMapUpdateCountChanged(int listSize) {
        updateUpdateCountOfEntry("DOWNLOAD_SCREEN", listSize);
    }

    /**
     * Subclasses can return true here to add the GPX entry without its configuration switch.
     */
    protected boolean isDebugBuild() {
        return false;
    }
}
