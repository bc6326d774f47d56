/*
 * Screen contract for the download list, built on SwipeableListScreen. It declares list refresh,
 * the loading and connection indicators, and the dialogs for network, Wi-Fi, deletion and sign-in,
 * all of which DownloadFragment implements.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.DownloadListItem;

import java.util.List;

public interface DownloadScreen extends SwipeableListScreen<DownloadListItem> {

    @Override
    void updatePrimaryList(List<DownloadListItem> itemList,
                           boolean deletionAllowed);

    /**
     * Rebinds the current rows without replacing the list.
     */
    void triggerListUpdate();

    void showLoadingProgress(boolean showLoadingProgress);

    void showNoConnectionMessage(boolean showNoConnectionMessage);

    void showConnectionFailedDialog();

    void showNoNetworkDialog();

    void showNoMapsDialog();

    void showNoExtrasDialog();

    void showDeletionDialog(int position);

    void showNoWifiDialog(int position, String message);

    void showNoWifiDialog(int position, String containedMapNames,
                          boolean needGuaranteeOption);

    void showLoginDialog();
}
