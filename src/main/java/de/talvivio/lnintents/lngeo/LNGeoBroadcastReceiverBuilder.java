package de.talvivio.lnintents.lngeo;

import android.app.Activity;
import android.content.Context;

/**
 * Tie everything together an make you custom code fluent again.
 * Use {@link LNGeoBroadcastReceiver LNGeoBroadcastReceiver} to define your custom code
 * and {@link #build()} to add the request to your {@link android.content.Context context}.
 * <br>
 * After you don't need the updates anymore call {@link LNGeoBroadcastReceiver#stopObserving(Activity) LNGeoBroadcastReceiver.stopObserving}
 * on your broadcast receiver to stop the updates.
 */
public class LNGeoBroadcastReceiverBuilder {
	/**
	 * Both fields start as null and must be set before build.
	 */
	private LNGeoBroadcastReceiver broadcastReceiver = null;
	private Context context = null;

	/**
	 * Set the context
     *
	 * @param context the context where you want to run your callback
     *
	 * @return the builder instance
	 */
	public LNGeoBroadcastReceiverBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * Shorthand to set your current activity
     *
	 * @param activity your current activity
     *
	 * @return the builder instance
	 */
	public LNGeoBroadcastReceiverBuilder setActivity(Activity activity) {
		// Overwrites any context given to setContext; the last setter call wins.
		this.context = activity;
		return this;
	}

	/**
	 * the concrete code you want to run when a new broadcast arrives...
     *
	 * @param broadcastReceiver your code wrapped in an LNGeoBroadcastReceiver
     *
	 * @return the builder instance
	 */
	public LNGeoBroadcastReceiverBuilder setBroadcastReceiver(LNGeoBroadcastReceiver broadcastReceiver) {
		this.broadcastReceiver = broadcastReceiver;
		return this;
	}

	/**
	 * The final call that wraps everything up and registers the broadcast receiver.
     *
	 * @return true if all information is present to run the receiver.
	 */
	public boolean build() {
		// Returns false without registering when either field is missing. It also returns false
		// when the receiver is already observing.
		if(broadcastReceiver != null && context != null) {
			return broadcastReceiver.startObserving(context);
		}
		return false;

	}
}
