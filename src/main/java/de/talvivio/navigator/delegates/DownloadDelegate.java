/*
 * Drives the map download screen: it turns add-on lists delivered by the download manager into
 * sorted list rows, and turns row button taps into download, update, cancel or delete calls. Data
 * flows from loadListFromSource through the download manager back into onMapListLoadComplete or,
 * without manual downloads or a connection, through setupOfflineMode; both paths filter, convert
 * and sort add-ons before storing them as the data provider's original list. The data provider
 * keeps an original list and an effective list; searches rebuild the effective list from the
 * original, and every position-based handler indexes the effective list. onResume registers this
 * object as the download manager's handler and onPause unregisters it, so manager callbacks only
 * reach it in between.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.base.LBNetworkObserver;
import de.talvivio.navigator.base.LBNetworkState;
import de.talvivio.navigator.constants.AddOnState;
import de.talvivio.navigator.constants.AddOnType;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.DownloadDataProvider;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.DownloadListItem;
import de.talvivio.navigator.objects.NullSafeCollator;
import de.talvivio.navigator.objects.ResourceBundleWrapper;
import de.talvivio.navigator.screens.DownloadScreen;
import de.talvivio.navigator.utils.FormatUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Delegate handling the display of the Download screen.
 * Implements {@link LBNetworkObserver} to get updates on the network state.
 * Implements {@link DownloadManager.DownloadManagerCallbackHandler} to
 * be notified about map downloads.
 */
@ActivityScope
public class DownloadDelegate extends SwipeableListDelegate<DownloadListItem,
        DownloadScreen, DownloadDataProvider> implements LBNetworkObserver, DownloadManager.DownloadManagerCallbackHandler {

    /**
     * Creates a new instance.
     *
     * @param dataProvider the data provider.
     */
    @Inject
    public DownloadDelegate(DownloadDataProvider dataProvider) {
        // The data provider is handed to the base list delegate, which exposes it through
        // getDataProvider for the original and effective lists used throughout.
        super(dataProvider);
    }

    @Override
    public DownloadScreen getScreen() {
        return getScreenManager().getDownloadScreen();
    }

    @Override
    public void onPause() {
        // Clears the manager's handler only when it still points at this delegate, so a handler
        // set by another screen in the meantime stays in place.
        getDownloadManager().setHandlerToNullIfCurrentAsExpected(this);
    }

    @Override
    public void onResume() {
        // Makes this delegate the target of the download manager callbacks below, such as
        // onMapListLoadComplete, onDownloaded and the connection failure callbacks.
        getDownloadManager().setHandler(this);
        // On sign-out the stored lists and search filter are wiped at once, but a reload is only
        // started while the download screen is the one showing.
        getSharedManager().getLivingInstance().registerSignOutAction(() -> {
            resetListData();
            if (getScreenManager().getNameOfCurrentScreen().equals("DOWNLOAD_SCREEN")) {
                loadListFromSource();
            }
        });
        // On sign-in, open dialogs are dismissed and the list reloaded, again only while the
        // download screen is showing.
        getSharedManager().getLivingInstance().registerSignInAction(() -> {
            if (getScreenManager().getNameOfCurrentScreen().equals("DOWNLOAD_SCREEN")) {
                getNotificationManager().removeAllDialogs();
                loadList();
            }
        });
        // Redraws from the effective list the provider already holds, so returning to the screen
        // shows the last known state without waiting for a new load.
        getScreen().updatePrimaryList(getDataProvider().getEffectiveList(),
                isDeletionAllowed());
        String title = getTranslationManager().getString("lb_string_title_map", new Object[0]);
        getScreen().updateToolbarTitle(title, getScreenManager().isPortraitMode());
    }

    @Override
    public void onWifiAvailable(LBNetworkState networkState) {
        // Only a NO_CONNECTION state passed in triggers a reload; any other state leaves the list
        // untouched.
        if (networkState == LBNetworkState.NO_CONNECTION) {
            if (getScreenManager().getNameOfCurrentScreen().equals("DOWNLOAD_SCREEN")) {
                getNotificationManager().removeAllDialogs();
            }
            loadListFromSource();
        }
    }

    @Override
    public void onMobileAvailable(LBNetworkState networkState) {
        // Same handling as for Wi-Fi: dialogs are cleared only if the download screen is current,
        // but the reload runs either way.
        if (networkState == LBNetworkState.NO_CONNECTION) {
            if (getScreenManager().getNameOfCurrentScreen().equals("DOWNLOAD_SCREEN")) {
                getNotificationManager().removeAllDialogs();
            }
            loadListFromSource();
        }
    }

    @Override
    public void onConnectionLost(LBNetworkState networkState) {
        // The earlier no-connection dialog is removed by its tag before a new one is shown, so the
        // two do not stack.
        getNotificationManager().removeDialogByTag(AwsError.NO_WLAN_CONNECTION.name(), true);
        getScreen().showNoNetworkDialog();
    }

    // METHODS ASSOCIATED WITH DOWNLOADING MAPS.

    @Override
    public void loadListFromSource() {
        // With manual downloads disabled, no network request is made and only maps already on the
        // device are listed.
        if (!getConfigurationRepository().isDisableManualDownloads()) {
            // An empty hosted-maps configuration means the full catalogue is requested; otherwise
            // only the configured hosted maps are loaded.
            if (getConfigurationRepository().getHostedMaps().isEmpty()) {
                getDownloadManager().loadListFromSource(true, true);
            } else {
                getDownloadManager().loadHostedMaps();
            }
        } else {
            setupOfflineMode();
        }
    }

    @Override
    public String getNameOf(int position) {
        AddOn addOn = getEffectiveItem(position).getAddOn();
        // Title and resource rows carry no add-on, so they report an empty name instead of an
        // identifier.
        return addOn != null ? addOn.getIdentifier() : "";
    }

    @Override
    public void startSearch(String filter) {
        // The filter is stored before the emptiness check, so onMapListLoadComplete can reapply it
        // once a list arrives.
        getDataProvider().setSearchFilter(filter);
        if (isOriginalListEmpty()) {
            return;
        }
        // An empty filter restores the full original list rather than filtering against an empty
        // string.
        if (filter.equals("")) {
            reloadOriginalList();
        } else {
            getDataProvider().clearEffectiveList();
            List<DownloadListItem> newList = new ArrayList<>();
            for (DownloadListItem item : getOriginalList()) {
                // Rows without an add-on, such as section titles, are always kept so the filtered
                // list keeps its headings.
                if (item.getAddOn() == null) {
                    newList.add(item);
                    continue;
                }
                String title = item.getAddOn().getTitle();
                String description = item.getAddOn().getDescription();
                // Matching is case-insensitive on title or description; for example filter "bay"
                // keeps an add-on titled "Bayern" but drops one titled "Hessen" whose description
                // lacks "bay".
                if ((!title.isEmpty() && title.toLowerCase().contains(filter.toLowerCase())) ||
                        !description.isEmpty() && description.toLowerCase().contains(filter.toLowerCase())) {
                    newList.add(item);
                }
            }
            // Hands the filtered rows to the base class, which is responsible for storing and
            // showing them as the new effective list.
            onListUpdated(newList);
        }
    }

    /**
     * Empties both lists and the visible list and clears the search field, leaving no data from
     * the previous account on screen.
     */
    public void resetListData() {
        getDataProvider().setOriginalList(new ArrayList<>());
        getDataProvider().setEffectiveList(new ArrayList<>());
        getScreen().updatePrimaryList(new ArrayList<>(), isDeletionAllowed());
        getScreen().clearSearchFilter(true);
    }

    /**
     * Initiates offline mode, loading the local maps existing on the device.
     */
    public void setupOfflineMode() {
        log(LogTag.DOWNLOAD_DELEGATE, "Setup offline mode");
        // The timeout observer is stopped because no server response is awaited in offline mode.
        getDownloadManager().stopTimeOutObserver();
        // Resets the manager's installed ids before the offline list is built from files on the
        // device.
        getDownloadManager().setInstalledIds(new ArrayList<>());
        // A true result means at least a usable offline list was built; false leads to the empty
        // state with the no-maps dialog.
        if (getDownloadManager().createOfflineAddOnList(AddOnType.ADD_ON_TYPE_MAP)) {
            // A copy is passed because onMapListLoadComplete removes update entries from the list
            // it receives, which would otherwise act on the manager's own offline list.
            onMapListLoadComplete(new ArrayList<>(getDownloadManager().getOfflineList(true)));
            getScreen().showLoadingProgress(false);
            getScreen().showPrimaryList(true);
            // The no-connection hint is hidden when manual downloads are disabled, since offline
            // listing is then the normal mode rather than a failure.
            getScreen().showNoConnectionMessage(
                    !getConfigurationRepository().isDisableManualDownloads());
        } else {
            getScreen().showLoadingProgress(false);
            getScreen().showPrimaryList(false);
            getScreen().showNoConnectionMessage(true);
            getScreen().showNoMapsDialog();
        }
    }

    @Override
    public void onExtraListLoadComplete(List<AddOn> addOns) {
    }

    /**
     * Builds the list shown on screen from a fresh add-on list: update entries are removed, the
     * rest are wrapped in rows with title rows added, sorted, and stored as the original list.
     */
    @Override
    public void onMapListLoadComplete(List<AddOn> addOns) {
        // Filter out updates.
        for (Iterator<AddOn> iterator = addOns.iterator(); iterator.hasNext(); ) {
            AddOn addOn = iterator.next();
            // Update add-ons are dropped here; they are reached later through getLinkedAddOn from
            // the add-on they update.
            if (addOn.isUpdate()) {
                iterator.remove();
            }
        }

        List<DownloadListItem> items = convertAddOnListToItemList(addOns);
        sortItems(items);
        getDataProvider().setOriginalList(items);
        getScreen().updatePrimaryList(items, isDeletionAllowed());
        // An empty result switches to the empty-state message and the no-maps dialog instead of
        // showing an empty list.
        if (items.isEmpty()) {
            getScreen().showNoConnectionMessage(false);
            getScreen().showLoadingProgress(false);
            getScreen().showPrimaryList(false);
            getScreen().showNoEntriesMessage(true);
            getScreen().showNoMapsDialog();
        } else {
            getScreen().showNoConnectionMessage(false);
            getScreen().showLoadingProgress(false);
            getScreen().showPrimaryList(true);
            getScreen().resizeContent(0);
            // Reapplies a search that was typed before the list arrived, so the shown rows still
            // match the filter.
            if (!getDataProvider().getSearchFilter().isEmpty()) {
                startSearch(getDataProvider().getSearchFilter());
            }
        }
    }

    /**
     * Converts an add-on list into a downloadable item list. Adds the title items
     * if the list is not empty.
     *
     * @param addOns the add-on list.
     * @return the download list.
     */
    private List<DownloadListItem> convertAddOnListToItemList(List<AddOn> addOns) {
        // Each add-on row records its index in the incoming list; the title rows are appended at
        // the end and moved into place later by sortItems.
        List<DownloadListItem> downloadListItems = new ArrayList<>();
        boolean installedFound = false;
        for (int position = 0; position < addOns.size(); position++) {
            AddOn addOn = addOns.get(position);
            AddOnState state = addOn.getState();
            // Installed or update-available add-ons count as installed; once one is found the flag
            // stays true for the rest of the loop.
            installedFound = installedFound || state == AddOnState.FILE_STATE_INSTALLED ||
                    state == AddOnState.FILE_STATE_UPDATE_AVAILABLE;
            downloadListItems.add(new DownloadListItem(addOn, position, DownloadListItem.ItemType.ADDON));
        }
        // For example three add-ons of which one is installed give five rows: three add-on rows,
        // the downloadable title and the installed title; no add-ons give an empty list with no
        // titles.
        if (!downloadListItems.isEmpty()) {
            downloadListItems.add(DownloadDataProvider.DOWNLOADABLE_TITLE_ITEM);
            if (installedFound) {
                downloadListItems.add(DownloadDataProvider.INSTALLED_TITLE_ITEM);
            }
        }
        return downloadListItems;
    }

    /**
     * Dispatches a tap on a row's action button according to the add-on's state: cloud maps are
     * downloaded, downloading or downloaded ones cancelled, and those with an update available are
     * updated.
     */
    public void onItemButtonClicked(int position) {
        boolean isNetworkAvailable = getDeviceManager().isNetworkAvailable();
        boolean isWLANAvailable = getDeviceManager().isWlanAvailable();
        DownloadListItem item = getMapItemOn(position);
        List<ResourceBundleWrapper> mapResourceBundles = getDownloadManager().getExtraResourceBundles();

        // A position outside the effective list yields null from getMapItemOn and the tap is
        // ignored.
        if (item == null) {
            return;
        }
        // The resource-removal row deletes the pending removal of every extra resource bundle and
        // then reloads the list from the source.
        if (item.getItemType() == DownloadListItem.ItemType.DELETE_TO_REMOVE_RESOURCES &&
                mapResourceBundles != null) {
            for (ResourceBundleWrapper resourceBundleWrapper : mapResourceBundles) {
                getDownloadManager().deleteToRemoveOfBundle(resourceBundleWrapper);
            }
            loadListFromSource();
            return;
        }

        // Title rows have no add-on and no action, so taps on them stop here.
        if (item.getAddOn() == null) {
            return;
        }

        AddOn addOn = item.getAddOn();

        // If there is an update available, work with that instance in case it exists and is not
        // only available in the cloud.
        if (addOn.doesUpdateExist()) {
            AddOn tempAddOn = getDownloadManager().getLinkedAddOn(addOn);
            // The linked update is used only when it exists locally; an update that is only in the
            // cloud leaves the original add-on, and therefore its state, in charge of the switch.
            if (tempAddOn != null && tempAddOn.getState() != AddOnState.FILE_STATE_CLOUD) {
                addOn = tempAddOn;
            }
        }

        // Clears downloading files that have no active transfer before any new action is
        // dispatched.
        getResourceManager().removeDownloadingFilesWithoutTransfer();

        switch (addOn.getState()) {
            case FILE_STATE_CLOUD:
                // With Wi-Fi the download starts directly; on mobile data alone the no-Wi-Fi
                // dialog appears only if mobile downloads are allowed, otherwise nothing happens.
                if (isNetworkAvailable) {
                    if (isWLANAvailable) {
                        onDownloadButtonClicked(position, getConfigurationRepository().areMobileDownloadsAllowed());
                    } else {
                        if (getConfigurationRepository().areMobileDownloadsAllowed()) {
                            // The dialog shows the add-on size formatted by
                            // FormatUtils.getBytesString, so the user can judge the mobile data
                            // cost.
                            getScreen().showNoWifiDialog(position, FormatUtils.getBytesString(addOn.getTotalSize()));
                        }
                    }
                } else {
                    getNotificationManager().removeDialogByTag(AwsError.NO_WLAN_CONNECTION.name(), true);
                    getScreen().showNoNetworkDialog();
                }
                break;

            case FILE_STATE_DOWNLOADING:
            // Both a running and a finished-but-not-installed download are handled as a cancel of
            // that identifier.
            case FILE_STATE_DOWNLOADED:
                onCancelButtonClicked(addOn.getIdentifier());
                break;

            case FILE_STATE_UPDATE_AVAILABLE:
                if (isNetworkAvailable) {
                    // Updates only require some network; the Wi-Fi check happens inside
                    // onUpdateButtonClicked once the user confirms.
                    onUpdateButtonClicked(position, getConfigurationRepository().areMobileDownloadsAllowed());
                } else {
                    getNotificationManager().removeDialogByTag(AwsError.NO_WLAN_CONNECTION.name(), true);
                    getScreen().showNoNetworkDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called when a download button is clicked for a specific position.
     *
     * @param position      the position of the button in the list.
     * @param mobileAllowed indicator for download in mobile network.
     */
    public void onDownloadButtonClicked(int position, boolean mobileAllowed) {
        // Starts a download for the row at the position, first asking to replace an installed
        // add-on with the same title if one exists.
        log(LogTag.DOWNLOAD_DELEGATE, "Start download of item no. " + position + ", mobile: " + mobileAllowed);
        // Positions beyond the effective list are ignored, which protects against a list that
        // changed after the button was shown.
        if (position < getDataProvider().getEffectiveListSize()) {
            AddOn selectedAddOn = getEffectiveItem(position).getAddOn();
            // The startingDownload flag blocks a second tap from starting the same download; it is
            // cleared again only when the replacement is declined or its deletion fails.
            if (selectedAddOn != null && !selectedAddOn.isStartingDownload()) {
                selectedAddOn.setStartingDownload(true); // Marker to prevent the start of another download.
                String identifier = selectedAddOn.getIdentifier();
                DownloadListItem installedAddOnItem = findInstalledAddOnWithIdenticalTitle(selectedAddOn);
                if (installedAddOnItem != null) {
                    getNotificationManager().showDialog(NotificationManager.DialogType.REPLACE_DOWNLOAD, confirmed -> {
                        if (confirmed) {
                            // The installed map is deleted first and its row removed; only after a
                            // successful delete does the new download begin.
                            if (getDownloadManager().deleteAddOn(installedAddOnItem.getAddOn().getIdentifier())) {
                                removeEntry(installedAddOnItem, true);
                                // Run the start download on a non OS thread.
                                getSharedManager().runOnNonOSThread(() ->
                                        startDownload(identifier, mobileAllowed));
                            } else {
                                selectedAddOn.setStartingDownload(false);
                                getNotificationManager().showDialog(
                                        NotificationManager.DialogType.REPLACE_DOWNLOAD_REMOVE_FAILURE);
                            }
                        } else {
                            selectedAddOn.setStartingDownload(false);
                        }
                    }, new String[]{selectedAddOn.getTitle() + ", " +
                            getTranslationManager().getMapDescription(installedAddOnItem.getAddOn(), "pt")});
                } else {
                    // Without a conflicting installed add-on, the download starts at once on a non
                    // OS thread.
                    getSharedManager().runOnNonOSThread(() ->
                            startDownload(identifier, mobileAllowed));
                }
            }
        }
    }

    /**
     * Called when the download/update all button is clicked.
     *
     * @param skipDialog     indication if the dialog should be skipped.
     * @param downloadAll indication if all maps should be downloaded.
     */
    public void onDownloadAllClicked(boolean skipDialog, boolean downloadAll) {
        // Shows one confirmation with the total size of everything that would be fetched, then
        // runs downloadOrUpdateAll; skipDialog is also handed on as its mobileAllowed argument.
        log(LogTag.DOWNLOAD_DELEGATE, "Download all clicked " + skipDialog);

        NotificationManager.NotificationDecisionRetriever decisionRetriever = isConfirmed -> {
            if (isConfirmed) {
                downloadOrUpdateAll(skipDialog, downloadAll);
            }
        };

        long totalBytes = 0;
        // Add-ons with an update count the size of their linked update; other add-ons count only
        // when downloadAll is true and they are still in the cloud.
        for (DownloadListItem listItem : getDataProvider().getEffectiveList()) {
            if (listItem.getAddOn() == null) {
                continue;
            }
            if (listItem.getAddOn().doesUpdateExist() && getDownloadManager() != null) {
                AddOn update = getDownloadManager().getLinkedAddOn(listItem.getAddOn());
                if (update == null) {
                    continue;
                }
                // For example an update of 200 MB plus a cloud map of 100 MB sum to 300 MB when
                // downloadAll is true, but only 200 MB when it is false.
                totalBytes += update.getTotalSize();
            } else {
                if (!downloadAll || listItem.getAddOn().getState() != AddOnState.FILE_STATE_CLOUD) {
                    continue;
                }
                totalBytes += listItem.getAddOn().getTotalSize();
            }
        }
        // When the dialog is skipped the decision is treated as confirmed immediately.
        if (!skipDialog) {
            String byteString = FormatUtils.getBytesString(totalBytes);
            if (downloadAll) {
                getNotificationManager().showDialog(NotificationManager.DialogType.INSTALL_ALL_MAPS,
                        decisionRetriever, byteString);
            } else {
                getNotificationManager().showDialog(NotificationManager.DialogType.DOWNLOAD_UPDATE_ALL_ITEMS,
                        decisionRetriever, byteString);
            }
        } else {
            decisionRetriever.onDecisionClicked(true);
        }
    }

    /**
     * Downloads or updates all listed items.
     *
     * @param mobileAllowed indication if mobile downloads are allowed.
     * @param downloadAll indication if all maps should be downloaded.
     */
    private void downloadOrUpdateAll(boolean mobileAllowed, boolean downloadAll) {
        // On mobile data without permission, nothing is started and the no-Wi-Fi dialog is shown
        // for all items instead.
        if (mobileAllowed || getDeviceManager().isWlanAvailable()) {
            for (DownloadListItem item : getDataProvider().getEffectiveList()) {
                if (item.getAddOn() == null) {
                    continue;
                }
                // Add-ons with an update are updated whether or not downloadAll is set; fresh
                // downloads happen only when downloadAll is true and the add-on is in the cloud.
                if (item.getAddOn().doesUpdateExist()) {
                    AddOn update = getDownloadManager().getLinkedAddOn(item.getAddOn());
                    if (update != null) {
                        String identifier = update.getIdentifier();
                        // The list is redrawn before each update call so its row reflects the new
                        // state.
                        getScreen().updatePrimaryList(getDataProvider().getEffectiveList());
                        getDownloadManager().updateAddOn(identifier, mobileAllowed);
                    }
                } else if (downloadAll && item.getAddOn().getState() == AddOnState.FILE_STATE_CLOUD) {
                    String identifier = item.getAddOn().getIdentifier();
                    DownloadListItem installedAddOnItem = findInstalledAddOnWithIdenticalTitle(item.getAddOn());
                    // Each conflicting add-on gets its own replace dialog, so several dialogs can
                    // be raised in one pass while downloads without conflicts start right away.
                    if (installedAddOnItem != null) {
                        getNotificationManager().showDialog(NotificationManager.DialogType.REPLACE_DOWNLOAD,
                                isConfirmed -> {
                            if (isConfirmed) {
                                if (getDownloadManager().deleteAddOn(installedAddOnItem.getAddOn().getIdentifier())) {
                                    removeEntry(installedAddOnItem, true);
                                    // Run the start download on a non OS thread.
                                    getSharedManager().runOnNonOSThread(() ->
                                            startDownload(identifier, mobileAllowed));
                                } else {
                                    getNotificationManager().showDialog(
                                            NotificationManager.DialogType.REPLACE_DOWNLOAD_REMOVE_FAILURE);
                                }
                            }
                        }, new String[]{item.getAddOn().getTitle() + ", " +
                                getTranslationManager().getMapDescription(installedAddOnItem.getAddOn(), "pt")});
                    } else {
                        getSharedManager().runOnNonOSThread(() ->
                                startDownload(identifier, mobileAllowed));
                    }
                }
            }
        } else {
            // Position -1 and an empty size string mark the dialog as covering all items rather
            // than one row.
            getScreen().showNoWifiDialog(-1, "", downloadAll);
        }
    }

    /**
     * Initiates a new download.
     *
     * @param identifier the identifier.
     * @param mobileAllowed indicator for download in mobile network.
     */
    private void startDownload(String identifier, boolean mobileAllowed) {
        // Redraws the list before handing the identifier to the download manager, which runs the
        // transfer.
        getScreen().updatePrimaryList(getDataProvider().getEffectiveList());
        getDownloadManager().downloadAddOn(identifier, mobileAllowed);
    }

    /**
     * Returns an already installed item which has the same title as the provided
     * item. If multiple matches exist, only the first match is returned.
     */
    private DownloadListItem findInstalledAddOnWithIdenticalTitle(AddOn addOnToBeInstalled) {
        // Scans the effective list in order and returns the first match, so filtered-out rows are
        // never considered.
        for (DownloadListItem listItem : getDataProvider().getEffectiveList()) {
            AddOnState addOnState = listItem.getAddOn() != null ? listItem.getAddOn().getState() : null;
            // A match must be a different object, have the same type (or the new add-on is of type
            // ANY), be installed or downloaded, and have exactly the same title.
            if (addOnState != null && listItem.getAddOn() != addOnToBeInstalled &&
                    (listItem.getAddOn().getType() == addOnToBeInstalled.getType() ||
                            addOnToBeInstalled.getType() == AddOnType.ADD_ON_TYPE_ANY) &&
                    (addOnState == AddOnState.FILE_STATE_INSTALLED ||
                            addOnState == AddOnState.FILE_STATE_DOWNLOADED) &&
                    listItem.getAddOn().getTitle().equals(addOnToBeInstalled.getTitle())) {
                return listItem;
            }
        }
        return null;
    }

    /**
     * Called when the update button for a specific entry is clicked.
     *
     * @param position      the position in the list.
     * @param mobileAllowed indicator for download in mobile network.
     */
    public void onUpdateButtonClicked(int position, boolean mobileAllowed) {
        // Updates the add-on at the position to its linked update, asking for confirmation first
        // unless mobile downloads are allowed.
        log(LogTag.DOWNLOAD_DELEGATE, "Update button clicked " + position + ", " + mobileAllowed);
        if (getDownloadManager() == null || position >= getDataProvider().getEffectiveListSize() ||
                getEffectiveItem(position).getAddOn() == null) {
            return;
        }
        AddOn addOn = getEffectiveItem(position).getAddOn();
        AddOn update = getDownloadManager().getLinkedAddOn(addOn);
        if (addOn == null || update == null) {
            return;
        }
        NotificationManager.NotificationDecisionRetriever decisionRetriever = confirmed -> {
            if (confirmed) {
                // The Wi-Fi check runs after confirmation, so the no-Wi-Fi dialog can follow the
                // update dialog.
                if (!mobileAllowed && !getDeviceManager().isWlanAvailable()) {
                    getScreen().showNoWifiDialog(position, FormatUtils.getBytesString(update.getTotalSize()));
                } else {
                    String identifier = update.getIdentifier();
                    getScreen().updatePrimaryList(getDataProvider().getEffectiveList());
                    getDownloadManager().updateAddOn(identifier, mobileAllowed);
                }
            }
        };
        // The update dialog is shown only when mobile downloads are not allowed; otherwise the
        // update proceeds without asking.
        if (!mobileAllowed) {
            String itemName = getTranslationManager().getString("lb_string_update_item_dialog_type_map",
                    new Object[0]);
            // Dialog arguments are the item type name, the title, the current and new release
            // numbers formatted as versions, and the update size.
            getNotificationManager().showDialog(NotificationManager.DialogType.UPDATE_DOWNLOADED_ITEM,
                    decisionRetriever, itemName,
                    addOn.getTitle(),
                    FormatUtils.getFormattedVersion("" + addOn.getMetaDataInt("RELEASE_NUMBER")),
                    FormatUtils.getFormattedVersion("" + update.getMetaDataInt("RELEASE_NUMBER")),
                    FormatUtils.getBytesString(update.getTotalSize()));
        } else {
            decisionRetriever.onDecisionClicked(true);
        }
    }

    /**
     * Called when the cancel button for a specific entry is clicked.
     *
     * @param addOnIdentifier the identifier of the add-on whose download is cancelled.
     */
    public void onCancelButtonClicked(String addOnIdentifier) {
        // Cancels the download, then re-sorts because the cancelled add-on's state changes and may
        // move it between the installed and downloadable sections.
        log(LogTag.DOWNLOAD_DELEGATE, "Cancel button clicked - " + addOnIdentifier);
        // Cancel the download on a non OS thread.
        getSharedManager().runOnNonOSThread(() -> {
            // Passing true to cancelDownload is part of the manager call made before the list is
            // re-sorted.
            getDownloadManager().cancelDownload(addOnIdentifier, true);

            // The sorted copy is stored back as the data provider's effective list.
            List<DownloadListItem> effectiveList = new ArrayList<>(getDataProvider().getEffectiveList());

            sortItems(effectiveList);
            getDataProvider().setEffectiveList(effectiveList);
            getScreen().updatePrimaryList(effectiveList, isDeletionAllowed());
        });
    }

    /**
     * Called when the delete button for a specific entry is clicked.
     *
     * @param item - The download list item to delete
     */
    public void onDeleteButtonClicked(DownloadListItem item) {
        // Rows without an add-on cannot be deleted and are ignored.
        if (item.getAddOn() == null) {
            return;
        }
        log(LogTag.DOWNLOAD_DELEGATE, "Delete button clicked - " + item.getAddOn().getIdentifier());
        // Only a successful delete triggers reloadList, which re-sorts and then fetches the list
        // from the source again.
        if (getDownloadManager().deleteAddOn(item.getAddOn().getIdentifier())) {
            reloadList();
        }
    }

    /**
     * Returns the effective item on the specified position.
     *
     * @param position the position.
     * @return the effective item.
     */
    private DownloadListItem getEffectiveItem(int position) {
        // No bounds check here; callers check the position against the effective list size first.
        return getDataProvider().getEffectiveEntry(position);
    }

    /**
     * Returns the download list item at the provided position. Returns
     * null if list is empty or position is out of bounds.
     */
    public DownloadListItem getMapItemOn(int position) {
        // Negative positions and positions at or past the list size both return null, as does any
        // position on an empty list.
        if (position < 0 || position >= getDataProvider().getEffectiveListSize()) {
            return null;
        }
        return getEffectiveItem(position);
    }

    /**
     * Sorts the supplied list of download items.
     *
     * @param downloadListItems the download list items.
     */
    private void sortItems(List<DownloadListItem> downloadListItems) {
        // German collation is used for all text comparisons, so accented letters sort beside their
        // base letters.
        NullSafeCollator collator = new NullSafeCollator(Collator.getInstance(Locale.GERMAN));

        // Resulting order: installed title, installed add-ons, downloadable title, the
        // resource-removal row, then cloud add-ons; within each group non-extra add-ons come
        // before extras, then compareAddOnsByTitle decides.
        Collections.sort(downloadListItems, (item1, item2) -> {
            AddOnState item1State = item1.getAddOn() != null ? item1.getAddOn().getState() : null;
            AddOnState item2State = item2.getAddOn() != null ? item2.getAddOn().getState() : null;

            boolean item1Extra = item1.getAddOn() != null ? item1.getAddOn().isExtra() : false;
            boolean item2Extra = item2.getAddOn() != null ? item2.getAddOn().isExtra() : false;

            boolean item1Installed = item1State == AddOnState.FILE_STATE_INSTALLED ||
                    item1State == AddOnState.FILE_STATE_UPDATE_AVAILABLE;
            boolean item2Installed = item2State == AddOnState.FILE_STATE_INSTALLED ||
                    item2State == AddOnState.FILE_STATE_UPDATE_AVAILABLE;

            // For rows of different types, a title or resource row goes before a non-installed row
            // and after an installed one; for example the downloadable title against a cloud map
            // returns -1, against an installed map returns 1.
            if (item1.getItemType() != item2.getItemType()) {
                if (item1.getItemType() == DownloadListItem.ItemType.INSTALLED_TITLE) {
                    return -1;
                }
                if (item2.getItemType() == DownloadListItem.ItemType.INSTALLED_TITLE) {
                    return 1;
                }
                if (item1.getItemType() == DownloadListItem.ItemType.DOWNLOADABLE_TITLE) {
                    return !item2Installed ? -1 : 1;
                }
                if (item2.getItemType() == DownloadListItem.ItemType.DOWNLOADABLE_TITLE) {
                    return item1Installed ? -1 : 1;
                }
                if (item1.getItemType() == DownloadListItem.ItemType.DELETE_TO_REMOVE_RESOURCES) {
                    return !item2Installed ? -1 : 1;
                }
                if (item2.getItemType() == DownloadListItem.ItemType.DELETE_TO_REMOVE_RESOURCES) {
                    return item1Installed ? -1 : 1;
                }
            } else if (item1.getItemType() == DownloadListItem.ItemType.ADDON) {
                // Two add-on rows: an installed one always precedes a non-installed one, and
                // within the same group a non-extra precedes an extra.
                if (item1Installed) {
                    if (item2Installed) {
                        if (item1Extra) {
                            return item2Extra ? compareAddOnsByTitle(item1.getAddOn(), item2.getAddOn(), collator) : 1;
                        }
                        return item2Extra ? -1 : compareAddOnsByTitle(item1.getAddOn(), item2.getAddOn(), collator);
                    }
                    return -1;
                }
                if (item2Installed) {
                    return 1;
                }
                if (item1Extra) {
                    return item2Extra ? compareAddOnsByTitle(item1.getAddOn(), item2.getAddOn(), collator) : 1;
                }
                return item2Extra ? -1 : compareAddOnsByTitle(item1.getAddOn(), item2.getAddOn(), collator);
            }
            // Equal non-add-on types, or other type pairs not handled above, compare as equal.
            return 0;
        });
    }

    /**
     * Compares two addon, based on their meta data.
     *
     * @param firstAddOn  the first add-on.
     * @param secondAddOn the second add-on.
     * @param collator    the collator used for comparison.
     * @return the comparison result.
     */
    private int compareAddOnsByTitle(AddOn firstAddOn, AddOn secondAddOn, NullSafeCollator collator) {
        // Orders add-ons by country name, then sub name, then the partial flag, then map type, and
        // finally title, each step used only when the previous ones tie.
        boolean firstPartialMap;
        boolean secondPartialMap;
        // Only MAP_CONTENT values 11 and 12 set the partial flag; any other value leaves it false.
        if (firstAddOn.getMetaDataInt("MAP_CONTENT") == 11 ||
                firstAddOn.getMetaDataInt("MAP_CONTENT") == 12) {
            firstPartialMap = true;
        } else {
            firstPartialMap = false;
        }
        if (secondAddOn.getMetaDataInt("MAP_CONTENT") == 11 ||
                secondAddOn.getMetaDataInt("MAP_CONTENT") == 12) {
            secondPartialMap = true;
        } else {
            secondPartialMap = false;
        }

        String firstCountryName = firstAddOn.getMetaDataString("COUNTRY_NAME");
        String secondCountryName = secondAddOn.getMetaDataString("COUNTRY_NAME");
        String firstSubName = firstAddOn.getMetaDataString("SUB_NAME");
        String secondSubName = secondAddOn.getMetaDataString("SUB_NAME");
        String firstMapType = firstAddOn.getMetaDataString("MAP_TYPE");
        String secondMapType = secondAddOn.getMetaDataString("MAP_TYPE");

        int comparisonResult = collator.compare(firstCountryName, secondCountryName);
        if (comparisonResult == 0) {
            comparisonResult = collator.compare(firstSubName, secondSubName);
            if (comparisonResult == 0) {
                // Boolean.compare puts false before true, so add-ons without the partial flag come
                // first when country and sub name match.
                comparisonResult = Boolean.compare(firstPartialMap, secondPartialMap);
                if (comparisonResult == 0) {
                    comparisonResult = collator.compare(firstMapType, secondMapType);
                    if (comparisonResult == 0) {
                        comparisonResult = collator.compare(firstAddOn.getTitle(), secondAddOn.getTitle());
                    }
                }
            }
        }
        return comparisonResult;
    }

    public boolean isDeletionAllowed() {
        // Deletion needs maps to be erasable and manual downloads to be enabled; either one false
        // forbids it.
        return getConfigurationRepository().areMapsErasable() && !getConfigurationRepository().isDisableManualDownloads();
    }

    @Override
    public void onProgressUpdateTick() {
        // Progress ticks only refresh rows while the download screen is showing.
        if (getScreenManager().getNameOfCurrentScreen().equals("DOWNLOAD_SCREEN")) {
            getScreen().triggerListUpdate();
        }
    }

    @Override
    public void onDownloaded(AddOn addOn) {
        if (getScreenManager().getNameOfCurrentScreen().equals("DOWNLOAD_SCREEN")) {
            // Passing false re-sorts and redraws without a new load from the source.
            reloadList(false);
        }

        // With backend logging enabled, the device's directories are logged after every finished
        // download.
        if (getSettings().isBackendLoggingEnabled()) {
            getDeviceManager().logTalvivioDirectories();
        }
    }

    @Override
    public void onExtractionFinished() {
        if (getScreenManager().getNameOfCurrentScreen().equals("DOWNLOAD_SCREEN")) {
            // The list is redrawn only while the download screen is current.
            getScreen().updatePrimaryList(getDataProvider().getEffectiveList());
        }
    }

    @Override
    public void onExtractionProgressUpdated() {
        if (getScreenManager().getNameOfCurrentScreen().equals("DOWNLOAD_SCREEN")) {
            getScreen().triggerListUpdate();
        }
    }

    @Override
    public void onExtractionFailed() {
        // Unlike the other extraction callbacks this one redraws without checking the current
        // screen.
        getScreen().updatePrimaryList(getDataProvider().getEffectiveList());
    }

    @Override
    public void onLightConnectionFailure() {
        // A light failure shows the no-connection dialog to logged-in users, the login dialog
        // otherwise, and then falls back to offline mode.
        log(LogTag.DOWNLOAD_DELEGATE, "Detected light connection failure");
        getScreen().showNoConnectionMessage(true);
        if (getBackendManager().isLoggedIn()) {
            getNotificationManager().showDialog(NotificationManager.DialogType.NO_CONNECTION);
        } else {
            getScreen().showLoginDialog();
        }
        setupOfflineMode();
    }

    @Override
    public void onHardConnectionFailure(boolean silent) {
        // A silent hard failure changes nothing; otherwise the dialog appears only when login is
        // enabled, and offline mode is always set up.
        if (silent == false) {
            log(LogTag.DOWNLOAD_DELEGATE, "Detected hard connection failure");
            getScreen().showLoadingProgress(false);
            if (getConfigurationRepository().isLoginEnabled()) {
                getScreen().showNoConnectionMessage(true);
                getScreen().showConnectionFailedDialog();
            }
            setupOfflineMode();
        }
    }

    @Override
    public void onLoginDisabled() {
        // With login disabled, only the maps on the device are listed.
        setupOfflineMode();
    }

    @Override
    public void onLoginRequired() {
        // Shows the login prompt and falls back to offline mode until the user signs in.
        getScreen().showNoConnectionMessage(true);
        getScreen().showLoginDialog();
        setupOfflineMode();
    }

    @Override
    public void onUpdateAddon(String identifier) {
        // not required for the download delegate
    }

    @Override
    public void onUpdateComponent(String identifier, String title, long filesize) {
        // not required for the download delegate
    }

    @Override
    public void showLoadingProgress(boolean visibility, boolean checkForNavigator) {
        // The loading indicator changes only when checkForNavigator is true; otherwise the call is
        // ignored.
        if (checkForNavigator) {
            getScreen().showLoadingProgress(visibility);
        }
    }

    @Override
    public void onStop() {
        // not required for the download delegate
    }

    @Override
    public void reloadList() {
        // The public reload always also fetches from the source after re-sorting.
        reloadList(true);
    }

    /**
     * Reloads the list.
     *
     * @param loadFromSource indicator if a load from source should be executed.
     */
    private void reloadList(boolean loadFromSource) {
        // The provider's own effective list is sorted in place and stored back, then redrawn.
        List<DownloadListItem> effectiveList = getDataProvider().getEffectiveList();
        sortItems(effectiveList);
        getDataProvider().setEffectiveList(effectiveList);
        getScreen().updatePrimaryList(effectiveList, isDeletionAllowed());
        if (loadFromSource) {
            loadListFromSource();
        }
    }

    /**
     * Called when the action text of all items
     * is tapped by the user.
     *
     * @param isUpdate indicator if only updates should be performed.
     */
    public void onActionTextClicked(boolean isUpdate) {
        // isUpdate true sends downloadAll false, so only updates are fetched; false fetches
        // updates plus every cloud map, and the confirmation dialog is shown in both cases.
        if (isUpdate) {
            onDownloadAllClicked(false, false);
        } else {
            onDownloadAllClicked(false, true);
        }
    }

    @Override
    public EnumSet<ReloadWanted> determineListToUpdateAfterLicenseUpdate() {
        // After a licence update only the maps list is asked to reload.
        return EnumSet.of(ReloadWanted.MAPS);
    }
}
