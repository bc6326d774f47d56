package pelnotia.aqua.objects.sensors;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;

import pelnotia.base.system.AOSApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Same role as GpsNmeaListener, through the older GpsStatus.NmeaListener interface.
 */
public class GpsNmeaListenerOld implements GpsStatus.NmeaListener {

	private LocationManager mLocationManager;

	private pelnotia.aqua.objects.sensors.AQSSensorReceiverController mOwner;
	private boolean mListenerCreated;
	
	/**
	 * Constructor
	 */
	public GpsNmeaListenerOld(pelnotia.aqua.objects.sensors.AQSSensorReceiverController controller) {
		mOwner = controller;
		mListenerCreated = false;
		enableNMEA();
	}

	@Override
	protected void finalize() throws Throwable {
		cleanUp();
		super.finalize();
	}
	
	/**
	 * Enables NMEA
	 * @return true if the listener is registered, false otherwise
	 */
	boolean enableNMEA() {
    	if (!mListenerCreated) {
    		try {
    			LocationManager lm = getLocationManager();
    			if (lm != null) {
    				try {
						// Resolved by reflection at run time, so a missing method arrives as
						// NoSuchMethodException and is caught. Any lookup or invoke failure leaves
						// mListenerCreated false.
						Method method = LocationManager.class.getMethod("addNmeaListener", GpsStatus.NmeaListener.class);
						method.invoke(lm, this);
	                	// Reached only when invoke returned without throwing. Unlike the newer
	                	// listener, no result from the framework is read.
	                	mListenerCreated = true;    				
    				} catch (NoSuchMethodException e) {
    					
    				} catch (InvocationTargetException e) {
    					
    				} catch (IllegalAccessException e) {

    				}
    			}
    		} catch (SecurityException e) {

    		}    		
    	}
		return mListenerCreated;
	}
	
	/**
	 * Disables NMEA
	 * @return always true
	 */
	boolean disableNMEA() {
    	if (mListenerCreated) {
    		// Cleared first, so any failure below still leaves the listener counted as removed.
    		mListenerCreated = false;
    		try {
    			LocationManager lm = getLocationManager();
    			if (lm != null) {
    				try {
						Method method = LocationManager.class.getMethod("removeNmeaListener", GpsStatus.NmeaListener.class);
						method.invoke(lm, this);
    				} catch (NoSuchMethodException e) {

    	 			} catch (InvocationTargetException e) {

    				} catch (IllegalAccessException e) {

    				}
    			}
    		} catch (SecurityException e) {

    		}
    	}
    	return true;
	}
	
	/**
	 * Cleans up the class and disables NMEA
	 */
	void cleanUp() {
		// mOwner is the cleaned-up marker, so an explicit cleanUp followed by finalize removes the
		// listener only once.
		if (mOwner == null)
			return;
		disableNMEA();
		mOwner = null;
	}

	/**
	 * Retrieves the location manager object through the system service manager
	 * @return the location manager object
	 */
	LocationManager getLocationManager() {
		if (mLocationManager == null && AOSApplication.getAppContext() != null) {
            mLocationManager = (LocationManager) AOSApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		}
		return mLocationManager;
	}
	
	/**
	 * Gets the availability of GPS
	 * @return true if available, false otherwise
	 */
	boolean getGpsAvailable() {
		boolean available = false;
		try {
			// Any exception, including a missing permission, yields false.
			available = (mListenerCreated && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		} catch (Exception e) {
			
		}
		return available;
	}
    
    /**
     * Receives NMEA messages from the system and routes them to the owner
     */
    @Override
    public void onNmeaReceived(long timestamp, String message) {
    	if (mOwner != null)
    		mOwner.handleNmeaUpdate(timestamp, message);
    }
}
