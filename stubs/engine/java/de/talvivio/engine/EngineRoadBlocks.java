/*
 * Stand-in for the custom road blocks of the native engine LocalionMobile (service-bus
 * CustomRoadBlocksController). Blocks are stored as given; the streets of the stand-in's address
 * list that a block covers are its blocked edges.
 */
package de.talvivio.engine;

import de.talvivio.serviceInterface.responseTypes.DoubleArrayData;
import de.talvivio.serviceInterface.responseTypes.IntArray;
import de.talvivio.serviceInterface.responseTypes.SGeoRouteResponse;

import java.util.ArrayList;
import java.util.List;

final class EngineRoadBlocks
{
    // RoadBlockManager.RoadBlockManagerErrorTypes
    static final int NO_ERROR = 0;
    static final int NO_GEO_SESSION = -2;
    static final int POINT_MISSING = -16;
    static final int NO_VALID_POLYGON = -41;

    private static final double METRES_PER_DEGREE = 111320.0;

    private EngineRoadBlocks()
    {
    }

    static EngineModel model()
    {
        return EngineModel.get();
    }

    static byte[] handle(EngineRequest r, EngineModel.Controller c)
    {
        switch (r.function)
        {
            case "addEntry":
                return EngineReply.ofInt(add(r, null));
            case "addPolygonEntry":
            {
                DoubleArrayData data = r.read(new DoubleArrayData());
                if (data == null || data.DoubleArrayValues == null || data.DoubleArrayValues.length < 6)
                {
                    return EngineReply.ofInt(NO_VALID_POLYGON);
                }
                return EngineReply.ofInt(add(r, data.DoubleArrayValues));
            }
            case "removeSelectedEntry":
                model().roadBlocks.remove(r.lng("identifier", -1));
                return EngineReply.ofInt(NO_ERROR);
            case "removeAllEntries":
            {
                int n = model().roadBlocks.size();
                model().roadBlocks.clear();
                return EngineReply.ofInt(n);
            }
            case "getEntryCount":
                return EngineReply.ofInt(model().roadBlocks.size());
            case "getBoundingBox":
            {
                SGeoRouteResponse b = new SGeoRouteResponse();
                EngineModel.RoadBlock block = model().roadBlocks.get(r.lng("identifier", -1));
                b.coordinates = block == null ? new double[0] : bounds(block);
                return EngineReply.of(b);
            }
            case "getEdgesList":
            {
                IntArray a = new IntArray();
                EngineModel.RoadBlock block = model().roadBlocks.get(r.lng("identifier", -1));
                List<Integer> edges = block == null ? new ArrayList<>() : block.edges;
                a.entries = new int[edges.size() * 4];
                for (int i = 0; i < edges.size(); i++)
                {
                    EngineData.Street s = EngineData.get().street(edges.get(i));
                    a.entries[4 * i] = s.countryId;
                    a.entries[4 * i + 1] = 1;
                    a.entries[4 * i + 2] = 0;
                    a.entries[4 * i + 3] = s.index + 1;
                }
                return EngineReply.of(a);
            }
            case "refreshScreen":
                return EngineReply.ofInt(1);
            default:
                return null;
        }
    }

    /**
     * Stores a block (a new one under an existing identifier replaces it) and returns the number
     * of edges it blocks, or an error code.
     */
    static int add(EngineRequest r, double[] polygon)
    {
        if (!model().dataLoaded)
        {
            return NO_GEO_SESSION;
        }
        EngineModel.RoadBlock b = new EngineModel.RoadBlock();
        b.id = r.lng("identifier", -1);
        b.shape = polygon != null ? "polygon" : r.str("name");
        b.lon = r.dbl("longitude", 0);
        b.lat = r.dbl("latitude", 0);
        b.angle = r.dbl("angle", 0);
        b.length = r.dbl("length", 0);
        b.width = r.lng("width", 0);
        b.height = r.lng("height", 0);
        b.polygon = polygon;
        for (String key : r.params.keySet())
        {
            if (!key.equals("id"))
            {
                b.attributes.put(key, r.params.get(key));
            }
        }
        List<EngineData.Street> streets = EngineData.get().streets;
        switch (b.shape)
        {
            case "polygon":
                for (EngineData.Street s : streets)
                {
                    for (int i = 0; i <= 10; i++)
                    {
                        double[] p = EngineGeo.interpolate(s.latFrom, s.lonFrom, s.latTo, s.lonTo, i / 10.0);
                        if (EngineGeo.insidePolygon(p[0], p[1], polygon))
                        {
                            b.edges.add(s.index);
                            break;
                        }
                    }
                }
                break;
            case "circle":
            case "rectangle":
            {
                double[] box = bounds(b);
                for (EngineData.Street s : streets)
                {
                    double[] d = EngineGeo.distanceToSegment(b.lat, b.lon, s.latFrom, s.lonFrom, s.latTo, s.lonTo);
                    boolean inside = b.shape.equals("circle") ? d[0] <= b.width / 2.0
                            : d[2] >= box[0] && d[2] <= box[2] && d[1] >= box[1] && d[1] <= box[3];
                    if (inside)
                    {
                        b.edges.add(s.index);
                    }
                }
                break;
            }
            default:
            {
                // An edge block: the street at the point, given by its edge or found nearest.
                long edgeId = r.lng("edgeId", -1);
                EngineData.Street s = edgeId > 0 ? EngineGeocoder.edge(edgeId) : null;
                if (s == null)
                {
                    EngineGeocoder.Hit h = EngineGeocoder.nearest(b.lat, b.lon);
                    s = h == null ? null : h.street;
                }
                if (s == null)
                {
                    return POINT_MISSING;
                }
                b.edges.add(s.index);
                break;
            }
        }
        model().roadBlocks.put(b.id, b);
        return b.edges.size();
    }

    /** {lonMin, latMin, lonMax, latMax} of a block. */
    static double[] bounds(EngineModel.RoadBlock b)
    {
        double dLatPerM = 1.0 / METRES_PER_DEGREE;
        double dLonPerM = 1.0 / (METRES_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(b.lat))));
        switch (b.shape)
        {
            case "polygon":
            {
                double[] box = new double[] { 180, 90, -180, -90 };
                for (int i = 0; i + 1 < b.polygon.length; i += 2)
                {
                    box[0] = Math.min(box[0], b.polygon[i]);
                    box[1] = Math.min(box[1], b.polygon[i + 1]);
                    box[2] = Math.max(box[2], b.polygon[i]);
                    box[3] = Math.max(box[3], b.polygon[i + 1]);
                }
                return box;
            }
            case "circle":
            case "rectangle":
                return new double[] { b.lon - b.width / 2.0 * dLonPerM, b.lat - b.height / 2.0 * dLatPerM,
                        b.lon + b.width / 2.0 * dLonPerM, b.lat + b.height / 2.0 * dLatPerM };
            default:
            {
                double[] box = new double[] { b.lon, b.lat, b.lon, b.lat };
                for (int index : b.edges)
                {
                    EngineData.Street s = EngineData.get().street(index);
                    box[0] = Math.min(box[0], Math.min(s.lonFrom, s.lonTo));
                    box[1] = Math.min(box[1], Math.min(s.latFrom, s.latTo));
                    box[2] = Math.max(box[2], Math.max(s.lonFrom, s.lonTo));
                    box[3] = Math.max(box[3], Math.max(s.latFrom, s.latTo));
                }
                return box;
            }
        }
    }
}
