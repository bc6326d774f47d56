package de.talvivio.lnintents.system;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intent builder to set whether emergency vehicles are allowed during route calculation.
 */
public class EmergencyVehicleAllowedIntentBuilder extends IntentBuilder {
    /**
     * Constructor.
     *
     * @param intent the intent to build upon.
     */
    public EmergencyVehicleAllowedIntentBuilder(Intent intent) {
        super(intent);
    }

    /**
     * Set whether emergency vehicles are allowed during route calculation.
     *
     * @param allow allow emergency vehicles?
     *
     * @return self, this intent builder.
     */
    public EmergencyVehicleAllowedIntentBuilder setAllowed(boolean allow) {
        // The extra is only present if this is called. build() adds no default.
        this.intent.putExtra("allow", allow);

        return this;
    }

    @Override
    public Intent build() {
        // Set at build time, so any action or type already on the passed intent is overwritten
        // before the base build runs.
        intent.setAction(Intent.ACTION_SEND)
              .setType("settings/allow_emergency_vehicles");

        return super.build();
    }
}
