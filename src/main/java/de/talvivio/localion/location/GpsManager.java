/*
 * Exposes static Java entry points for native GPS services. These cover replaying a GPX file,
 * writing a router's route to GPX, pinning the position to one emulated coordinate and recording a
 * track. They also toggle NMEA and network positioning and set an accuracy tolerance. Each public
 * method forwards to a matching private native method, adding only the null checks or argument
 * conversions noted below.
 */
package de.talvivio.localion.location;

import de.talvivio.localion.routing.Router;
import de.talvivio.localion.routing.VehicleProperties;

public class GpsManager {
    public static enum GpsQuality {
        UNKNOWN,
        NO_COM,
        NO_DATA,
        QUAL_RED,
        QUAL_YELLOW,
        QUAL_GREEN,
        QUAL_SIMULATING
    }

    /**
     * Integer codes for the outputFormat argument of startGpsTrackingMode. Although this is an
     * inner class, its constants are read statically, as in GpsTracksFormat.GEOJSON.
     */
    public class GpsTracksFormat {
        public static final int GEOJSON = 0;
    }

    private static native boolean nativeLoadGpxFile(final String gpxFile);

    /**
     * Returns the native success flag; isGpxFileLoaded reports the resulting state and
     * unloadGpxFile clears it.
     */
    public static boolean loadGpxFile(final String gpxFile) {
        return nativeLoadGpxFile(gpxFile);
    }

    private static native boolean nativeUnloadGpxFile();

    public static boolean unloadGpxFile() {
        return nativeUnloadGpxFile();
    }

    private static native boolean nativeIsGpxFileLoaded();

    public static boolean isGpxFileLoaded() {
        return nativeIsGpxFileLoaded();
    }

    private static native boolean nativeWriteRouteToGpxFile(final String filename, final int routerId, final String vehicleClass, final int padSeconds, final int positionHzComplete);

    /**
     * A null router returns false before any native call. Otherwise the router is passed by its id
     * and the vehicle class by its toString name, so a null vehicleClass throws
     * NullPointerException.
     */
    public static boolean writeRouteToGpxFile(final String filename, final Router router, final VehicleProperties.VehicleClass vehicleClass, final int padSeconds, final int positionHzComplete) {
        if (router == null) {
            return false;
        }
        return nativeWriteRouteToGpxFile(filename, router.getId(), vehicleClass.toString(), padSeconds, positionHzComplete);
    }

    private static native boolean nativeStartSingleGPSPositionEmulationMode(final double longitude, final double latitude);

    /**
     * A null coordinate is ignored. The native call takes longitude before latitude, so the fields
     * are passed in that order, and its success flag is discarded.
     */
    public static void startSingleGPSPositionEmulationMode(final GeoCoord latLong) {
        if (latLong != null) {
            nativeStartSingleGPSPositionEmulationMode(latLong.longitude, latLong.latitude);
        }
    }

    private static native boolean nativeStopSingleGPSPositionEmulationMode();

    /**
     * The native result is discarded, so callers cannot tell whether emulation was active.
     */
    public static void stopSingleGPSPositionEmulationMode() {
        nativeStopSingleGPSPositionEmulationMode();
    }

    private static native void nativeStartGpsTrackingMode(final int mps, final int distm, final boolean legacy, final int outputFormat);

    /**
     * outputFormat takes a GpsTracksFormat code; end recording with stopGpsTrackingMode and read
     * the track text through getGpsTrack.
     */
    public static void startGpsTrackingMode(final int mps, final int distm, final boolean legacy, final int outputFormat) {
        nativeStartGpsTrackingMode(mps, distm, legacy, outputFormat);
    }

    private static native String nativeGetGpsTrack();

    public static String getGpsTrack() {
        return nativeGetGpsTrack();
    }

    private static native void nativeStopGpsTrackingMode();

    public static void stopGpsTrackingMode() {
        nativeStopGpsTrackingMode();
    }

    private static native void nativeSetGpsNmeaMode(boolean enabled);

    public static void setGpsNmeaMode(boolean enabled) {
        nativeSetGpsNmeaMode(enabled);
    }

    private static native boolean nativeGetNetworkPositionMode();

    public static boolean getNetworkPositionMode() {
        return nativeGetNetworkPositionMode();
    }

    private static native void nativeSetNetworkPositionMode(boolean enabled);

    public static void setNetworkPositionMode(boolean enabled) {
        nativeSetNetworkPositionMode(enabled);
    }

    private static native double nativeGetAccuracyTolerance();

    public static double getAccuracyTolerance() {
        return nativeGetAccuracyTolerance();
    }

    private static native void nativeSetAccuracyTolerance(double toleranz);

    public static void setAccuracyTolerance(double toleranz) {
        nativeSetAccuracyTolerance(toleranz);
    }

    public enum LocationProvider {
        AQ_LP_GPS,
        AQ_LP_NETWORK,
        AQ_LP_EXTERNAL
    }
}
