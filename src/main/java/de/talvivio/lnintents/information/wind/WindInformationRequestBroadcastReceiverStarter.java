/*
 * Collects a context and a WindInformationRequestBroadcastReceiver, then startObserving()
 * registers that receiver on the context. setContext and setActivity write the same field, so the
 * later call wins.
 */
package de.talvivio.lnintents.information.wind;

import android.app.Activity;
import android.content.Context;

public class WindInformationRequestBroadcastReceiverStarter
{
    private WindInformationRequestBroadcastReceiver broadcastReceiver = null;
    private Context context = null;

    public WindInformationRequestBroadcastReceiverStarter setContext(Context context)
    {
        this.context = context;
        return this;
    }

    public WindInformationRequestBroadcastReceiverStarter setActivity(Activity activity)
    {
        this.context = activity;
        return this;
    }

    public WindInformationRequestBroadcastReceiverStarter setBroadcastReceiver(WindInformationRequestBroadcastReceiver broadcastReceiver)
    {
        this.broadcastReceiver = broadcastReceiver;
        return this;
    }

    public boolean startObserving()
    {
        // Returns false without registering if either part is unset; otherwise returns the
        // receiver's own result, which is false if it is already observing.
        if(this.broadcastReceiver != null && this.context != null)
        {
            return this.broadcastReceiver.startObserving(this.context);
        }

        return false;
    }
}
