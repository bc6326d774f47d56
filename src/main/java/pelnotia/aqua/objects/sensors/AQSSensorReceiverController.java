/*
 * Keeps native sensor receivers, each a handle with a bit mask of wanted sensors. It turns on only
 * the Android sources the union of those masks needs: location or NMEA, satellite status, the CGA
 * sensors and an orientation listener. Reading callbacks fan each value out through the native
 * raise methods to every receiver whose mask has the matching bit. sharedMask records the last
 * applied union, so handleSensorMaskChanged must run after any mask change for the sources to
 * follow. Between events the class keeps the latest accelerometer and magnetometer readings and
 * the current screen orientation, which it uses to derive compass angles.
 */
package pelnotia.aqua.objects.sensors;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.OrientationEventListener;

import pelnotia.base.system.AOSApplication;

import java.util.ArrayList;
import java.util.List;

public class AQSSensorReceiverController extends AQSSensorReceiverInterface
{
    /**
     * Union applied by the last handleSensorMaskChanged. SENSOR_GPS is left out of it when
     * starting GPS failed.
     */
    protected int sharedMask = 0;
    /**
     * Static and set from the NMEA bit of the union. While it is true, location callbacks are
     * ignored and positions reach receivers only as NMEA sentences.
     */
    public static boolean sUseNmea = false;
    protected List<SensorReceiver> receivers = new ArrayList<>();
    protected GpsSensor mGpsSensor;
    protected GpsNmeaListener gpsNmeaListener;
    protected GpsNmeaListenerOld gpsNmeaListenerOld;
    protected GpsSatelliteStatus satelliteStatus;
    protected CGASensors cgaSensors;

    /**
     * Latest accelerometer values, combined with the magnetometer reading to compute compass
     * angles.
     */
    private final float[] mAccelerometerReading = new float[3];
    /**
     * Set on the first accelerometer event and never reset, so later compass events always take
     * the rotation-matrix path.
     */
    private boolean mbAccelerometerReceived = false;
    private final float[] mMagnetometerReading = new float[3];

    private final int ONE_SECOND = 1000;
    private final int DEGREE_UNKNOWN = -2;
    private OrientationEventListener orientationListener = null;

    /**
     * Its radians are added to every azimuth sent for orientation-based types.
     */
    private Orientation currentOrientation = Orientation.ORIENTATION_PORTRAIT;
    /**
     * Last Configuration.orientation seen. It starts at 0, so the first call with a portrait or
     * landscape configuration recomputes currentOrientation.
     */
    private int currentConfigurationOrientation = 0;


    public void registerReceiver(long handle)
    {
        // New receivers start with mask 0, so nothing is enabled until setSensorMask. Duplicate
        // handles add a second entry, and lookups and removal only ever reach the first match.
        this.receivers.add(new SensorReceiver(handle));
    }

    public void unregisterReceiver(long handle)
    {
        for (SensorReceiver r : receivers)
        {
            if (r.getHandle() == handle)
            {
                // Breaking right after remove is required; continuing the for-each over the
                // ArrayList after a removal would throw ConcurrentModificationException.
                this.receivers.remove(r);
                break;
            }
        }
        // Sources are re-evaluated even when the handle was not found.
        handleSensorMaskChanged();
    }


    public SensorReceiver getReceiver(long handle)
    {
        for (SensorReceiver r : receivers)
        {
            if (r.getHandle() == handle)
            {
                return r;
            }
        }
        return null;
    }


    public void setSensorMask(long handle, int mask)
    {
        // For an unknown handle no mask is stored, but the sources are still re-evaluated from the
        // existing receivers.
        SensorReceiver receiver = getReceiver(handle);
        if (receiver != null)
        {
            receiver.setMask(mask);
        }
        handleSensorMaskChanged();
    }

    /**
     * Each subsystem is toggled only when its own bits differ from sharedMask, except that GPS
     * sources still held are released once no receiver wants them. A GPS failure
     * clears SENSOR_GPS from newMask before it is stored, so every later call sees a difference
     * and tries GPS again.
     */
    public void handleSensorMaskChanged()
    {
        int newMask = 0;
        for (SensorReceiver r : receivers)
            newMask |= r.getMask();

        // True when no receiver wants GPS or network location but some GPS object is still held.
        // This forces the release branch even when the masks compare equal, for example after a
        // failure cleared SENSOR_GPS but left mGpsSensor alive.
        final boolean staleGps = (newMask & (SENSOR_GPS | SENSOR_NETWORK_LOCATION_AVAILABLE)) == 0
                && (mGpsSensor != null || gpsNmeaListener != null || gpsNmeaListenerOld != null);

        if (newMask != sharedMask || staleGps)
        {
            final int gpsMask = SENSOR_GPS | SENSOR_NETWORK_LOCATION_AVAILABLE | SENSOR_GPS_NMEA;
            // Example: with sharedMask 0 and newMask SENSOR_GPS|SENSOR_GPS_NMEA (0x4001), the GPS
            // bits differ and this block runs; changing only a CGA bit skips it.
            if ((newMask & gpsMask) != (sharedMask & gpsMask) || staleGps)
            {
                // 0x4000 is SENSOR_GPS_NMEA, so this is simply whether any receiver asked for
                // NMEA.
                sUseNmea = (newMask & SENSOR_GPS_NMEA) == 0x4000;
                if ((newMask & (SENSOR_GPS | SENSOR_NETWORK_LOCATION_AVAILABLE)) != 0)
                {
                    if (sUseNmea)
                    {
                        boolean gpsEnabled = enableNmeaListener();
                        if (!gpsEnabled)
                        {
                            handleGpsConnectError();
                            // Clearing the bit in newMask before it is stored makes the next call
                            // see a difference and retry GPS.
                            newMask &= ~SENSOR_GPS;
                        }
                    }
                    else
                    {
                        // Switching from NMEA to plain location releases any NMEA listener still
                        // held.
                        disableNmeaListener();
                    }

                    // The location sensor is created once, with a one-second value, and reused;
                    // each pass re-enables it and sets the network-location flag from the current
                    // mask.
                    if (mGpsSensor == null)
                        mGpsSensor = new GpsSensor(this, ONE_SECOND);
                    if (mGpsSensor != null)
                    {
                        mGpsSensor.setEnabled(true, (newMask & SENSOR_NETWORK_LOCATION_AVAILABLE) != 0, 0);
                    }
                    // If not available, send gps error
                    if (mGpsSensor == null || mGpsSensor.getGpsAvailable() == false)
                    {
                        // If the NMEA listener also failed in this pass, GPS receivers get two
                        // connect errors. Errors go to receivers by their own masks, not by
                        // newMask.
                        handleGpsConnectError();
                        newMask &= ~SENSOR_GPS;
                    }
                }
                else
                {
                    // No receiver wants any location source any more, so both the location sensor
                    // and the NMEA listeners are released.
                    if (mGpsSensor != null)
                    {
                        mGpsSensor.cleanUp();
                        mGpsSensor = null;
                    }
                    disableNmeaListener();
                }
            }

            // Satellite status is toggled independently of location, by the detailed-status flag
            // alone.
            if ((newMask & SENSOR_FLAG_DETAILED_GPS_STATUS) != (sharedMask & SENSOR_FLAG_DETAILED_GPS_STATUS))
            {
                if ((newMask & SENSOR_FLAG_DETAILED_GPS_STATUS) != 0)
                {
                    if (satelliteStatus == null)
                        satelliteStatus = new GpsSatelliteStatus(this);
                }
                else
                {
                    if (satelliteStatus != null)
                    {
                        satelliteStatus.cleanUp();
                        satelliteStatus = null;
                    }
                }
            }

            // Compared only on CGA bits, so a GPS-only change leaves the sensors alone. When they
            // change, an existing CGASensors receives the whole new mask.
            if ((newMask & SENSOR_ALL_CGA) != (sharedMask & SENSOR_ALL_CGA))
            {
                if ((newMask & SENSOR_ALL_CGA) != 0)
                {
                    if (cgaSensors == null)
                        cgaSensors = new CGASensors(this, newMask);
                    else
                        cgaSensors.setSensorMask(newMask);
                }
                else
                {
                    // Non-null here, because the call that first made these bits non-zero created
                    // it.
                    cgaSensors.cleanUp();
                    cgaSensors = null;
                }
            }

            // Covers compass, gyroscope, accelerometer, rotation and linear acceleration. The
            // listener is created once lazily and afterwards only enabled or disabled, never
            // released.
            if ((newMask & SENSOR_ORIENTATION_DEPENDENT) != (sharedMask & SENSOR_ORIENTATION_DEPENDENT))
            {
                if ((newMask & SENSOR_ORIENTATION_DEPENDENT) == 0)
                {
                    modifyOrientationListener(false);
                }
                else if (orientationListener == null)
                {
                    createOrientationListener(AOSApplication.getAppContext());
                }
                else
                {
                    modifyOrientationListener(true);
                }
            }
            // Stored after any GPS failure has cleared SENSOR_GPS, so later calls retry GPS.
            sharedMask = newMask;
        }
    }

    private boolean enableNmeaListener()
    {
        boolean connected = false;
        // API 24 and above use GpsNmeaListener, older levels use GpsNmeaListenerOld. An existing
        // listener is re-enabled rather than recreated.
        if (Build.VERSION.SDK_INT >= 24)
        {
            if (gpsNmeaListener == null)
                gpsNmeaListener = new GpsNmeaListener(this);
            else
                gpsNmeaListener.enableNMEA();

            if (gpsNmeaListener != null && gpsNmeaListener.getGpsAvailable() == true)
            {
                connected = true;
            }
        }
        else
        {
            if (gpsNmeaListenerOld == null)
                gpsNmeaListenerOld = new GpsNmeaListenerOld(this);
            else
                gpsNmeaListenerOld.enableNMEA();

            if (gpsNmeaListenerOld != null && gpsNmeaListenerOld.getGpsAvailable() == true)
            {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Both listener variants are released whatever the API level, so switching paths leaves
     * nothing behind.
     */
    private void disableNmeaListener()
    {
        if (gpsNmeaListener != null)
        {
            gpsNmeaListener.disableNMEA();
            gpsNmeaListener.cleanUp();
            gpsNmeaListener = null;
        }
        if (gpsNmeaListenerOld != null)
        {
            gpsNmeaListenerOld.disableNMEA();
            gpsNmeaListenerOld.cleanUp();
            gpsNmeaListenerOld = null;
        }
    }

    /**
     * Maps the provider name to the numeric code sent as values[7]: 0 for GPS, 1 for network, -1
     * for anything else.
     */
    private static int getProvider(String provider)
    {
        int l_provider = -1;
        if (provider.equals(LocationManager.GPS_PROVIDER))
        {
            l_provider = 0;
        } else if (provider.equals(LocationManager.NETWORK_PROVIDER))
        {
            l_provider = 1;
        }
        return l_provider;
    }

    public void handleLocationChanged(Location location)
    {
        // Because we now will read directly out of the NMEA, we will ignore these updates
        if (sUseNmea)
            return;

        // Layout of each update: 0 longitude, 1 latitude, 2 altitude, 3 accuracy, 4 speed, 5
        // bearing, 6 time in ms, 7 provider code. Optional fields that are absent are sent as -1,
        // and the 8 slots match getValueCount(SENSOR_GPS).
        int luint = SENSOR_GPS;
        for (SensorReceiver r : receivers)
        {
            if ((r.getMask() & luint) == 0)
                continue;

            // A fresh array is built for each receiver, so no two native calls share one array.
            double values[] = new double[8];

            values[0] = location.getLongitude();
            values[1] = location.getLatitude();
            values[2] = location.hasAltitude() ? location.getAltitude() : -1;
            values[3] = location.hasAccuracy() ? location.getAccuracy() : -1;
            values[4] = location.hasSpeed() ? location.getSpeed() : -1;
            values[5] = location.hasBearing() ? location.getBearing() : -1;
            values[6] = location.getTime();
            values[7] = getProvider(location.getProvider());

            raiseSensorUpdate(r.getHandle(), SENSOR_GPS, values);
        }
    }

    public void handleCGASensorChanged(SensorEvent event, SensorManager sensorManager)
    {
        if (cgaSensors == null)
            return;

        // 0 means the Android sensor type has no matching bit, and the event is dropped.
        int type = cgaSensors.androidToPelnotiaSensorType(event.sensor.getType());
        if (type == 0)
        {
            return;
        }

        int numvalues = getValueCount(type);

        // Readings are cached before the receiver loop, so compass fusion uses the latest
        // accelerometer data even when no receiver asked for the accelerometer.
        if (type == SENSOR_COMPASS)
        {
            System.arraycopy(event.values, 0, mMagnetometerReading, 0, mMagnetometerReading.length);
        }
        else if (type == SENSOR_ACCELEROMETER)
        {
            mbAccelerometerReceived = true;
            System.arraycopy(event.values, 0, mAccelerometerReading, 0, mAccelerometerReading.length);
        }

        // Don't fire sucessfull event without correct data set
        if (event.values.length < numvalues || sensorManager == null)
            return;

        for (SensorReceiver r : receivers)
        {
            if ((r.getMask() & type) == 0)
                continue;

            double values[] = new double[numvalues];

            boolean dataset = false;
            boolean normalizeEuler = false;
            boolean orientation = false;

            if (type == SENSOR_COMPASS)
            {
                // Once any accelerometer reading exists, azimuth, pitch and roll come from the
                // rotation matrix. If getRotationMatrix reports failure, this receiver gets
                // nothing for this event.
                if (mbAccelerometerReceived == true)
                {
                    //compute rotation matrix
                    float rotate[] = new float[9];
                    float orientationvalues[] = new float[3];
                    normalizeEuler = true;
                    orientation = true;

                    boolean sucess = SensorManager.getRotationMatrix(rotate, null, mAccelerometerReading, mMagnetometerReading);

                    if (sucess == true)
                    {
                        SensorManager.getOrientation(rotate, orientationvalues);
                        for (int i = 0; i < 3; i++)
                            values[i] = orientationvalues[i];
                        dataset = true;
                    }
                }
                else
                {
                    // Before the first accelerometer event, the raw magnetometer values are
                    // forwarded and then go through the same angle adjustments below.
                    for (int i = 0; i < numvalues; i++)
                        values[i] = event.values[i];
                    dataset = true;
                    normalizeEuler = true;
                    orientation = true;
                }
            }
            else if (type == SENSOR_ROTATION)
            {
                float rotate[] = new float[9];
                float orientationvalues[] = new float[3];
                normalizeEuler = true;
                orientation = true;

                // Rotation vector to matrix to azimuth, pitch and roll in radians; the three
                // angles fill the three slots reported for SENSOR_ROTATION.
                SensorManager.getRotationMatrixFromVector(rotate, event.values);
                SensorManager.getOrientation(rotate, orientationvalues);
                for (int i = 0; i < 3; i++)
                    values[i] = orientationvalues[i];

                dataset = true;
            }
            else
            {
                // Other types forward the first numvalues raw values unchanged.
                for (int i = 0; i < numvalues; i++)
                    values[i] = event.values[i];
                dataset = true;
            }

            if (dataset == true)
            {
                if (normalizeEuler == true)
                {
                    // getOrientation gives an azimuth in [-π, π]; adding 2π to negative values
                    // maps it into [0, 2π]. For example, -π/2 becomes 3π/2.
                    if (values[0] < 0)
                    {
                        values[0] += 2 * Math.PI;
                    }
                }
                if (orientation == true)
                {
                    // The screen rotation is added without wrapping. For example, in landscape
                    // (π/2) an azimuth of 3π/2 becomes 2π.
                    values[0] += currentOrientation.getRadians();
                }

                raiseSensorUpdate(r.getHandle(), type, values);
            }
        }
    }

    void handleBeginGpsSatelliteStatusUpdate()
    {
        // The begin, per-satellite and end callbacks bracket one status pass, and all three go
        // only to receivers with the detailed-status flag.
        for (SensorReceiver r : receivers)
            if ((r.getMask() & SENSOR_FLAG_DETAILED_GPS_STATUS) != 0)
                raiseBeginSatelliteUpdate(r.getHandle());
    }

    void handleSatelliteStatusUpdate(GpsSatellite satellite)
    {
        for (SensorReceiver r : receivers)
            if ((r.getMask() & SENSOR_FLAG_DETAILED_GPS_STATUS) != 0)
                raiseSatelliteUpdate(r.getHandle(),
                        satellite.usedInFix(), satellite.getAzimuth(), satellite.getElevation(),
                        satellite.getSnr(), satellite.getPrn(), satellite.hasAlmanac(), satellite.hasEphemeris());
    }

    void handleEndGpsSatelliteStatusUpdate()
    {
        for (SensorReceiver r : receivers)
            if ((r.getMask() & SENSOR_FLAG_DETAILED_GPS_STATUS) != 0)
                raiseEndSatelliteUpdate(r.getHandle());
    }

    void handleNmeaUpdate(long timestamp, String nmea)
    {
        // Check if sentence needs to be send
        if (nmea.startsWith("$G") && (nmea.indexOf("GGA", 3) == 3 || nmea.indexOf("RMC", 3) == 3))
        {
            for (SensorReceiver r : receivers)
            {
                // NMEA sentences are delivered as SENSOR_GPS updates to receivers with the GPS
                // bit; the NMEA bit itself is not checked here.
                if ((r.getMask() & SENSOR_GPS) != 0)
                    raiseSensorUpdateString(r.getHandle(), SENSOR_GPS, timestamp, nmea);
            }
        }
    }

    void handleGpsConnectError()
    {
        for (SensorReceiver r : receivers)
        {
            if ((r.getMask() & SENSOR_GPS) != 0)
                raiseSensorConnectError(r.getHandle(), SENSOR_GPS);
        }
    }


    /**
     * Pairs a native handle with its requested sensor mask. It is a non-static inner class, so
     * instances belong to a controller.
     */
    public class SensorReceiver
    {
        long receiverHandle;
        int mask = 0;

        public SensorReceiver(long handle)
        {
            receiverHandle = handle;
        }

        public long getHandle()
        {
            return receiverHandle;
        }

        public void setMask(int mask)
        {
            this.mask = mask;
        }

        public int getMask()
        {
            return mask;
        }
    }


    // Native callback definitions
    public native void raiseSensorConnectError(long handle, int sensortype);

    public native void raiseSensorUpdate(long handle, int sensortype, Object value);

    public native void raiseSensorUpdateString(long handle, int sensortype, long timestamp, String updatestring);

    public native void raiseBeginSatelliteUpdate(long handle);

    public native void raiseSatelliteUpdate(long handle, boolean usedInFix, double azimuth, double elevation, double snr, int prn, boolean hasAlmanac, boolean hasEphemeris);

    public native void raiseEndSatelliteUpdate(long handle);


    public enum Orientation
    {
        /**
         * We don't know the device orientation
         */
        ORIENTATION_UNKNOWN(-1),
        /**
         * Portrait device position
         */
        ORIENTATION_PORTRAIT(0),
        /**
         * Landscape device position
         */
        ORIENTATION_LANDSCAPE(90),
        /**
         * Portrait & upside-down device position
         */
        ORIENTATION_PORTRAIT_REVERSE(180),
        /**
         * Landscape & upside-down device position
         */
        ORIENTATION_LANDSCAPE_REVERSE(270);

        private int degrees;

        Orientation(final int degrees)
        {
            this.degrees = degrees;
        }

        /**
         * Retrieves the degrees for this orientation
         *
         * @return the degrees
         */
        public int getDegrees()
        {
            return this.degrees;
        }

        /**
         * Retrieves the radians for this orientation
         *
         * @return the radians
         */
        public double getRadians()
        {
            return this.degrees * Math.PI / 180.0D;
        }

        /**
         * Retrieves the orientation for a given degree value and orientation
         * setting.
         *
         * @param degrees     the rotation of the device
         * @param bIsLandscape true if it a landscape device, otherwise false for portrait devices.
         * @return the orientation
         */
        public static Orientation getOrientationForDegrees(final int degrees, final boolean bIsLandscape)
        {
            // Landscape: 180 to 360 gives LANDSCAPE, and anything else, including the listener's
            // -1 for unknown, gives LANDSCAPE_REVERSE. Portrait: 91 to 269 gives PORTRAIT_REVERSE,
            // and anything else gives PORTRAIT.
            Orientation result = null;
            if (bIsLandscape)
            {
                if ((degrees >= 180) && (degrees <= 360))
                {
                    result = ORIENTATION_LANDSCAPE;
                }
                else
                {
                    result = ORIENTATION_LANDSCAPE_REVERSE;
                }
            }
            else
            {
                if ((degrees > 90) && (degrees < 270))
                {
                    result = ORIENTATION_PORTRAIT_REVERSE;
                }
                else
                {
                    result = ORIENTATION_PORTRAIT;
                }
            }
            return result;
        }
    }

    /**
     * Called when the updated device orientation is calculated
     *
     * @param degrees the updated device orientation
     */
    private void setOrientation(final int degrees)
    {
        Context context = AOSApplication.getAppContext();

        if (context != null)
        {
            final android.content.res.Configuration c = context.getResources()
                    .getConfiguration();
            // Recomputes only when the configuration orientation changes. Degree readings while
            // the configuration stays the same are ignored, so the first reading after a change
            // picks normal or reverse.
            if (currentConfigurationOrientation != c.orientation)
            {
                currentConfigurationOrientation = c.orientation;
                final boolean bIsLandscape = c.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
                int localDegrees = degrees;
                // If we don't know the current orientation, we assume it is the
                // default portrait mode
                if (degrees == DEGREE_UNKNOWN)
                {
                    if (bIsLandscape)
                    {
                        localDegrees = 270;
                    }
                    else
                    {
                        localDegrees = 0;
                    }
                }
                this.currentOrientation = Orientation.getOrientationForDegrees(
                        localDegrees, bIsLandscape);
            }
        }
    }

    /**
     * Creates the OrientationEventListener
     *
     * @param context the context used to create the OrientationEventListener
     */
    private void createOrientationListener(final Context context)
    {
        if (context == null)
        {
            return;
        }
        // Seeds currentOrientation from the current configuration before the first listener event
        // arrives.
        setOrientation(DEGREE_UNKNOWN);

        this.orientationListener = new OrientationEventListener(context,
                SensorManager.SENSOR_DELAY_NORMAL)
        {

            @Override
            public void onOrientationChanged(final int degrees)
            {
                AQSSensorReceiverController.this.setOrientation(degrees);
            }

        };
        this.orientationListener.enable();
    }

    /**
     * Enables or disables the OrientationEventListener
     */
    private void modifyOrientationListener(final boolean enable)
    {
        // Does nothing when the listener was never created, for example because the app context
        // was null.
        if (this.orientationListener != null)
        {
            if (enable)
            {
                this.orientationListener.enable();
            }
            else
            {
                this.orientationListener.disable();
            }
        }
    }
}
