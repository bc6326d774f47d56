/*
 * Prepares an ACTION_SEND intent of type "lb/single_request" whose extras name the package and
 * class meant to receive the reply.
 */
package de.talvivio.lnintents.lngeo;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

public class LNGeoRequestIntentBuilder extends IntentBuilder
{
	public LNGeoRequestIntentBuilder() {
		this(new Intent());
	}

	public LNGeoRequestIntentBuilder(Intent intent)
	{
		super(intent);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("lb/single_request");
	}

	public LNGeoRequestIntentBuilder setResponseClass(final String value)
	{
		this.intent.putExtra("LB_INTENT_RECEIVER_CLASS", value);
		return this;
	}

	public LNGeoRequestIntentBuilder setResponsePackage(final String value)
	{
		this.intent.putExtra("LB_INTENT_RECEIVER_PACKAGE", value);
		return this;
	}

	@Override
	public Intent build()
	{
		// The base build() runs first on the shared intent, but its return value is ignored and
		// this.intent is returned instead.
		super.build();
		return this.intent;
	}
}
