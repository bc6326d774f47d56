/*
 * Lists the four connection states that LBNetworkObserver callbacks receive, including UNKNOWN.
 */
package de.talvivio.navigator.base;

public enum LBNetworkState {
    WIFI,
    MOBILE,
    NO_CONNECTION,
    UNKNOWN
}
