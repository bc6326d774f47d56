/*
 * Runs the sign-in screen and acts as the backend's sign-in result handler. onSignInPressed stores
 * the trimmed credentials, marks a sign-in as pending and polls every 50 ms until the backend
 * connection is INITIALIZED, then requests sign-in with this object as handler. The backend
 * answers through signInSucceeded, signInFailed or passwordChangeRequired, and each of these hides
 * the progress indicator and clears the pending flag. On success the next screen is picked from
 * the stored sign-in action, which is then reset to MAP. A back press abandons the attempt and
 * routes by license state.
 */
package de.talvivio.navigator.delegates;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.PasswordResetRequiredException;
import com.amazonaws.services.cognitoidentityprovider.model.UserLambdaValidationException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.ConnectionState;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.SignInDataProvider;
import de.talvivio.navigator.managers.BackendManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.LicenseMode;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.screens.SignInScreen;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

@ActivityScope
public class SignInDelegate extends LBDelegate<SignInScreen, SignInDataProvider> implements BackendManager.SignInResultHandler {

    @Inject
    public SignInDelegate(SignInDataProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public SignInScreen getScreen() {
        return getScreenManager().getSignInScreen();
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onStop() {}

    /*
    IMPLEMENTATION RELEVANT METHODS
     */
    @Override
    public void signInSucceeded(String username) {
        log(LogTag.SIGN_IN_TAG, "Successfully signed in, sign in action: " + getDataProvider().getSignInAction());
        getScreen().showProgress(false);
        getDataProvider().setWaitingForSignIn(false);
        getBackendManager().setLoginSkipped(false);
        getSystemSettings().setLastUsedUsername(username);
        // The screen hands back the password already encrypted; a null or empty value leaves the
        // previously stored password untouched.
        String password = getScreen().getCurrentPasswordEncrypted();
        if(password != null && !password.isEmpty()) {
            getSystemSettings().setLastUsedPassword(password);
        }
        // This must come after the password is read, because clearInputs also clears the screen's
        // input fields.
        clearInputs();
        RunnableTerminator terminatorCountries = new RunnableTerminator();
        // The flag and terminator together limit the wait for countries to at most two runs.
        // Example: with countries present, the first run at 0 ms proceeds at once; with none, the
        // first run only logs, and the second run 500 ms later proceeds whether or not countries
        // have arrived.
        AtomicBoolean checked = new AtomicBoolean(false);
        getSharedManager().runOnOSThread(() -> {
            // Re-evaluated on every run, so countries that appear between the two runs change the
            // outcome.
            boolean noCountries = getSharedManager().getSdkManager().getGeoDbManager().getAvailableCountriesCount() < 1;
            boolean first = !checked.getAndSet(true);
            if(!first || !noCountries) {
                // Cancelling here stops the periodic runs, so the routing below happens exactly
                // once per successful sign-in.
                terminatorCountries.cancelExecution();
                SignInAction signInAction;
                if(getDataProvider().getSignInAction() != null) {
                    signInAction = getDataProvider().getSignInAction();
                } else {
                    // With no stored action, sign-in ends on the map.
                    signInAction = SignInAction.MAP;
                }
                // Download checks override any stored action except APP_UPDATE, and only while the
                // SDK is ready. Missing required maps take priority over having no countries, and
                // they only force a download when WLAN is available or mobile downloads are
                // allowed. Example: stored PREVIOUS_SCREEN, SDK ready, required maps missing, no
                // WLAN, mobile downloads off, no countries gives DOWNLOAD_NO_COUNTRIES.
                if(signInAction != SignInAction.APP_UPDATE && getSdkManager().isSdkReady()) {
                    if(getDownloadManager().areRequiredMapsMissing() && (getDeviceManager().isWlanAvailable() || getConfigurationRepository().areMobileDownloadsAllowed())) {
                        signInAction = SignInAction.DOWNLOAD_REQUIRED;
                    } else if(noCountries){
                        signInAction = SignInAction.DOWNLOAD_NO_COUNTRIES;
                    }
                }
                switch (signInAction) {
                    case DOWNLOAD_REQUIRED:
                        // After the automatic download screen finishes, the callback returns to
                        // the map.
                        getScreenManager().showAutomaticDownloadScreen(() -> getScreenManager().returnToMapScreen());
                        break;
                    case DOWNLOAD_NO_COUNTRIES:
                        // There is no break here, so after the minimum-download dialog the
                        // DOWNLOAD case also runs and opens the download screen.
                        getNotificationManager().showDialog(NotificationManager.DialogType.DOWNLOAD_MINIMUM);
                    case DOWNLOAD:
                        getScreenManager().showDownloadScreen();
                        break;
                    case PREVIOUS_SCREEN:
                        String prevScreen = getScreenManager().getNameOfPreviousScreen();
                        // The map is used instead of the previous screen when that screen belongs
                        // to the password reset or verification flow, or when the sign-in screen
                        // is no longer the current one.
                        if(Arrays.asList("PRE_REFRESH_PASSWORD_SCREEN", "REFRESH_PASSWORD_SCREEN", "VERIFICATION_CODE_SCREEN").contains(prevScreen) || !"SIGN_IN_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {
                            getScreenManager().returnToMapScreen();
                        } else {
                            getScreenManager().showPreviousScreen();
                        }
                        break;
                    case APP_UPDATE:
                        getBackendManager().searchForAppUpdate(true, true);
                        break;
                    case INTENT:
                        // The screen for the original intent is shown first, and an
                        // invalid-sources or invalid-license screen may then be shown over it.
                        // With a ready SDK and a valid license, the map replaces the sign-in
                        // screen only if it is still the current one.
                        getScreenManager().showScreenForOriginalIntent();
                        if(!getSdkManager().isSdkReady()) {
                            if(getLicenseManager().isLicenseValid()) {
                                getScreenManager().showInvalidSourcesScreen();
                            } else {
                                getScreenManager().showInvalidLicenseScreen();
                            }
                        } else {
                            if(getLicenseManager().isLicenseValid()) {
                                if("SIGN_IN_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {
                                    getScreenManager().returnToMapScreen();
                                }
                            } else {
                                getScreenManager().showInvalidLicenseScreen();
                            }
                        }
                        break;
                    case MAP:
                    default:
                        getScreenManager().returnToMapScreen();
                }
                // The reset means a later sign-in goes to the map unless a caller sets another
                // action first.
                getDataProvider().setSignInAction(SignInAction.MAP);
            } else {
                log(LogTag.SIGN_IN_TAG, "no countries available, check again shortly");
            }
        }, 0, 500, terminatorCountries);
    }

    @Override
    public void signInFailed(Exception e) {
        log(LogTag.SIGN_IN_TAG, "Sign in failed, Exception: " + (e != null ? e.getMessage() : null));
        // If either is null, nothing is shown; only the log line above records the failure.
        if(getScreen() != null && getDataProvider() != null) {
            getScreen().showProgress(false);
            getDataProvider().setWaitingForSignIn(false);
            // Without a network, any AmazonClientException is reported as a missing connection
            // before the type checks run. The checks go from specific Cognito exceptions down to
            // the general AmazonServiceException, so the order decides which dialog appears.
            if (!getDeviceManager().isNetworkAvailable() && e instanceof AmazonClientException) {
                getNotificationManager().showAwsDialog("", AwsError.NO_NETWORK_CONNECTION);
            } else {
                if (e instanceof PasswordResetRequiredException) {
                    // A reset-required error first tries a volume-user sign-in from the
                    // configuration. The password-reset dialog is offered only when that call
                    // returns false.
                    boolean willShowIncorrectPasswordDialog = getBackendManager().signInAsVolumeUserViaConfigs(e1 -> getNotificationManager().handleSignInWithVolumeLicenseFailedDialog(e1));
                    if (!willShowIncorrectPasswordDialog) {
                        getNotificationManager().showAwsDialog("", AwsError.PASSWORD_RESET_REQUIRED, confirmed -> {
                            if (confirmed) {
                                // The stored username is passed on before clearInputs empties it.
                                getScreenManager().showPreRefreshPasswordScreen(getDataProvider().getUserName());
                                clearInputs();
                            }
                        });
                    }
                } else if (e instanceof UserNotConfirmedException) {
                    getNotificationManager().showAwsDialog(e.getMessage(), AwsError.SIGN_IN_FAILED);
                } else if (e instanceof InvalidPasswordException) {
                    getNotificationManager().showAwsDialog(getTranslationManager().getStringFromThrowable(e), AwsError.PASSWORD_INVALID);
                } else if (e instanceof UserNotFoundException || e instanceof InvalidParameterException) {
                    getNotificationManager().showAwsDialog("", AwsError.SIGN_IN_NOT_AUTHORIZED_USERNAME);
                } else if (e instanceof NotAuthorizedException) {
                    getNotificationManager().showAwsDialog("", AwsError.SIGN_IN_NOT_AUTHORIZED_PASSWORD);
                } else if (e instanceof UserLambdaValidationException && ((UserLambdaValidationException) e).getErrorMessage().toLowerCase().contains("android not licensed")) {
                    getNotificationManager().showAwsDialog("", AwsError.SIGN_IN_NOT_AUTHORIZED_ANDROID_NOT_LICENSED, confirmed -> {
                        if (confirmed) {
                            getNotificationManager().showContactSupportDialog();
                        }
                    });
                } else if (e instanceof AmazonServiceException) {
                    // Shows the raw service error code and message so that unmapped service
                    // failures can still be told apart.
                    getNotificationManager().showAwsDialog("AwsErrorCode: " + ((AmazonServiceException) e).getErrorCode() + "\nAwsErrorMessage: " + ((AmazonServiceException) e).getErrorMessage(), AwsError.SIGN_IN_FAILED);
                } else {
                    getNotificationManager().showAwsDialog("", AwsError.SIGN_IN_NOT_POSSIBLE);
                }
            }
        }
    }

    @Override
    public void passwordChangeRequired() {
        getScreen().showProgress(false);
        getDataProvider().setWaitingForSignIn(false);
        // The credentials are handed to the confirm screen before clearInputs wipes them from the
        // data provider.
        getScreenManager().showConfirmAccountScreen(this, getDataProvider().getUserName(), getDataProvider().getPassword());
        clearInputs();
    }

    /*
    PUBLIC ACCESSED SIGNALS
     */
    public void onSignInPressed(String username, String password) {
        // The pending flag ignores repeated presses until a result callback or a back press clears
        // it.
        if(!getDataProvider().isWaitingForSignIn()) {
            String trimmedUsername = username.trim();
            getScreen().setUsername(trimmedUsername);
            getBackendManager().setSignInResponseReceived(true);
            getScreen().showProgress(true);
            getDataProvider().setWaitingForSignIn(true);
            getDataProvider().setUserName(trimmedUsername);
            getDataProvider().setPassword(password);
            // Any existing session is ended first, so the new credentials replace it.
            if (getBackendManager().isLoggedIn()) {
                log(LogTag.SIGN_IN_TAG, "Already signed in, need to sign out before we can try signing in");
                getBackendManager().signOut();
            }
            RunnableTerminator terminator = new RunnableTerminator();
            // Starts at once and repeats every 50 ms. The sign-in request is sent only once the
            // connection reports INITIALIZED, and then polling stops; until that state is reached,
            // no request is sent.
            getSharedManager().runOnOSThread(() -> {
                if (getBackendManager().getConnectionState() == ConnectionState.INITIALIZED) {
                    log(LogTag.SIGN_IN_TAG, "Request sign in");
                    getBackendManager().signIn(trimmedUsername, password, this);
                    terminator.cancelExecution();
                }
            }, 0, 50, terminator);
        }
    }

    public void onSkipPressed() {
        getScreenManager().onBackPressed();
    }

    public void onForgotPasswordPressed(String username) {
        getBackendManager().setSignInResponseReceived(true);
        getScreenManager().showPreRefreshPasswordScreen(username);
        clearInputs();
    }

    /*
    This method is used to save the scroll view height in the data provider, will only save the value once.
     */
    public void updateScrollViewHeight(int loadHeight) {
        // Zero or below counts as unset, so only the first positive height is kept. Example: calls
        // with 0, 800 and then 600 leave 800 stored.
        if (getDataProvider().getOriginalViewHeight() <= 0)
            getDataProvider().setOriginalViewHeight(loadHeight);
    }

    /**
     * Only the typed credentials are cleared; the automatic credentials and the saved last-used
     * values stay as they are.
     */
    private void clearInputs() {
        getDataProvider().setUserName("");
        getDataProvider().setPassword("");
        getScreen().clearInputs();
    }

    /*
    This method overwrites the behaviour when the back button of the system is pressed.
    It has to notify the backend manager that sign in will not happen because the sign in process will be cancelled.
     */
    @Override
    public boolean onBackPressed() {
        getScreen().showProgress(false);
        getDataProvider().setWaitingForSignIn(false);
        // Clears the pending flag and progress just as the result callbacks do, so a later press
        // can start a new attempt.
        getBackendManager().setSignInResponseReceived(true); // notify execution that sign in is not possible
        getBackendManager().setLoginSkipped(true);
        clearInputs();
        // In license-file mode, the map needs both a ready SDK and a valid license, and a valid
        // license without a ready SDK leads to the invalid-sources screen. The other license modes
        // check only the token.
        if(getLicenseManager().getLicenseMode() == LicenseMode.LICENSE_FILE) {
            boolean isValid = getLicenseManager().isLicenseValid();
            if (getSdkManager().isSdkReady() && isValid) {
                getScreenManager().returnToMapScreen();
            } else if(isValid) {
                getScreenManager().showInvalidSourcesScreen();
            } else {
                getScreenManager().showInvalidLicenseScreen();
            }
        } else {
            if(getLicenseManager().isLicenseTokenValid()) {
                getScreenManager().returnToMapScreen();
            } else {
                getScreenManager().showInvalidLicenseScreen();
            }
        }
        // The back press is always reported as consumed, whichever screen was chosen.
        return true;
    }

    public String getLastUsedUserName() {
        // An empty string is returned when no username has been saved.
        return getSystemSettings().getLastUsedUsername("");
    }

    public String getLastUsedPassword() {
        String password = getScreen().getDecryptedLastPassword();
        // if there was a problem with decrypting the password, prevent further problems with the following two lines
        if(password == null) {
            getSystemSettings().deleteLastUsedPassword();
            password = "";
        }
        return password;
    }

    public Pair<String,String> getAutomaticCredentials() {
        // setAutomaticCredentials never stores a partial pair, so both values come from the same
        // update.
        return Pair.of(getDataProvider().getAutomaticUserName(), getDataProvider().getAutomaticPassword());
    }

    public void setAutomaticCredentials(Pair<String,String> credentials) {
        // A null pair or a null part is ignored, leaving both stored values unchanged, so user
        // name and password are always replaced together.
        if(credentials != null && credentials.getLeft() != null && credentials.getRight() != null) {
            getDataProvider().setAutomaticUserName(credentials.getLeft());
            getDataProvider().setAutomaticPassword(credentials.getRight());
        }
    }

    public void resetAutomaticCredentials() {
        // The empty pair passes the null checks and so overwrites both stored values.
        setAutomaticCredentials(Pair.of("", ""));
    }

}
