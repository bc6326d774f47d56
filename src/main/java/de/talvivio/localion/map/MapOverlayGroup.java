/*
 * Wraps a map-side overlay group, identified by a view handle and a group id, and forwards each
 * operation to a static native method. The group is created natively in the constructor. A groupId
 * of 0 means there is no group, either because no controller was given or because invalidate ran;
 * every guarded operation then does nothing or returns a neutral value. Elements are added as
 * MultilineOverlay or PolygonOverlay wrappers carrying the same controller and group id. Existing
 * elements are found by reading their serialized features back from native code and parsing them.
 * lock and unlock forward to the native group lock, and only unlock reports failure.
 */
package de.talvivio.localion.map;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.streams.AMemStream;

import de.talvivio.serviceInterface.responseTypes.DynamicPolygonResponse;
import de.talvivio.serviceInterface.responseTypes.MultilineOverlayResponse;

public class MapOverlayGroup
{
    /**
     * 0 stands for no group; set from nativeCreateGroup and reset by invalidate. It is
     * package-visible, so classes in this package can read it directly.
     */
    long groupId = 0;
    private final MapViewController mapView;
    public static enum MapOverlayExceptionCause {NOT_LOCKED, NOT_EXISTING}

    MapOverlayGroup(MapViewController mapView)
    {
        this.mapView = mapView;
        // With no controller no native call is made and groupId stays 0; this form passes -1 as
        // the group id to nativeCreateGroup.
        if (mapView != null)
            groupId = nativeCreateGroup(mapView.getViewHandle(), -1);
    }

    MapOverlayGroup(MapViewController mapView, long groupId)
    {
        this.mapView = mapView;
        // groupId becomes whatever nativeCreateGroup returns for the passed id; with a null
        // controller the passed id is dropped and groupId stays 0.
        if (mapView != null)
            this.groupId = nativeCreateGroup(mapView.getViewHandle(), groupId);
    }

    // native methods without error or exception handling
    private static native long nativeCreateGenericId(long mapViewHandle, long groupId);
    private static native boolean nativeLockGroup(long mapViewHandle, long groupId);
    private static native long nativeCreateGroup(long mapViewHandle, long groupId);
    private static native boolean nativeUnlockGroup(long mapViewHandle, long groupId);
    private static native boolean nativeDestroyGroup(long mapViewHandle, long groupId);
    private static native boolean nativeDestroyGroupElement(long mapViewHandle, long groupId, long objectId);
    private static native boolean nativeDestroyGroupElements(long mapViewHandle, long groupId);
    private static native boolean nativeSetOrderIndex(long mapViewHandle, long groupId, long orderIndex);
    private static native long nativeGetOrderIndex(long mapViewHandle, long groupId);
    private static native boolean nativeSetMapDistanceLevels(long mapViewHandle, long groupId, long mapDistanceLevelMin, long mapDistanceLevelMax);

    /**
     * Reports why a group operation failed; the cause is fixed at construction and read back
     * through getError.
     */
    public static class MapOverlayException extends Exception
    {
        private static final long serialVersionUID = 2238505446444347768L;
        MapOverlayExceptionCause  cause;

        public MapOverlayException(MapOverlayExceptionCause cause)
        {
            this.cause = cause;
        }

        public MapOverlayExceptionCause getError()
        {
            return cause;
        }
    }

    /* lock the group on map side */
    public void lock()
    {
        // The native result is ignored, so a failed lock is not reported here.
        if (groupId != 0 && mapView != null)
            nativeLockGroup(mapView.getViewHandle(), groupId);
    }

    /* unlock the group on map side */
    public void unlock() throws MapOverlayException
    {
        // A false result from native unlock becomes NOT_LOCKED; with no group or no controller the
        // call returns without error.
        if (groupId != 0 && mapView != null)
            if (!nativeUnlockGroup(mapView.getViewHandle(), groupId))
                throw new MapOverlayException(MapOverlayExceptionCause.NOT_LOCKED);
    }

    /* destroy the group on map side */
    public void invalidate() throws MapOverlayException
    {
        // groupId is cleared even when there is no controller, so afterwards every guarded method
        // does nothing and a second invalidate is a no-op.
        if (groupId != 0) {
            if (mapView != null)
                nativeDestroyGroup(mapView.getViewHandle(), groupId);

            groupId = 0;
        }
    }

    /* destroy a single element  */
    public void invalidateElement(long elementId) throws MapOverlayException
    {
        // The native result is ignored, so nothing is reported if the element does not exist.
        if (groupId != 0 && mapView != null)
            nativeDestroyGroupElement(mapView.getViewHandle(), groupId, elementId);
    }

    /* destroy all elements of this group */
    public void invalidateElements() throws MapOverlayException
    {
        if (groupId != 0 && mapView != null)
            nativeDestroyGroupElements(mapView.getViewHandle(), groupId);
    }

    /* get the group id */
    public long getGroupId()
    {
        return groupId;
    }

    /* create a group specific unique id for an element */
    public long createGenericId()
    {
        long id = 0;
        // Returns 0 when there is no group or controller, the same value that means no group
        // elsewhere.
        if (groupId != 0 && mapView != null)
            id = nativeCreateGenericId(mapView.getViewHandle(), groupId);

        return id;
    }

    /* add a MultilineOverlay to this group */
    public MultilineOverlay addMultiline(long elementId) throws MapOverlayException
    {
        // The cause is NOT_LOCKED whenever the group or controller is missing; the lock state
        // itself is not queried, and the overlay is just a wrapper built with the given element
        // id.
        if (groupId == 0 || mapView == null)
            throw new MapOverlayException(MapOverlayExceptionCause.NOT_LOCKED);

        MultilineOverlay mline = new MultilineOverlay(mapView, groupId, elementId);
        return mline;
    }

    /* add a PolygonOverlay to this group */
    public PolygonOverlay addPolygon(long elementId) throws MapOverlayException
    {
        if (groupId == 0 || mapView == null)
            throw new MapOverlayException(MapOverlayExceptionCause.NOT_LOCKED);

        PolygonOverlay pline = new PolygonOverlay(mapView, groupId, elementId);
        return pline;
    }

    /* get the specified Polygon */
    public PolygonOverlay getPolygonById(long id)
    {
        if (mapView != null)
        {
            long mapHandle = mapView.getViewHandle();
            try
            {
                // Native code returns the element's features as bytes; null means no data and
                // leads to a null result.
                byte[] data = PolygonOverlay.nativeGetFeatures(mapHandle, groupId, id);
                if (data != null)
                {
                    AMemStream ams = new AMemStream(data);
                    // The bytes are wrapped in a memory stream and parsed as a package into a
                    // DynamicPolygonResponse.
                    ACSPackage acsp = new ACSPackage(ams, false, false);
                    DynamicPolygonResponse dynamicPolygon = new DynamicPolygonResponse();
                    try
                    {
                        acsp.beginParsing("", 0, 0);
                        dynamicPolygon.loadFrom(acsp);
                        // A wrapper is returned only if the parsed id equals the requested one; it
                        // takes its group id from the parsed response, not from this object.
                        if (id == dynamicPolygon.id)
                        {
                            PolygonOverlay pline = new PolygonOverlay(mapView, dynamicPolygon.groupId, dynamicPolygon.id);
                            return pline;
                        }
                    } catch (ACSPackage.PackageException e)
                    {
                    }
                }
            } catch (Exception ex)
            {
            }
        }
        // Reached for a null controller, null data, an id mismatch or any exception, so callers
        // cannot tell these cases apart.
        return null;
    }

    /* get the specified Multiline */
    public MultilineOverlay getMultilineById(long id)
    {
        if (mapView != null)
        {
            long mapHandle = mapView.getViewHandle();
            try
            {
                // Same lookup as getPolygonById, parsing a MultilineOverlayResponse instead.
                byte[] data = MultilineOverlay.nativeGetFeatures(mapHandle, groupId, id);
                if (data != null)
                {
                    AMemStream ams = new AMemStream(data);
                    ACSPackage acsp = new ACSPackage(ams, false, false);
                    MultilineOverlayResponse multilineResponse = new MultilineOverlayResponse();
                    try
                    {
                        acsp.beginParsing("", 0, 0);
                        multilineResponse.loadFrom(acsp);
                        if (id == multilineResponse.id)
                        {
                            MultilineOverlay pline = new MultilineOverlay(mapView, multilineResponse.groupId, multilineResponse.id);
                            return pline;
                        }
                    } catch (ACSPackage.PackageException e)
                    {
                    }
                }
            } catch (Exception ex)
            {
            }
        }
        return null;
    }

    /* set the order index */
    public boolean setOrderIndex(long orderIndex)
    {
        // false means either there is no group or controller, or native code returned false.
        if (groupId != 0 && mapView != null)
            return nativeSetOrderIndex(mapView.getViewHandle(), groupId, orderIndex);
        return false;
    }

    /* get the order index */
    public long getOrderIndex()
    {
        if (groupId != 0 && mapView != null)
            return nativeGetOrderIndex(mapView.getViewHandle(), groupId);
        // -1 is returned when there is no group or controller.
        return -1;
    }
    /** @brief Define the minimum and the maximum distance levels */
    public boolean setMapDistanceLevels(long mapDistanceLevelMin, long mapDistanceLevelMax)
    {
        // Both levels are passed to native code as given; no ordering between min and max is
        // checked here.
        if (groupId != 0 && mapView != null)
            return nativeSetMapDistanceLevels(mapView.getViewHandle(), groupId, mapDistanceLevelMin, mapDistanceLevelMax);
        return false;
    }


}
