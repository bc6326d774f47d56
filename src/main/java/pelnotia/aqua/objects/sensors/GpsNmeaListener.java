package pelnotia.aqua.objects.sensors;

import android.content.Context;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;

import pelnotia.base.system.AOSApplication;

/**
 * Routes raw NMEA sentences from the location manager to the controller until cleanUp.
 */
public class GpsNmeaListener implements OnNmeaMessageListener {

	private LocationManager mLocationManager;

	private pelnotia.aqua.objects.sensors.AQSSensorReceiverController mOwner;
	private boolean mListenerCreated;
	
	/**
	 * Constructor
	 */
	public GpsNmeaListener(pelnotia.aqua.objects.sensors.AQSSensorReceiverController controller) {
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
    	// Registers at most once. The flag takes the framework's result, so a refused or
    	// SecurityException registration leaves it false and a later call tries again.
    	if (!mListenerCreated) {
    		try {
    			LocationManager lm = getLocationManager();
    			if (lm != null) {
    				mListenerCreated = lm.addNmeaListener(this);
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
    		// Cleared before removal, so the listener counts as removed even if removal throws.
    		mListenerCreated = false;
    		try {
    			LocationManager lm = getLocationManager();
    			if (lm != null) {
    				lm.removeNmeaListener(this);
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
			// Any exception, including a missing permission, yields false instead of propagating.
			available = (mListenerCreated && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
		} catch (Exception e) {
			
		}
		return available;
	}

    /**
     * Receives NMEA messages from the system and routes them to the owner
     */
    @Override
    public void onNmeaMessage(String message, long timestamp) {
        if (mOwner != null) {
            // The owner takes the timestamp first, the reverse of this callback's order.
            mOwner.handleNmeaUpdate(timestamp, message);
        }
    }
}
