/*
 * Stand-in for the native distance of the engine LocalionMobile
 * (de.talvivio.localion.location.GeoCoord): great-circle distance in metres.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.location.GeoCoord;

@Implements(value = GeoCoord.class, isInAndroidSdk = false)
public class ShadowGeoCoord
{
    @Implementation
    protected static double nativeDistanceBetween(double lat1, double lng1, double lat2, double lng2)
    {
        return EngineGeo.distance(lat1, lng1, lat2, lng2);
    }
}
