/*
 * Captures every argument of a geo intent state update at construction and, when run, passes them
 * unchanged to MainActivity.handleGeoIntentState. The call happens wherever and whenever this
 * Runnable is executed, using exactly the values captured here.
 */
package de.talvivio.navigator;

import android.os.Parcelable;

import de.talvivio.lnintents.DestinationAction;
import de.talvivio.localion.location.GeoCoord;

public final class GeoIntentStateRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean enabled;
    public final int requestCode;
    public final DestinationAction action;
    public final Parcelable parcelable;
    public final int flags;
    public final String name;
    public final String address;
    public final GeoCoord from;
    public final GeoCoord to;

    public GeoIntentStateRunnable(MainActivity activity, boolean enabled, int requestCode, DestinationAction action, Parcelable parcelable, int flags, String name, String address, GeoCoord from, GeoCoord to) {
        this.activity = activity;
        this.enabled = enabled;
        this.requestCode = requestCode;
        this.action = action;
        this.parcelable = parcelable;
        this.flags = flags;
        this.name = name;
        this.address = address;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void run() {
        // Fields are forwarded in constructor order. Nothing is checked or copied here, so null
        // names, addresses or coordinates reach the handler as given.
        this.activity.handleGeoIntentState(this.enabled, this.requestCode, this.action, this.parcelable, this.flags, this.name, this.address, this.from, this.to);
    }
}
