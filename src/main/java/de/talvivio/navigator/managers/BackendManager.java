package de.talvivio.navigator.managers;

import com.amazonaws.auth.AWSCredentialsProvider;

import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.base.LBNetworkObserver;
import de.talvivio.navigator.constants.ConnectionState;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.extensions.LBAWSConfiguration;
import de.talvivio.navigator.interfaces.TourOptimizationListener;
import de.talvivio.navigator.interfaces.UserCreationListener;
import de.talvivio.navigator.interfaces.VolumeLicenseInfoListener;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.AppUpdateTask;
import de.talvivio.navigator.objects.TrafficRequest;
import de.talvivio.navigator.utils.SettingsUtils;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/**
 * Base for the backend connection. It keeps the connection state, the sign-in flags and the state
 * change handler, and leaves all network, sign-in and S3 work to subclasses.
 */
public abstract class BackendManager<M extends AppManager> extends LBManager<M> implements LBNetworkObserver {
    /**
     * The user name for users that haven't logged in yet.
     */
    public static final String UNKNOWN_USER = "unknown";

    /**
     * The entry for an attribute that has not been initialized or set yet.
     */
    public static final String UNSET_ATTRIBUTE = "unset";

    /**
     * Only one handler is kept. Setting a new one replaces the old one, and null turns
     * notifications off.
     */
    private ConnectionStateChangeHandler stateChangeHandler;

    /**
     * The current {@link ConnectionState} of the backend.
     */
    private volatile ConnectionState connectionState = ConnectionState.UNINITIALIZED;

    /**
     * State variable that indicates whether a result has already been returned by a login attempt.
     */
    private volatile boolean signInResponseReceived = false;

    /**
     * State variable that indicates whether a login was skipped because of bad network connectivity.
     */
    private volatile boolean loginSkippedBecauseOfPoorNetworkConnectivity = false;

    /**
     * The constructor is package-private, so only classes in this package can subclass directly.
     */
    BackendManager() {}

    /**
     * Returns the current {@link ConnectionState} of the backend.
     *
     * @return the {@link ConnectionState} of the backend.
     */
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Only classes in this package can change the state. The old value is read before it is
     * overwritten so the handler receives both. The handler runs on the calling thread after the
     * new state is already visible, and it is called even when the state did not change.
     */
    void setConnectionState(ConnectionState connectionState) {
        log(LogTag.AWS_MANAGER, "Update the connection state to " + connectionState);
        ConnectionState previousState = this.connectionState;
        this.connectionState = connectionState;

        if (stateChangeHandler != null) {
            stateChangeHandler.handleStateChange(previousState, connectionState);
        }
    }

    /**
     * HANDLING_LICENCE counts as ready just like SIGNED_IN. Every other state, including the
     * initial UNINITIALIZED, does not.
     */
    public boolean isReady() {
        return connectionState == ConnectionState.SIGNED_IN || connectionState == ConnectionState.HANDLING_LICENCE;
    }

    public void setSignInResponseReceived(boolean signInResponseReceived) {
        this.signInResponseReceived = signInResponseReceived;
    }

    boolean wasSignInResponseReceived() {
        return signInResponseReceived;
    }

    /**
     * The flag is stored in the settings under SYSTEM_SETTINGS/LOG_IN_SKIPPED rather than in a
     * field. wasLoginSkipped reads it back and gives false when nothing was stored.
     */
    public void setLoginSkipped(boolean loginSkipped) {
        SettingsUtils.put("SYSTEM_SETTINGS", "LOG_IN_SKIPPED", loginSkipped);
    }

    /**
     * Gets a flag that indicates whether the login (process) was skipped.
     *
     * @return True, if the login was skipped, otherwise false.
     */
    public boolean wasLoginSkipped() {
        return SettingsUtils.getBoolean("SYSTEM_SETTINGS", "LOG_IN_SKIPPED", false);
    }

    /**
     * Kept only in memory, so it starts as false for each new instance. It is separate from the
     * stored login-skipped setting.
     */
    public void setLoginSkippedBecauseOfPoorNetworkConnectivity(boolean loginSkipped) {
        loginSkippedBecauseOfPoorNetworkConnectivity = loginSkipped;
    }

    public boolean wasLoginSkippedBecausOfPoorNetworkConnectivity() {
        return loginSkippedBecauseOfPoorNetworkConnectivity;
    }

    /**
     * Transfers a given file to the S3 cloud storage.
     *
     * @param file      The file that shall be uploaded.
     * @param overwrite True, to overwrite the file, if it is already available on the server, otherwise false.
     */
    public void transferFileToS3(File file, boolean overwrite) {
        // Convenience overload that uploads without a success callback.
        transferFileToS3(file, overwrite, null);
    }

    public void setConnectionStateChangeHandler(ConnectionStateChangeHandler handler) {
        stateChangeHandler = handler;
    }

    /**
     * Called by setConnectionState with the previous and the new state.
     */
    public interface ConnectionStateChangeHandler {
        void handleStateChange(ConnectionState oldState, ConnectionState newState);
    }

    public abstract void searchForAppUpdate(boolean showToast, boolean suppressDialog);

    public abstract void showUpdateDialog(AppUpdateTask updateAvailableCheckTask);

    /**
     * Signs in with the given credentials. To get informed about the result of the login process
     * the provided handler gets called.
     *
     * @param username The user name for the account.
     * @param password The password for the account.
     * @param handler  A handler that can implement actions for success and error cases.
     */
    public abstract void signIn(String username, String password, SignInResultHandler handler);

    /**
     * Confirms a pending sign in with the given new password. To get the information about the
     * result of the login the given handler must be informed.
     *
     * @param newPassword The user's new password.
     * @param handler     A handler that can implement actions for success and error cases.
     */
    public abstract void confirmSignInWithNewPassword(String newPassword, SignInResultHandler handler);

    /**
     * Requests a reset of a forgotten password for a user. The given handler is called with the
     * information whether the request was successful. The password can then be set via the
     * {@link #confirmForgotPassword(String, String, ConfirmForgotPasswordResultHandler)} method.
     *
     * @param username The user name for the account of which the password shall be reset.
     * @param handler  A handler that can implement actions for success and error cases.
     */
    public abstract void forgotPassword(String username, final ForgotPasswordResultHandler handler);

    /**
     * Confirms the forgotten password of the account whose reset was requested last. To get
     * informed about the result of the reset the given {@link ConfirmForgotPasswordResultHandler}
     * is called.
     *
     * @param password The new password to set for the account.
     * @param code     The verification code that was sent for the reset.
     * @param handler  A handler that can implement actions for success and error cases.
     */
    public abstract void confirmForgotPassword(String password, String code, ConfirmForgotPasswordResultHandler handler);

    public abstract boolean isUsingVolumeConfiguration();

    public abstract boolean signInAsVolumeUserViaConfigs(VolumeLicenseSignInExceptionHandler exceptionHandler);

    /**
     * Gets called if the user wants to logout of the system.
     */
    public abstract void signOut();

    /**
     * Transfers the given file to an S3 bucket.
     *
     * @param file          The {@link File} that shall be transferred.
     * @param overwrite     True, if the file should overwrite other files with the same name in the S3 bucket,
     *                      otherwise false.
     * @param onSuccessTask A task which should be executed on successful file transfer.
     */
    public abstract void transferFileToS3(File file, boolean overwrite, LBInterfaces.OnSuccessListener onSuccessTask);

    /**
     * Transfers the given file to an S3 bucket with the given key.
     *
     * @param file          The {@link File} that shall be transferred.
     * @param key           The key under which the file is stored.
     * @param overwrite     True, if the file should overwrite other files with the same name in the S3 bucket,
     *                      otherwise false.
     * @param onSuccessTask A task which should be executed on successful file transfer.
     */
    public abstract void transferFileToS3(File file, String key, boolean overwrite, LBInterfaces.OnSuccessListener onSuccessTask);

    public abstract void requestTourOptimization(Tour tour, boolean locationIncluded, boolean lastDestination, String tourJson, String externalId, String requestId, TourOptimizationListener listener);

    public abstract String getCurrentOptimizationRequestId();

    public abstract String getUserName();

    public abstract void requestTrafficFile(TrafficRequest trafficRequest);

    public abstract void requestUserCreation(String email, String group, UserCreationListener listener);

    public abstract void requestVolumeLicenseInfo(String email, String licenseNumber, VolumeLicenseInfoListener listener);

    public abstract void onStart();

    @Override
    public abstract void onStop();

    @Override
    public abstract void onResume();

    @Override
    public abstract void onPause();

    public abstract void transferLogToS3();

    public abstract void transferGpxTracksToS3(boolean zipAndCompress);

    public abstract void initializeTrafficService();

    public abstract void changeAccount();

    /**
     * Processes the configuration files available on the device.
     *
     * @param onSuccessTask Task that can be executed afterwards.
     */
    public abstract void dumpConfigs(Consumer<Boolean> onSuccessTask);

    public abstract boolean loadTrafficFromPreviousSession();

    public abstract boolean loadTrafficFromPreviousSession(boolean onlyLogin, int minutes);

    public abstract boolean isLoggedIn();

    public abstract void updateLoginState();

    public abstract void enableUpdateObserving(boolean enable);

    public abstract String getSessionInformation();

    public abstract String getIdentityId();

    public abstract LBAWSConfiguration getAwsConfiguration();

    public abstract AWSCredentialsProvider getCredentialsProvider();

    public abstract void cancelCurrentTourOptimizationRequest();

    public abstract boolean isWaitingForConnection();

    public abstract List<String> getGroupNames();

    protected abstract void initializeS3Service();

    public abstract String getBucketName();

    /**
     * Only failures are passed on. Success and password-change calls do nothing, and with a null
     * exception handler failures are dropped too.
     */
    protected class VolumeLicenseSignInResultHandler implements SignInResultHandler {
        private VolumeLicenseSignInExceptionHandler exceptionHandler;

        public VolumeLicenseSignInResultHandler(VolumeLicenseSignInExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
        }

        @Override
        public void signInSucceeded(String newPassword) {

        }

        @Override
        public void signInFailed(Exception cause) {
            if (exceptionHandler != null) {
                exceptionHandler.handle(cause);
            }
        }

        @Override
        public void passwordChangeRequired() {

        }
    }

    public interface VolumeLicenseSignInExceptionHandler {
        void handle(Exception exception);
    }

    public interface SignInResultHandler {
        void signInSucceeded(String newPassword);

        void signInFailed(Exception exception);

        void passwordChangeRequired();
    }

    public interface ForgotPasswordResultHandler {
        void receivedResult(boolean success);
    }

    public interface ConfirmForgotPasswordResultHandler {
        void receivedResult(boolean success, Exception exception);
    }
}
