/*
 * Stand-in for the native reverse geocoder of the engine LocalionMobile
 * (de.talvivio.localion.AddressManager): the nearest streets of the stand-in's address list as
 * GeoJSON. Without loaded map data the list is empty.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.AddressManager;

@Implements(value = AddressManager.class, isInAndroidSdk = false)
public class ShadowAddressManager
{
    @Implementation
    protected static String nativeGetAddressList(double lon, double lat, int maxStreetCount, int radius, boolean edgeCheck)
    {
        if (!EngineModel.get().dataLoaded)
        {
            return "{\"type\":\"FeatureCollection\",\"features\":[]}";
        }
        return EngineGeocoder.addressList(lon, lat, maxStreetCount, radius);
    }
}
