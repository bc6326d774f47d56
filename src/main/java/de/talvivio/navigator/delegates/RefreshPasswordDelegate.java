/*
 * Validates a new password pair. If it passes, the verification code screen opens with the stored
 * username and the new password. Back clears the inputs and returns to the sign-in screen, while
 * pause, resume and stop do nothing.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.RefreshPasswordDataProvider;
import de.talvivio.navigator.screens.RefreshPasswordScreen;

import javax.inject.Inject;

@ActivityScope
public class RefreshPasswordDelegate extends LBDelegate<RefreshPasswordScreen, RefreshPasswordDataProvider> {

    @Inject
    public RefreshPasswordDelegate(RefreshPasswordDataProvider refreshPasswordDataProvider) {
        super(refreshPasswordDataProvider);
    }

    @Override
    public RefreshPasswordScreen getScreen() {
        return getScreenManager().getRefreshPasswordScreen();
    }

    public void onConfirmButtonPressed(String newPassword, String repeatedPassword) {
        // Length is checked first, so a 7-character pair that also differs reports
        // PASSWORD_INVALID. Eight characters is the minimum accepted.
        if (newPassword.length() < 8) {
            getNotificationManager().showAwsDialog("", AwsError.PASSWORD_INVALID);
        } else if (!newPassword.equals(repeatedPassword)) {
            getNotificationManager().showAwsDialog("", AwsError.PASSWORDS_NOT_EQUAL);
        } else {
            getScreenManager().showVerificationCodeScreen(getDataProvider().getUsername(), newPassword);
        }
    }

    public String getUsername() {
        return getDataProvider().getUsername();
    }

    @Override
    public boolean onBackPressed() {
        // Inputs are cleared before leaving so the form is empty when it is shown again.
        getScreen().clearInputs();
        getScreenManager().showSignInScreen();
        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }
}
