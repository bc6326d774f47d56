/*
 * Stand-in for the geometry of the native engine LocalionMobile: great-circle distances and
 * bearings on a sphere and the shortest round through points, used by the other stand-in classes.
 */
package de.talvivio.engine;

import java.util.List;

public final class EngineGeo
{
    /** Mean earth radius in metres. */
    public static final double EARTH_RADIUS = 6371008.8;

    private EngineGeo()
    {
    }

    /**
     * Great-circle distance in metres between two points given in degrees (haversine).
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2)
    {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(Math.max(0.0, 1 - a)));
    }

    /**
     * Initial bearing in degrees (0 = north, clockwise) from the first to the second point.
     */
    public static double bearing(double lat1, double lon1, double lat2, double lon2)
    {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        double deg = Math.toDegrees(Math.atan2(y, x));
        return (deg + 360.0) % 360.0;
    }

    /**
     * Point at the given fraction (0..1) of the straight line between two points. The stand-in's
     * distances are short, so a linear step in degrees is close enough.
     */
    public static double[] interpolate(double lat1, double lon1, double lat2, double lon2, double fraction)
    {
        return new double[] { lat1 + (lat2 - lat1) * fraction, lon1 + (lon2 - lon1) * fraction };
    }

    /**
     * Distance in metres from a point to the segment between two points, and the foot point
     * ({distance, lat, lon, fraction}).
     */
    public static double[] distanceToSegment(double lat, double lon, double lat1, double lon1, double lat2, double lon2)
    {
        // Local flat projection around the point; fine for the short segments of the data file.
        double kx = Math.cos(Math.toRadians(lat)) * 111320.0;
        double ky = 110540.0;
        double ax = (lon1 - lon) * kx;
        double ay = (lat1 - lat) * ky;
        double bx = (lon2 - lon) * kx;
        double by = (lat2 - lat) * ky;
        double dx = bx - ax;
        double dy = by - ay;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : -(ax * dx + ay * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        double[] foot = interpolate(lat1, lon1, lat2, lon2, t);
        return new double[] { distance(lat, lon, foot[0], foot[1]), foot[0], foot[1], t };
    }

    /**
     * Length in metres of a line given as {lon, lat, lon, lat, ...}.
     */
    public static double lineLength(double[] lonLat)
    {
        double sum = 0;
        for (int i = 2; lonLat != null && i + 1 < lonLat.length; i += 2)
        {
            sum += distance(lonLat[i - 1], lonLat[i - 2], lonLat[i + 1], lonLat[i]);
        }
        return sum;
    }

    /**
     * Whether a point lies inside a polygon given as {lon, lat, lon, lat, ...} (even-odd rule).
     */
    public static boolean insidePolygon(double lat, double lon, double[] lonLat)
    {
        boolean inside = false;
        int n = lonLat == null ? 0 : lonLat.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++)
        {
            double xi = lonLat[2 * i], yi = lonLat[2 * i + 1];
            double xj = lonLat[2 * j], yj = lonLat[2 * j + 1];
            if (((yi > lat) != (yj > lat)) && (lon < (xj - xi) * (lat - yi) / (yj - yi) + xi))
            {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * The order (indices) of the points {lat, lon} that makes the shortest round by straight-line
     * distance: the first point stays first; the last stays last when fixedEnd, else the round
     * returns to the first point. Exact (every order tried) for up to 8 free points, nearest
     * neighbour beyond. Of equal rounds the given order wins.
     */
    public static int[] shortestRound(List<double[]> points, boolean fixedEnd)
    {
        int n = points.size();
        int free = fixedEnd ? n - 1 : n;
        int[] order = new int[n];
        for (int i = 0; i < n; i++)
        {
            order[i] = i;
        }
        if (free - 1 <= 8)
        {
            int[] best = order.clone();
            permute(points, order, 1, free, fixedEnd, best);
            return best;
        }
        for (int i = 1; i < free - 1; i++)
        {
            int nearest = i;
            for (int j = i + 1; j < free; j++)
            {
                nearest = leg(points, order[i - 1], order[j]) < leg(points, order[i - 1], order[nearest]) ? j : nearest;
            }
            swap(order, i, nearest);
        }
        return order;
    }

    private static void permute(List<double[]> points, int[] order, int k, int free, boolean fixedEnd, int[] best)
    {
        if (k >= free - 1)
        {
            if (roundLength(points, order, fixedEnd) < roundLength(points, best, fixedEnd))
            {
                System.arraycopy(order, 0, best, 0, order.length);
            }
            return;
        }
        for (int i = k; i < free; i++)
        {
            swap(order, k, i);
            permute(points, order, k + 1, free, fixedEnd, best);
            swap(order, k, i);
        }
    }

    private static double roundLength(List<double[]> points, int[] order, boolean fixedEnd)
    {
        double sum = fixedEnd || order.length < 2 ? 0 : leg(points, order[order.length - 1], order[0]);
        for (int i = 1; i < order.length; i++)
        {
            sum += leg(points, order[i - 1], order[i]);
        }
        return sum;
    }

    private static double leg(List<double[]> points, int from, int to)
    {
        return distance(points.get(from)[0], points.get(from)[1], points.get(to)[0], points.get(to)[1]);
    }

    private static void swap(int[] order, int i, int j)
    {
        int t = order[i];
        order[i] = order[j];
        order[j] = t;
    }
}
