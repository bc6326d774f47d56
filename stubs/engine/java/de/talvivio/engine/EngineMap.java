/*
 * Stand-in for the map view geometry of the native engine LocalionMobile. The map distance is the
 * visible height in degrees of latitude; distance level L shows 180 / 2^L degrees. Nothing is
 * drawn: the state is kept so that reads give back what was set.
 */
package de.talvivio.engine;

import android.view.View;

import de.talvivio.localion.map.MapViewController;

import java.util.Calendar;

final class EngineMap
{
    /** The design setting NIGHT_DESIGN (DesignManager.Type). */
    static final String NIGHT_DESIGN = "3/0";

    private EngineMap()
    {
    }

    static EngineModel.MapViewState view(long handle)
    {
        return EngineModel.get().mapViews.get(handle);
    }

    static int width(EngineModel.MapViewState v)
    {
        if (v.viewObject instanceof View && ((View) v.viewObject).getWidth() > 0)
        {
            return ((View) v.viewObject).getWidth();
        }
        return v.width > 0 ? (int) v.width : 0;
    }

    static int height(EngineModel.MapViewState v)
    {
        if (v.viewObject instanceof View && ((View) v.viewObject).getHeight() > 0)
        {
            return ((View) v.viewObject).getHeight();
        }
        return v.height > 0 ? (int) v.height : 0;
    }

    static double distanceOfLevel(long level)
    {
        return 180.0 / Math.pow(2, level);
    }

    static int level(EngineModel.MapViewState v)
    {
        return (int) Math.max(0, Math.min(22, Math.round(Math.log(180.0 / v.distance) / Math.log(2))));
    }

    /** Degrees of latitude per pixel. */
    static double degreesPerPixel(EngineModel.MapViewState v)
    {
        int h = height(v);
        return v.distance / (h > 0 ? h : 1000);
    }

    static double lonScale(double lat)
    {
        return Math.max(0.01, Math.cos(Math.toRadians(lat)));
    }

    /** Geo coordinate {lat, lon} of a screen point, the view centre being the map centre. */
    static double[] toGeo(EngineModel.MapViewState v, float x, float y)
    {
        double dx = x - width(v) / 2.0;
        double dy = y - height(v) / 2.0;
        double a = Math.toRadians(v.direction);
        double east = dx * Math.cos(a) + dy * Math.sin(a);
        double north = -(-dx * Math.sin(a) + dy * Math.cos(a));
        double dpp = degreesPerPixel(v);
        return new double[] { v.lat + north * dpp, v.lon + east * dpp / lonScale(v.lat) };
    }

    /** {latNorth, lonWest, latSouth, lonEast} of the visible area. */
    static double[] visibleArea(EngineModel.MapViewState v)
    {
        int w = width(v);
        int h = height(v);
        double halfLat = v.distance / 2.0;
        double halfLon = halfLat * (h > 0 && w > 0 ? w / (double) h : 1.0) / lonScale(v.lat);
        return new double[] { Math.min(85, v.lat + halfLat), v.lon - halfLon, Math.max(-85, v.lat - halfLat), v.lon + halfLon };
    }

    /** The tiles (column, row, zoom) of the Web Mercator grid that cover the visible area. */
    static int[] visibleTiles(EngineModel.MapViewState v)
    {
        int z = level(v);
        double[] a = visibleArea(v);
        int n = 1 << z;
        int x0 = tileX(a[1], n), x1 = tileX(a[3], n);
        int y0 = tileY(a[0], n), y1 = tileY(a[2], n);
        int count = Math.max(0, (x1 - x0 + 1) * (y1 - y0 + 1));
        count = Math.min(count, 4096);
        int[] tiles = new int[count * 3];
        int i = 0;
        for (int x = x0; x <= x1 && i < tiles.length; x++)
        {
            for (int y = y0; y <= y1 && i < tiles.length; y++)
            {
                tiles[i++] = x;
                tiles[i++] = y;
                tiles[i++] = z;
            }
        }
        return tiles;
    }

    private static int tileX(double lon, int n)
    {
        return (int) Math.max(0, Math.min(n - 1, Math.floor((lon + 180.0) / 360.0 * n)));
    }

    private static int tileY(double lat, int n)
    {
        double r = Math.toRadians(lat);
        return (int) Math.max(0, Math.min(n - 1, Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n)));
    }

    static boolean flag(EngineModel.MapViewState v, String name)
    {
        Boolean b = v.flags.get(name);
        if (b != null)
        {
            return b;
        }
        if (name.equals("NIGHT_MODE"))
        {
            return night();
        }
        return false;
    }

    /** Night design "NIGHT", or "AUTO" between 20 and 6 o'clock. */
    static boolean night()
    {
        String mode = EngineModel.get().design.get(NIGHT_DESIGN);
        if ("NIGHT".equals(mode))
        {
            return true;
        }
        if ("AUTO".equals(mode))
        {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            return hour >= 20 || hour < 6;
        }
        return false;
    }

    /** The status array MapViewController.onTimer reads (StatusOrder); a view following a POI is centred on it first. */
    static double[] status(EngineModel.MapViewState v)
    {
        EngineModel.DynamicPoiState followed = ShadowDynamicPoi.poi(v.handle, v.followGroup, v.followPoi);
        if (followed != null && (v.lat != followed.lat || v.lon != followed.lon))
        {
            v.lat = followed.lat;
            v.lon = followed.lon;
            v.tileUpdateIndex++;
        }
        double[] s = new double[19];
        s[0] = v.lon;
        s[1] = v.lat;
        s[2] = v.distance;
        s[3] = v.lon;
        s[4] = v.lat;
        s[5] = v.distance;
        s[6] = Math.sin(Math.toRadians(v.direction));
        s[7] = Math.cos(Math.toRadians(v.direction));
        s[8] = v.direction;
        s[9] = v.followPoi != 0 ? 1.0 : 0.0;
        s[10] = flag(v, "FIXED_DIRECTION") ? 1.0 : 0.0;
        s[11] = 0.0;
        s[12] = level(v);
        s[13] = 0.0;
        s[14] = v.direction;
        s[15] = flag(v, "NIGHT_MODE") ? 1.0 : 0.0;
        s[16] = 0.0;
        s[17] = v.mode3d ? 1.0 : 0.0;
        s[18] = 0.0;
        return s;
    }

    /**
     * A tap: a click or (held at least the long press time) a long press at the tapped point,
     * with the street edge under the finger as touched object. Handed to the view's controller
     * on the main looper, as the engine's touch callback.
     */
    static void touch(long handle, float x, float y, boolean longPress)
    {
        EngineModel.MapViewState v = view(handle);
        if (v == null || !(v.viewObject instanceof de.talvivio.localion.map.MapView))
        {
            return;
        }
        final MapViewController controller = ((de.talvivio.localion.map.MapView) v.viewObject).getController();
        final double[] geo = toGeo(v, x, y);
        long[] objects = new long[0];
        if (EngineModel.get().dataLoaded)
        {
            double[] m = EngineData.get().nearestStreet(geo[0], geo[1]);
            double pixels = m == null ? Double.MAX_VALUE : m[1] / 111320.0 / degreesPerPixel(v);
            if (m != null && pixels <= 20)
            {
                EngineData.Street s = EngineData.get().street((int) m[0]);
                // type EDGE, screen distance, country, tile, node, edge, divider, lon*1e6, lat*1e6, flags
                objects = new long[] { 1, Math.round(pixels), s.countryId, 1, 0, s.index + 1, -1,
                        Math.round(m[3] * 1e6), Math.round(m[2] * 1e6), 0 };
            }
        }
        final long[] touched = objects;
        final int type = longPress ? 1 : 0;
        final int sx = Math.round(x);
        final int sy = Math.round(y);
        EngineMain.post(() ->
        {
            try
            {
                controller.raiseTouchEventCallback(0, type, geo[0], geo[1], 0, sx, sy, touched);
            }
            catch (MapViewController.MapTouchEventFormatException e)
            {
                // The array above always has whole objects.
            }
        });
    }
}
