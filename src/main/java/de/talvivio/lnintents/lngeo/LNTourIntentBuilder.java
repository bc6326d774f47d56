package de.talvivio.lnintents.lngeo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import de.talvivio.lnintents.IntentBuilder;
import de.talvivio.lnintents.TourIntentAppState;

/**
 * Builds an ACTION_SEND intent of type "geo/extended". The tour goes under the single key
 * "geo/extended/location", either as a station query string or as a content Uri.
 */
public class LNTourIntentBuilder extends IntentBuilder {

    private Activity grantUriActivity = null;
    private Uri tourUri = null;

    public LNTourIntentBuilder(Intent intent){
        super(intent);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("geo/extended");
        setIntentTarget(false);
    }

    /**
     * Sets the tour stations as query string and clears a previously set tour uri.
     */
    public LNTourIntentBuilder setTourStations(String queryString) {
        // Switching to a query string drops any pending Uri. Otherwise build() would overwrite
        // this string with the Uri under the same key.
        tourUri = null;
        grantUriActivity = null;
        this.intent.putExtra("geo/extended/location", queryString);
        return this;
    }

    /**
     * Use geo/extended/location
     */
    @Deprecated()
    public LNTourIntentBuilder setTourPath(String queryString) {
        tourUri = null;
        grantUriActivity = null;
        this.intent.putExtra("geo/extended/location", queryString);
        return this;
    }

    public LNTourIntentBuilder setTourUri(Uri tourUri) {
        this.tourUri = tourUri;
        // A plain Uri clears any activity set before, so build() grants no read permission for it.
        grantUriActivity = null;
        return this;
    }

    public LNTourIntentBuilder setTourUriAndGrantPermission(Uri tourUri, Activity grantUriActivity) {
        this.grantUriActivity = grantUriActivity;
        this.tourUri = tourUri;
        return this;
    }

    /**
     * Sets the tour name
     */
    public LNTourIntentBuilder setName(String name) {
        this.intent.putExtra("geo/extended/name", name);
        return this;
    }

    /**
     * Sets an optional text, e.g. tour description
     */
    public LNTourIntentBuilder setText(String text) {
        this.intent.putExtra("geo/extended/optionalText", text);
        return this;
    }

    /**
     * Sets which state lnNavigation shall get into
     */
    public LNTourIntentBuilder setAppStateValue(TourIntentAppState stateValue) {
        this.intent.putExtra("geo/extended/appState", stateValue.getValue());
        return this;
    }

    public LNTourIntentBuilder setDialogDelayValue(int delay) {
        this.intent.putExtra("geo/extended/dialogDelay", delay);
        return this;
    }

    /**
     * Sets if lnNavigation shall show a responsibility info dialog
     */
    public LNTourIntentBuilder setResponsibilityDialog(boolean value) {
        this.intent.putExtra("geo/extended/responsibilityHint", value);
        return this;
    }

    /**
     * Use this function to include the current navigation position to the tour.
     */
    public LNTourIntentBuilder setIncludeCurrentPosition(boolean value) {
        this.intent.putExtra("geo/extended/includeCurrentPosition", value);
        return this;
    }

    /**
     * Use this function to enable route optimization for the last station.
     */
    public LNTourIntentBuilder setOptimizeLastStation(boolean value) {
        this.intent.putExtra("geo/extended/optimizeLastStation", value);
        return this;
    }

    /**
     * Sets the package name of the receiver of optimization results.
     */
    public LNTourIntentBuilder setOptimizationReceiver(String packageName) {
        this.intent.putExtra("geo/extended/optimizationReceiver", packageName);
        return this;
    }

    /**
     * Set true to route with special rights
     */
    public LNTourIntentBuilder setRoutingWithSpecialRights(boolean value){
        this.intent.putExtra("geo/extended/specialRights", value);
        return this;
    }

    @Override
    public Intent build() {
        super.build();

        // The Uri is put last and replaces any string stored under "geo/extended/location". With
        // no Uri, the string set earlier is kept.
        if (tourUri != null) {
            if (grantUriActivity != null) {
                // Read access goes to the package from getPackage(), and it must be granted before
                // the receiver opens the Uri.
                grantUriActivity.grantUriPermission(getPackage(), tourUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            this.intent.putExtra("geo/extended/location", tourUri);
        }

        // Added on every build, whichever form the tour takes.
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return this.intent;
    }

}
