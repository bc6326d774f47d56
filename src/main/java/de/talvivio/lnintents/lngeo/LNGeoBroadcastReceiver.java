package de.talvivio.lnintents.lngeo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Broadcast receiver to receive geo request broadcasts sent by the main application.
 */
public abstract class LNGeoBroadcastReceiver 
{
	private IntentFilter intentFilter = null;
	private BroadcastReceiver internalReceiver = null;
	private Context registeredContext = null;

	/**
	 * Creates a new BroadcastReceiver with the default IntentFilter
	 */
	public LNGeoBroadcastReceiver()
	{
		this.intentFilter = new IntentFilter();
		// Matches the action set by LNGeoResponseBuilder.buildBroadcast.
		this.intentFilter.addAction("lb/geo_broadcast_request");
	}

	/**
	 * A more configurable approach using a custom IntentFilter
	 * @param intentFilter The custom IntentFilter
	 */
	public LNGeoBroadcastReceiver(final IntentFilter intentFilter)
	{
		this.intentFilter = intentFilter;
	}

	/**
	 * Starts the observing of the defined BroadcastReceiver using the given context
	 * 
	 * @param context The context to be used during the start up
	 */
	public boolean startObserving(final Context context)
	{
		// Returns false on a null context or when already registered, so repeated calls never add
		// a second receiver.
		if(context == null || this.internalReceiver != null)
		{
			return false;
		}

		this.internalReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(final Context context, final Intent intent)
			{
				// Every matching intent is wrapped; missing extras leave their defaults in the
				// broadcast.
				LNGeoBroadcast broadcast = new LNGeoBroadcast(intent);

				LNGeoBroadcastReceiver.this.onBroadcastReceived(broadcast);
			}
		};
		
		context.registerReceiver(this.internalReceiver, this.intentFilter);
		this.registeredContext = context;

		return true;
	}

	/**
	 * Stops the observing of the defined BroadcastReceiver using the context it was started with.
	 * 
	 * @param activity The reference to the activity to stop the receiving of the broadcasts
	 * @return true if the receiver was unregistered
	 */
	public boolean stopObserving(final Activity activity)
	{
		// Returns false and does nothing when not observing. Clearing the field afterwards allows
		// a later restart.
		if(this.internalReceiver == null)
		{
			return false;
		}

		this.registeredContext.unregisterReceiver(this.internalReceiver);
		this.internalReceiver = null;
		this.registeredContext = null;

		return true;
	}
	
	/**
	 * Package-private; null while not observing.
	 */
	BroadcastReceiver getInternalReceiver()
	{
		return this.internalReceiver;
	}

	/**
	 * This is the main abstract method to be overridden by a customer without which this wrapper would be useless
     *
	 * @param broadcast The broadcast object containing all received data
	 */
	public abstract void onBroadcastReceived(LNGeoBroadcast broadcast);
}
