/*
 * Bit flags that receivers OR into their masks, one per sensor type plus request options.
 * getValueCount gives the number of values a single type's readings carry.
 */
package pelnotia.aqua.objects.sensors;

public class AQSSensorReceiverInterface
{
    public static final int SENSOR_NONE = 0;
    public static final int SENSOR_GPS = 0x01;
    public static final int SENSOR_COMPASS = 0x02;
    public static final int SENSOR_GYROSCOPE = 0x04;
    public static final int SENSOR_ROTATION = 0x20;
    /**
     * 0x6E is COMPASS|GYROSCOPE|ACCELEROMETER|ROTATION|LINEAR_ACCELERATION; any of these makes the
     * controller track screen orientation.
     */
    public static final int SENSOR_ORIENTATION_DEPENDENT = 0x6E;

    public static final int SENSOR_ACCELEROMETER = 0x08;

    public static final int SENSOR_GRAVITY = 0x10;
    public static final int SENSOR_LINEAR_ACCELERATION = 0x40;

    public static final int SENSOR_CGA_FIRST = SENSOR_COMPASS;
    public static final int SENSOR_PROXIMITY = 0x80;
    public static final int SENSOR_LIGHT = 0x100;
    public static final int SENSOR_TEMPERATURE = 0x200;
    public static final int SENSOR_HUMIDITY = 0x400;
    public static final int SENSOR_PRESSURE = 0x800;
    public static final int SENSOR_CGA_LAST = SENSOR_PRESSURE;
    public static final int SENSOR_LAST = SENSOR_CGA_LAST;
    /**
     * Matches the twelve single-sensor bits from 0x1 to 0x800.
     */
    public static final int SENSOR_COUNT = 12;
    /**
     * 0xFEE covers every bit from 0x2 to 0x800 except 0x10.
     */
    public static final int SENSOR_ALL_CGA = 0xFEE;

    /**
     * Asks the controller to pass network-based positions along with GPS.
     */
    public static final int SENSOR_NETWORK_LOCATION_AVAILABLE = 0x1000;

    // Only enabled if this is set
    public static final int SENSOR_GPS_NMEA = 0x4000;
    /**
     * Requests per-satellite status callbacks, independent of the GPS bit.
     */
    public static final int SENSOR_FLAG_DETAILED_GPS_STATUS = 0x8000;

    /**
     * Expects exactly one type bit. Combined masks and unknown values fall through to 0; for
     * example, SENSOR_GPS|SENSOR_COMPASS (0x3) returns 0. The controller uses the count to size
     * value arrays and to reject short events.
     */
    public int getValueCount(int currentType)
    {
        switch (currentType)
        {
            case SENSOR_COMPASS:
                return 3;

            case SENSOR_ROTATION:
            case SENSOR_GYROSCOPE:
            case SENSOR_GRAVITY:
            case SENSOR_ACCELEROMETER:
            case SENSOR_LINEAR_ACCELERATION:
                return 3;

            case SENSOR_PROXIMITY:
            case SENSOR_LIGHT:
            case SENSOR_TEMPERATURE:
            case SENSOR_HUMIDITY:
            case SENSOR_PRESSURE:
            case SENSOR_NETWORK_LOCATION_AVAILABLE:
                return 1;

            case SENSOR_GPS:
                return 8;
        }
        return 0;
    }


}
