package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

/**
 * Declares no state. It adds only an injectable constructor to LBDataProvider.
 */
@ActivityScope
public class MapSettingsDataProvider extends LBDataProvider {
    /**
     * Dummy: Injectable constructor needed for automatic dependency generation
     */
    @Inject
    public MapSettingsDataProvider() {

    }
}
