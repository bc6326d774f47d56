package de.talvivio.lnintents.system;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intent builder to update UI-specific settings such as padding values at the bottom of the screen.
 */
public class SetupPaddingIntentBuilder extends IntentBuilder {
    public SetupPaddingIntentBuilder(Intent intent) {
        super(intent);
    }

    /**
     * Set the new bottom padding. Negative values are ignored.
     *
     * @param bottom the value of the bottom padding.
     *
     * @return self, this intent builder
     */
    public SetupPaddingIntentBuilder setBottomPadding(int bottom) {
        // Zero is accepted. A negative value leaves any earlier padding untouched rather than
        // clearing it, e.g. setBottomPadding(40) then setBottomPadding(-1) still sends 40.
        if (bottom >= 0) {
            this.intent.putExtra("bottomPadding", bottom);
        }

        return this;
    }

    @Override
    public Intent build() {
        // Action and type are set only when building, overwriting any the passed intent carried.
        this.intent.setAction(Intent.ACTION_SEND).setType("settings/padding");
        return super.build();
    }
}
