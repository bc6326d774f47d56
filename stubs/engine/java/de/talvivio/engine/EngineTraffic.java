/*
 * Stand-in for the traffic messages of the native engine LocalionMobile (service-bus
 * TrafficController): reads the OpenLR file the app loads (the form of the backend stand-in: an
 * OpenLR element with a Message element per message, whose attributes are the message's fields and
 * whose LocationReferencePoints give the line it covers), lists its messages, finds those along a
 * route that considers them (a jam delays the route, a closure closes it) and, while navigating,
 * offers a detour around the next one as traffic alternative.
 */
package de.talvivio.engine;

import de.talvivio.serviceInterface.responseTypes.Int64Data;
import de.talvivio.serviceInterface.responseTypes.TrafficAlternative;
import de.talvivio.serviceInterface.responseTypes.TrafficInfoResponse;
import de.talvivio.serviceInterface.responseTypes.TrafficInfoResponseList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

final class EngineTraffic
{
    /** TrafficInfo.TrafficInfoTypes.CLOSED */
    static final int CLOSED = 4;
    /** Farthest both ends of a message may lie from a leg of a route for the message to be on it, in metres. */
    static final double ON_ROUTE = 60.0;
    /** Least distance of a detour from the message it goes around, in metres. */
    static final double DETOUR = 300.0;

    private EngineTraffic()
    {
    }

    static EngineModel model()
    {
        return EngineModel.get();
    }

    static byte[] handle(EngineRequest r, EngineModel.Controller c)
    {
        EngineModel m = model();
        switch (r.function)
        {
            case "load":
                return EngineReply.ofInt(load(r.str("filename")) ? 1 : 0);
            case "cancelLoad":
                // a file is read at once when it is loaded
                return EngineReply.ofInt(1);
            case "unload":
                m.traffic.clear();
                m.trafficStamp++;
                return EngineReply.ofInt(1);
            case "getTrafficInfoCount":
            case "getTrafficInfoParsedCount":
            case "getTrafficInfoTotalCount":
                return EngineReply.ofInt(m.traffic.size());
            case "getTrafficInfoTimeStamp":
                return EngineReply.ofInt(m.trafficStamp);
            case "getTrafficInfoPublicationTime":
            {
                Int64Data t = new Int64Data();
                t.value = m.trafficPublished;
                return EngineReply.of(t);
            }
            case "getTrafficInfoFromID":
                for (TrafficInfoResponse message : m.traffic)
                {
                    if (message.id == r.lng("trafficID", -1))
                    {
                        return EngineReply.of(copy(message, new TrafficInfoResponse()));
                    }
                }
                return null;
            case "getTrafficInfoList":
            {
                // Every loaded message, with its straight-line distance from the given position. The
                // selections are not applied: the app's callers ask with selections that do not match the
                // types they list (the traffic screen asks for roadworks, then drops the roadworks).
                double lat = r.dbl("latitude", 0);
                double lon = r.dbl("longitude", 0);
                TrafficInfoResponseList l = new TrafficInfoResponseList();
                l.traffic = new TrafficInfoResponseList.TrafficInfoData[m.traffic.size()];
                for (int i = 0; i < l.traffic.length; i++)
                {
                    l.traffic[i] = copy(m.traffic.get(i), new TrafficInfoResponseList.TrafficInfoData());
                    l.traffic[i].directLine = lat == 0 && lon == 0 ? -1
                            : (int) Math.round(EngineGeo.distance(lat, lon, l.traffic[i].bounds[5], l.traffic[i].bounds[4]));
                }
                return EngineReply.of(l);
            }
            case "getTrafficAlternativeAvailable":
            {
                EngineModel.Route route = offer();
                return EngineReply.ofInt(route == null ? 0 : route.alternativeStamp);
            }
            case "getTrafficAlternativeInformations":
                return EngineReply.of(alternative(offer()));
            case "unlockTrafficAlternative":
                return EngineReply.ofInt(answer(r.lng("unlock", 0) != 0) ? 1 : 0);
            case "enableTrafficAlternativeCalculation":
            case "showTrafficAlternative":
                c.values.put(r.function, r.params.toString());
                return EngineReply.ofInt(1);
            default:
                return null;
        }
    }

    /** Reads an OpenLR file; its messages replace the loaded ones. False, with nothing changed, when it is unreadable. */
    static boolean load(String path)
    {
        List<TrafficInfoResponse> messages = new ArrayList<>();
        long published;
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
            published = root.hasAttribute("created") ? Instant.parse(root.getAttribute("created")).getEpochSecond() : System.currentTimeMillis() / 1000;
            NodeList nodes = root.getElementsByTagName("Message");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                TrafficInfoResponse message = message((Element) nodes.item(i), published);
                if (message != null)
                {
                    messages.add(message);
                }
            }
        }
        catch (Exception e)
        {
            EngineModel.log("unreadable traffic file " + path + ": " + e);
            return false;
        }
        EngineModel m = model();
        m.traffic.clear();
        m.traffic.addAll(messages);
        m.trafficPublished = published;
        m.trafficStamp++;
        return true;
    }

    /** A message from its element: the fields its attributes name, the line of its points; null without points. */
    private static TrafficInfoResponse message(Element e, long published) throws IllegalAccessException
    {
        NodeList points = e.getElementsByTagName("LocationReferencePoint");
        if (points.getLength() == 0)
        {
            return null;
        }
        TrafficInfoResponse m = new TrafficInfoResponse();
        m.speed = -1;
        for (Field f : TrafficInfoResponse.class.getFields())
        {
            String value = e.getAttribute(f.getName());
            if (f.getType() == String.class)
            {
                f.set(m, value);
            }
            else if (!value.isEmpty() && (f.getType() == int.class || f.getType() == long.class))
            {
                f.set(m, f.getType() == int.class ? (Object) Integer.parseInt(value) : (Object) Long.parseLong(value));
            }
        }
        double[] line = new double[points.getLength() * 2];
        double west = 180, east = -180, south = 90, north = -90;
        for (int i = 0; i < points.getLength(); i++)
        {
            line[2 * i] = Double.parseDouble(((Element) points.item(i)).getAttribute("longitude"));
            line[2 * i + 1] = Double.parseDouble(((Element) points.item(i)).getAttribute("latitude"));
            west = Math.min(west, line[2 * i]);
            east = Math.max(east, line[2 * i]);
            south = Math.min(south, line[2 * i + 1]);
            north = Math.max(north, line[2 * i + 1]);
        }
        // left top, right bottom, start and end, each as longitude, latitude
        m.bounds = new double[] { west, north, east, south, line[0], line[1], line[line.length - 2], line[line.length - 1] };
        m.length = (int) Math.round(EngineGeo.lineLength(line));
        m.distance = -1;
        m.directLine = -1;
        m.stamp = published;
        return m;
    }

    static <T extends TrafficInfoResponse> T copy(TrafficInfoResponse from, T to)
    {
        try
        {
            for (Field f : TrafficInfoResponse.class.getFields())
            {
                f.set(to, f.get(from));
            }
            return to;
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ routes

    /**
     * The durations of the route's legs from their lengths and, when it considers traffic messages, the loaded
     * messages along its legs (both ends near the leg; a leg with a detour has none): each jam adds its delay.
     */
    static void affect(EngineModel.Route route, boolean considerTraffic)
    {
        route.traffic.clear();
        route.duration = 0;
        for (int leg = 0; leg < route.legLengths.length; leg++)
        {
            route.legDurations[leg] = route.legLengths[leg] / (route.speedKmh / 3.6);
            double[] a = route.stations.get(leg);
            double[] b = route.stations.get(leg + 1);
            boolean detour = leg < route.detours.length && route.detours[leg] != null;
            for (TrafficInfoResponse message : considerTraffic && !detour ? model().traffic : new ArrayList<TrafficInfoResponse>())
            {
                double[] start = EngineGeo.distanceToSegment(message.bounds[5], message.bounds[4], a[0], a[1], b[0], b[1]);
                double[] end = EngineGeo.distanceToSegment(message.bounds[7], message.bounds[6], a[0], a[1], b[0], b[1]);
                if (start[0] <= ON_ROUTE && end[0] <= ON_ROUTE)
                {
                    EngineModel.TrafficHit hit = new EngineModel.TrafficHit();
                    hit.message = message;
                    hit.leg = leg;
                    hit.offset = Math.min(start[3], end[3]) * route.legLengths[leg];
                    route.traffic.add(hit);
                    route.legDurations[leg] += delay(message);
                }
            }
            route.duration += route.legDurations[leg];
        }
    }

    /** A message's loss of time on a route in seconds (the message gives minutes); a closure has none, it closes the route. */
    static int delay(TrafficInfoResponse message)
    {
        return message.type == CLOSED ? 0 : message.loss * 60;
    }

    static EngineModel.Route navigating()
    {
        return model().routes.values().stream().filter(route -> route.navigating).findFirst().orElse(null);
    }

    /** The navigating route with the alternative around the next message on it not answered yet offered; else null. */
    static EngineModel.Route offer()
    {
        EngineModel.Route route = navigating();
        if (route == null)
        {
            return null;
        }
        for (int i = 0; route.alternative == null && i < route.traffic.size(); i++)
        {
            EngineModel.TrafficHit hit = route.traffic.get(i);
            if (hit.leg >= route.currentVia && !route.answeredAlternatives.contains(hit.message.id))
            {
                route.alternative = hit;
                route.alternativeStamp = ++model().trafficAlternatives;
            }
        }
        return route.alternative == null ? null : route;
    }

    /** The remaining route and the one with the offered detour (distances in decimetres), and the messages on it. */
    static TrafficAlternative alternative(EngineModel.Route route)
    {
        TrafficAlternative a = new TrafficAlternative();
        a.jamsOnRoute = new int[0];
        if (route == null)
        {
            return a;
        }
        EngineModel.TrafficHit hit = route.alternative;
        double distance = 0;
        double duration = 0;
        for (int leg = route.currentVia; leg < route.legLengths.length; leg++)
        {
            distance += route.legLengths[leg];
            duration += route.legDurations[leg];
        }
        double extra = detourLength(route, hit.leg, detourPoint(route, hit)) - route.legLengths[hit.leg];
        a.timestamp = route.alternativeStamp;
        a.distanceOld = (int) Math.round(distance * 10);
        a.durationOld = (int) Math.round(duration);
        a.closed = hit.message.type == CLOSED ? 1 : 0;
        a.distance = (int) Math.round((distance + extra) * 10);
        a.duration = (int) Math.round(duration + extra / (route.speedKmh / 3.6) - delay(hit.message));
        a.jamsOnRoute = route.traffic.stream().filter(h -> h.leg >= route.currentVia).mapToInt(h -> h.message.id).toArray();
        return a;
    }

    /** Answers the offered alternative: taken, the navigating route goes around the message and is recalculated. */
    static boolean answer(boolean take)
    {
        EngineModel.Route route = navigating();
        if (route == null || route.alternative == null)
        {
            return false;
        }
        EngineModel.TrafficHit hit = route.alternative;
        route.answeredAlternatives.add(hit.message.id);
        route.alternative = null;
        if (take)
        {
            model().navigationEvents.add(EngineRouting.EVENT_REROUTING_STARTED);
            route.detours = Arrays.copyOf(route.detours, route.legLengths.length);
            route.detours[hit.leg] = detourPoint(route, hit);
            route.length += detourLength(route, hit.leg, route.detours[hit.leg]) - route.legLengths[hit.leg];
            route.legLengths[hit.leg] = detourLength(route, hit.leg, route.detours[hit.leg]);
            affect(route, true);
            model().navigationEvents.add(EngineRouting.EVENT_REROUTING_ENDED);
        }
        return true;
    }

    /** Beside the middle of the message, off its leg by half the message's length, at least DETOUR metres. */
    static double[] detourPoint(EngineModel.Route route, EngineModel.TrafficHit hit)
    {
        double[] a = route.stations.get(hit.leg);
        double[] b = route.stations.get(hit.leg + 1);
        double[] middle = EngineGeo.interpolate(hit.message.bounds[5], hit.message.bounds[4], hit.message.bounds[7], hit.message.bounds[6], 0.5);
        double side = Math.max(DETOUR, hit.message.length / 2.0);
        double kx = Math.cos(Math.toRadians(middle[0])) * 111320.0;
        double ky = 110540.0;
        double dx = (b[1] - a[1]) * kx;
        double dy = (b[0] - a[0]) * ky;
        double length = Math.max(1, Math.hypot(dx, dy));
        return new double[] { middle[0] + dx / length * side / ky, middle[1] - dy / length * side / kx };
    }

    static double detourLength(EngineModel.Route route, int leg, double[] p)
    {
        double[] a = route.stations.get(leg);
        double[] b = route.stations.get(leg + 1);
        return EngineGeo.distance(a[0], a[1], p[0], p[1]) + EngineGeo.distance(p[0], p[1], b[0], b[1]);
    }
}
