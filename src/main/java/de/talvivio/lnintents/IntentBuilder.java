package de.talvivio.lnintents;

import android.content.Intent;

/**
 * IntentBuilder base class
 *
 * Wraps Android Intent and allows to set common parameters across all IntentBuilders.
 */
public abstract class IntentBuilder {

    // LB Login Extras
    private String username;
    private String password;

    // Intent
    protected Intent intent;

    /**
     * Returns the suitable TalviVio App package depending on properties in App Builder
     *
     * @return the App package to specifically target the Intent to
     */
    protected String getPackage() {
        // This unboxes storeIntent, so calling it while the field is null throws. build() checks
        // for null first.
        return storeIntent ? IntentConstants.INTENT_PACKAGE_NAVIGATOR_STORE : IntentConstants.INTENT_PACKAGE_NAVIGATOR;
    }

    /**
     * Returns an intent builder with no intent target set
     *
     * @param intent Intent to be sent that the builder populates
     */
    public IntentBuilder(Intent intent) {
        this.intent = intent;
    }

    /**
     * Adds extras to Intent that both apply to all Intent and return it's built form
     *
     * @return Built Intent
     */
    public Intent build() {
        // Credentials are added only as a pair. If either one is null or empty, neither extra is
        // set.
        if(this.username != null && !this.username.isEmpty() && this.password != null && !this.password.isEmpty()) {
            this.intent.putExtra(IntentConstants.LB_LOGIN_USERNAME, this.username);
            this.intent.putExtra(IntentConstants.LB_LOGIN_PASSWORD, this.password);
        }

        // With no target chosen, no package is set, so the intent is not restricted to one app.
        if (this.storeIntent != null) {
            this.intent.setPackage(getPackage());
        }

        // The wrapped Intent itself is returned and changed in place, so later setter calls and a
        // second build() act on the same object.
        return this.intent;
    }

    /**
     * Allows the specification of Talvivio Login Credentials for Intents to authenticate user.
     * When not set authentication will not be filled.
     */
    public void setLoginCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /** Allows identification of the Talvivio distribution to send the Intent to. */
    private Boolean storeIntent;
    /**
     * This is a boxed Boolean: null means no target, true means the store package and false means
     * the other package.
     */
    public void setIntentTarget(Boolean storeIntent) { this.storeIntent = storeIntent; }
}
