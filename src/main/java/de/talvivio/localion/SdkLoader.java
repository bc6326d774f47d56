/*
 * Reads the operating system's last known device position and returns it as a GeoCoord. It returns
 * null when there is no app context, no LocationManager, neither fine nor coarse location
 * permission, or no cached fix from the GPS or network provider.
 */
package de.talvivio.localion;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import pelnotia.base.system.AOSApplication;

import de.talvivio.localion.location.GeoCoord;

public class SdkLoader {

	public static GeoCoord getLastKnownOSLocation() {
		// ------ ACCESS ANDROID LOCATION DATA --------------
		Context context = AOSApplication.getAppContext();
		if (context == null) return null;

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) return null;

		GeoCoord packedLocation = null;

		// Either permission is enough; null is returned only when both are missing.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}

		// get last known location by first querying the most reliable suppliers:
		Location l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// The network provider is asked only when the GPS provider has no cached fix.
		if (l == null) l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (l != null) {
			GeoCoord c = new GeoCoord(l.getLatitude(), l.getLongitude());
			packedLocation = c;
		}

		// packedLocation is set exactly when l is non-null, so this returns the converted fix or
		// null.
		return l != null ? packedLocation : null;
	}

}
