/*
 * Abstract NavigatorApiManager variant whose subclasses supply an AWSAppSyncClient through a
 * package-private getter.
 */
package de.talvivio.navigator.managers;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;

public abstract class AppSyncManager<M extends AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> extends
    NavigatorApiManager<M> {

  abstract AWSAppSyncClient getAppSyncClient();
}
