/*
 * Wraps a native multi-line map overlay addressed by the map view's native handle plus a group id
 * and an object id. The constructor creates the native object only when mapView is set. The
 * setters and getCoordinates also need both ids to be non-zero and otherwise do nothing. Setters
 * flatten their arguments into native calls and turn a false result into a MapOverlayException
 * with cause NOT_LOCKED, while getFeatures reads the object back as a serialized package and
 * checks that its ids match.
 */
package de.talvivio.localion.map;

import pelnotia.base.AColor;
import pelnotia.base.services.ACSPackage;
import pelnotia.base.streams.AMemStream;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.serviceInterface.responseTypes.MultilineOverlayResponse;

public class MultilineOverlay extends MapOverlayObject {

  public MultilineOverlay(MapViewController mapViewController, long groupId, long objectId) {
    super(mapViewController, groupId, objectId);
    // Without mapView no native object is created, and the setters and getters later skip their
    // work for the same reason.
    if (mapView != null) {
      nativeCreate(mapView.getViewHandle(), groupId, objectId);
    }
  }

  public void setAppearance(float width, AColor lineColor, float borderWidth, AColor borderColor) throws MapOverlayGroup.MapOverlayException {
    if (mapView != null && this.objectId != 0 && this.groupId != 0) {
      // Colors are passed as separate float channels, and this overload passes zero dash and gap
      // lengths.
      if (!nativeSetAppearance(mapView.getViewHandle(), this.groupId, this.objectId, width, lineColor.red, lineColor.green, lineColor.blue, lineColor.alpha,
              borderWidth, borderColor.red, borderColor.green, borderColor.blue, borderColor.alpha, 0.0f, 0.0f)) {
        // Any false native result is reported as NOT_LOCKED, whatever the native side's reason.
        throw new MapOverlayGroup.MapOverlayException(MapOverlayGroup.MapOverlayExceptionCause.NOT_LOCKED);
      }
    }
  }

  public void setAppearance(float width, AColor lineColor, float borderWidth, AColor borderColor, float lineDashLength, float lineGapLength) throws MapOverlayGroup.MapOverlayException {
    if (mapView != null && this.objectId != 0 && this.groupId != 0) {
      if (!nativeSetAppearance(mapView.getViewHandle(), this.groupId, this.objectId, width, lineColor.red, lineColor.green, lineColor.blue, lineColor.alpha,
              borderWidth, borderColor.red, borderColor.green, borderColor.blue, borderColor.alpha, lineDashLength, lineGapLength)) {
        throw new MapOverlayGroup.MapOverlayException(MapOverlayGroup.MapOverlayExceptionCause.NOT_LOCKED);
      }
    }
  }

  public void setCoordinates(GeoCoord[] coordinates) throws MapOverlayGroup.MapOverlayException {
    if (mapView != null && this.objectId != 0 && this.groupId != 0) {
      // Coordinates are flattened as longitude, latitude pairs: two points give [lon0, lat0, lon1,
      // lat1], and an empty array sends an empty buffer.
      double[] adGeoCoords = new double[2 * coordinates.length];
      int ii = 0;
      for (int i = 0; i < coordinates.length; i++) {
        adGeoCoords[ii++] = coordinates[i].longitude;
        adGeoCoords[ii++] = coordinates[i].latitude;
      }
      if (!nativeSetCoordinates(mapView.getViewHandle(), this.groupId, this.objectId, adGeoCoords)) {
        throw new MapOverlayGroup.MapOverlayException(MapOverlayGroup.MapOverlayExceptionCause.NOT_LOCKED);
      }
    }
  }

  public GeoCoord[] getCoordinates() {
    if (mapView != null && this.objectId != 0 && this.groupId != 0) {
      double[] adGeoCoords = nativeGetCoordinates(mapView.getViewHandle(), this.groupId, this.objectId);
      if (adGeoCoords != null) {
        // Integer division drops a trailing unpaired value; five doubles, for example, give two
        // coordinates.
        GeoCoord[] ret = new GeoCoord[adGeoCoords.length / 2];
        int ii = 0;
        for (int i = 0; i < ret.length; i++) {
          // Each pair is read back with the odd-index value passed first and the even-index value
          // second, the reverse of the order setCoordinates writes.
          ret[i] = new GeoCoord(adGeoCoords[ii + 1], adGeoCoords[ii]);
          ii += 2;
        }
        return ret;
      }
    }
    // null covers a missing view, a zero id, and a null native result alike.
    return null;
  }

  public boolean getFeatures() {
    if (this.getMapView() != null) {
      byte[] data = null;
      try {
        data = nativeGetFeatures(this.getMapView().getViewHandle(), this.getGroupId(), this.getObjectId());
      } catch (Exception ex) {
        System.out.println(ex.getMessage());
      }
      if (data == null) {
        return false;
      }
      AMemStream memStream = new AMemStream(data);
      ACSPackage pkg = new ACSPackage(memStream, false, false);
      MultilineOverlayResponse resp = new MultilineOverlayResponse();

      try {
        // A parse failure in either step yields false rather than an exception.
        pkg.beginParsing("", 0, 0);
        resp.loadFrom(pkg);
      } catch (ACSPackage.PackageException e) {
        return false;
      }
      // Success needs the decoded group id and object id to match this overlay; a response for
      // another object returns false.
      if (this.getGroupId() == resp.groupId && this.getObjectId() == resp.id) {
        return true;
      }
    }
    return false;
  }

  // Native methods
  private native boolean nativeCreate(long nativeViewHandle, long groupId, long objectId);

  private native boolean nativeSetAppearance(long nativeViewHandle, long groupId, long objectId, float fWidth, float fRed, float fGreen, float fBlue, float fOpacity,
                                             float fBorderWidth, float fLBorderRed, float fLBorderGreen, float fBorderBlue, float fBorderOpacity, float fLineDashLength, float fLineGapLength);

  private native boolean nativeSetCoordinates(long nativeViewHandle, long groupId, long objectId, double[] adGeoCoords);

  private native double[] nativeGetCoordinates(long nativeViewHandle, long groupId, long objectId);

  /**
   * Unlike the other natives it is public and static, so features can be fetched by handle and ids
   * without an instance.
   */
  public static native byte[] nativeGetFeatures(long nativeViewHandle, long groupId, long objectId);

}
