/*
 * Handles the security hint explanation screen. Pressing its button stores whether the security
 * and responsibility hints should keep appearing. When the box is checked and login, backend and
 * network are all available, it also reports both hints as hidden through the navigator API. The
 * button handler ends every time by running the data provider's okay action, and onBackPressed
 * always returns true.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.SecurityHintDataProvider;
import de.talvivio.navigator.screens.SecurityHintScreen;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

@ActivityScope
public class SecurityHintsDelegate extends ExplanationDelegate<SecurityHintScreen, SecurityHintDataProvider> {
    /*
        LOGIC
     */
    @Inject
    public SecurityHintsDelegate(SecurityHintDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public void onButtonPressed() {
        // A checked box means do not show again, so both show flags are stored as its negation.
        boolean checked = getScreen().isCheckboxNextToButtonChecked();
        getSettings().setShowSecurityHint(!checked);
        getSettings().setShowResponsibilityHint(!checked);

        if(checked) {
            // The flags are set before the requests and cleared only inside the callbacks below.
            // They therefore stay set unless both updates report true.
            getSettings().setPushDialogFlags(true);
            if(getConfigurationRepository().isLoginEnabled() && getBackendManager().isReady() && getDeviceManager().isNetworkAvailable()) {
                // Both callbacks share this value: the first to report true sets it, and the
                // second then finds it set and clears the flags. It is an AtomicBoolean so the
                // lambdas can change it.
                AtomicBoolean dialogShown = new AtomicBoolean(false);

                // The push dialog flags are cleared once both updates have succeeded
                getNavigatorApiManager().updateResponsibilityHintVisibility(false, shown -> {
                    if (shown && dialogShown.get()) {
                        getSettings().setPushDialogFlags(false);
                    } else if (shown){
                        dialogShown.set(true);
                    }
                });

                getNavigatorApiManager().updateSecurityHintVisibility(false, shown -> {
                    if (shown && dialogShown.get()) {
                        getSettings().setPushDialogFlags(false);
                    } else if (shown){
                        dialogShown.set(true);
                    }
                });
            }
        }

        // This runs whether or not the box is checked and before the API callbacks report back.
        getDataProvider().getRunOnOkay().run();
    }

    @Override
    public SecurityHintScreen getScreen() {
        return getScreenManager().getSecurityHintsScreen();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
