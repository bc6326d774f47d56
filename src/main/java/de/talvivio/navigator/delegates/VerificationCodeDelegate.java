/*
 * Completes a forgotten-password reset by confirming the stored new password with the backend,
 * using the code the user typed. A waiting flag in the data provider blocks repeat submissions
 * until the backend callback or resetPendingPasswordRequest clears it. On success the sign-in
 * screen logs in with the stored username and password. An expired code offers a new reset request
 * or a return to sign-in, and other failures offer contact with support.
 */
package de.talvivio.navigator.delegates;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoCodeExpiredException;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.VerificationCodeDataProvider;
import de.talvivio.navigator.screens.VerificationCodeScreen;

import javax.inject.Inject;

@ActivityScope
public class VerificationCodeDelegate extends LBDelegate<VerificationCodeScreen, VerificationCodeDataProvider> {

    @Inject
    public VerificationCodeDelegate(VerificationCodeDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public VerificationCodeScreen getScreen() {
        return getScreenManager().getVerificationCodeScreen();
    }

    public void onConfirmButtonPressed(String verificationCode) {
        if(verificationCode.isEmpty()) {
            getNotificationManager().showAwsDialog("", AwsError.CODE_INVALID);
            return;
        }

        // A second press while a request is pending is ignored, so only one confirmation runs at a
        // time.
        if(getDataProvider().isWaitingForPasswordConfirmation()) return;

        getScreen().showProgress(true);

        getDataProvider().setWaitingForPasswordConfirmation(true);

        // The sign-in action is set to MAP before the request is sent.
        getInternalCommunicationsManager().SignIn_setSignInAction(SignInAction.MAP);

        String newPassword = getDataProvider().getPassword();

        getBackendManager().confirmForgotPassword(newPassword, verificationCode, (success, exception) -> {
            // Whatever the result, the callback first hides the progress display and clears the
            // waiting flag.
            getScreen().showProgress(false);

            getDataProvider().setWaitingForPasswordConfirmation(false);

            if (success) {
                getScreenManager().showSignInScreenAndLogin(getDataProvider().getUsername(), getDataProvider().getPassword());
                getScreen().clearInputs();
            }
            else if(exception instanceof CognitoCodeExpiredException) {
                // Confirming requests a new reset for the stored username and shows a failure
                // dialog if that fails. Declining returns to the sign-in screen.
                getNotificationManager().showAwsDialog("", AwsError.CODE_EXPIRED,insert -> {
                    if(insert){
                        getBackendManager().forgotPassword(getDataProvider().getUsername(), passwordReset -> {
                            if(!passwordReset) getNotificationManager().showAwsDialog("", AwsError.PASSWORD_RESET_FAILED, insert2 -> { if(insert2) getNotificationManager().showContactSupportDialog();});
                        });
                    }
                    else {
                        getScreenManager().showSignInScreen(true);
                    }
                });
            }
            else {
                getNotificationManager().showAwsDialog("", AwsError.PASSWORD_RESET_FAILED, insert -> {
                    if(insert) getNotificationManager().showContactSupportDialog();
                });
            }
        });
    }

    public void resetPendingPasswordRequest() {
        // Clears the waiting flag so the confirm button works again; a running backend call is not
        // cancelled.
        getDataProvider().setWaitingForPasswordConfirmation(false);
    }

    @Override
    public void onResume() {}
    @Override
    public void onPause() {}
    @Override
    public void onStop() {}
}
