package de.talvivio.lnintents.routing;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intent builder to stop a running navigation.
 */
public class StopNavigationIntentBuilder extends IntentBuilder {

    /**
     * Constructor.
     *
     * @param intent the intent to build upon.
     */
    public StopNavigationIntentBuilder(Intent intent) {
        super(intent);
        // The hide flag defaults to false here, so the extra is always present even if
        // resetNavigatorVisibility is never called.
        intent.setAction(Intent.ACTION_SEND)
                .setType("routing/stop_navigation")
                .putExtra("general/hide_navigator", false);
    }

    /**
     * Sets whether the navigator visibility should be reset after this intent. Defaults to false. This will
     * set/overwrite the intent value.
     *
     * @param hidden true to reset the navigator visibility; false otherwise.
     */
    public void resetNavigatorVisibility(boolean hidden) {
        // Overwrites the false default set in the constructor. This returns void, so unlike most
        // builders it cannot be chained.
        this.intent.putExtra("general/hide_navigator", hidden);
    }

    /**
     * Will prevent the navigator from showing a dialog after the navigation is stopped
     *
     * @param hidden will suppress the dialog if true
     */
    public void setHideDialog(boolean hidden) {
        // Unlike the hide flag, this extra has no default and is only present once this method has
        // been called.
        this.intent.putExtra("general/hide_dialog", hidden);
    }
}
