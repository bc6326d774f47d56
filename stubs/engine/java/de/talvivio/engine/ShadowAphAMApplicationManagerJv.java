/*
 * Stand-in for the native application manager of the engine LocalionMobile
 * (pelnotia.base.system.AphAMApplicationManagerJv): starts the in-app unit tests and reports
 * their state.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.base.system.AphAMApplicationManagerJv;

@Implements(value = AphAMApplicationManagerJv.class, isInAndroidSdk = false)
public class ShadowAphAMApplicationManagerJv
{
    @Implementation
    protected static boolean getUnitTestInProgress()
    {
        return EngineModel.get().testsInProgress;
    }

    @Implementation
    protected static boolean getUnitTestFailed()
    {
        return EngineModel.get().testsFailed;
    }

    @Implementation
    protected static void allocManager()
    {
        EngineModel.get().testManagerAllocated = true;
    }

    @Implementation
    protected static void initiateUnitTests(boolean runUnitTest, boolean espressoTestAfterUnitTest)
    {
        if (EngineModel.get().testManagerAllocated)
        {
            EngineUnitTests.initiate(runUnitTest);
        }
    }
}
