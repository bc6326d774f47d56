/*
 * Stand-in for the native sensor receiver of the engine LocalionMobile
 * (pelnotia.aqua.objects.sensors.AQSSensorReceiverController): Android's positions and NMEA
 * sentences go into the stand-in's GPS feed.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.aqua.objects.sensors.AQSSensorReceiverController;

@Implements(value = AQSSensorReceiverController.class, isInAndroidSdk = false)
public class ShadowAQSSensorReceiverController
{
    @Implementation
    protected void raiseSensorConnectError(long handle, int sensortype)
    {
        if (handle == EngineModel.get().gpsReceiverHandle)
        {
            EngineModel.get().gpsConnectError = true;
        }
    }

    @Implementation
    protected void raiseSensorUpdate(long handle, int sensortype, Object value)
    {
        if (handle == EngineModel.get().gpsReceiverHandle)
        {
            EngineModel.get().gpsConnectError = false;
            EngineGps.onSensorUpdate(handle, sensortype, value);
        }
    }

    @Implementation
    protected void raiseSensorUpdateString(long handle, int sensortype, long timestamp, String updatestring)
    {
        if (handle == EngineModel.get().gpsReceiverHandle)
        {
            EngineGps.onNmea(timestamp, updatestring);
        }
    }
}
