/*
 * Stand-in for the native GPS functions of the engine LocalionMobile
 * (de.talvivio.localion.location.GpsManager): GPX replay, single position emulation, position
 * tracking and the receiver settings, all through the stand-in's GPS feed.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.location.GpsManager;

@Implements(value = GpsManager.class, isInAndroidSdk = false)
public class ShadowGpsManager
{
    @Implementation
    protected static boolean nativeLoadGpxFile(final String gpxFile)
    {
        return gpxFile != null && EngineGps.loadGpx(gpxFile);
    }

    @Implementation
    protected static boolean nativeUnloadGpxFile()
    {
        return EngineGps.unloadGpx();
    }

    @Implementation
    protected static boolean nativeIsGpxFileLoaded()
    {
        return EngineModel.get().gpxTrack != null;
    }

    @Implementation
    protected static boolean nativeWriteRouteToGpxFile(final String filename, final int routerId, final String vehicleClass, final int padSeconds, final int positionHzComplete)
    {
        return EngineGps.writeRouteGpx(filename, routerId, vehicleClass, padSeconds, positionHzComplete);
    }

    @Implementation
    protected static boolean nativeStartSingleGPSPositionEmulationMode(final double longitude, final double latitude)
    {
        return EngineGps.startEmulation(longitude, latitude);
    }

    @Implementation
    protected static boolean nativeStopSingleGPSPositionEmulationMode()
    {
        return EngineGps.stopEmulation();
    }

    @Implementation
    protected static void nativeStartGpsTrackingMode(final int mps, final int distm, final boolean legacy, final int outputFormat)
    {
        EngineGps.startTracking(mps, distm, outputFormat);
    }

    @Implementation
    protected static String nativeGetGpsTrack()
    {
        return EngineGps.track();
    }

    @Implementation
    protected static void nativeStopGpsTrackingMode()
    {
        EngineModel.get().tracking = false;
    }

    @Implementation
    protected static void nativeSetGpsNmeaMode(boolean enabled)
    {
        EngineModel.get().nmeaMode = enabled;
        if (EngineModel.get().gpsReceiverHandle != 0)
        {
            EngineGps.startReceiver();
        }
    }

    @Implementation
    protected static boolean nativeGetNetworkPositionMode()
    {
        return EngineModel.get().networkPositionMode;
    }

    @Implementation
    protected static void nativeSetNetworkPositionMode(boolean enabled)
    {
        EngineModel.get().networkPositionMode = enabled;
        if (EngineModel.get().gpsReceiverHandle != 0)
        {
            EngineGps.startReceiver();
        }
    }

    @Implementation
    protected static double nativeGetAccuracyTolerance()
    {
        return EngineModel.get().accuracyTolerance;
    }

    @Implementation
    protected static void nativeSetAccuracyTolerance(double toleranz)
    {
        EngineModel.get().accuracyTolerance = toleranz;
    }
}
