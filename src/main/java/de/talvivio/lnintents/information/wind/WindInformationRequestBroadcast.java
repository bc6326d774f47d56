package de.talvivio.lnintents.information.wind;

import android.content.Intent;

import java.util.Date;

/**
 * Broadcast data object for requested wind information. <b>NOTE:</b> this is not a generator
 * class, but an immutable entity.
 *
 **/
public class WindInformationRequestBroadcast
{
    private final Date windInformationUpdateDate;
    private final double lastKnownWindSpeed;

    /**
     * Unit of the wind speed
     */
    private final String lastKnownWindSpeedUnit;

    /**
     * Direction of wind, -1 if not present
     */
    private final int lastKnownWindDirection;

    public WindInformationRequestBroadcast(Intent intent)
    {
        // An absent update time reads as the epoch (0 ms). The builder sends -1 for a null date,
        // which reads back as one millisecond before the epoch.
        this.windInformationUpdateDate  = new Date(intent.getLongExtra("wind/updateTime", 0L));
        this.lastKnownWindSpeed         = intent.getDoubleExtra("wind/speed", 0d);
        // Null when the sender put no unit.
        this.lastKnownWindSpeedUnit     = intent.getStringExtra("wind/unit");
        // -1 marks a missing direction, matching the field comment.
        this.lastKnownWindDirection      = intent.getIntExtra("wind/direction", -1);
    }

    public Date getWindInformationUpdateDate()
    {
        return this.windInformationUpdateDate;
    }

    public double getLastKnownWindSpeed()
    {
        return this.lastKnownWindSpeed;
    }

    public String getLastKnownWindSpeedUnit()
    {
        return this.lastKnownWindSpeedUnit;
    }

    public int getLastKnownWindDirection()
    {
        return this.lastKnownWindDirection;
    }
}
