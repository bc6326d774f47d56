/*
 * A plain list provider of reset actions for an activity scope; it adds nothing to
 * ListDataProvider.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.screens.ResetAppScreen;

import javax.inject.Inject;

@ActivityScope
public class ResetAppDataProvider extends ListDataProvider<ResetAppScreen.ResetAction>
{
    @Inject
    public ResetAppDataProvider()
    {

    }
}
