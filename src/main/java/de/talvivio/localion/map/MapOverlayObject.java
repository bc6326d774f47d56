/*
 * Base wrapper for one overlay element on the map. It holds the controller with the group and
 * object ids and forwards order and invalidate calls to static natives. An objectId of 0 marks the
 * element as invalidated, after which setOrderIndex and invalidate do nothing.
 */
package de.talvivio.localion.map;

public class MapOverlayObject
{
    protected final MapViewController mapView;

    protected long groupId;
    protected long objectId;

    MapOverlayObject(MapViewController mapView, long groupId, long objectId)
    {
        this.mapView  = mapView;
        this.groupId  = groupId;
        this.objectId = objectId;
    }

    public MapViewController getMapView()
    {
        return this.mapView;
    }

    public long getGroupId()
    {
        return this.groupId;
    }

    public long getObjectId()
    {
        return this.objectId;
    }

    /* set the drawing order index of this object on map side */
    public void setOrderIndex(int index) throws MapOverlayGroup.MapOverlayException
    {
        if ((mapView != null) && (objectId != 0)) {
            // The native result is ignored, so a failed update is not reported despite the
            // declared exception.
            nativeSetOrderIndex(mapView.getViewHandle(), groupId, objectId, index);
        }
    }

    public void invalidate() throws MapOverlayGroup.MapOverlayException
    {
        if ((objectId != 0)) {
            if (mapView != null) {
                nativeInvalidate(mapView.getViewHandle(), groupId, objectId);
            }
            // Both ids are cleared even without a controller, so a second invalidate is a no-op.
            groupId  = 0;
            objectId = 0;
        }
    }

    public static native boolean nativeInvalidate(long mapViewHandle, long groupId, long objectId);
    public static native boolean nativeSetOrderIndex(long mapViewHandle, long groupId, long objectId, int orderIndex);
    public static native boolean nativeSetQualityLevel(long mapViewHandle, long groupId, long objectId, int qualityLevel);
}
