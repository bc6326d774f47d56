/*
 * Stand-in for the native tile providers of the engine LocalionMobile
 * (de.talvivio.localion.map.MapTileProvider): freeing a provider drops it from the views.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.map.MapTileProvider;

@Implements(value = MapTileProvider.class, isInAndroidSdk = false)
public class ShadowMapTileProvider
{
    @Implementation
    protected static void nativeDealloc(long id)
    {
        EngineModel.get().tileProviders.remove(id);
        for (EngineModel.MapViewState v : EngineModel.get().mapViews.values())
        {
            v.customLayers.remove(id);
        }
    }
}
