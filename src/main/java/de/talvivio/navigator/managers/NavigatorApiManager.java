/*
 * Declares the navigator's backend calls as abstract, listener-based methods and builds a few
 * shared flows on top of them. The gated getUserInformation checks two atomic flags under the
 * instance lock so that only one first user information fetch runs. Later callers are re-queued on
 * the non-OS thread until that fetch ends, and the user group is requested only until a non-null
 * result arrives. fetchUserInformation bypasses the gate, always requests the group and copies
 * dates and group settings into the system settings. isTourSyncLicensed and isLoggingEnabled turn
 * the gated result into a yes or no for a ValidityHandler.
 */
package de.talvivio.navigator.managers;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.base.LBInterfaces.OnSuccessListener;
import de.talvivio.navigator.base.LBInterfaces.ResultListener;
import de.talvivio.navigator.base.LBInterfaces.ResultListenerWithExceptionHandling;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.models.CognitoGroup;
import de.talvivio.navigator.models.Map;
import de.talvivio.navigator.models.MapProvider;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.models.ReleaseInformation;
import de.talvivio.navigator.models.Resource;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.models.TourOptimizationApi;
import de.talvivio.navigator.models.TrafficApi;
import de.talvivio.navigator.models.UserInformation;
import de.talvivio.navigator.objects.LicenseMode;
import de.talvivio.navigator.objects.ResourceBundleWrapper;
import de.talvivio.navigator.utils.DateUtils;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.apache.commons.lang3.tuple.Pair;

public abstract class NavigatorApiManager<M extends AppManager<?,?,?,?,?,?,?,?,?,?,?,?,?>> extends LBManager<M> {

    /**
     * Set true after the first non-null user information result and never reset in this class;
     * once true, callers pass the gate even while another fetch is running.
     */
    private AtomicBoolean fetchedUserInformation = new AtomicBoolean(false);
    /**
     * True while a gated user information fetch is in flight; its callback clears it whatever the
     * result.
     */
    private AtomicBoolean fetchingUserInformation = new AtomicBoolean(false);

    public abstract void fetchLicenseToken(ResultListener<String> resultListener);

    public abstract void getGroupInformation(ResultListener<CognitoGroup> resultListener);

    public abstract void getGroupResources(ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>, List<Resource>>> resultListener);

    public abstract void getGroupMedia(ResultListener<List<Resource>> resultListener);

    public abstract void getMapProviders(ResultListener<List<MapProvider>> resultListener);

    public abstract void getReleaseInformation(ResultListener<ReleaseInformation> resultListener);

    public abstract void getReleaseInformation(String userId, ResultListener<ReleaseInformation> resultListener);

    public abstract void getTrafficApiInformation(ResultListener<TrafficApi> resultListener);

    public abstract void resetClient();

    public abstract void migrateUser(String username, String password, OnSuccessListener onSuccessListener);

    public abstract void updateUserId(String newUserId, OnSuccessListener onSuccessListener);

    public abstract void updateCache();

    public abstract void updateResponsibilityHintVisibility(boolean visible, OnSuccessListener onSuccessListener);

    public abstract void updateSecurityHintVisibility(boolean visible, OnSuccessListener onSuccessListener);

    public abstract void updatePullSettings(boolean isSyncEnabled, OnSuccessListener onSuccessListener);

    public abstract void updateLicenseDownloadDate(String licenseDownloadDate, OnSuccessListener onSuccessListener);

    public abstract void updateDeviceInformation();

    public abstract void fetchMarketingCampaigns(Set<UUID> currentCampaigns, ResultListener<List<MarketingCampaign>> resultListener);

    public abstract void getMaps(ResultListenerWithExceptionHandling<List<Map>> resultListener);

    public abstract Future<Boolean> isMapReDownloadable(String mapId);

    public abstract void getAllSharedTours(ResultListener<List<Tour>> resultListener);

    /**
     * Overload that the gate below and fetchUserInformation delegate to; its boolean is
     * updateUserGroup.
     */
    public abstract void getUserInformation(ResultListener<UserInformation> resultListener, boolean updateUserGroup);

    public abstract void isLicenseUpdateAvailable(LicenseUpdateHandler licenseUpdateHandler, boolean fetchIfNoDataAccessible);

    public abstract void loadTour(String remoteTourId, String tourName, ResultListenerWithExceptionHandling<Tour> resultListener);
    
    public abstract void getPrivacyPolicyUrl(ResultListener<String> privacyPolicyURL);

    public abstract void shareTour(Tour tour, ResultListenerWithExceptionHandling<Tour> resultListener);

    public abstract void deleteSharedTour(Tour tour, ResultListener<Tour> resultListener);

    public abstract void getTourOptimizationApi(ResultListener<TourOptimizationApi> resultListener);

    public abstract void isCustomerDataFullyManaged(Consumer<Boolean> resultConsumer);

    public void getUserInformation(ResultListener<UserInformation> resultListener) {
        synchronized (this) {
            // Worked cases: at start both flags are false, so the first caller sets fetching and
            // proceeds. A second caller meanwhile sees fetched false and fetching true, so it is
            // re-queued. After a non-null result fetched is true, and every caller proceeds, even
            // concurrently.
            if (fetchedUserInformation.get() || !fetchingUserInformation.get()) {
                fetchingUserInformation.set(true);
            }
            else {
                // A first fetch is still running; retry shortly
                getSharedManager().runOnNonOSThread(() -> getUserInformation(resultListener), 10);
                return;
            }
        }
        // updateUserGroup is !fetched, read at this point, so calls made before any non-null
        // result request the group and later ones do not; a null result leaves fetched false, so
        // the next call requests it again.
        getUserInformation((userInformation -> {
            if (userInformation != null) {
                fetchedUserInformation.set(true);
            }
            // Cleared even on null so that re-queued callers are released and the next one starts
            // a fresh fetch.
            fetchingUserInformation.set(false);
            resultListener.onResult(userInformation);
        }), !fetchedUserInformation.get());
    }

    public void fetchUserInformation(ResultListener<UserInformation> resultListener) {
        // Calls the abstract overload directly with updateUserGroup true, so it neither waits on
        // nor changes the gate flags.
        getUserInformation((userInformation) -> {
            if (userInformation != null) {
                // The traffic service and map provider dates are taken from the user information
                // only in LICENSE_FILE mode.
                if (getLicenseManager().getLicenseMode() == LicenseMode.LICENSE_FILE) {
                    getSystemSettings().setTrafficServiceDate(userInformation.getTrafficServiceDate());
                    getSystemSettings().setMapProvideDate(userInformation.getMapProviderDate());
                }
                CognitoGroup cognitoGroup = userInformation.getUserGroup();
                if (cognitoGroup != null) {
                    // The mappings are stored, and the map settings view notified, only when they
                    // differ by equals; the auto-update size below is stored for every non-null
                    // group.
                    if (!getSystemSettings().getMapDesignNameMappings().equals(cognitoGroup.getMapDesignNameMappings())) {
                        getSystemSettings().setMapDesignNameMappings(cognitoGroup.getMapDesignNameMappings());
                        getInternalCommunicationsManager().AdjustMapSettings_updateView();
                    }
                    getSystemSettings().setAutoUpdateSize(cognitoGroup.getAutoUpdateSize());
                }
            }
            // The listener is called in every case, and a null result is passed through unchanged.
            resultListener.onResult(userInformation);
        }, true);
    }

    public void isLicenseUpdateAvailable(LicenseUpdateHandler licenseUpdateHandler) {
        // Defaults fetchIfNoDataAccessible to true.
        this.isLicenseUpdateAvailable(licenseUpdateHandler, true);
    }

    public void isTourSyncLicensed(ValidityHandler validityHandler) {
        // With login disabled no fetch happens and the answer is false at once.
        if (getConfigurationRepository().isLoginEnabled()) {
            getUserInformation((userInformation -> {
                if (userInformation == null) {
                    validityHandler.onValidityReceived(false);
                }
                else {
                    String tourSyncDate = userInformation.getTourSyncDate();
                    // Validity is the result of DateUtils.isDateBefore, with the current date
                    // first and tourSyncDate second; a null user information yields false.
                    validityHandler.onValidityReceived(DateUtils.isDateBefore(DateUtils.getCurrentDate(), tourSyncDate));
                }
            }));
        }
        else {
            validityHandler.onValidityReceived(false);
        }
    }

    public void isLoggingEnabled(ValidityHandler validityHandler) {
        if (getConfigurationRepository().isLoginEnabled()) {
            getUserInformation((userInformation -> {
                // Short-circuits on null, so a missing result counts as logging disabled.
                validityHandler.onValidityReceived(userInformation != null && userInformation.getLoggingEnabled());
            }));
        }
        else {
            validityHandler.onValidityReceived(false);
        }
    }

    /**
     * Callback for isLicenseUpdateAvailable, with one method each for a found update (with its id
     * and download URL), for no update, and for a failure that carries an AwsError.
     */
    public interface LicenseUpdateHandler {

        void onLicenseUpdateFound(String licenseId, String licenseDownloadUrl);

        void onNoLicenseUpdateFound();

        void onFailure(String message, AwsError error);
    }

    /**
     * Callback for the yes-or-no checks above, with a separate failure path that carries an error
     * message.
     */
    public interface ValidityHandler {
        void onValidityReceived(boolean isValid);

        void onFailure(String errorMessage);
    }
}
