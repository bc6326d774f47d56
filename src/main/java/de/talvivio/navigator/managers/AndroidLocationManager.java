/*
 * Tracks the device position on Android through the platform location service and Google's fused
 * location client, and returns the results as coordinates or readable diagnostic strings.
 * Lifecycle callbacks drive registration: onResume posts requestLocationUpdates, and onPause calls
 * removeLocationUpdates unless navigation is running. One satellite-status listener, chosen by API
 * level, is held in gpsEventListener and read back for the satellite counts in the diagnostic
 * text. NMEA sentences are buffered in a bounded queue that getNmeaString drains. Most lookups
 * need a living activity from the shared manager and a granted location permission, and return
 * null or nothing without them.
 */
package de.talvivio.navigator.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.OnNmeaMessageListener;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import de.talvivio.localion.SdkManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;

import java.util.Arrays;
import java.util.Date;

import javax.inject.Inject;

import org.apache.commons.collections4.queue.CircularFifoQueue;

/**
 * Scoped to an activity, so the cached platform manager and the listeners below live as long as
 * that scope.
 */
@ActivityScope
public class AndroidLocationManager extends LocationManager<AndroidManager> {

    /**
     * Registered by the first getNmeaString call on API 24 and above, and kept registered after
     * that; null means it is not yet registered.
     */
    private OnNmeaMessageListener nmeaListener = null;
    /**
     * Holds whichever satellite-status listener requestLocationUpdates registered; null means none
     * is registered, which also makes satellite counts read 0.
     */
    private GpsEventListener gpsEventListener = null;

    /**
     * Cached by getLocationManager on first use.
     */
    private android.location.LocationManager locationManager;
    /**
     * Keeps the 16 most recent NMEA sentences; adding a 17th evicts the oldest.
     */
    private CircularFifoQueue<String> nmeaSentences = new CircularFifoQueue<>(16);

    @Inject
    public AndroidLocationManager() {
    }

    @Override
    public void onPause() {
        // Location updates keep running through a pause while navigation is in progress; with no
        // routing controller, nothing is removed.
        if (getRoutingController() != null && !getRoutingController().isNavigationInProgress()) {
            removeLocationUpdates();
        }
    }

    @Override
    public void onResume() {
        if (getSharedManager() != null) {
            // The request is posted through the shared manager instead of running inline; with no
            // shared manager, resume does nothing.
            getSharedManager().runOnNonOSThread(this::requestLocationUpdates);
        }
    }

    @Override
    public void onStop() {

    }

    /**
     * Registers the satellite-status listener only once; while gpsEventListener is set, repeated
     * calls only reach the superclass request.
     */
    public void requestLocationUpdates() {
        super.requestLocationUpdates();

        Activity activity = getValidActivity();
        if (gpsEventListener == null && activity != null) {
            // Only fine location permission counts here; coarse permission alone leaves satellite
            // status unregistered.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            android.location.LocationManager locationManager = getLocationManager(activity);
            if (locationManager == null) {
                return;
            }
            // From API 24 the GnssStatus callback is used, delivered on the UI thread handler;
            // older versions fall back to the GpsStatus listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                gpsEventListener = new GpsEventListenerNew();
                locationManager.registerGnssStatusCallback((GnssStatus.Callback) this.gpsEventListener, getSharedManager().getUiThreadHandler());
            } else {
                // On this path the field is assigned only when the posted task runs, so it stays
                // null until then.
                getSharedManager().runOnOSThread(() -> {
                    gpsEventListener = new GpsEventListenerOld(activity);
                    locationManager.addGpsStatusListener((GpsStatus.Listener) gpsEventListener);
                });

            }
        }
    }

    public void removeLocationUpdates() {
        super.removeLocationUpdates();

        Activity activity = getValidActivity();
        android.location.LocationManager locationManager = activity != null ? getLocationManager(activity) : null;
        if (locationManager == null) {
            return;
        }
        // The cast matches the listener type that requestLocationUpdates registered for the same
        // API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locationManager.unregisterGnssStatusCallback((GnssStatus.Callback) this.gpsEventListener);
        } else {
            locationManager.removeGpsStatusListener((GpsStatus.Listener) this.gpsEventListener);
        }
        // Clearing the field lets the next requestLocationUpdates register again and makes
        // satellite counts read 0.
        gpsEventListener = null;
    }

    /**
     * Formats Google's last location into three lines; with no location each field reads null,
     * e.g. "Gps position: null".
     */
    public void getCurrentGoogleGpsInformation(LBInterfaces.ResultListener<String> resultListener) {
        getCurrentGoogleLocation(location -> {
            String result;
            String position = location != null ? location.getLatitude() + ", " + location.getLongitude() : "null";

            long time = location != null ? location.getTime() : 0;
            // A time of 0 is shown as null rather than as the epoch date.
            String time2 = time != 0 ? new Date(time).toString() : "null";
            String acc = location != null ? location.getAccuracy() + "" : "null";
            result = "Gps position: " + position + "\nGps date: " + time2 + "\nGps quality: " + acc;
            if (resultListener != null) {
                resultListener.onResult(result);
            }
        });
    }

    public String getCurrentOSGpsInformation(boolean isNetwork, boolean detailed) {
        String result;
        result = isNetwork ? "Network position: " : "Gps position: ";
        Location location = getCurrentOsLocation(isNetwork);
        String position = location != null ? location.getLatitude() + ", " + location.getLongitude() : "null";

        long time = location != null ? location.getTime() : 0;
        String time2 = time != 0 ? new Date(time).toString() : "null";
        // Accuracy is truncated to whole metres here, e.g. 12.7 becomes 12, while the Google
        // variant keeps the fraction.
        String acc = location != null ? (int) location.getAccuracy() + "" : "null";
        // The first count is satellites used in the fix and the second is all satellites seen,
        // e.g. "Satellites: 7 - 12".
        String satellites = "Satellites: " + getCurrentOSSatelliteCount(true) + " - " + getCurrentOSSatelliteCount(false);
        if (detailed) {
            if (isNetwork) {
                result += position + "\nGps date: " + time2 + "\nGps quality: " + acc;
            } else {
                result += position + "\nGps date: " + time2 + "\nGps quality: " + acc + "\n" + satellites;
            }
        } else {
            // Non-detailed output replaces the prefix and position entirely, e.g. "Acc: 12".
            result = "Acc: " + acc;
        }
        return result;
    }

    public String getNmeaString() {
        if (nmeaListener == null) {
            Activity activity = getValidActivity();
            if (activity != null) {
                android.location.LocationManager locationManager = getLocationManager(activity);
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                if (locationManager == null) {
                    return null;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Only the sentence is kept; its timestamp is dropped.
                    nmeaListener = (message, timestamp) -> nmeaSentences.add(message);
                    locationManager.addNmeaListener(nmeaListener);
                }
            }
        }
        // The first call registers the listener and then reads an empty queue, so it returns
        // "unset"; later calls return whatever arrived in between.
        String sentences = nmeaSentences.isEmpty() ? "unset" : Arrays.toString(nmeaSentences.toArray(new String[0]));
        // Clearing makes each call return only the sentences received since the previous call, at
        // most the 16 newest.
        nmeaSentences.clear();
        return sentences;
    }

    public void getCurrentGooglePosition(LBInterfaces.ResultListener<GeoCoord> resultListener) {
        getCurrentGoogleLocation(location -> {
            if (resultListener != null) {
                resultListener.onResult(location != null ? new GeoCoord(location.getLatitude(), location.getLongitude()) : null);
            }
        });
    }

    public GeoCoord getCurrentOsPosition(boolean isNetwork) {
        Location location = getCurrentOsLocation(isNetwork);
        return location != null ? new GeoCoord(location.getLatitude(), location.getLongitude()) : null;
    }

    public boolean isGpsActivated() {
        // Without a living activity, this reports false.
        android.location.LocationManager locationManager = getValidActivity() != null ? getLocationManager(getValidActivity()) : null;
        return locationManager != null && locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * Resolves Google's fused last location asynchronously. Without a living activity or Google
     * services, the listener gets no callback at all; without fine or coarse permission, it gets
     * null at once.
     */
    public void getCurrentGoogleLocation(LBInterfaces.ResultListener<Location> resultListener) {
        Activity activity = getValidActivity();
        if (activity == null || !getDeviceManager().areGoogleServicesAvailable()) {
            return;
        }
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (resultListener != null) {
                resultListener.onResult(null);
            }
            return;
        }
        // getLastLocation can complete successfully with a null result, which is passed on
        // unchanged.
        Task<Location> location = fusedLocationClient.getLastLocation();
        location.addOnCompleteListener((OnCompleteListener<Location>) task -> {
            // Failure and cancellation also complete the task, but isSuccessful is false then, so
            // only the matching listener below reports null and the result listener is called
            // once.
            if (resultListener != null && task.isSuccessful()) {
                resultListener.onResult(task.getResult());
            }
        });
        location.addOnFailureListener(exception -> {
            if (resultListener != null) {
                resultListener.onResult(null);
            }
        });
        location.addOnCanceledListener(() -> {
            if (resultListener != null) {
                resultListener.onResult(null);
            }
        });
    }

    /**
     * Reads the platform's last known fix from the network or GPS provider without asking for a
     * new one.
     */
    public Location getCurrentOsLocation(boolean isNetwork) {
        Activity activity = getValidActivity();
        if (activity != null) {
            // Fetched directly here instead of through the cached getLocationManager.
            android.location.LocationManager locationManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            if (locationManager == null) {
                return null;
            }
            return isNetwork ? locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER) : locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
        }
        return null;
    }

    private int getCurrentOSSatelliteCount(boolean usedOnly) {
        // Counts only satellites used in the fix when usedOnly is set, otherwise all
        return gpsEventListener != null ? gpsEventListener.getNumberOfSatellites(usedOnly) : 0;
    }


    public void setCoarseLocation(Location location) {
        if (location != null && SdkManager.getSdkLoaded()) {
            log(LogTag.LOCATION_MANAGER, "Set coarse location %f, %f", location.getLatitude(), location.getLongitude());
            // Longitude is passed before latitude here, followed by bearing, altitude, speed,
            // accuracy and time.
            SdkManager.setCoarseLocation(location.getLongitude(), location.getLatitude(), location.getBearing(), location.getAltitude(), location.getSpeed(), location.getAccuracy(), location.getTime());
        }
    }

    /**
     * Prefers the current coordinate; otherwise it falls back to the last known coordinates and
     * pushes them to the SDK as a coarse location, with the other Location fields left at their
     * defaults.
     */
    public GeoCoord setupFirstLocation() {
        GeoCoord result = getCurrentCoordinate();
        if (result == null) {
            result = getLastKnownCoordinates();
            Location location = createNewLocation();
            location.setLatitude(result.latitude);
            location.setLongitude(result.longitude);
            setCoarseLocation(location);
        }
        return result;
    }

    public Location createNewLocation() {
        // Empty provider name; callers fill in the fields they need.
        return new Location("");
    }

    /**
     * Only the first activity passed is used to fetch the service; later calls return the cached
     * instance whichever activity they receive.
     */
    private android.location.LocationManager getLocationManager(Activity activity) {
        if (locationManager == null) {
            locationManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    @Nullable
    Activity getValidActivity() {
        return getSharedManager().getLivingInstance();
    }

    protected AndroidDeviceManager getDeviceManager() {
        return getSharedManager().getDeviceManager();
    }

    //helper classes
    static class GpsEventListenerNew extends GnssStatus.Callback implements GpsEventListener {
        /**
         * Latest snapshot from the platform; counts read it and return 0 until the first update
         * arrives.
         */
        private GnssStatus lastStatus;

        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            this.lastStatus = status;
        }

        /**
         * With excludeUnused, only satellites flagged usedInFix are counted, otherwise every
         * satellite in the snapshot; e.g. 12 seen with 7 used gives 7 or 12.
         */
        public int getNumberOfSatellites(boolean excludeUnused) {
            if (lastStatus == null) {
                return 0;
            }
            int counter = lastStatus.getSatelliteCount();
            if (excludeUnused) {
                counter = 0;
                for (int i = 0; i < lastStatus.getSatelliteCount(); i++) {
                    if (lastStatus.usedInFix(i)) {
                        counter++;
                    }
                }
            }
            return counter;
        }
    }

    /**
     * Listener for versions below API 24: on each status event it asks the platform again for a
     * GpsStatus and stores it.
     */
    static class GpsEventListenerOld implements android.location.GpsStatus.Listener, GpsEventListener {
        private android.location.LocationManager locationManager;
        private Activity activity;

        public GpsEventListenerOld(Activity activity) {
            this.activity = activity;
        }

        private android.location.LocationManager getLocationManager(Activity activity) {
            if (locationManager == null) {
                locationManager = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            }
            return locationManager;
        }

        private android.location.GpsStatus lastStatus;

        public void onGpsStatusChanged(int event) {
            android.location.LocationManager locationManager = getLocationManager(activity);
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (locationManager == null) {
                return;
            }
            // Passing null asks the platform for a new GpsStatus object instead of refilling an
            // existing one.
            lastStatus = locationManager.getGpsStatus(null);
        }

        public int getNumberOfSatellites(boolean excludeUnused) {
            if (lastStatus == null) {
                return 0;
            }
            int counter = 0;
            for (android.location.GpsSatellite satellite : lastStatus.getSatellites()) {
                boolean addSatellite = true;
                // A satellite is skipped only when used ones are being counted and it is not in
                // the fix.
                if (!satellite.usedInFix() && excludeUnused) {
                    addSatellite = false;
                }
                if (addSatellite) {
                    counter++;
                }
            }
            return counter;
        }
    }

    /**
     * Common view of both listener variants, so one field can hold either and report satellite
     * counts.
     */
    interface GpsEventListener {
        int getNumberOfSatellites(boolean excludeUnused);
    }
}
