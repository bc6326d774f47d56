/*
 * Stand-in for the native object registry of the engine LocalionMobile
 * (pelnotia.base.system.AObject): a retained object gets a handle, and the engine finds it again
 * by that handle (finders, GL contexts) until it is released.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.base.system.AObject;

@Implements(value = AObject.class, isInAndroidSdk = false)
public class ShadowAObject
{
    @Implementation
    protected static long retain(Object aObject)
    {
        if (aObject == null)
        {
            return 0;
        }
        long handle = EngineModel.get().newHandle();
        EngineModel.get().retained.put(handle, aObject);
        return handle;
    }

    @Implementation
    protected static void release(long aObject)
    {
        EngineModel.get().retained.remove(aObject);
    }
}
