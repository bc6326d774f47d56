/*
 * Stand-in for the overlay store of the native engine LocalionMobile: line and polygon overlays
 * in groups per map view, kept as set; nothing is drawn.
 */
package de.talvivio.engine;

import de.talvivio.serviceInterface.responseTypes.DynamicPolygonResponse;
import de.talvivio.serviceInterface.responseTypes.MultilineOverlayResponse;

final class EngineOverlays
{
    /** MapViewController.MapObjectType ordinals, the objects' type in their features. */
    static final int TYPE_POLYGON = 7;
    static final int TYPE_MULTILINE = 8;

    private EngineOverlays()
    {
    }

    static String key(long view, long group)
    {
        return view + "/" + group;
    }

    static EngineModel.OverlayGroup group(long view, long group)
    {
        return EngineModel.get().overlayGroups.get(key(view, group));
    }

    static EngineModel.OverlayObject object(long view, long group, long object)
    {
        EngineModel.OverlayGroup g = group(view, group);
        return g == null ? null : g.objects.get(object);
    }

    /** Creates the object in its group (the group must exist); an existing one is replaced. */
    static boolean create(long view, long group, long object, String kind)
    {
        EngineModel.OverlayGroup g = group(view, group);
        if (g == null || object == 0)
        {
            return false;
        }
        EngineModel.OverlayObject o = new EngineModel.OverlayObject();
        o.id = object;
        o.kind = kind;
        g.objects.put(object, o);
        return true;
    }

    static byte[] features(long view, long group, long object, String kind)
    {
        EngineModel.OverlayObject o = object(view, group, object);
        if (o == null || !o.kind.equals(kind))
        {
            return null;
        }
        if (kind.equals("polygon"))
        {
            DynamicPolygonResponse r = new DynamicPolygonResponse();
            r.id = (int) o.id;
            r.groupId = (int) group;
            r.type = TYPE_POLYGON;
            r.orderIndex = o.orderIndex;
            r.qualityLevel = o.qualityLevel;
            return EngineReply.of(r);
        }
        MultilineOverlayResponse r = new MultilineOverlayResponse();
        r.id = (int) o.id;
        r.groupId = (int) group;
        r.type = TYPE_MULTILINE;
        r.orderIndex = o.orderIndex;
        r.qualityLevel = o.qualityLevel;
        return EngineReply.of(r);
    }
}
