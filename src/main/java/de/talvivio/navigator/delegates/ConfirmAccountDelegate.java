/*
 * Handles the password change required after sign-in. confirmButtonPressed checks that both
 * entries match, that they differ from the old password and that a network is available; only then
 * does it send the new password to the backend. On success the data provider's result handler is
 * told, and the new password is encrypted and saved as the last-used password; on failure the
 * handler and the screen are told. Each failed check shows an AWS error dialog and makes the
 * method return false, and back always goes to the sign-in screen.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.ConfirmAccountDataProvider;
import de.talvivio.navigator.managers.BackendManager;
import de.talvivio.navigator.screens.ConfirmAccountScreen;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.inject.Inject;

/**
 * This class provides the respective business logic for the corresponding screen.
 */
@ActivityScope
public class ConfirmAccountDelegate extends LBDelegate<ConfirmAccountScreen, ConfirmAccountDataProvider> {

    /*
    -------------------------------------------------
    -------------- Constructors & Initiation --------
    -------------------------------------------------
    */

    @Inject
    public ConfirmAccountDelegate(final ConfirmAccountDataProvider dataProvider) {
        super(dataProvider);
    }

    /*
    -------------------------------------------------
    -------------- Public Functions -----------------
    -------------------------------------------------
    */

    @Override
    public ConfirmAccountScreen getScreen() {
        return getScreenManager().getConfirmAccountScreen();
    }

    @Override
    public boolean onBackPressed() {
        // Back does not lead to the previous screen; it always shows the sign-in screen and is
        // always consumed.
        this.getScreenManager().showSignInScreen(true);
        return true;
    }

    @Override
    public void onPause(){
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    /**
     * True means only that the request was sent; the backend result arrives later in the handler
     * callbacks, e.g. a failed sign-in still returns true here.
     */
    public boolean confirmButtonPressed(final String newPassword, final String confirmPassword){
        boolean success = true;
        // The checks run in order (same entries, different from the old password, network
        // available), and the first one that fails picks the dialog.
        if (newPassword.equals(confirmPassword)) {
            if (!newPassword.equals(getDataProvider().getOldPassword())) {
                if (getDeviceManager().isNetworkAvailable()) {
                    getBackendManager().confirmSignInWithNewPassword(newPassword, new BackendManager.SignInResultHandler() {
                        @Override
                        public void signInSucceeded(final String currentToken) {
                            // The caller's handler hears of the success before the password is
                            // encrypted and saved.
                            getDataProvider().getSignInResultHandler().signInSucceeded(currentToken);
                            String password = null;
                            try {
                                // The sign-in screen's encryption is used, so the value saved here
                                // is encrypted the same way the sign-in screen encrypts passwords.
                                password = getScreenManager().getSignInScreen().encryptPassword(newPassword);
                            } catch (NoSuchPaddingException | NoSuchAlgorithmException |
                                    InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
                                // If encryption throws, the exception is logged and password stays
                                // null.
                                logException(e);
                            }
                            // This runs even after an encryption failure, in which case null is
                            // passed.
                            getSystemSettings().setLastUsedPassword(password);
                        }

                        @Override
                        public void passwordChangeRequired() {
                        }

                        @Override
                        public void signInFailed(final Exception awsError) {
                            // The failure goes to the caller's handler before the screen shows its
                            // failure state.
                            getDataProvider().getSignInResultHandler().signInFailed(awsError);
                            getScreen().signUpFailed();
                        }
                    });
                } else {
                    success = false;
                    this.getNotificationManager().showAwsDialog("", AwsError.NO_CONNECTION_CLIENT);
                }
            } else {
                success = false;
                this.getNotificationManager().showAwsDialog("", AwsError.PASSWORDS_EQUAL);
            }
        } else {
            success = false;
            this.getNotificationManager().showAwsDialog("", AwsError.PASSWORDS_NOT_EQUAL);
        }
        return success;
    }

    /*
    -------------------------------------------------
    -------------- getter & setter ------------------
    -------------------------------------------------
    */

    public String getUserName(){
        return getDataProvider().getUserName();
    }

    /**
     * The first height above 0 is kept as the original; e.g. calls with 0, 800 and 600 store 0,
     * then 800, then keep 800.
     */
    public void updateScrollViewHeight(final int height) {
        if(getDataProvider().getOriginalViewHeight() <= 0){
            getDataProvider().setOriginalViewHeight(height);
        }
    }

}
