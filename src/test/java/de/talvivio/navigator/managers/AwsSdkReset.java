package de.talvivio.navigator.managers;

import android.net.Uri;

import com.amazonaws.internal.keyvaluestore.AWSKeyValueStore;

import de.talvivio.backendstub.BackendStandIn;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * A fresh process for the AWS SDK before every Robolectric test: Robolectric reuses a sandbox for
 * several tests, but the SDK keeps the Cognito tokens and identity of its key-value store in a
 * static cache that on a device lives only as long as the app's process. Without this, a test
 * would start signed in as the user of an earlier one. The S3 transfer utility, too, opens its
 * database of transfers once per process, so a test would find an earlier one's downloads there as
 * started and not download their files again: it is emptied, as on a new install, with the
 * transfer records and listeners that the SDK holds in memory. Nor does a user
 * keep the services an earlier test paid for at the backend stand-in. Registered as a Robolectric plugin
 * (META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
 */
public class AwsSdkReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // The map is cleared in place, not replaced, so any holder of the same map sees it empty
        // too.
        Map<?, ?> cache = ReflectionHelpers.getStaticField(AWSKeyValueStore.class, "cacheFactory");
        cache.clear();
        // emptied, not dropped: a thread of an earlier test may still query it
        Object transfers = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "com.amazonaws.mobileconnectors.s3.transferutility.TransferDBUtil"), "transferDBBase");
        // Null when no transfer utility has opened its database in this sandbox yet; there is then
        // nothing to empty.
        if (transfers != null) {
            Uri all = ReflectionHelpers.callInstanceMethod(transfers, "getContentUri");
            // A null selection and null arguments delete every row behind the content URI.
            ReflectionHelpers.callInstanceMethod(transfers, "delete", ClassParameter.from(Uri.class, all),
                    ClassParameter.from(String.class, null), ClassParameter.from(String[].class, null));
        }
        // its records and listeners are kept under ids that the emptied database gives out again
        Object updater = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.amazonaws.mobileconnectors.s3.transferutility.TransferStatusUpdater"), "transferStatusUpdater");
        // Null when no transfer has been tracked yet in this sandbox.
        if (updater != null) {
            ReflectionHelpers.callInstanceMethod(updater, "clear");
        }
        BackendStandIn.payServicesForTest();
    }
}
