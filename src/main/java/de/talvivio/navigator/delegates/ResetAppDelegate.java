/*
 * Offers four reset actions as a fixed list and carries one out only when both of its dialogs are
 * confirmed. The settings and user data resets remove groups of stored settings and restart the
 * app, and the user data reset also deletes the saved tours directory. The downloads reset asks
 * the download manager to remove everything and restarts, and the full reset hands over to the
 * living instance's factoryReset. Declining either dialog leaves everything unchanged.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.ResetAppDataProvider;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.screens.ResetAppScreen;
import de.talvivio.navigator.utils.SettingsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

@ActivityScope
public class ResetAppDelegate extends ListDelegate<ResetAppScreen.ResetAction, ResetAppScreen, ResetAppDataProvider> {

    @Inject
    public ResetAppDelegate(ResetAppDataProvider resetAppDataProvider) {
        super(resetAppDataProvider);
    }

    @Override
    public void loadListFromSource() {
        // Arrays.asList gives a fixed-size list, so entries cannot be added or removed later
        // through it.
        List<ResetAppScreen.ResetAction> list = Arrays.asList(ResetAppScreen.ResetAction.SETTINGS,
                ResetAppScreen.ResetAction.USER_DATA,
                ResetAppScreen.ResetAction.DOWNLOADS,
                ResetAppScreen.ResetAction.ALL);
        onListLoaded(list);
    }

    @Override
    public ResetAppScreen getScreen() {
        return getScreenManager().getResetAppScreen();
    }

    @Override
    public String getNameOf(int index) {
        // The label is the enum constant name, such as USER_DATA.
        return getOriginalEntry(index).name();
    }

    @Override
    public void onEntrySelected(int index) {
        // The action is taken from the original list by index.
        ResetAppScreen.ResetAction action = getOriginalEntry(index);

        // every reset asks twice before it is carried out
        switch (action) {
            case SETTINGS:
                getNotificationManager().showDialog(NotificationManager.DialogType.RESET_SETTINGS_RESTART, dialogConfirmed -> {
                    if (dialogConfirmed) {
                        getNotificationManager().showDialog(NotificationManager.DialogType.RESET_SETTINGS_RESTART_CONFIRMATION, dialogConfirmed1 -> {
                            if (dialogConfirmed1) {
                                // Five settings groups are removed before the restart is
                                // requested.
                                SettingsUtils.remove("SYSTEM_SETTINGS");
                                SettingsUtils.remove("SETTINGS");
                                SettingsUtils.remove("VEHICLE_SETTINGS");
                                SettingsUtils.remove("POI_CATEGORIES_STANDARD");
                                SettingsUtils.remove("POI_CATEGORIES_USER");
                                getSharedManager().restartApplication();
                            }
                        });

                    }
                });
                break;
            case USER_DATA:
                getNotificationManager().showDialog(NotificationManager.DialogType.RESET_USER_DATA_RESTART, dialogConfirmed -> {
                    if (dialogConfirmed) {
                        getNotificationManager().showDialog(NotificationManager.DialogType.RESET_USER_DATA_RESTART_CONFIRMATION, dialogConfirmed1 -> {
                            if (dialogConfirmed1) {
                                // Recents, favorites, roadblocks and roadblock polygons are
                                // removed; the recents are the list RecentLocationDelegate keeps
                                // under the same key.
                                SettingsUtils.remove("RECENTS");
                                SettingsUtils.remove("FAVORITES");
                                SettingsUtils.remove("ROADBLOCKS");
                                SettingsUtils.remove("ROADBLOCK_POLYGONS");
                                try {
                                    // The path is built by plain concatenation, so
                                    // getPublicDataPath() has to end with a separator. A failed
                                    // delete is only logged, and the restart still happens.
                                    FileUtils.deleteDirectory(new File(getPublicDataPath() + "User/Tours/"));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                getSharedManager().restartApplication();
                            }
                        });
                    }
                });
                break;
            case DOWNLOADS:
                getNotificationManager().showDialog(NotificationManager.DialogType.RESET_DOWNLOADS_RESTART, dialogConfirmed -> {
                    if (dialogConfirmed) {
                        getNotificationManager().showDialog(NotificationManager.DialogType.RESET_DOWNLOADS_RESTART_CONFIRMATION, dialogConfirmed1 -> {
                            if (dialogConfirmed1) {
                                // Without a download manager, nothing is removed and no restart is
                                // requested.
                                if (getDownloadManager() != null) {
                                    getDownloadManager().removeAll();
                                    getSharedManager().restartApplication();
                                }
                            }
                        });
                    }
                });
                break;
            case ALL:
                getNotificationManager().showDialog(NotificationManager.DialogType.FACTORY_RESET, dialogConfirmed -> {
                    if (dialogConfirmed) {
                        getNotificationManager().showDialog(NotificationManager.DialogType.FACTORY_RESET_CONFIRMATION, dialogConfirmed1 -> {
                            if (dialogConfirmed1) {
                                // Unlike the other three cases, no restart is requested here.
                                getSharedManager().getLivingInstance().factoryReset();
                            }
                        });
                    }
                });
                break;
        }
    }
}
