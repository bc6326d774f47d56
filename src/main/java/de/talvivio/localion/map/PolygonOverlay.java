/*
 * Wraps a polygon shape drawn on a map view and held by native code; every call forwards to a
 * native function keyed by the view handle, group id and object id. Each setter and getter does
 * nothing when no map view is attached or an id is zero. Setters turn a false native result into a
 * MapOverlayException with the NOT_LOCKED cause. Getters fall back to null, false or 0.
 * getFeatures reads a serialized feature set back from native code and checks that it belongs to
 * this overlay.
 */
package de.talvivio.localion.map;

import pelnotia.base.AColor;
import pelnotia.base.services.ACSPackage;
import pelnotia.base.streams.AMemStream;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.serviceInterface.responseTypes.DynamicPolygonResponse;

public class PolygonOverlay extends MapOverlayObject
{

    private native boolean nativeCreate(long viewHandle, long groupId, long objectId);

    private native boolean nativeSetAppearance(long viewHandle, long groupId, long objectId, float colorRed, float colorGreen, float colorBlue,
            float colorAlpha, float borderWidth, float borderColorRed, float borderColorGreen, float borderColorBlue, float borderColorAlpha);

    private native boolean nativeSetCoordinates(long viewHandle, long groupId, long objectId, double[] coords);

    private native boolean nativeSetCoordinatesData(long viewHandle, long groupId, long objectId, byte[] data);

    private native boolean nativeSetCoordinatesCircle(long viewHandle, long groupId, long objectId, double centerLongitude, double centerLatitude, double radius);

    private native double[] nativeGetCoordinates(long viewHandle, long groupId, long objectId, long array);

    private native boolean nativeIsInnerPolygon(long viewHandle, long groupId, long objectId, long array);

    private native long nativeGetCoordinatesNumberOfArrays(long viewHandle, long groupId, long objectId);
    
    public static native byte[] nativeGetFeatures(long viewHandle, long groupId, long objectId);

    /**
     * Creates the native object only when the inherited mapView is set; the native result is not
     * checked here.
     */
    public PolygonOverlay(MapViewController controller, long groupId, long objectId)
    {
        super(controller, groupId, objectId);

        if (mapView != null) {
            nativeCreate(mapView.getViewHandle(), groupId, objectId);
        }
    }

    public void setAppearance(AColor fillColor, float borderWidth, AColor borderColor) throws MapOverlayGroup.MapOverlayException
    {
        // Zero ids or a missing view skip the call silently rather than throwing; each color is
        // passed as its four float components.
        if (mapView != null && objectId != 0 && groupId != 0) {
            if (nativeSetAppearance(mapView.getViewHandle(), groupId, objectId,
                    fillColor.red, fillColor.green, fillColor.blue, fillColor.alpha,
                    borderWidth,
                    borderColor.red, borderColor.green, borderColor.blue, borderColor.alpha) == false) {
                throw new MapOverlayGroup.MapOverlayException(MapOverlayGroup.MapOverlayExceptionCause.NOT_LOCKED);
            }
        }
    }

    public void setCoordinates(GeoCoord[] coords) throws MapOverlayGroup.MapOverlayException
    {
        if (mapView != null && objectId != 0 && groupId != 0) {
            // Flattens to interleaved longitude, latitude pairs, e.g. two points give [lon0, lat0,
            // lon1, lat1]. coords and each of its elements must be non-null.
            double[] coordAsDouble = new double[coords.length * 2];

            int setIdx = 0;
            for (int i = 0; i < coords.length; i++) {
                coordAsDouble[setIdx++] = coords[i].longitude;
                coordAsDouble[setIdx++] = coords[i].latitude;
            }
            if (nativeSetCoordinates(mapView.getViewHandle(), groupId, objectId, coordAsDouble) == false) {
                throw new MapOverlayGroup.MapOverlayException(MapOverlayGroup.MapOverlayExceptionCause.NOT_LOCKED);
            }
        }
    }

    public void setCoordinatesData(byte[] data) throws MapOverlayGroup.MapOverlayException
    {
        if (mapView != null && objectId != 0 && groupId != 0 && data != null) {
            // A null or empty array is ignored without a native call or exception.
            if (data.length > 0) {
                if (nativeSetCoordinatesData(mapView.getViewHandle(), groupId, objectId, data) == false) {
                    throw new MapOverlayGroup.MapOverlayException(MapOverlayGroup.MapOverlayExceptionCause.NOT_LOCKED);
                }
            }
        }
    }

    public void setCoordinatesCircle(GeoCoord center, double radius) throws MapOverlayGroup.MapOverlayException
    {
        // A null center is ignored silently; radius is passed through unchanged.
        if (mapView != null && objectId != 0 && groupId != 0 && center != null) {
            if (nativeSetCoordinatesCircle(mapView.getViewHandle(), groupId, objectId, center.longitude, center.latitude, radius) == false) {
                throw new MapOverlayGroup.MapOverlayException(MapOverlayGroup.MapOverlayExceptionCause.NOT_LOCKED);
            }
        }
    }

    public GeoCoord[] getCoordinates()
    {
        // Reads the array at index 0.
        return getCoordinates(0);
    }

    public GeoCoord[] getCoordinates(long arrayIdx)
    {
        if (mapView != null && objectId != 0 && groupId != 0) {
            double[] allCoords = nativeGetCoordinates(mapView.getViewHandle(), groupId, objectId, arrayIdx);

            if (allCoords != null) {
                // Pairs are read back in the same longitude-first layout, so the constructor gets
                // the second value of each pair first, e.g. [13.4, 52.5] becomes new
                // GeoCoord(52.5, 13.4). An odd trailing value is dropped by the integer division.
                GeoCoord[] retVal = new GeoCoord[allCoords.length / 2];

                for (int i = 0; i < retVal.length; i++) {
                    retVal[i] = new GeoCoord(allCoords[i * 2 + 1], allCoords[i * 2]);
                }
                return retVal;
            }
        }
        // Also reached when the native call returns null.
        return null;
    }

    public boolean isInnerPolygon(long arrayIdx)
    {
        if (mapView != null && objectId != 0 && groupId != 0) {
            // arrayIdx is not range-checked here; valid values follow from
            // getCoordinatesNumberOfArrays.
            return nativeIsInnerPolygon(mapView.getViewHandle(), groupId, objectId, arrayIdx);
        }
        return false;
    }

    public long getCoordinatesNumberOfArrays()
    {
        if (mapView != null && objectId != 0 && groupId != 0) {
            return nativeGetCoordinatesNumberOfArrays(mapView.getViewHandle(), groupId, objectId);
        }
        return 0;
    }

    public boolean getFeatures()
    {
        // Uses the accessor methods rather than the fields used by the other methods.
        if (getMapView() != null) {
            byte[] rawFeatureSet = null;
            try {
                rawFeatureSet = nativeGetFeatures(getMapView().getViewHandle(), getGroupId(), getObjectId());
            } catch (Exception e) {
                // The exception is only printed; rawFeatureSet stays null, so the method returns
                // false on the next line.
                System.out.println(e.getMessage());
            }
            if (rawFeatureSet == null) return false;
            AMemStream memInputStream = new AMemStream(rawFeatureSet);
            ACSPackage inputPkg = new ACSPackage(memInputStream, false, false);
            DynamicPolygonResponse featureSet = new DynamicPolygonResponse();
            try {
                // Any PackageException from starting the parse or loading the response yields
                // false.
                inputPkg.beginParsing("", 0, 0);
                featureSet.loadFrom(inputPkg);
            } catch (ACSPackage.PackageException error) {
                return false;
            }
            // The parsed data is discarded; the result only reports whether the response's groupId
            // and id both match this overlay's ids.
            if ((getGroupId() == featureSet.groupId) && (getObjectId() == featureSet.id)) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }
}
