/*
 * Stand-in for the router and navigator of the native engine LocalionMobile (service-bus
 * RouteController). A route is a chain of straight legs between the tour's stations, with
 * great-circle lengths and durations from the vehicle's speed; the traffic messages along it are
 * reported (EngineTraffic), and a tour optimisation visits the stations in the order of the
 * shortest round. The navigation state is built from the engine's current position and the route.
 */
package de.talvivio.engine;

import de.talvivio.serviceInterface.responseTypes.GetNavigationState;
import de.talvivio.serviceInterface.responseTypes.GetRouteAlternativesCount;
import de.talvivio.serviceInterface.responseTypes.GetRouteDataResponse;
import de.talvivio.serviceInterface.responseTypes.GetRouteStep;
import de.talvivio.serviceInterface.responseTypes.GetRouteStepsCount;
import de.talvivio.serviceInterface.responseTypes.GetRouteViaOrder;
import de.talvivio.serviceInterface.responseTypes.GetRoutingStatusResponse;
import de.talvivio.serviceInterface.responseTypes.GetRoutingWarningResponse;
import de.talvivio.serviceInterface.responseTypes.LaneInfoMacroList;
import de.talvivio.serviceInterface.responseTypes.LocationResponse;
import de.talvivio.serviceInterface.responseTypes.NavigationEvent;
import de.talvivio.serviceInterface.responseTypes.RoutingStatusText;
import de.talvivio.serviceInterface.responseTypes.SelectRouteAlternative;
import de.talvivio.serviceInterface.responseTypes.TourCalculationData;
import de.talvivio.serviceInterface.responseTypes.VehicleData;
import de.talvivio.serviceInterface.responseTypes.VehiclePropertyData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

final class EngineRouting
{
    // Router.RouteCalculationStatus
    static final int UNKNOWN = 0;
    static final int WAITING_FOR_GPS = 1;
    static final int CALCULATING = 2;
    static final int READY_OK = 3;
    static final int READY_ERROR = 4;
    static final int NAVIGATING = 5;
    static final int NAVIGATING_PAUSED = 6;

    // Router.RoutingErrorTypes
    static final int NO_GEOBASE = -5;
    static final int ROUTING_ABORTED = -8;
    static final int NO_STATIONS = -13;
    static final int INVALID_LICENCE = -41;

    // NavigationState.NavEventTypes
    static final int EVENT_POSITION_CHANGED = 1;
    static final int EVENT_REROUTING_STARTED = 3;
    static final int EVENT_REROUTING_ENDED = 4;
    static final int EVENT_VIA_REACHED_LOUD = 7;
    static final int EVENT_DESTINATION_REACHED = 9;
    static final int EVENT_GUIDING_MODE_STARTED = 16;
    static final int EVENT_GUIDING_MODE_ENDED = 17;
    static final int EVENT_NEW_DESTINATION = 18;
    static final int EVENT_GPS_QUALITY_CHANGED = 21;

    private EngineRouting()
    {
    }

    static EngineModel model()
    {
        return EngineModel.get();
    }

    /** The speed the stand-in assumes for a vehicle class without a speed of its own (km/h). */
    static double defaultSpeed(String vehicleClass)
    {
        switch (vehicleClass == null ? "" : vehicleClass)
        {
            case "Truck":
                return 80;
            case "Pedestrian":
                return 5;
            case "Bicycle":
                return 18;
            case "Tractor":
                return 25;
            case "Emergency":
                return 130;
            case "None":
            case "Passenger":
            default:
                return 130;
        }
    }

    /** The engine's vehicle for a class: the one set through setVehicle, else the class defaults. */
    static VehicleData vehicle(String vehicleClass)
    {
        String cls = vehicleClass == null || vehicleClass.isEmpty() ? "Passenger" : vehicleClass;
        byte[] stored = model().vehicles.get(cls);
        if (stored != null)
        {
            VehicleData v = new EngineRequest("", stored).read(new VehicleData());
            if (v != null)
            {
                return v;
            }
        }
        VehicleData v = new VehicleData();
        v.vehicleClass = cls;
        v.maxSpeed = defaultSpeed(cls);
        v.priorities = new int[0];
        v.speeds = new double[0];
        v.consumptions = new double[0];
        return v;
    }

    static byte[] handle(EngineRequest r, EngineModel.Controller c)
    {
        EngineModel.Route route = model().routes.get(c.id);
        switch (r.function)
        {
            case "startRouteCalculation":
                return EngineReply.ofInt(start(c, r));
            case "startReRouteCalculation":
                return EngineReply.ofInt(reroute(c));
            case "stopRouteCalculation":
                if (route != null && route.status <= CALCULATING)
                {
                    route.status = READY_ERROR;
                    route.error = ROUTING_ABORTED;
                }
                return EngineReply.ofInt(1);
            case "getRoutingStatus":
                return EngineReply.of(status(route));
            case "getRouteAlternativesCount":
            {
                GetRouteAlternativesCount a = new GetRouteAlternativesCount();
                a.entryCount = route != null && route.status == READY_OK ? 1 : 0;
                return EngineReply.of(a);
            }
            case "selectRouteAlternative":
            {
                SelectRouteAlternative s = new SelectRouteAlternative();
                int alternative = r.integer("alternative", 0);
                s.setAlternative = route != null && alternative == 0 ? 0 : -1;
                return EngineReply.of(s);
            }
            case "getRouteData":
                return EngineReply.of(routeData(route, r.integer("via", -1)));
            case "getRouteStepsCount":
            {
                GetRouteStepsCount n = new GetRouteStepsCount();
                n.entryCount = stepCount(route, r.integer("via", -1));
                return EngineReply.of(n);
            }
            case "getRouteStep":
                return EngineReply.of(step(route, r.integer("via", -1), r.integer("index", 0)));
            case "getRouteViaOrder":
            {
                if (route == null)
                {
                    return null;
                }
                GetRouteViaOrder o = new GetRouteViaOrder();
                o.table = new int[route.stations.size()];
                for (int i = 0; i < o.table.length; i++)
                {
                    o.table[i] = route.viaOrder != null ? route.viaOrder[i] : i;
                }
                return EngineReply.of(o);
            }
            case "getRoutingWarning":
            {
                GetRoutingWarningResponse w = new GetRoutingWarningResponse();
                w.success = 0;
                w.warnings = "";
                w.movedLocations = new int[0];
                w.movedDistances = new int[0];
                return EngineReply.of(w);
            }
            case "getLaneInfoMacro":
            {
                LaneInfoMacroList l = new LaneInfoMacroList();
                l.Lanes = new LaneInfoMacroList.LaneInfoMacroData[0];
                return EngineReply.of(l);
            }
            case "forwardPostMessage":
            {
                RoutingStatusText t = new RoutingStatusText();
                return EngineReply.of(t);
            }
            case "getNavigationState":
                // the engine has one navigator: any route controller reads the state of the navigating route
                return EngineReply.of(navigationState(model().routes.values().stream()
                        .filter(navigating -> navigating.navigating).findFirst().orElse(route)));
            case "getNavigationEvent":
            {
                NavigationEvent e = new NavigationEvent();
                Integer next = model().navigationEvents.poll();
                e.value = next == null ? 0 : next;
                return EngineReply.of(e);
            }
            case "clearNavigationEvents":
                model().navigationEvents.clear();
                return EngineReply.ofInt(1);
            case "enableNavigationEvent":
                if (r.lng("command", 1) != 0)
                {
                    model().enabledNavigationEvents.add(r.lng("actionType", 0));
                }
                else
                {
                    model().enabledNavigationEvents.remove(r.lng("actionType", 0));
                }
                return EngineReply.ofInt(1);
            case "addNavigationStateListener":
            case "enableMapMatching":
            case "setSilentNavigationSymbolsSimplified":
            case "releaseNavigatorHandle":
                c.values.put(r.function, r.params.toString());
                return EngineReply.ofInt(1);
            case "startNavigating":
                return EngineReply.ofInt(startNavigating(route, r.integer("demoMode", 0) == 1, r.integer("jumpTo", -1)));
            case "stopNavigating":
            case "stopSimulation":
                return EngineReply.ofInt(stopNavigating(route));
            case "pauseNavigating":
                if (route != null && route.navigating)
                {
                    route.navigationPaused = true;
                    return EngineReply.ofInt(1);
                }
                return EngineReply.ofInt(0);
            case "resumeNavigating":
                if (route != null && route.navigating)
                {
                    route.navigationPaused = false;
                    return EngineReply.ofInt(1);
                }
                return EngineReply.ofInt(0);
            case "isNavigating":
                return EngineReply.ofInt(route != null && route.navigating ? 1 : 0);
            case "skipCurrentDestination":
                if (route != null && route.navigating && route.currentVia < route.stations.size() - 1)
                {
                    route.currentVia++;
                    model().navigationEvents.add(EVENT_NEW_DESTINATION);
                    return EngineReply.ofInt(1);
                }
                return EngineReply.ofInt(0);
            case "setCurrentDestination":
            {
                int via = r.integer("via", -1);
                if (route != null && via > 0 && via < route.stations.size())
                {
                    route.currentVia = via - 1;
                    model().navigationEvents.add(EVENT_NEW_DESTINATION);
                    return EngineReply.ofInt(1);
                }
                return EngineReply.ofInt(0);
            }
            case "clear":
                if (route != null && route.navigating)
                {
                    stopNavigating(route);
                }
                model().routes.remove(c.id);
                return EngineReply.ofInt(1);
            default:
                // getRouteStepSymbol, getLaneInfoSymbol: the stand-in draws no symbols.
                return null;
        }
    }

    // ------------------------------------------------------------------ calculation

    static int start(EngineModel.Controller c, EngineRequest r)
    {
        TourCalculationData data = r.read(new TourCalculationData());
        EngineModel.Route route = new EngineModel.Route();
        model().routes.put(c.id, route);
        if (data == null || data.tour == null)
        {
            route.status = READY_ERROR;
            route.error = NO_STATIONS;
            return 0;
        }
        c.values.put("tour", data);
        route.tourId = data.tour.routenID;
        calculate(route, data, null);
        return 1;
    }

    /** Recalculates the last tour from the current position to the stations not yet reached. */
    static int reroute(EngineModel.Controller c)
    {
        Object last = c.values.get("tour");
        EngineModel.Route old = model().routes.get(c.id);
        if (!(last instanceof TourCalculationData) || old == null)
        {
            return 0;
        }
        model().navigationEvents.add(EVENT_REROUTING_STARTED);
        EngineModel.Route route = new EngineModel.Route();
        route.navigating = old.navigating;
        route.simulated = old.simulated;
        calculate(route, (TourCalculationData) last, old);
        model().routes.put(c.id, route);
        model().navigationEvents.add(EVENT_REROUTING_ENDED);
        return 1;
    }

    static void calculate(EngineModel.Route route, TourCalculationData data, EngineModel.Route from)
    {
        EngineModel m = model();
        if (!m.licenceLoaded)
        {
            route.status = READY_ERROR;
            route.error = INVALID_LICENCE;
            return;
        }
        if (!m.dataLoaded)
        {
            route.status = READY_ERROR;
            route.error = NO_GEOBASE;
            return;
        }
        List<double[]> stations = new ArrayList<>();
        List<String> names = new ArrayList<>();
        LocationResponse[] locations = data.tour.locations == null ? new LocationResponse[0] : data.tour.locations;
        int first = from == null ? 0 : Math.min(from.currentVia + 1, locations.length);
        if (from != null)
        {
            if (m.position == null)
            {
                route.status = WAITING_FOR_GPS;
                return;
            }
            stations.add(new double[] { m.position[0], m.position[1] });
            names.add("");
        }
        for (int i = first; i < locations.length; i++)
        {
            LocationResponse l = locations[i];
            boolean fromGps = l.startFromGpsType != 0 || (l.latitude == 0 && l.longitude == 0 && i == 0);
            if (fromGps)
            {
                if (m.position == null)
                {
                    route.status = WAITING_FOR_GPS;
                    return;
                }
                stations.add(new double[] { m.position[0], m.position[1] });
            }
            else
            {
                stations.add(new double[] { l.latitude, l.longitude });
            }
            names.add(EngineReply.nn(l.name));
        }
        if (stations.size() < 2)
        {
            route.status = READY_ERROR;
            route.error = NO_STATIONS;
            return;
        }
        List<String> advanced = Arrays.asList(data.options == null ? new String[0] : EngineReply.nn(data.options.advancedSettings).split("\\|"));
        if (from == null && advanced.contains("OptimizeTour"))
        {
            route.viaOrder = EngineGeo.shortestRound(stations, !advanced.contains("OptimizeFinalDestination"));
            List<double[]> given = new ArrayList<>(stations);
            List<String> givenNames = new ArrayList<>(names);
            for (int i = 0; i < route.viaOrder.length; i++)
            {
                stations.set(i, given.get(route.viaOrder[i]));
                names.set(i, givenNames.get(route.viaOrder[i]));
            }
        }
        VehiclePropertyData vehicle = data.vehicleProperties;
        double speed = vehicle != null && vehicle.maxSpeed > 0 ? vehicle.maxSpeed : defaultSpeed(vehicle == null ? null : vehicle.vehicleClass);
        route.stations.clear();
        route.stations.addAll(stations);
        route.stationNames.clear();
        route.stationNames.addAll(names);
        route.speedKmh = speed;
        route.legLengths = new double[stations.size() - 1];
        route.legDurations = new double[stations.size() - 1];
        route.length = 0;
        route.duration = 0;
        for (int i = 0; i + 1 < stations.size(); i++)
        {
            double[] a = stations.get(i);
            double[] b = stations.get(i + 1);
            route.legLengths[i] = EngineGeo.distance(a[0], a[1], b[0], b[1]);
            route.legDurations[i] = route.legLengths[i] / (speed / 3.6);
            route.length += route.legLengths[i];
            route.duration += route.legDurations[i];
        }
        EngineTraffic.affect(route, advanced.contains("ConsiderTrafficMessages"));
        route.departure = System.currentTimeMillis() / 1000;
        route.progress = 100;
        route.status = READY_OK;
        route.error = 0;
    }

    static GetRoutingStatusResponse status(EngineModel.Route route)
    {
        GetRoutingStatusResponse s = new GetRoutingStatusResponse();
        if (route == null)
        {
            s.status = UNKNOWN;
            return s;
        }
        if (route.navigating)
        {
            s.status = route.navigationPaused ? NAVIGATING_PAUSED : NAVIGATING;
        }
        else
        {
            s.status = route.status;
        }
        s.progress = route.progress;
        s.error = route.error;
        s.warnings = route.warnings;
        return s;
    }

    static GetRouteDataResponse routeData(EngineModel.Route route, int via)
    {
        if (route == null || route.status != READY_OK)
        {
            return null;
        }
        int from = 0;
        int to = route.stations.size() - 1;
        if (via >= 0)
        {
            if (via >= route.legLengths.length)
            {
                return null;
            }
            from = via;
            to = via + 1;
        }
        GetRouteDataResponse d = new GetRouteDataResponse();
        double length = 0;
        double duration = 0;
        for (int i = from; i < to; i++)
        {
            length += route.legLengths[i];
            duration += route.legDurations[i];
        }
        double[] a = route.stations.get(from);
        double[] b = route.stations.get(to);
        d.distance = length;
        d.directLine = EngineGeo.distance(a[0], a[1], b[0], b[1]);
        d.lengthRC = new double[8];
        d.duration = (int) Math.round(duration);
        d.durationWithoutTraffic = d.duration;
        List<GetRouteDataResponse.JamsOnRouteList2.JamEntry2> jams = new ArrayList<>();
        List<String> attributes = new ArrayList<>();
        for (EngineModel.TrafficHit hit : route.traffic)
        {
            if (hit.leg < from || hit.leg >= to)
            {
                continue;
            }
            GetRouteDataResponse.JamsOnRouteList2.JamEntry2 j = new GetRouteDataResponse.JamsOnRouteList2.JamEntry2();
            j.distance = (int) Math.round(hit.offset + Arrays.stream(route.legLengths, from, hit.leg).sum());
            j.type = hit.message.type;
            j.id = hit.message.id;
            j.affects = hit.message.speed >= 0 ? 1 : 0;
            j.lossOfTime = EngineTraffic.delay(hit.message);
            j.realLossOfTime = j.lossOfTime;
            j.length = hit.message.length;
            j.usedForRouting = 1;
            j.via = hit.leg + 1;
            j.relevance = hit.message.relevance;
            j.overlappingElements = new GetRouteDataResponse.JamsOnRouteList2.JamEntry2.OverlappingJamIds2[0];
            jams.add(j);
            d.durationWithoutTraffic -= j.lossOfTime;
            d.lengthJam += hit.message.type == EngineTraffic.CLOSED ? 0 : hit.message.length;
            String closed = hit.leg == from ? "ROAD_CLOSED_TO_VIA" : "ROAD_CLOSED_AFTER_VIA";
            if (hit.message.type == EngineTraffic.CLOSED && !attributes.contains(closed))
            {
                attributes.add(closed);
            }
        }
        long start = route.departure;
        for (int i = 0; i < from; i++)
        {
            start += Math.round(route.legDurations[i]);
        }
        d.departureTime = start;
        d.arrivalTime = start + d.duration;
        d.averageSpeed = route.speedKmh;
        d.attributes = String.join("|", attributes);
        d.routenID = route.tourId;
        List<Double> points = new ArrayList<>();
        for (int i = from; i <= to; i++)
        {
            double[] detour = i > from && i - 1 < route.detours.length ? route.detours[i - 1] : null;
            for (double[] p : detour == null ? new double[][] { route.stations.get(i) } : new double[][] { detour, route.stations.get(i) })
            {
                points.add(p[1]);
                points.add(p[0]);
            }
        }
        d.points = points.stream().mapToDouble(Double::doubleValue).toArray();
        d.jamsOnRoute = new GetRouteDataResponse.JamsOnRouteList2();
        d.jamsOnRoute.elements = jams.toArray(new GetRouteDataResponse.JamsOnRouteList2.JamEntry2[0]);
        return d;
    }

    /** One step per straight leg. */
    static int stepCount(EngineModel.Route route, int via)
    {
        if (route == null || route.status != READY_OK)
        {
            return 0;
        }
        if (via < 0)
        {
            return route.legLengths.length;
        }
        return via < route.legLengths.length ? 1 : 0;
    }

    static GetRouteStep step(EngineModel.Route route, int via, int index)
    {
        GetRouteStep s = new GetRouteStep();
        fillEmpty(s);
        int leg = via < 0 ? index : via;
        if (route == null || route.status != READY_OK || leg < 0 || leg >= route.legLengths.length || (via >= 0 && index != 0))
        {
            s.result = 0;
            return s;
        }
        double[] a = route.stations.get(leg);
        double[] b = route.stations.get(leg + 1);
        double remaining = 0;
        for (int i = leg + 1; i < route.legLengths.length; i++)
        {
            remaining += route.legLengths[i];
        }
        s.result = 1;
        s.routeTimeStamp = (int) route.departure;
        s.currentVia = leg;
        s.currentDecisionPoint = via < 0 ? leg : 0;
        s.currentDecisionPointAbs = leg;
        s.x = a[1];
        s.y = a[0];
        s.points = new double[] { a[1], a[0], b[1], b[0] };
        s.stepPointsDistances = new double[] { 0, route.legLengths[leg] };
        s.stepPointsDeltaZValues = new double[2];
        s.stepPointsMaxGradesUp = new double[2];
        s.stepPointsMaxGradesDown = new double[2];
        s.stepPointsRoadClasses = new int[2];
        s.stepPointsRoadNumberDesigns = new int[] { 7, 7 };
        s.stepPointsCountries = new int[2];
        s.stepPointsFlags = new int[2];
        s.duration = route.legDurations[leg];
        s.distance = route.legLengths[leg];
        s.distanceToDestination = remaining;
        s.angleStart = EngineGeo.bearing(a[0], a[1], b[0], b[1]);
        s.angleEnd = s.angleStart;
        s.nextStreetName = route.stationNames.get(leg + 1);
        return s;
    }

    static void fillEmpty(GetRouteStep s)
    {
        s.points = new double[0];
        s.stepPointsDistances = new double[0];
        s.stepPointsDeltaZValues = new double[0];
        s.stepPointsMaxGradesUp = new double[0];
        s.stepPointsMaxGradesDown = new double[0];
        s.stepPointsRoadClasses = new int[0];
        s.stepPointsRoadNumberDesigns = new int[0];
        s.stepPointsCountries = new int[0];
        s.stepPointsFlags = new int[0];
        s.stepPointsRoadNames = "";
        s.stepPointsRoadNumbers = "";
        s.exitName = "";
        s.signpostName = "";
        s.cityName = "";
        s.cityPartName = "";
        s.nextStreetName = "";
        s.nextRoadNumber = "";
    }

    // ------------------------------------------------------------------ navigation

    static int startNavigating(EngineModel.Route route, boolean simulated, int jumpTo)
    {
        if (route == null || route.status != READY_OK)
        {
            return 0;
        }
        route.navigating = true;
        route.simulated = simulated;
        route.navigationPaused = false;
        route.currentVia = 0;
        model().navigationEvents.add(EVENT_GUIDING_MODE_STARTED);
        if (simulated)
        {
            EngineGps.simulate(route, jumpTo);
        }
        return 1;
    }

    static int stopNavigating(EngineModel.Route route)
    {
        if (route == null || !route.navigating)
        {
            return 0;
        }
        if (route.simulated)
        {
            EngineGps.stopSimulation();
        }
        route.navigating = false;
        route.simulated = false;
        model().navigationEvents.add(EVENT_GUIDING_MODE_ENDED);
        return 1;
    }

    /** Called by the GPS feed: advances the navigating routes past reached stations. */
    static void onPosition(double lat, double lon)
    {
        for (EngineModel.Route route : model().routes.values())
        {
            if (!route.navigating || route.navigationPaused)
            {
                continue;
            }
            int next = route.currentVia + 1;
            if (next < route.stations.size())
            {
                double[] s = route.stations.get(next);
                if (EngineGeo.distance(lat, lon, s[0], s[1]) < 30)
                {
                    route.currentVia = next;
                    model().navigationEvents.add(next == route.stations.size() - 1 ? EVENT_DESTINATION_REACHED : EVENT_VIA_REACHED_LOUD);
                }
            }
        }
    }

    static GetNavigationState navigationState(EngineModel.Route route)
    {
        EngineModel m = model();
        GetNavigationState n = new GetNavigationState();
        n.street = "";
        n.roadNumber = "";
        n.nextStreet = "";
        n.nextRoadNumber = "";
        n.exitNumber = "";
        n.exit = "";
        n.signPost = "";
        n.cityName = "";
        n.cityPartName = "";
        n.strDistanceToDecisionPoint = "";
        n.strDistanceToDecisionPointUnit = "";
        n.strDistanceToDestination = "";
        n.strDistanceToDestinationUnit = "";
        n.strDistanceToDestinationFinal = "";
        n.strDistanceToDestinationUnitFinal = "";
        n.roadNumberDesign = 7;
        n.nextRoadNumberDesign = 7;
        n.jamsOnRoute = new GetNavigationState.JamsOnRouteList();
        n.jamsOnRoute.elements = new GetNavigationState.JamsOnRouteList.JamEntry[0];
        n.gpsQuality = EngineGps.quality();
        n.locationProvider = m.position == null ? 0 : (int) m.position[7];
        Calendar now = new GregorianCalendar();
        n.localTime = now.get(Calendar.HOUR_OF_DAY) * 10000 + now.get(Calendar.MINUTE) * 100 + now.get(Calendar.SECOND);
        n.localDate = now.get(Calendar.DAY_OF_MONTH) * 1000000 + (now.get(Calendar.MONTH) + 1) * 10000 + now.get(Calendar.YEAR);
        n.localUtcOffset = now.get(Calendar.ZONE_OFFSET) / 60000;
        if (m.position != null)
        {
            double[] p = m.position;
            n.latGps = p[0];
            n.lonGps = p[1];
            n.altitude = (int) Math.round(p[2]);
            n.speed = p[3] < 0 ? 0 : (int) Math.round(p[3] * 3.6);
            n.angle = p[4] < 0 ? 0 : p[4];
            n.angleSensor = n.angle;
            n.gpsAccuracy = p[5];
            Calendar t = new GregorianCalendar();
            t.setTimeInMillis((long) p[6]);
            n.gpsTime = t.get(Calendar.HOUR_OF_DAY) * 10000 + t.get(Calendar.MINUTE) * 100 + t.get(Calendar.SECOND);
            n.gpsDate = t.get(Calendar.DAY_OF_MONTH) * 1000000 + (t.get(Calendar.MONTH) + 1) * 10000 + t.get(Calendar.YEAR);
            EngineGeocoder.Hit h = m.dataLoaded ? EngineGeocoder.nearest(p[0], p[1]) : null;
            if (h != null)
            {
                n.latMatch = h.lat;
                n.lonMatch = h.lon;
                n.street = h.street.name;
                n.cityName = h.city;
                n.cityPartName = h.suburb;
                n.countryId = h.countryId;
                n.tileId = 1;
                n.edgeId = h.street.index + 1;
            }
            else
            {
                n.latMatch = p[0];
                n.lonMatch = p[1];
                n.countryId = -1;
            }
            if (route != null && route.navigating && route.currentVia + 1 < route.stations.size())
            {
                double speed = route.speedKmh / 3.6;
                double[] next = route.stations.get(route.currentVia + 1);
                double toVia = EngineGeo.distance(p[0], p[1], next[0], next[1]);
                double toFinal = toVia;
                for (int i = route.currentVia + 1; i < route.legLengths.length; i++)
                {
                    toFinal += route.legLengths[i];
                }
                List<GetNavigationState.JamsOnRouteList.JamEntry> jams = new ArrayList<>();
                double delayVia = 0;
                double delayFinal = 0;
                for (EngineModel.TrafficHit hit : route.traffic)
                {
                    // from here along the route to the message's start; passed messages are left out
                    double ahead = hit.leg < route.currentVia ? -1 : hit.leg == route.currentVia ? toVia - route.legLengths[hit.leg] + hit.offset
                            : toVia + Arrays.stream(route.legLengths, route.currentVia + 1, hit.leg).sum() + hit.offset;
                    if (ahead < 0)
                    {
                        continue;
                    }
                    GetNavigationState.JamsOnRouteList.JamEntry j = new GetNavigationState.JamsOnRouteList.JamEntry();
                    j.distance = (int) Math.round(ahead);
                    j.type = hit.message.type;
                    j.id = hit.message.id;
                    j.affects = hit.message.speed >= 0 ? 1 : 0;
                    j.lossOfTime = EngineTraffic.delay(hit.message);
                    j.realLossOfTime = j.lossOfTime;
                    j.length = hit.message.length;
                    j.usedForRouting = 1;
                    j.via = hit.leg + 1;
                    j.relevance = hit.message.relevance;
                    j.overlappingElements = new GetNavigationState.JamsOnRouteList.JamEntry.OverlappingJamIds[0];
                    jams.add(j);
                    delayVia += hit.leg == route.currentVia ? j.lossOfTime : 0;
                    delayFinal += j.lossOfTime;
                }
                n.jamsOnRoute.elements = jams.toArray(new GetNavigationState.JamsOnRouteList.JamEntry[0]);
                n.routeTimeStamp = (int) route.departure;
                n.via = route.currentVia + 1;
                n.step = route.currentVia;
                n.stepAbs = route.currentVia;
                n.distanceVia = (int) Math.round(toVia);
                n.distanceFinal = (int) Math.round(toFinal);
                n.distanceDecision = n.distanceVia;
                n.durationViaWithoutTraffic = (int) Math.round(toVia / speed);
                n.durationVia = (int) Math.round(toVia / speed + delayVia);
                n.durationFinalWithoutTraffic = (int) Math.round(toFinal / speed);
                n.durationFinal = (int) Math.round(toFinal / speed + delayFinal);
                n.nextStreet = route.stationNames.get(route.currentVia + 1);
                Calendar eta = new GregorianCalendar();
                eta.add(Calendar.SECOND, n.durationVia);
                n.etaTime = eta.get(Calendar.HOUR_OF_DAY) * 10000 + eta.get(Calendar.MINUTE) * 100 + eta.get(Calendar.SECOND);
                n.etaDate = eta.get(Calendar.DAY_OF_MONTH) * 1000000 + (eta.get(Calendar.MONTH) + 1) * 10000 + eta.get(Calendar.YEAR);
                Calendar etaFinal = new GregorianCalendar();
                etaFinal.add(Calendar.SECOND, n.durationFinal);
                n.etaTimeFinal = etaFinal.get(Calendar.HOUR_OF_DAY) * 10000 + etaFinal.get(Calendar.MINUTE) * 100 + etaFinal.get(Calendar.SECOND);
                n.etaDateFinal = etaFinal.get(Calendar.DAY_OF_MONTH) * 1000000 + (etaFinal.get(Calendar.MONTH) + 1) * 10000 + etaFinal.get(Calendar.YEAR);
                n.strDistanceToDecisionPoint = distanceText(toVia);
                n.strDistanceToDecisionPointUnit = toVia > 1000 ? "km" : "m";
                n.strDistanceToDestination = n.strDistanceToDecisionPoint;
                n.strDistanceToDestinationUnit = n.strDistanceToDecisionPointUnit;
                n.strDistanceToDestinationFinal = distanceText(toFinal);
                n.strDistanceToDestinationUnitFinal = toFinal > 1000 ? "km" : "m";
            }
        }
        return n;
    }

    /** A distance's display text as the app formats one: whole km above 10 km, km with one decimal above 1 km, else whole m. */
    private static String distanceText(double meters)
    {
        return meters > 10000 ? Integer.toString((int) meters / 1000)
                : meters > 1000 ? String.format(Locale.getDefault(), "%.1f", meters / 1000) : Integer.toString((int) meters);
    }
}
