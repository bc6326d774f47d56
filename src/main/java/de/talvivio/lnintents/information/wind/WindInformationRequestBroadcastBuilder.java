/*
 * Builds the request broadcast that WindInformationRequestBroadcast parses, with each setter
 * writing one extra under the key that class reads. build() sets the action that the default
 * WindInformationRequestBroadcastReceiver filter listens for. All calls mutate and return the one
 * Intent held here, so setter order does not matter.
 */
package de.talvivio.lnintents.information.wind;

import android.content.Intent;

import java.util.Date;

/**
 * Builder for broadcasts requesting wind data.
 */
public class WindInformationRequestBroadcastBuilder
{
    private final Intent intent;

    public WindInformationRequestBroadcastBuilder()
    {
        this(new Intent());
    }

    public WindInformationRequestBroadcastBuilder(Intent intent)
    {
        this.intent = intent;
    }

    public WindInformationRequestBroadcastBuilder setLastUpdateDate(Date lastUpdateDate)
    {
        // A null date is stored as -1, so the reader gets Date(-1) rather than the Date(0) it
        // builds when the extra is absent.
        this.intent.putExtra("wind/updateTime", lastUpdateDate != null ? lastUpdateDate.getTime() : -1L);
        return this;
    }

    public WindInformationRequestBroadcastBuilder setLastKnownWindSpeed(double lastKnownWindSpeed)
    {
        this.intent.putExtra("wind/speed", lastKnownWindSpeed);
        return this;
    }

    public WindInformationRequestBroadcastBuilder setLastKnownWindSpeedUnit(String lastKnownWindSpeedUnit)
    {
        this.intent.putExtra("wind/unit", lastKnownWindSpeedUnit);
        return this;
    }

    public WindInformationRequestBroadcastBuilder setLastKnownWindDirection(int lastKnownWindDirection)
    {
        this.intent.putExtra("wind/direction", lastKnownWindDirection);
        return this;
    }

    public Intent build()
    {
        this.intent.setAction("information/wind/request");
        // This flag lets the broadcast reach packages in the stopped state.
        this.intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return this.intent;
    }
}
