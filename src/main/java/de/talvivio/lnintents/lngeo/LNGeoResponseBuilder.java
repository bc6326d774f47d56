/*
 * Writes navigation state into an Intent under the LB_ keys that LNGeoBroadcast reads, then shapes
 * it either as a direct reply or as a broadcast. buildIntent() sets ACTION_SEND and the type
 * "lb/single_response". buildBroadcast() instead sets the action that LNGeoBroadcastReceiver's
 * default filter matches, and lets the broadcast reach stopped packages. Both methods mutate and
 * return the same Intent, so calling buildIntent() and then buildBroadcast() keeps the response
 * type while the broadcast action replaces ACTION_SEND.
 */
package de.talvivio.lnintents.lngeo;

import android.content.Intent;

public class LNGeoResponseBuilder
{
	private final Intent intent;

	public LNGeoResponseBuilder()
	{
		this(new Intent());
	}

	public LNGeoResponseBuilder(Intent intent)
	{
		this.intent = intent;
	}

	public LNGeoResponseBuilder setDestinations(final String value)
	{
		this.intent.putExtra("LB_DESTINATION", value);
		return this;
	}

	public LNGeoResponseBuilder setEtaTotal(final Long value)
	{
		this.intent.putExtra("LB_ETA_TOTAL", value);
		return this;
	}

	public LNGeoResponseBuilder setEtaNext(final Long value)
	{
		this.intent.putExtra("LB_ETA_NEXT", value);
		return this;
	}

	public LNGeoResponseBuilder setDistanceTotal(final Double value)
	{
		this.intent.putExtra("LB_REMAINING_DISTANCE_TOTAL", value);
		return this;
	}

	public LNGeoResponseBuilder setDistanceNext(final Double value)
	{
		this.intent.putExtra("LB_REMAINING_DISTANCE_NEXT", value);
		return this;
	}

	public LNGeoResponseBuilder setCurrentPosition(final String value)
	{
		this.intent.putExtra("LB_CURRENT_POSITION", value);
		return this;
	}

	public LNGeoResponseBuilder setLatitude(final Double value)
	{
		this.intent.putExtra("LB_CURRENT_POSITION_LAT", value);
		return this;
	}

	public LNGeoResponseBuilder setLongitude(final Double value)
	{
		this.intent.putExtra("LB_CURRENT_POSITION_LON", value);
		return this;
	}

	public LNGeoResponseBuilder setCurrentSpeed(final Integer value)
	{
		this.intent.putExtra("LB_CURRENT_SPEED", value);
		return this;
	}

	public LNGeoResponseBuilder setSpeedLimit(final Integer value)
	{
		this.intent.putExtra("LB_SPEED_LIMIT", value);
		return this;
	}

	public LNGeoResponseBuilder setNavigating(final Boolean value)
	{
		this.intent.putExtra("LB_IS_NAVIGATING", value);
		return this;
	}

	public LNGeoResponseBuilder setEventType(final String value)
	{
		this.intent.putExtra("LB_EVENT_TYPE", value);
		return this;
	}

	/**
	 * build() only delegates to buildIntent(), so it always gives the direct reply form, never the
	 * broadcast.
	 */
	public Intent build()
	{
		return this.buildIntent();
	}

	public Intent buildIntent()
	{
		this.intent.setAction(Intent.ACTION_SEND);
		this.intent.setType("lb/single_response");

		return this.intent;
	}

	public Intent buildBroadcast()
	{
		this.intent.setAction("lb/geo_broadcast_request");
		// buildBroadcast() leaves the type unchanged, so the broadcast carries only what an
		// earlier buildIntent() set.
		this.intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		return this.intent;
	}
}
