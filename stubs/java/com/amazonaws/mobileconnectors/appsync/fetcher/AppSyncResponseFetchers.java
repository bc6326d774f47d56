/*
 * Stand-in for AppSyncResponseFetchers of the unserved AWS AppSync client: the policies that decide whether a
 * query is answered from the client's cache, from the network, or from both.
 */
package com.amazonaws.mobileconnectors.appsync.fetcher;

public enum AppSyncResponseFetchers {
    /** The cached answer when there is one, otherwise the network. */
    CACHE_FIRST,
    /** Always the network. */
    NETWORK_ONLY,
    /** The network; when that fails, the cached answer if there is one. */
    NETWORK_FIRST,
    /** The cached answer first when there is one, then the network's. */
    CACHE_AND_NETWORK
}
