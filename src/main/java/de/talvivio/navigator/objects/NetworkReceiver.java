/*
 * Broadcast receiver that reduces each incoming broadcast to one network state (WIFI, MOBILE or
 * NO_CONNECTION), read from the active network in ConnectivityManager, and tells registered
 * observers only when that state differs from the last one seen. networkState starts as UNKNOWN,
 * which the check never produces, so the first broadcast always counts as a change. oldState keeps
 * the state that was replaced and is passed to every callback. determineNetworkState must update
 * both fields before processNetworkState reads them.
 */
package de.talvivio.navigator.objects;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.talvivio.navigator.base.LBNetworkObserver;
import de.talvivio.navigator.base.LBNetworkState;
import de.talvivio.navigator.base.LBReceiver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BroadcastReceiver to observe the network changes
 */
public class NetworkReceiver extends LBReceiver {

    /**
     * current {@link LBNetworkState} information
     */
    private LBNetworkState networkState = LBNetworkState.UNKNOWN;

    /**
     * old {@link LBNetworkState} information
     */
    private LBNetworkState oldState = null;

    /**
     * List with the observing {@link LBNetworkObserver}
     */
    private CopyOnWriteArrayList<LBNetworkObserver> networkObservers = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns false when the state is unchanged, so repeated broadcasts for the same network
        // send no callbacks.
        if (determineNetworkState(context)) {
            processNetworkState();
        }
    }

    /**
     * Method to register a {@link de.talvivio.navigator.base.LBNetworkObserver}
     *
     * @param observer {@link de.talvivio.navigator.base.LBNetworkObserver} that is added to get network state information
     */
    public void registerNetworkObserver(LBNetworkObserver observer) {
        // A second registration of the same observer is ignored, so each observer gets at most one
        // callback per change.
        if (!networkObservers.contains(observer)) {
            networkObservers.add(observer);
        }
    }

    /**
     * Method to remove another {@link de.talvivio.navigator.base.LBNetworkObserver} from the list of observing network observers.
     *
     * @param observer {@link de.talvivio.navigator.base.LBNetworkObserver} to be removed
     */
    public void removeNetworkObserver(LBNetworkObserver observer) {
        networkObservers.remove(observer);
    }

    public void clearNetworkObservers() {
        networkObservers.clear();
    }

    private boolean determineNetworkState(Context context) {
        // Stays NO_CONNECTION when there is no manager, no active network, or the active network
        // is not connected.
        LBNetworkState newState = LBNetworkState.NO_CONNECTION;

        NetworkInfo networkInfo = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                int type = networkInfo.getType();

                if (type == ConnectivityManager.TYPE_WIFI) {
                    newState = LBNetworkState.WIFI;
                } else {
                    // Any connected type other than TYPE_WIFI is reported as MOBILE.
                    newState = LBNetworkState.MOBILE;
                }
            }
        }

        // Example: going from WIFI to MOBILE sets oldState to WIFI and networkState to MOBILE,
        // then returns true.
        if (newState != networkState) {
            oldState = networkState;
            networkState = newState;
            return true;
        }

        return false;
    }

    private void onWifiAvailable(LBNetworkState oldState) {
        // Iteration over the copy-on-write list works on a snapshot, so an observer may register
        // or remove observers inside its callback without breaking the loop.
        for (LBNetworkObserver networkLogBaller : networkObservers) {
            networkLogBaller.onWifiAvailable(oldState);
        }
    }

    private void onMobileAvailable(LBNetworkState oldState) {
        for (LBNetworkObserver networkLogBaller : networkObservers) {
            networkLogBaller.onMobileAvailable(oldState);
        }
    }

    private void onConnectionLost(LBNetworkState oldState) {
        for (LBNetworkObserver networkLogBaller : networkObservers) {
            networkLogBaller.onConnectionLost(oldState);
        }
    }

    private void processNetworkState() {
        switch (networkState) {
            case MOBILE:
                onMobileAvailable(oldState);
                break;
            case WIFI:
                onWifiAvailable(oldState);
                break;
            case NO_CONNECTION:
                onConnectionLost(oldState);
                break;
            // UNKNOWN only exists before the first change, so it never reaches this switch.
            default:
                break;
        }
    }
}
