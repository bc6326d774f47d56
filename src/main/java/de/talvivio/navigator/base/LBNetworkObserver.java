/*
 * Declares three network callbacks, each of which is passed an LBNetworkState value.
 */
package de.talvivio.navigator.base;

public interface LBNetworkObserver {
    void onWifiAvailable(LBNetworkState state);

    void onMobileAvailable(LBNetworkState state);

    void onConnectionLost(LBNetworkState state);
}
