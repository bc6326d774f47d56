/*
 * Steps through the update-information pages of one version and then moves on to the next version.
 * The step and version live in the data provider, and the screen reads them again on every
 * updateScreen call.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.UpdateInformationDataProvider;
import de.talvivio.navigator.objects.UpdateInformationVersion;
import de.talvivio.navigator.screens.UpdateInformationScreen;

import javax.inject.Inject;

@ActivityScope
public class UpdateInformationDelegate extends ExplanationDelegate<UpdateInformationScreen, UpdateInformationDataProvider>
{
    @Inject
    public UpdateInformationDelegate(UpdateInformationDataProvider dataProvider)
    {
        super(dataProvider);
    }

    @Override
    public void onButtonPressed()
    {
        // On the last step, the current version is saved as the last one shown; then either the
        // completion callback runs when no newer version exists, or the screen moves to the next
        // version.
        if(getStep() == getScreen().getStepCount())
        {
            UpdateInformationVersion nextVersion = getNextVersion();
            getSettings().setLastUpdateInformationShown(getVersion());
            if(nextVersion == null)
            {
                getDataProvider().getRunAfterInformationShown().run();
            }
            else
            {
                getDataProvider().setVersion(nextVersion);
                getScreen().updateScreen();
            }
        }
        else
        {
            getDataProvider().setStep(getStep()+1);
            getScreen().updateScreen();
        }
    }

    @Override
    public void onTextNextToButtonPressed()
    {
        // The changelog opens only from the last step of the last version; otherwise the press is
        // ignored.
        if(getNextVersion()==null && getStep() == getScreen().getStepCount())
        {
            getScreenManager().showChangelogScreen(null);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // The step never goes below 1, and the method always returns true, so the back press is
        // handled here even on the first step.
        if(getStep() > 1)
        {
            getDataProvider().setStep(getStep()-1);
            getScreen().updateScreen();
        }
        return true;
    }

    public int getStep()
    {
        return getDataProvider().getStep();
    }

    public UpdateInformationVersion getVersion()
    {
        return getDataProvider().getVersion();
    }

    public UpdateInformationVersion getNextVersion()
    {
        return getDataProvider().getVersion().getNextVersionAfter();
    }

    @Override
    public UpdateInformationScreen getScreen()
    {
        return getScreenManager().getUpdateInformationScreen();
    }
}
