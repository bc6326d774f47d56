package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.VehicleProfile;

import javax.inject.Inject;

@ActivityScope
public class VehicleProfilesDataProvider extends SwipeableListDataProvider<VehicleProfile> {

    @Inject
    public VehicleProfilesDataProvider() {
        super();
        // Caps the profile list at 200 entries via setMaxSize.
        this.setMaxSize(200);
    }
}
