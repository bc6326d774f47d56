package de.talvivio.lnintents.map;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intents with mimetype "map/rotate" are used to control
 * the rotation of the map.
 * Use it to set the rotation of the map.
 * Keys:
 * map/rotate/rotation -> direct rotation of the map
 */
public class RotateMapIntentBuilder extends IntentBuilder {

    public RotateMapIntentBuilder(Intent intent) {
        super(intent);
    }

    public RotateMapIntentBuilder setMapRotation(String rotation){
        this.intent.putExtra("map/rotate/rotation", rotation);
        return this;
    }

    @Override
    public Intent build() {
        // Action and type are set at build time, so they replace whatever the caller put on the
        // intent before.
        this.intent.setAction(Intent.ACTION_SEND);
        this.intent.setType("map/rotate");
        return super.build();
    }
}
