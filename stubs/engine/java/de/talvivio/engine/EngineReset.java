/*
 * Stand-in for a fresh start of the native engine LocalionMobile before every Robolectric test:
 * Robolectric reuses a sandbox for several tests, but a process would load the engine anew. The
 * engine's state is dropped, and so are pelnotia's shared application, whose main loop was queued
 * on the main looper that Robolectric empties between tests, the SDK's note that the engine is
 * loaded, and the navigation state's handle of a route controller of the dropped engine. Registered
 * as a Robolectric plugin (src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
 */
package de.talvivio.engine;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import pelnotia.base.system.AOSApplication;

public class EngineReset implements TestEnvironmentLifecyclePlugin
{
    @Override
    public void onSetupApplicationState()
    {
        if (ReflectionHelpers.getStaticField(AOSApplication.class, "sharedApplication") != null)
        {
            // a program ran before: its navigation state holds a route controller of the engine dropped here
            ReflectionHelpers.setField(de.talvivio.localion.navigation.NavigationState.getInstance(), "routeController", null);
        }
        EngineModel.reset();
        ReflectionHelpers.setStaticField(AOSApplication.class, "sharedApplication", null);
        ReflectionHelpers.setStaticField(de.talvivio.localion.SdkManager.class, "sdkLoaded", false);
    }
}
