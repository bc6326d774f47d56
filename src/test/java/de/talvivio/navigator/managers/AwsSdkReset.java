package de.talvivio.navigator.managers;

import com.amazonaws.internal.keyvaluestore.AWSKeyValueStore;

import de.talvivio.backendstub.BackendStandIn;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * A fresh process for the AWS SDK before every Robolectric test: Robolectric reuses a sandbox for
 * several tests, but the SDK keeps the Cognito tokens and identity of its key-value store in a
 * static cache that on a device lives only as long as the app's process. Without this, a test
 * would start signed in as the user of an earlier one. Nor does a user keep the services an earlier
 * test paid for at the backend stand-in. Registered as a Robolectric plugin
 * (META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
 */
public class AwsSdkReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Map<?, ?> cache = ReflectionHelpers.getStaticField(AWSKeyValueStore.class, "cacheFactory");
        cache.clear();
        BackendStandIn.payServicesForTest();
    }
}
