package de.talvivio.lnintents.information.wind;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 *  Broadcast receiver to receive wind information request broadcasts sent by the main application.
 *
 * <br>
 * Supports following events:
 * <table border=1>
 *     <tr>
 *         <td><b>Intent.action</b></td>
 *         <td><i>"information/wind/request"</i></td>
 *     </tr>
 *     <tr>
 *         <td><b>Intent.extra[]</b></td>
 *         <td>{@link WindInformationRequestBroadcast} for detailed information</td>
 *     </tr>
 * </table>
 **/
public abstract class WindInformationRequestBroadcastReceiver
{
    private IntentFilter intentFilter = null;
    private BroadcastReceiver internalReceiver = null;
    private Context registeredContext = null;

    /**
     * Creates a new BroadcastReceiver with the default IntentFilter
     */
    public WindInformationRequestBroadcastReceiver()
    {
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("information/wind/request");
    }

    /**
     * A more configurable approach using a custom IntentFilter
     * @param intentFilter The custom IntentFilter
     */
    public WindInformationRequestBroadcastReceiver(IntentFilter intentFilter)
    {
        // The filter is used as given and alone decides which intents reach onBroadcastReceived.
        this.intentFilter = intentFilter;
    }

    /**
     * Starts the observing of the defined BroadcastReceiver using the given context
     *
     * @param context The context to be used during the start up
     */
    public boolean startObserving(Context context)
    {
        // Returns false on a null context or when already observing, so one instance never
        // registers twice. Call stopObserving before starting again.
        if(context != null && this.internalReceiver == null)
        {
            this.internalReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Every matching intent is wrapped even when extras are missing; the broadcast
                    // then holds its defaults.
                    WindInformationRequestBroadcast broadcast = new WindInformationRequestBroadcast(intent);
                    WindInformationRequestBroadcastReceiver.this.onBroadcastReceived(broadcast);
                }
            };
            // The receiver stays registered on this context until stopObserving unregisters it.
            context.registerReceiver(this.internalReceiver, this.intentFilter);
            this.registeredContext = context;

            return true;
        }

        return false;
    }

    /**
     * Stops the observing of the defined BroadcastReceiver on the context it was registered with
     *
     * @param activity The reference to the activity to stop the receiving of the broadcasts
     * @return true if the receiver was unregistered
     */
    public boolean stopObserving(Activity activity)
    {
        // Returns false when not observing. Clearing the field afterwards lets startObserving
        // register a fresh receiver.
        if(this.internalReceiver != null)
        {
            this.registeredContext.unregisterReceiver(this.internalReceiver);
            this.internalReceiver = null;
            this.registeredContext = null;
            return true;
        }

        return false;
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
     * @param broadcast The broadcast object containing all received data
     */
    public abstract void onBroadcastReceived(WindInformationRequestBroadcast broadcast);
}
