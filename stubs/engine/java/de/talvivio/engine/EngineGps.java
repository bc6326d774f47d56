/*
 * Stand-in for the GPS part of the native engine LocalionMobile. Positions come from Android's
 * LocationManager (through pelnotia's AQSSensorReceiverController, as the engine registers its
 * receiver there), from the app's coarse locations, or from a GPX file replayed on the main looper
 * in the file's own time steps. The current position is what getNavigationState reports.
 */
package de.talvivio.engine;

import pelnotia.aqua.objects.sensors.AQSSensorReceiverController;
import pelnotia.aqua.objects.sensors.AQSSensorReceiverInterface;
import pelnotia.base.system.AOSApplication;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

public final class EngineGps
{
    // GpsManager.GpsQuality codes of GetNavigationState
    static final int QUALITY_UNKNOWN = 0;
    static final int QUALITY_NO_COM = 1;
    static final int QUALITY_NO_DATA = 2;
    static final int QUALITY_RED = 3;
    static final int QUALITY_YELLOW = 4;
    static final int QUALITY_GREEN = 5;
    static final int QUALITY_SIMULATING = 6;

    private static Runnable replayStep;
    private static List<double[]> replayTrack;
    private static String replaySource;

    private EngineGps()
    {
    }

    static EngineModel model()
    {
        return EngineModel.get();
    }

    // ------------------------------------------------------------------ receiver

    /** Registers the engine's receiver for GPS (and network positions when allowed). */
    static void startReceiver()
    {
        EngineModel m = model();
        try
        {
            AQSSensorReceiverController sensors = AOSApplication.getSharedApplication().getSensorController();
            if (m.gpsReceiverHandle == 0)
            {
                m.gpsReceiverHandle = m.newHandle();
                sensors.registerReceiver(m.gpsReceiverHandle);
            }
            int mask = m.nmeaMode ? AQSSensorReceiverInterface.SENSOR_GPS | AQSSensorReceiverInterface.SENSOR_GPS_NMEA : AQSSensorReceiverInterface.SENSOR_GPS;
            if (m.networkPositionMode)
            {
                mask |= AQSSensorReceiverInterface.SENSOR_NETWORK_LOCATION_AVAILABLE;
            }
            m.gpsConnectError = false;
            sensors.setSensorMask(m.gpsReceiverHandle, mask);
        }
        catch (RuntimeException e)
        {
            // No location service or no permission: the engine reports no GPS connection.
            m.gpsConnectError = true;
            EngineModel.log("GPS receiver not started: " + e);
        }
    }

    static void stopReceiver()
    {
        EngineModel m = model();
        if (m.gpsReceiverHandle != 0)
        {
            try
            {
                AOSApplication.getSharedApplication().getSensorController().unregisterReceiver(m.gpsReceiverHandle);
            }
            catch (RuntimeException e)
            {
                EngineModel.log("GPS receiver not stopped: " + e);
            }
            m.gpsReceiverHandle = 0;
        }
    }

    /** AQSSensorReceiverController.raiseSensorUpdate: {lon, lat, alt, acc, speed, bearing, time, provider}. */
    static void onSensorUpdate(long handle, int type, Object value)
    {
        if ((type & AQSSensorReceiverInterface.SENSOR_GPS) == 0 || !(value instanceof double[]))
        {
            return;
        }
        double[] v = (double[]) value;
        if (v.length < 8 || replayTrack != null || model().emulatedPosition != null)
        {
            return;
        }
        setPosition(v[1], v[0], v[2], v[4], v[5], v[3], (long) v[6], v[7], "gps");
    }

    /** NMEA sentences ($..GGA and $..RMC) when the receiver runs in NMEA mode. */
    static void onNmea(long timestamp, String sentence)
    {
        if (replayTrack != null || model().emulatedPosition != null || sentence == null)
        {
            return;
        }
        String[] f = sentence.split("\\*")[0].split(",", -1);
        try
        {
            if (f[0].endsWith("RMC") && f.length > 8 && "A".equals(f[2]))
            {
                double lat = nmeaDegrees(f[3], f[4]);
                double lon = nmeaDegrees(f[5], f[6]);
                double speed = f[7].isEmpty() ? -1 : Double.parseDouble(f[7]) * 0.514444;
                double bearing = f[8].isEmpty() ? -1 : Double.parseDouble(f[8]);
                setPosition(lat, lon, -1, speed, bearing, -1, timestamp, 0, "gps");
            }
            else if (f[0].endsWith("GGA") && f.length > 9 && !"0".equals(f[6]))
            {
                double lat = nmeaDegrees(f[2], f[3]);
                double lon = nmeaDegrees(f[4], f[5]);
                double alt = f[9].isEmpty() ? -1 : Double.parseDouble(f[9]);
                double[] p = model().position;
                setPosition(lat, lon, alt, p == null ? -1 : p[3], p == null ? -1 : p[4], -1, timestamp, 0, "gps");
            }
        }
        catch (RuntimeException e)
        {
            // An unreadable sentence is dropped, as a receiver drops it.
        }
    }

    private static double nmeaDegrees(String value, String hemisphere)
    {
        double raw = Double.parseDouble(value);
        double degrees = Math.floor(raw / 100);
        double result = degrees + (raw - degrees * 100) / 60.0;
        return "S".equals(hemisphere) || "W".equals(hemisphere) ? -result : result;
    }

    /** SdkManager.setCoarseLocation: a position the app got from Android itself. */
    static void onCoarseLocation(double lon, double lat, double bearing, double altitude, double speed, double accuracy, long time)
    {
        if (replayTrack != null || model().emulatedPosition != null)
        {
            return;
        }
        setPosition(lat, lon, altitude, speed, bearing, accuracy, time == 0 ? System.currentTimeMillis() : time, 1, "coarse");
    }

    static void setPosition(double lat, double lon, double alt, double speed, double bearing, double accuracy, long time, double provider, String source)
    {
        EngineModel m = model();
        int qualityBefore = quality();
        double[] old = m.position;
        if (bearing < 0 && old != null && EngineGeo.distance(old[0], old[1], lat, lon) > 1)
        {
            bearing = EngineGeo.bearing(old[0], old[1], lat, lon);
        }
        m.position = new double[] { lat, lon, alt, speed, bearing, accuracy, time, provider };
        m.positionSource = source;
        if (m.tracking)
        {
            record(lat, lon, time);
        }
        if (m.enabledNavigationEvents.contains((long) EngineRouting.EVENT_POSITION_CHANGED))
        {
            m.navigationEvents.add(EngineRouting.EVENT_POSITION_CHANGED);
        }
        if (quality() != qualityBefore)
        {
            m.navigationEvents.add(EngineRouting.EVENT_GPS_QUALITY_CHANGED);
        }
        EngineRouting.onPosition(lat, lon);
        placeGpsPois();
    }

    /** The dynamic POIs used for the GPS position stand at the current position. */
    static void placeGpsPois()
    {
        double[] p = model().position;
        for (EngineModel.DynamicPoiGroupState g : model().dynamicPoiGroups.values())
        {
            for (EngineModel.DynamicPoiState poi : g.pois.values())
            {
                if (poi.usedForGpsPosition && p != null)
                {
                    poi.lat = p[0];
                    poi.lon = p[1];
                }
            }
        }
    }

    static int quality()
    {
        EngineModel m = model();
        if (m.position == null)
        {
            if (m.gpsConnectError)
            {
                return QUALITY_NO_COM;
            }
            return m.gpsReceiverHandle == 0 ? QUALITY_UNKNOWN : QUALITY_NO_DATA;
        }
        if (!"gps".equals(m.positionSource) && !"coarse".equals(m.positionSource))
        {
            return QUALITY_SIMULATING;
        }
        double accuracy = m.position[5];
        double good = m.accuracyTolerance > 0 ? m.accuracyTolerance : 20;
        if (accuracy >= 0 && accuracy <= good)
        {
            return QUALITY_GREEN;
        }
        return accuracy >= 0 && accuracy <= good * 2.5 ? QUALITY_YELLOW : QUALITY_RED;
    }

    // ------------------------------------------------------------------ single position emulation

    static boolean startEmulation(double lon, double lat)
    {
        stopReplay();
        model().emulatedPosition = new double[] { lat, lon };
        setPosition(lat, lon, -1, 0, -1, 0, System.currentTimeMillis(), 2, "emulation");
        return true;
    }

    static boolean stopEmulation()
    {
        boolean was = model().emulatedPosition != null;
        model().emulatedPosition = null;
        return was;
    }

    // ------------------------------------------------------------------ GPX

    /** Reads trkpt (else rtept, else wpt) points: {lat, lon, elevation, time ms}. */
    static List<double[]> readGpx(String path) throws Exception
    {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
        List<double[]> points = new ArrayList<>();
        for (String tag : new String[] { "trkpt", "rtept", "wpt" })
        {
            NodeList nodes = doc.getElementsByTagNameNS("*", tag);
            if (nodes.getLength() == 0)
            {
                nodes = doc.getElementsByTagName(tag);
            }
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element e = (Element) nodes.item(i);
                double lat = Double.parseDouble(e.getAttribute("lat"));
                double lon = Double.parseDouble(e.getAttribute("lon"));
                double ele = -1;
                long time = -1;
                NodeList children = e.getChildNodes();
                for (int c = 0; c < children.getLength(); c++)
                {
                    if (!(children.item(c) instanceof Element))
                    {
                        continue;
                    }
                    Element child = (Element) children.item(c);
                    String name = child.getLocalName() != null ? child.getLocalName() : child.getTagName();
                    if (name.equals("ele"))
                    {
                        ele = Double.parseDouble(child.getTextContent().trim());
                    }
                    else if (name.equals("time"))
                    {
                        time = OffsetDateTime.parse(child.getTextContent().trim()).toInstant().toEpochMilli();
                    }
                }
                points.add(new double[] { lat, lon, ele, time });
            }
            if (!points.isEmpty())
            {
                break;
            }
        }
        return points;
    }

    static boolean loadGpx(String path)
    {
        try
        {
            List<double[]> points = readGpx(path);
            if (points.isEmpty())
            {
                return false;
            }
            model().gpxFile = path;
            model().gpxTrack = points;
            model().gpxIndex = 0;
            replay(points, "gpx");
            return true;
        }
        catch (Exception e)
        {
            EngineModel.log("GPX file not loaded: " + path + ": " + e);
            return false;
        }
    }

    static boolean unloadGpx()
    {
        if (model().gpxTrack == null)
        {
            return false;
        }
        if ("gpx".equals(replaySource))
        {
            stopReplay();
        }
        model().gpxTrack = null;
        model().gpxFile = null;
        return true;
    }

    /**
     * Feeds the points one after the other on the main looper, keeping the time between the
     * points (1 s when the points carry no time).
     */
    static void replay(List<double[]> points, String source)
    {
        stopReplay();
        replayTrack = points;
        replaySource = source;
        final long startWall = System.currentTimeMillis();
        replayStep = new Runnable()
        {
            int index = 0;

            @Override
            public void run()
            {
                if (replayTrack != points || index >= points.size())
                {
                    return;
                }
                double[] p = points.get(index);
                double[] next = index + 1 < points.size() ? points.get(index + 1) : null;
                double speed = -1;
                long step = 1000;
                if (next != null)
                {
                    if (p[3] >= 0 && next[3] > p[3])
                    {
                        step = (long) (next[3] - p[3]);
                    }
                    speed = EngineGeo.distance(p[0], p[1], next[0], next[1]) / (step / 1000.0);
                }
                long time = p[3] >= 0 ? (long) p[3] : startWall + index * 1000L;
                double bearing = next == null ? -1 : EngineGeo.bearing(p[0], p[1], next[0], next[1]);
                setPosition(p[0], p[1], p[2], speed, bearing, 5, time, 0, source);
                if ("gpx".equals(source))
                {
                    model().gpxIndex = index;
                }
                index++;
                if (index < points.size())
                {
                    EngineMain.postDelayed(this, step);
                }
            }
        };
        EngineMain.post(replayStep);
    }

    static void stopReplay()
    {
        if (replayStep != null)
        {
            try
            {
                EngineMain.remove(replayStep);
            }
            catch (RuntimeException e)
            {
                // No main looper any more (sandbox torn down).
            }
        }
        replayStep = null;
        replayTrack = null;
        replaySource = null;
    }

    /** Demo mode: drives along the route at the route's speed, one position per second. */
    static void simulate(EngineModel.Route route, int startAtMeters)
    {
        List<double[]> points = routePoints(route, 1, 0);
        if (startAtMeters > 0)
        {
            int skip = (int) (startAtMeters / (route.speedKmh / 3.6));
            points = new ArrayList<>(points.subList(Math.min(skip, points.size() - 1), points.size()));
        }
        replay(points, "simulation");
    }

    static void stopSimulation()
    {
        if ("simulation".equals(replaySource))
        {
            stopReplay();
        }
    }

    /** Points along the straight legs, hz per second of driving, padded at both ends. */
    static List<double[]> routePoints(EngineModel.Route route, int hz, int padSeconds)
    {
        List<double[]> points = new ArrayList<>();
        double speed = route.speedKmh / 3.6;
        long time = route.departure * 1000;
        long stepMs = 1000 / Math.max(1, hz);
        double[] first = route.stations.get(0);
        for (int i = 0; i < padSeconds * Math.max(1, hz); i++)
        {
            points.add(new double[] { first[0], first[1], -1, time });
            time += stepMs;
        }
        for (int leg = 0; leg + 1 < route.stations.size(); leg++)
        {
            double[] a = route.stations.get(leg);
            double[] b = route.stations.get(leg + 1);
            double length = route.legLengths[leg];
            int steps = Math.max(1, (int) Math.ceil(length / (speed * stepMs / 1000.0)));
            for (int s = 0; s < steps; s++)
            {
                double[] p = EngineGeo.interpolate(a[0], a[1], b[0], b[1], s / (double) steps);
                points.add(new double[] { p[0], p[1], -1, time });
                time += stepMs;
            }
        }
        double[] last = route.stations.get(route.stations.size() - 1);
        for (int i = 0; i <= padSeconds * Math.max(1, hz); i++)
        {
            points.add(new double[] { last[0], last[1], -1, time });
            time += stepMs;
        }
        return points;
    }

    static boolean writeRouteGpx(String filename, int routerId, String vehicleClass, int padSeconds, int hz)
    {
        EngineModel.Route route = model().routes.get(routerId);
        if (route == null || route.status != EngineRouting.READY_OK || filename == null)
        {
            return false;
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        try (Writer w = new OutputStreamWriter(new FileOutputStream(filename), StandardCharsets.UTF_8))
        {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            w.write("<gpx version=\"1.1\" creator=\"" + EngineModel.VERSION + "\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
            w.write(" <trk><name>" + escape(vehicleClass) + "</name><trkseg>\n");
            for (double[] p : routePoints(route, hz, padSeconds))
            {
                w.write(String.format(Locale.US, "  <trkpt lat=\"%.7f\" lon=\"%.7f\"><time>%s</time></trkpt>\n", p[0], p[1], iso.format(new Date((long) p[3]))));
            }
            w.write(" </trkseg></trk>\n</gpx>\n");
            return true;
        }
        catch (Exception e)
        {
            EngineModel.log("GPX file not written: " + filename + ": " + e);
            return false;
        }
    }

    private static String escape(String s)
    {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ tracking

    static void startTracking(int minSeconds, int minMeters, int format)
    {
        EngineModel m = model();
        m.tracking = true;
        m.trackingMinSeconds = minSeconds;
        m.trackingMinMeters = minMeters;
        m.trackingFormat = format;
        m.track.clear();
    }

    private static void record(double lat, double lon, long time)
    {
        EngineModel m = model();
        if (!m.track.isEmpty())
        {
            double[] last = m.track.get(m.track.size() - 1);
            if (time - last[2] < m.trackingMinSeconds * 1000L || EngineGeo.distance(last[0], last[1], lat, lon) < m.trackingMinMeters)
            {
                return;
            }
        }
        m.track.add(new double[] { lat, lon, time });
    }

    /** The recorded track as a GeoJSON LineString (GpsTracksFormat.GEOJSON). */
    static String track()
    {
        StringBuilder sb = new StringBuilder("{\"type\":\"Feature\",\"geometry\":{\"type\":\"LineString\",\"coordinates\":[");
        StringBuilder times = new StringBuilder();
        List<double[]> track = model().track;
        for (int i = 0; i < track.size(); i++)
        {
            double[] p = track.get(i);
            sb.append(i == 0 ? "" : ",").append(String.format(Locale.US, "[%.7f,%.7f]", p[1], p[0]));
            times.append(i == 0 ? "" : ",").append((long) p[2]);
        }
        sb.append("]},\"properties\":{\"times\":[").append(times).append("]}}");
        return sb.toString();
    }
}
