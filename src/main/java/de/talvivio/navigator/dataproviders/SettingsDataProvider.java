/*
 * Activity-scoped list provider for settings categories. It adds nothing to the inherited list
 * behaviour.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.SettingsCategory;

import javax.inject.Inject;

@ActivityScope
public class SettingsDataProvider extends ListDataProvider<SettingsCategory> {

    @Inject
    public SettingsDataProvider() {
        // Dagger constructor
    }
}
