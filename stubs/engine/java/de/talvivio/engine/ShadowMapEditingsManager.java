/*
 * Stand-in for the native map editings of the engine LocalionMobile
 * (de.talvivio.localion.MapEditingsManager): the editings (JSON) are kept when they parse.
 */
package de.talvivio.engine;

import org.json.JSONException;
import org.json.JSONTokener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.MapEditingsManager;

@Implements(value = MapEditingsManager.class, isInAndroidSdk = false)
public class ShadowMapEditingsManager
{
    @Implementation
    protected static boolean nativeReadMapEditings(String json_str)
    {
        if (json_str == null)
        {
            return false;
        }
        try
        {
            new JSONTokener(json_str).nextValue();
        }
        catch (JSONException e)
        {
            return false;
        }
        EngineModel.get().mapEditings = json_str;
        return true;
    }
}
