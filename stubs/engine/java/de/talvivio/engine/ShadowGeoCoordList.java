/*
 * Stand-in for the native distance to a line of the engine LocalionMobile
 * (de.talvivio.localion.location.GeoCoordList): the distance in metres from a point to the nearest
 * segment of the list (points given as lat, lon, lat, lon, ...).
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.location.GeoCoordList;

@Implements(value = GeoCoordList.class, isInAndroidSdk = false)
public class ShadowGeoCoordList
{
    @Implementation
    protected static double nativeDistanceToPoint(double lat, double lon, double[] points)
    {
        if (points == null || points.length < 2)
        {
            return -1;
        }
        if (points.length < 4)
        {
            return EngineGeo.distance(lat, lon, points[0], points[1]);
        }
        double best = Double.MAX_VALUE;
        for (int i = 0; i + 3 < points.length; i += 2)
        {
            best = Math.min(best, EngineGeo.distanceToSegment(lat, lon, points[i], points[i + 1], points[i + 2], points[i + 3])[0]);
        }
        return best;
    }
}
