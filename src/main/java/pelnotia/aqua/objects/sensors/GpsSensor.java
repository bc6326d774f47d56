/*
 * Delivers location fixes from the GPS and network providers to the controller. setEnabled records
 * which providers are wanted and the minimum distance, then brings the enabled flags into line. If
 * an enabled provider is no longer wanted, both are dropped, and then each wanted provider that is
 * not enabled is requested. The provider enable and disable callbacks keep the enabled flags in
 * step with the system, requesting a wanted provider again when it comes back. Fixes from any
 * other provider are not forwarded, and cleanUp removes all updates.
 */
package pelnotia.aqua.objects.sensors;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import pelnotia.base.system.AOSApplication;

public class GpsSensor extends Service implements LocationListener {

    /* Location manager */
    LocationManager mLocationManager;

    /* Sensor controller */
    AQSSensorReceiverController mOwner;

    /* Minimum time between location updates */
    int miMinFrequency;

    /* Are updates enabled */
    boolean mbGpsWanted = false;
    /**
     * The "Wanted" flags hold the caller's request; the "Enabled" flags record that
     * requestLocationUpdates succeeded and has not since been undone.
     */
    boolean mbGpsEnabled = false;
    boolean mbNetworkWanted = false;
    boolean mbNetworkEnabled = false;

    /* Minimum distance between location updates */
    int miMinPrecision = 0;

    /**
     * minFrequency is later passed as the minimum time between updates, which the location API
     * takes in milliseconds.
     */
    public GpsSensor(AQSSensorReceiverController controller, int minFrequency) {
        mOwner = controller;
        miMinFrequency = minFrequency;
        mLocationManager = getLocationManager();
    }

    @Override
    protected void finalize() throws Throwable {
        cleanUp();
        super.finalize();
    }

    public void cleanUp() {
        /* Already cleaned up? */
        if (mOwner == null)
            return;

        // Runs while mLocationManager is still set, because disableGpsAndNetwork calls through it.
        disableGpsAndNetwork();

        mOwner = null;
        mLocationManager = null;
    }

    LocationManager getLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) AOSApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    public boolean enableLocationUpdates(String provider) {
        boolean bRet = false;
        try {
            // The int time and distance are widened to the long and float the location API takes.
            mLocationManager.requestLocationUpdates(provider, miMinFrequency, miMinPrecision, this);
            // Success is recorded once the request is accepted, so a failure in the last-known
            // lookup below still returns true.
            bRet = true;
            // Hands over any cached fix at once, so the controller has a position before the first
            // live update.
            Location loc = mLocationManager.getLastKnownLocation(provider);
            if (loc != null) {
                this.onLocationChanged(loc);
            }
        } catch (Exception e) {

        }

        return bRet;
    }

    public void disableGpsAndNetwork() {
        /* Disable updates */
        try {
            // removeUpdates drops this listener from every provider, which is why both enabled
            // flags are cleared below.
            mLocationManager.removeUpdates(this);
        } catch (Exception e) {

        }

        mbGpsEnabled = false;
        mbNetworkEnabled = false;
    }

    boolean isProviderEnabled(String provider) {
        boolean bRet = false;
        try {
            bRet = mLocationManager.isProviderEnabled(provider);
        } catch (Exception e) {
        }
        return bRet;
    }

    boolean getGpsAvailable() {
        return isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The new minimum distance applies only to providers requested during this call; a provider
     * that stays enabled keeps its earlier distance.
     */
    public void setEnabled(boolean bGpsAvailable, boolean bNetworkAvailable, int iMinPerceptionIn) {
        miMinPrecision = iMinPerceptionIn;

        mbGpsWanted = bGpsAvailable;
        mbNetworkWanted = bNetworkAvailable;

        /* Check if we need to disable GPS or Network */
        if ((!mbGpsWanted && mbGpsEnabled) || (!mbNetworkWanted && mbNetworkEnabled)) {
            // Calling with (true, false) while both are enabled removes both, and the GPS block
            // below then requests GPS again because its flag is now false.
            disableGpsAndNetwork();
        }

        /* Are we allowed to use Network ? */
        if (mbNetworkWanted && !mbNetworkEnabled) {
            /* Enable this provider */
            if (enableLocationUpdates(LocationManager.NETWORK_PROVIDER))
                mbNetworkEnabled = true;
        }
        /* Are we allowed to use GPS ? */
        if (mbGpsWanted && !mbGpsEnabled) {
            /* Enable this provider */
            if (enableLocationUpdates(LocationManager.GPS_PROVIDER))
                mbGpsEnabled = true;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            String provider = location.getProvider();
            if (mOwner != null)  {
                // A fix is forwarded only when its provider is GPS or network.
                boolean bGps = provider.equals(LocationManager.GPS_PROVIDER);
                boolean bNetwork = provider.equals(LocationManager.NETWORK_PROVIDER);
                if (bGps == true || bNetwork == true) {
                    mOwner.handleLocationChanged(location);
                }
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only the enabled flag is cleared; the wanted flag is kept so onProviderEnabled can
        // request the provider again.
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            if (mbGpsEnabled == true)
                mbGpsEnabled = false;
        }
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            if (mbNetworkEnabled == true)
                mbNetworkEnabled = false;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            // Asks again only when the caller still wants this provider and it is not already
            // enabled.
            if (mbGpsWanted != false && mbGpsEnabled != true) {
                if (enableLocationUpdates(LocationManager.GPS_PROVIDER)) {
                    mbGpsEnabled = true;
                }
            }
        }
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            if (mbNetworkWanted != false && mbNetworkEnabled != true) {
                if (enableLocationUpdates(LocationManager.NETWORK_PROVIDER)) {
                    mbNetworkEnabled = true;
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
