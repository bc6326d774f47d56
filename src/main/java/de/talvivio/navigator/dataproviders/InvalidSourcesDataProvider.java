package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

/**
 * Has no state of its own. It adds only an injectable constructor to LBDataProvider.
 */
@ActivityScope
public class InvalidSourcesDataProvider extends LBDataProvider {

    /**
     * Dummy: Injectable constructor needed for automatic dependency generation
     */
    @Inject
    public InvalidSourcesDataProvider() {
    }
}
