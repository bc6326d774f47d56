/*
 * Adapts Android hardware sensors to a bitmask in which each supported sensor type has one bit,
 * from 0x2 to 0x800. The constructor stores the controller and the requested mask. It then scans
 * the device's sensors into a static mask that all instances share, and registers for each
 * requested bit. setSensorMask replaces the mask, and updateSensorSettings registers or
 * unregisters only the sensors whose bit differs from the last mask it applied. Each reading goes
 * to the controller, together with the sensor manager, until cleanUp clears the controller.
 */
package pelnotia.aqua.objects.sensors;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import pelnotia.base.system.AOSApplication;

public class CGASensors extends Service implements SensorEventListener
{
    /* Controller */
    AQSSensorReceiverController controller;

    /* Sensor manager */
    SensorManager sensorManager;

    /* Sensor mask */
    int sensorFlags;

    /* Flags of the sensors available */
    static int availableFlags;

    /**
     * Mask last applied by updateSensorSettings; starting at 0 makes the first update treat every
     * requested bit as newly switched on.
     */
    int lastState = 0;

    public CGASensors(AQSSensorReceiverController controller, int flags)
    {
        this.controller = controller;
        sensorFlags = flags;
        // Must be set before the two calls below, since both go through sensorManager.
        sensorManager = (SensorManager) AOSApplication.getAppContext().getSystemService(Service.SENSOR_SERVICE);

        enumerateSensors();
        updateSensorSettings();
    }

    /**
     * A null controller marks an instance as already cleaned up, so a second call returns before
     * touching the nulled sensorManager.
     */
    public void cleanUp()
    {
        /* Already cleaned up? */
        if (controller == null)
            return;

        // Removes this listener from every sensor at once, whatever the current mask holds.
        sensorManager.unregisterListener(this);
        sensorManager = null;
        controller = null;
    }

    /**
     * Gives each Android type its single mask bit, or 0 if it has none. It must stay the exact
     * inverse of pelnotiaToAndroidSensorType.
     */
    public int androidToPelnotiaSensorType(int type)
    {
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER: return 0x8;
            case Sensor.TYPE_MAGNETIC_FIELD: return 0x2;
            case Sensor.TYPE_GYROSCOPE: return 0x4;
            case Sensor.TYPE_LIGHT: return 0x100;
            case Sensor.TYPE_PRESSURE: return 0x800;
            case Sensor.TYPE_PROXIMITY: return 0x80;
            case Sensor.TYPE_GRAVITY: return 0x10;
            case Sensor.TYPE_LINEAR_ACCELERATION: return 0x40;
            case Sensor.TYPE_ROTATION_VECTOR: return 0x20;
            case Sensor.TYPE_RELATIVE_HUMIDITY: return 0x400;
            case Sensor.TYPE_AMBIENT_TEMPERATURE: return 0x200;
        }

        return 0;
    }

    /**
     * Only the eleven single bits map back; any other value, such as the combined mask 0xA, gives
     * -1.
     */
    public int pelnotiaToAndroidSensorType(int type)
    {
        switch (type) {
            case 0x2: return Sensor.TYPE_MAGNETIC_FIELD;
            case 0x4: return Sensor.TYPE_GYROSCOPE;
            case 0x8: return Sensor.TYPE_ACCELEROMETER;
            case 0x10: return Sensor.TYPE_GRAVITY;
            case 0x20: return Sensor.TYPE_ROTATION_VECTOR;
            case 0x40: return Sensor.TYPE_LINEAR_ACCELERATION;
            case 0x80: return Sensor.TYPE_PROXIMITY;
            case 0x100: return Sensor.TYPE_LIGHT;
            case 0x200: return Sensor.TYPE_AMBIENT_TEMPERATURE;
            case 0x400: return Sensor.TYPE_RELATIVE_HUMIDITY;
            case 0x800: return Sensor.TYPE_PRESSURE;
        }

        return -1;
    }

    /**
     * Returns null, so this service cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Rebuilds the static mask from scratch, so a rescan by any instance replaces it for all.
     * Types without a bit add 0, and several sensors of one type set the same bit; a device with
     * an accelerometer and a light sensor gives 0x8 | 0x100 = 0x108.
     */
    public void enumerateSensors()
    {
         /* Check which sensors are available */
        availableFlags = 0;
        for (Sensor sensor: sensorManager.getSensorList(Sensor.TYPE_ALL)) {
            int type = androidToPelnotiaSensorType(sensor.getType());
            if (type != 0)
                availableFlags |= type;
        }
    }

    int getAvailableSensors() { return availableFlags; }

    /**
     * Reads the shared static mask, so it stays false until some instance has run
     * enumerateSensors.
     */
    public static boolean getMagneticFieldSensorAvailable() { return (availableFlags & 0x2) != 0; }

    public void setSensorMask(int flags)
    {
        sensorFlags = flags;
        updateSensorSettings();
    }

    public void updateSensorSettings()
    {
        // An unchanged mask needs no registration work.
        if( sensorFlags == lastState )
            return;

        // Walks 0x2, 0x4, … 0x800, eleven bits; bit 0x1 and any bit above 0x800 in sensorFlags are
        // never acted on.
        for( int flag = 0x2; flag <= 0x800; flag = flag << 1 )
        {
            int sensorTag = pelnotiaToAndroidSensorType( flag );
            if( sensorTag == -1 )
            {
                Log.e( "AJ", "Tried to access unknown sensor" );
                continue;
            }

            /* Check if sensor state changed */
            if( ( sensorFlags & flag ) != ( lastState & flag ) )
            {
                // With lastState 0x8 and sensorFlags 0x108, only bit 0x100 differs and is set, so
                // the light sensor is registered and the accelerometer is left as is.
                if( ( sensorFlags & flag ) != 0 )
                    sensorManager.registerListener( this, sensorManager.getDefaultSensor( sensorTag ), SensorManager.SENSOR_DELAY_NORMAL );
                else
                    sensorManager.unregisterListener( this, sensorManager.getDefaultSensor( sensorTag ) );
            }
        }

        // The next call compares against this mask to find which bits changed.
        lastState = sensorFlags;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}

    @Override
    public void onSensorChanged( SensorEvent sensorEvent )
    {
        // Events that arrive after cleanUp are dropped.
        if( controller != null )
            controller.handleCGASensorChanged( sensorEvent, sensorManager );
    }
}
