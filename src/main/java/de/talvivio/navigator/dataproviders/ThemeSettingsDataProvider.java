/*
 * Activity-scoped provider for the theme settings screen. It keeps a day design and a night
 * design, and each is set and read on its own.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.base.LBDesign;
import de.talvivio.navigator.dagger.ActivityScope;

import javax.inject.Inject;

@ActivityScope
public class ThemeSettingsDataProvider extends LBDataProvider {

    /**
     * Null until setDayDesign is called. The night design is stored separately, and setting one
     * never changes the other.
     */
    private LBDesign dayDesign;
    private LBDesign nightDesign;

    @Inject
    public ThemeSettingsDataProvider() {
        // Dagger constructor
    }

    public LBDesign getDayDesign() {
        return dayDesign;
    }

    public void setDayDesign(LBDesign dayDesign) {
        this.dayDesign = dayDesign;
    }

    public LBDesign getNightDesign() {
        return nightDesign;
    }

    public void setNightDesign(LBDesign nightDesign) {
        this.nightDesign = nightDesign;
    }

}
