package de.talvivio.navigator.base;

import androidx.annotation.NonNull;

import de.talvivio.navigator.interfaces.TourOptimizationListener;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.Address;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * General activity for public pages, signed-in pages and work-on action pages
 */
public interface LBGeneralActivity {

    /**
     * This method sends an action to start the intent...
     * @param intent the intent to forward
     */
    void sendBroadcast(String intent);

    /**
     * Shows external licenses dialog by fragment.
     */
    void showLegalHints(Runnable runnable);

    /**
     * Is a native side needed for this app?
     *
     * @return true if yes
     */
    boolean isNativeSideAvailable();

    /**
     * Request the activity to reload the license.
     */
    void reloadLicense();

    /**
     * Is the application requested to reload the license?
     *
     * @return
     *          True, if so
     */
    boolean isLicenseReloadRequired();

    /**
     * The only outcome reported to callers is the returned boolean.
     */
    boolean factoryReset();

    /**
     * Check if the intent contains a non null and not empty destination string
     *
     * @return true, if the intent contains a non null and not empty destination string
     */
    boolean doesDestinationIntentExist();

    /**
     * Send the destionation intent, if one was given and can be processed
     *
     * @return true if a destination intent was processed
     */
    boolean sendDestinationIntent();

    /**
     * Resets the destination intent
     */
    void resetDestinationIntent();

    /**
     * Whether the standard traffic request is to be skipped.
     */
   boolean noStandardTrafficRequest();

    /**
     * A navigation app is requesting location access. The activity sets the granted permission on the location
     * manager
     */
    void onPermissionsGranted();

    /**
     * The navigation app requests traffic information by taking the internal activity
     */
    void requestForRouteStarted();

    /**
     * The navigation app requests a download for a wind upodate
     *
     * @param date start date in utc
     * @param windSpeed the threshold for wind speed
     * @param path the path on the server to request an update
     * @param segmentMeters the maximum distance between two gradient nodes in meters
     */
    void requestWindUpdate(Date date, double windSpeed, String path, int segmentMeters);

    /**
     * The tour optimization succeeded
     *
     * @param tour the tour to send to the navigation app
     * @param retry if the optimization should be retried
     * @param messageTitle the message title to show in error case
     * @param messageText the message text to show in error case
     */
    void processOptimizationSuccess(Tour tour, boolean retry, String messageTitle, String messageText);

    /**
     * The tour optimization failed
     *
     * @param title the alert title
     * @param message the alert message
     * @param retry if the optimization should be started again
     * @param type the optimization error type
     */
    void processOptimizationFailure(@NonNull String title, @NonNull String message, @NonNull TourOptimizationListener.OptimizationError type, boolean retry);

    /**
     * Set the result of an address request
     * @param result the request's result
     */
    void setAddressRequestResult(Address result);

    /**
     * Opens the given web-link in an external dialog.
     *
     * @param url
     *          Url to open.
     */
    void openWebLink(String url);

    /**
     * Opens an asset from its given relative path.
     *
     * @param asset
     *        the relative path
     *
     * @return the input stream
     * @throws IOException
     *          on a failure
     */
    InputStream openAsset(String asset) throws IOException;

    /**
     * Registers a list of commands that is to be processes after a successfull sign-in.
     * @param command
     *          the command.
     */
    void registerSignInAction(Runnable command);

    /**
     * Removes an commands that was to be processes after a successfull sign-in.
     * @param command
     *          the command.
     */
    void removeSignInAction(Runnable command);

    /**
     * Cleanups list of commands that were to be processes after a successfull sign-in.
     */
    void clearSignInActions();

    /**
     * The app skips the signin because of poor network
     */
    void skipSignInBecauseOfPoorNetwork();

    /**
     * Registers a list of commands that is to be processes after a successfull sign-out.
     *
     * @param command
     *          the command.
     */
    void registerSignOutAction(Runnable command);

    /**
     * Removes an commands that was to be processes after a successfull sign-out.
     * @param command
     *          the command.
     */
    void removeSignOutAction(Runnable command);

    /**
     * Cleanups list of commands that were to be processes after a successfull sign-out.
     */
    void clearSignOutActions();
}
