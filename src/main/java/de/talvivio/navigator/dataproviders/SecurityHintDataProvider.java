/*
 * Activity-scoped explanation provider that also stores an optional callback for a screen to run
 * when the user confirms the hint.
 */
package de.talvivio.navigator.dataproviders;

import androidx.annotation.Nullable;

import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

@ActivityScope
public class SecurityHintDataProvider extends ExplanationDataProvider {

    /**
     * Null until setRunOnOkay is called, and it can be set back to null, so callers must check it
     * before running it.
     */
    @Nullable
    private Runnable runOnOkay;

    @Inject
    public SecurityHintDataProvider() {
        // Dagger constructor
    }

    @Nullable
    public Runnable getRunOnOkay() {
        return runOnOkay;
    }

    public void setRunOnOkay(@Nullable Runnable runOnOkay) {
        this.runOnOkay = runOnOkay;
    }

}
