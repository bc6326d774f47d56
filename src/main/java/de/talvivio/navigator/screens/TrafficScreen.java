/*
 * Operations a traffic list screen offers beyond sorting: refreshing the list against a position,
 * progress counts and report date text, on/off toggles for failure, no-connection and disabled
 * messages, two dialogs and a network check.
 */
package de.talvivio.navigator.screens;

import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.location.GeoCoord;

import java.util.List;

public interface TrafficScreen extends SortableListScreen<TrafficInfo> {

    void updatePrimaryList(List<TrafficInfo> trafficInfos, GeoCoord position);

    void showOffRouteEntriesUpdated();

    void showProcessingData(boolean show);

    void updateReportsDate(String text);

    void showLoadingProgress(int done, int total);

    void showRequestFailedMessage(boolean show);

    void showNoConnectionMessage(boolean show);

    void showTrafficDisabledMessage(boolean show);

    void showLoginDialog();

    void showNoNetworkDialog();

    boolean isNetworkAvailable();
}
