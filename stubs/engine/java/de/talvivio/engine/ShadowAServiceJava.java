/*
 * Stand-in for the native service registry of the engine LocalionMobile
 * (pelnotia.base.services.AServiceJava): a service gets a handle; the unit test manager later
 * asks it for its tests through registerUnitTests(handle).
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import pelnotia.base.services.AServiceJava;

@Implements(value = AServiceJava.class, isInAndroidSdk = false)
public class ShadowAServiceJava
{
    @RealObject
    private AServiceJava realService;

    @Implementation
    protected long init(String name)
    {
        return EngineUnitTests.registerService(name, realService);
    }

    @Implementation
    protected static void dealloc(long nativeService)
    {
        EngineModel.get().testServices.remove(nativeService);
    }

    @Implementation
    protected static void registerUnitTest(long serviceName, long test)
    {
        EngineModel.TestService s = EngineModel.get().testServices.get(serviceName);
        EngineModel.TestState t = EngineModel.get().tests.get(test);
        if (s != null && t != null && !s.tests.contains(test))
        {
            t.serviceHandle = serviceName;
            s.tests.add(test);
        }
    }
}
