package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

/**
 * Super class for the explanation scenes.
 */
@ActivityScope
public abstract class ExplanationDataProvider extends LBDataProvider {


}
