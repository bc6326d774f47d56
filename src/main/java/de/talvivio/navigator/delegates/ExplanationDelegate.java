package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.ExplanationDataProvider;
import de.talvivio.navigator.screens.ExplanationScreen;

/**
 * Lifecycle callbacks and the secondary actions are no-ops here; each subclass must implement only
 * onButtonPressed.
 */
@ActivityScope
public abstract class ExplanationDelegate<S extends ExplanationScreen, DP extends ExplanationDataProvider>
        extends
        LBDelegate<S, DP>
{
    public ExplanationDelegate(DP dataProvider)
    {
        super(dataProvider);
    }

    @Override
    public void onPause()
    {
        // nothing to do here
    }

    @Override
    public void onResume()
    {
        // nothing to do here
    }

    @Override
    public void onStop()
    {
        // nothing to do here
    }

    /**
     * Called for the primary button.
     */
    public abstract void onButtonPressed();

    public void onSecondaryButtonPressed()
    {
        // nothing to do here
    }

    public void onTextNextToButtonPressed()
    {
        // nothing to do here
    }
}
