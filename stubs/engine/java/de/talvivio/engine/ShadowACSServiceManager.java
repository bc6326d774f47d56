/*
 * Stand-in for the native service bus of the engine LocalionMobile
 * (pelnotia.base.services.ACSServiceManager.nativeExecuteService): every lbnavigator:// URL goes
 * to the stand-in's service handler.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.base.services.ACSServiceManager;

@Implements(value = ACSServiceManager.class, isInAndroidSdk = false)
public class ShadowACSServiceManager
{
    @Implementation
    protected static byte[] nativeExecuteService(String url, byte[] packageContent, boolean synchronous)
    {
        return EngineServices.execute(url, packageContent);
    }
}
