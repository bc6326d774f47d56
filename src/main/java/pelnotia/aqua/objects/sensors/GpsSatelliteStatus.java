/*
 * Listens for GPS status events. On each satellite-status event it sends the current satellites to
 * the controller as a begin call, one call per satellite, then an end call. Registration happens
 * in the constructor, and removal happens in cleanUp, which finalize also runs; a null mOwner
 * marks the object as cleaned up.
 */
package pelnotia.aqua.objects.sensors;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import pelnotia.base.system.AOSApplication;

import java.util.Iterator;

public class GpsSatelliteStatus implements GpsStatus.Listener {
	
	LocationManager mLocationManager;
	AQSSensorReceiverController mOwner;
	
	public GpsSatelliteStatus(AQSSensorReceiverController controller) {
		mOwner = controller;
		LocationManager lm = getLocationManager();
		if (lm != null) {
			lm.addGpsStatusListener(this);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		cleanUp();
		super.finalize();
	}
	
	public void cleanUp() {
		if (mOwner == null)
			return;
		LocationManager lm = getLocationManager();
		if (lm != null) {
			lm.removeGpsStatusListener(this);
		}
		mOwner = null;
	}
	
	LocationManager getLocationManager() {
		if (mLocationManager == null) {
            mLocationManager = (LocationManager) AOSApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		}
		return mLocationManager;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			LocationManager lm = getLocationManager();
			// Passing null asks the location manager to return a new status object rather than
			// fill an existing one.
			GpsStatus gStatus = lm.getGpsStatus(null);
			Iterable<GpsSatellite> sats = gStatus.getSatellites();
			Iterator<GpsSatellite> it = sats.iterator();
			mOwner.handleBeginGpsSatelliteStatusUpdate();
			// Only the loop is guarded, so an exception during iteration skips the remaining
			// satellites but still reaches the end call, keeping begin and end paired.
			try {
				while (it.hasNext()) {
					GpsSatellite curSat = it.next();
					mOwner.handleSatelliteStatusUpdate(curSat);
				}
			} catch (Exception e) {
				
			}
			mOwner.handleEndGpsSatelliteStatusUpdate();
		}
	}
}
