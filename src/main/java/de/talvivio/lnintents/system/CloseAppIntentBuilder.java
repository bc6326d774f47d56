/*
 * Turns the supplied intent into an app-close request when build is called.
 */
package de.talvivio.lnintents.system;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intent builder to trigger closing the app.
 */
public class CloseAppIntentBuilder extends IntentBuilder {
    public CloseAppIntentBuilder(Intent intent) {
        super(intent);
    }

    @Override
    public Intent build() {
        // These are set here, not in the constructor, so any earlier action or type on the intent
        // is overwritten.
        intent.setAction(Intent.ACTION_SEND)
                .setType("app/close");
        return super.build();
    }
}
