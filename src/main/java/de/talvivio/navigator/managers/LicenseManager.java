/*
 * Decides and enforces the app's license state in one of two modes: a license file downloaded from
 * the backend and checked by the SDK, or a signed JWT license token validated locally against
 * user, platform, device and dates. checkLicenseVersion is the entry point: it serializes checks
 * with two atomic flags, asks the backend for the mode, then either downloads a license file,
 * falling back through key names, or fetches and processes a token. A processed token's validity
 * drives warning dialogs, the invalid-license screen and a timer that rechecks at token expiry.
 * When contents changed against the last stored token, it rescans the geodata and map-design
 * folders, picks versioned files matching the token's identifiers, checks their hashes and, for a
 * valid token, deletes unmatched files. The resulting expiration date and file list are kept in
 * fields and handed to the SDK as an SDKLicense, either at startup from the stored token or after
 * a later update.
 */
package de.talvivio.navigator.managers;

import android.app.Activity;
import android.media.MediaScannerConnection;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoParameterInvalidException;

import de.talvivio.localion.LicenseInfos;
import de.talvivio.localion.SDKLicense;
import de.talvivio.localion.SdkErrorReport;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.AwsToastType;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.constants.ConnectionState;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.LicenseToken;
import de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity;
import de.talvivio.navigator.objects.LicenseMode;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.EncryptionUtils;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TransformationUtils;

import io.jsonwebtoken.Claims;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.tuple.Pair;

import static de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity.DEVICE_ID_ERROR;
import static de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity.DEVICE_TYPE_ERROR;
import static de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity.EXPIRATION_ERROR;
import static de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity.EXPIRATION_WARNING;
import static de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity.LICENSE_VALID;
import static de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity.PLATFORM_ERROR;
import static de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity.USER_ERROR;
import static de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity.VALIDITY_ERROR;
import static de.talvivio.navigator.models.LicenseToken.LicenseTokenValidity.VALIDITY_WARNING;

/**
 * Scoped to one activity; the mode, token, validity and licensed-contents fields below are shared
 * by UI callbacks and the background runnables started through runOnNonOSThread.
 */
@ActivityScope
public class LicenseManager extends LBManager<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> {

    /**
     * Bare file names that removeNotLicensedFiles never deletes, even when no token identifier
     * matches them.
     */
    private static final List<String> FILES_TO_KEEP = new ArrayList<>(Arrays.asList("Worldmap.db", "X.lpc", "mapdesignClassic.xmd", "mapdesignModern.xmd", "mapdesignGrey.xmd"));
    /**
     * Matches a token identifier ending in an underscore and digits: for "Map_12" group 1 is
     * "Map_" and group 2 is "12", because the greedy first group backtracks to the last underscore
     * followed only by digits. Identifiers without such a suffix do not match.
     */
    private static final Pattern IDENTIFIER_PATTERN = Pattern.compile("([\\w\\-_\\(\\)!*]+_)(\\d+)$");
    /**
     * Matches a file name with one extension; the lazy first group leaves digits before the
     * extension to group 2, so "Map_1234.lpc" gives prefix "Map_" and version "1234", while
     * "Worldmap.db" gives prefix "Worldmap" and no version. A dot cannot appear in the first
     * group, so "a.b.c" does not match.
     */
    private static final Pattern FILE_IDENTIFIER_PATTERN = Pattern.compile("([\\w\\-_\\(\\)!*]*?)(\\d+)?(\\.[a-zA-Z]+)$");
    /**
     * A token's platform list must contain this name, otherwise validateLicenseToken reports
     * PLATFORM_ERROR.
     */
    private static final String PLATFORM_ANDROID = "Android";
    /**
     * Fewer days than this until the token's expiration date yields EXPIRATION_WARNING, checked
     * only after the 30-day license check passed.
     */
    private static final int TOKEN_EXPIRATION_WARNING_THRESHOLD = 7; // days
    /**
     * Fewer days than this until the license valid-till date yields VALIDITY_WARNING; this check
     * comes first, so a token with 20 license days and 2 token days left reports VALIDITY_WARNING.
     */
    private static final int LICENSE_EXPIRATION_WARNING_THRESHOLD = 30; // days

    /**
     * Starts as file licensing; replaced by the backend answer in checkLicenseVersion, or set to
     * LICENSE_TOKEN by getLicensedContents when a stored token parses.
     */
    private LicenseMode licenseMode = LicenseMode.LICENSE_FILE;
    /**
     * Last accepted token; at startup it is filled from the stored token when none is known yet.
     * The expiry timer and the feature checks read it.
     */
    private LicenseToken licenseToken;
    /**
     * Cancel handle of the single pending expiry recheck; replaced only through
     * updateLicenseTokenExpirationTerminator, which cancels the old one.
     */
    private RunnableTerminator licenseTokenExpirationRunnableTerminator;
    /**
     * Result of the latest validation; null until a token was validated, which isLicenseTokenValid
     * treats as invalid.
     */
    private LicenseTokenValidity licenseValidity;
    /**
     * Limits the VALIDITY_WARNING dialog to once per valid-till date; reset when a token with a
     * different valid-till date arrives.
     */
    private boolean licenseExpiringDialogShown = false;
    /**
     * True while a check runs; read and written under its own monitor together with
     * waitingForLicenseCheck.
     */
    private final AtomicBoolean licenseCheckInProgress = new AtomicBoolean(false);
    /**
     * Set when checkLicenseVersion is called during a running check; any number of such calls
     * collapse into a single rerun when the lock is released.
     */
    private final AtomicBoolean waitingForLicenseCheck = new AtomicBoolean(false);

    /**
     * Expiration and file list handed to the SDK through getSDKLicense; both must be non-null for
     * a license to be built, and the token error path clears both together.
     */
    private LocalDate licensedContentsExpiration;
    private List<String> licensedContentsFiles;

    @Inject
    public LicenseManager() {
        // Default constructor
    }

    public LicenseMode getLicenseMode() {
        return licenseMode;
    }

    /**
     * Returns "" when the SDK has no license info, in either mode; otherwise the SDK's license
     * type in file mode or a translated account-license label in token mode.
     */
    public String getLicenseType() {
        LicenseInfos info = getSdkManager().getLicenseInfos();

        if (info == null) {
            return "";
        }

        return licenseMode == LicenseMode.LICENSE_FILE
                ? info.getLicenseType()
                : getTranslationManager().getString("lb_string_account_license");
    }

    /**
     * File mode asks the SDK directly; token mode relies on the stored licenseValidity, so it is
     * only as current as the last validation.
     */
    public boolean isLicenseValid() {
        return licenseMode == LicenseMode.LICENSE_FILE
                ? getSdkManager().isLicenseValid()
                : isLicenseTokenValid();
    }

    public boolean isLicenseTokenValid() {
        // Warnings still count as valid; EnumSet.contains returns false for null, so a manager
        // that has not validated any token reports false.
        return EnumSet.of(LICENSE_VALID, VALIDITY_WARNING, EXPIRATION_WARNING).contains(licenseValidity);
    }

    public LicenseToken getLicenseToken() {
        return licenseToken;
    }

    public LicenseTokenValidity getTokenValidity() {
        return licenseValidity;
    }

    public void checkLicenseVersion() {
        checkLicenseVersion(false);
    }

    /**
     * Runs one backend license check. Each branch that finishes must run releaseLock, otherwise
     * licenseCheckInProgress stays true and later calls only set the waiting flag. With volume
     * configuration it returns before taking the lock.
     */
    public synchronized void checkLicenseVersion(boolean showProgressDialog) {
        if (getBackendManager().isUsingVolumeConfiguration()) {
            log(LogTag.LICENSE_MANAGER, "Tried to checkLicenseVersion with volume configuration");
            return;
        }

        // synchronize license check process
        synchronized (licenseCheckInProgress) {
            // if a check is already in progress, remember to check again and exit
            if (licenseCheckInProgress.getAndSet(true)) {
                // The waiting flag is set inside the same monitor releaseLock uses, so a request
                // cannot slip in between clearing the in-progress flag and testing the waiting
                // flag.
                waitingForLicenseCheck.set(true);
                return;
            }
        }

        // Clears the in-progress flag and, if another call arrived meanwhile, starts one rerun
        // using this call's showProgressDialog value, not the waiting caller's.
        Runnable releaseLock = () -> {
            synchronized (licenseCheckInProgress) {
                licenseCheckInProgress.set(false);

                if (waitingForLicenseCheck.getAndSet(false)) {
                    checkLicenseVersion(showProgressDialog);
                }
            }
        };

        // Network and sign-in are checked before the backend is asked for the mode; both failing
        // preconditions still end in handleNoLicenseUpdateFound and releaseLock.
        if (getDeviceManager().isNetworkAvailable()) {
            if (getBackendManager().getConnectionState() == ConnectionState.SIGNED_IN) {
                log(LogTag.LICENSE_MANAGER, "Check license version");
                // HANDLING_LICENCE marks a running check; the handling methods set it back to
                // SIGNED_IN only if it is still HANDLING_LICENCE, so a state changed meanwhile is
                // left alone.
                getBackendManager().setConnectionState(ConnectionState.HANDLING_LICENCE);

                getLicenseMode(licenseMode -> {
                    log(LogTag.LICENSE_MANAGER, "Licensemode " + licenseMode);
                    if (licenseMode != null) {
                        // The backend mode replaces the field before branching, so getters reflect
                        // the new mode even if the rest of the branch fails.
                        this.licenseMode = licenseMode;
                        switch (licenseMode) {
                            case LICENSE_FILE:
                                // indicate that token licensing is not active anymore
                                getSystemSettings().setLastValidToken("");

                                // Without an API manager no update can be requested, so this is
                                // handled like finding no update.
                                if (getNavigatorApiManager() == null) {
                                    handleNoLicenseUpdateFound(showProgressDialog);
                                    releaseLock.run();
                                    break;
                                }

                                // The callback decides the outcome: a non-null path downloads, a
                                // null path only reports when the SDK is not loaded, and no-update
                                // or failure report with the caller's dialog setting.
                                getNavigatorApiManager().isLicenseUpdateAvailable(new NavigatorApiManager.LicenseUpdateHandler() {
                                    @Override
                                    public void onLicenseUpdateFound(String path, String keyString) {
                                        //Only update, if API responds valid path
                                        if (path != null) {
                                            if (showProgressDialog) {
                                                getNotificationManager().showAwsToast(AwsToastType.LICENSE_UPDATE_STARTED);
                                            }

                                            // fall back to fixed name if no key provided
                                            String key = keyString == null || keyString.isEmpty() ? "LBNavigator.license" : keyString;

                                            // The lock is released right after the download is
                                            // started; the transfer result is handled by the
                                            // callbacks in downloadLicenseFile.
                                            downloadLicenseFile(path, key);
                                            releaseLock.run();
                                        } else if (!de.talvivio.localion.SdkManager.getSdkLoaded()) {
                                            // if currently no valid license exists then inform the user
                                            handleNoLicenseUpdateFound(true);
                                            releaseLock.run();
                                        }
                                    }

                                    @Override
                                    public void onNoLicenseUpdateFound() {
                                        handleNoLicenseUpdateFound(showProgressDialog);
                                        releaseLock.run();
                                    }

                                    @Override
                                    public void onFailure(String message, AwsError error) {
                                        handleNoLicenseUpdateFound(showProgressDialog);
                                        releaseLock.run();
                                    }
                                }, true);
                                break;
                            case LICENSE_TOKEN:
                                // Token mode takes over from file licensing, so downloaded license
                                // files are removed before the token is fetched.
                                getResourceManager().deleteLicenseFiles();

                                if (getNavigatorApiManager() == null) {
                                    handleNoLicenseUpdateFound(showProgressDialog);
                                    releaseLock.run();
                                    break;
                                }

                                // The token callback is moved onto a non-OS thread, since
                                // processing may scan folders, hash files and delete them.
                                getNavigatorApiManager().fetchLicenseToken(jwtToken -> getSharedManager().runOnNonOSThread(() -> {
                                    if (jwtToken != null) {
                                        if (showProgressDialog) {
                                            getNotificationManager().showAwsToast(AwsToastType.LICENSE_UPDATE_STARTED);
                                        }

                                        processLicenseToken(jwtToken);
                                        releaseLock.run();
                                    } else if (showProgressDialog) {
                                        handleNoLicenseUpdateFound(true);
                                        releaseLock.run();
                                    }
                                }));
                                break;
                        }
                    } else {
                        log(LogTag.LICENSE_MANAGER, "No license mode found");
                        handleNoLicenseUpdateFound(showProgressDialog);
                        releaseLock.run();
                    }
                }, true);

            } else {
                // User not signed in - license check not possible
                log(LogTag.LICENSE_MANAGER, "Not logged in");
                handleNoLicenseUpdateFound(showProgressDialog);
                releaseLock.run();
            }
        } else {
            // no network connection

            if (showProgressDialog) {
                // The progress dialog is closed before the no-network dialog is shown.
                showLicenseProgressDialog(false);

                // Show notification ---------------------------------------------------------------
                getNotificationManager().showAwsDialog("", AwsError.NO_NETWORK_CONNECTION);
            }

            log(LogTag.LICENSE_MANAGER, "No network");
            // The no-argument form passes false, so no second toast follows the no-network dialog.
            handleNoLicenseUpdateFound();
            releaseLock.run();
        }
    }

    public void getLicenseMode(LBInterfaces.ResultListener<LicenseMode> licenseModeResultListener) {
        getLicenseMode(licenseModeResultListener, false);
    }

    /**
     * Reports null when there is no API manager or no user information, otherwise the mode from
     * the user information; in the no-manager case the listener runs synchronously.
     */
    public void getLicenseMode(LBInterfaces.ResultListener<LicenseMode> licenseModeResultListener, boolean preferRemote) {
        if (getNavigatorApiManager() != null) {
            getNavigatorApiManager().getUserInformation(userInformation -> {
                if (userInformation == null) {
                    log(LogTag.LICENSE_MANAGER, "No user information received");
                    licenseModeResultListener.onResult(null);
                } else {
                    licenseModeResultListener.onResult(userInformation.getLicenseMode());
                }
            }, preferRemote);
        } else {
            licenseModeResultListener.onResult(null);
        }
    }

    /**
     * Fetches and processes a token outside the locked check; with no API manager nothing happens
     * and no callback runs.
     */
    public void fetchLicenseToken() {
        if (getNavigatorApiManager() != null) {
            getNavigatorApiManager().fetchLicenseToken(jwtToken -> getSharedManager().runOnNonOSThread(() -> {
                if (jwtToken != null) {
                    processLicenseToken(jwtToken);
                } else {
                    handleNoLicenseUpdateFound();
                }
            }));
        }
    }

    /**
     * Public entry with retries on, so the fallback chain of key names applies.
     */
    public void downloadLicenseFile(String resourceName, String keyString) {
        downloadLicenseFile(resourceName, keyString, true);
    }

    /**
     * Downloads into the User folder under the public data path. On failure it tries
     * LBNavigator.license, then LBNavigator.RSAkey, then LBNavigator.key with retry off, and a
     * failure of that last attempt ends in handleNoLicenseUpdateFound.
     */
    private void downloadLicenseFile(String resourceName, String keyString, boolean retryLicense) {
        S3Item s3Item = new S3Item(resourceName, keyString);

        // prepare target path for download
        s3Item.setDeviceDir(getPublicDataPath() + "User/");

        getResourceManager().downloadFile(s3Item, true, false, new ResourceManager.FileTransferHandler() {
            @Override
            public void onTransferFailed(String resourceKey, AwsError error) {
                log(LogTag.LICENSE_MANAGER, "License download failed - " + error.toString() + " - retry: " + retryLicense);

                if (retryLicense) {
                    if (keyString.equals("LBNavigator.license")) {
                        downloadLicenseFile(resourceName, "LBNavigator.RSAkey", true);
                    } else if (keyString.equals("LBNavigator.RSAkey")) {
                        downloadLicenseFile(resourceName, "LBNavigator.key", false);
                    }
                } else {
                    handleNoLicenseUpdateFound();
                }
            }

            @Override
            public void onTransferProgressChange(S3Item item, long current, long total) {
                // Progress and size are only stored on the item; no UI is updated here.
                item.setProgress(current);
                item.setSize(total);
            }

            @Override
            public void onTransferFinished(S3Item item) {
                item.setDownloaded();
                // processLicenseFile needs the full device path, since it derives the folder from
                // the part before the last slash.
                processLicenseFile(item.getDevicePath());
            }
        });
    }

    private void processLicenseFile(String filePath) {
        // The date is stored locally first and cleared below only once the API confirms it, so a
        // stored value means the server has not acknowledged the download yet.
        String currentDate = DateUtils.getCurrentDate();
        getSettings().setLicencePushDownloadDate(currentDate);
        getNotificationManager().showLicenseProgressDialog(false, null);

        // ensure no unneeded files clutter up the path
        String[] licenseFiles = { "LBNavigator.license", "LBNavigator.RSAkey", "LBNavigator.key" };

        // Deletes the other license file names in the same folder: after downloading
        // LBNavigator.RSAkey, the .license and .key files there are removed, while the downloaded
        // file is skipped because its path ends with its own name.
        for (String filePurpose : licenseFiles) {
            if (!filePath.endsWith(filePurpose)) {
                File redundantFile = new File(filePath.substring(0, filePath.lastIndexOf("/")), filePurpose);

                if (redundantFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    redundantFile.delete();
                }
            }
        }

        if (getBackendManager().getConnectionState() == ConnectionState.HANDLING_LICENCE) {
            getBackendManager().setConnectionState(ConnectionState.SIGNED_IN);
        }

        if (getActivity() != null && getNavigatorApiManager() != null) {
            // Registers the new file with the Android media scanner, which needs the activity as
            // context.
            MediaScannerConnection.scanFile(getActivity(), new String[] { filePath }, null, null);

            getNavigatorApiManager().updateLicenseDownloadDate(currentDate, status -> {
                if (status) {
                    getSettings().setLicencePushDownloadDate(null);
                }
            });
        }

        if (getActivity() != null) {
            // The activity and then the download manager are told that a new license is in place.
            getActivity().newLicenseDownloaded();
        }

        getDownloadManager().notifyLicenseUpdated();
    }

    /**
     * Verifies the JWT signature with the fixed public key and wraps the claims, or returns null
     * when validation yields no claims.
     */
    private LicenseToken parseJwtToken(String jwtToken) {
        // Encoded EC public key that EncryptionUtils turns into the key used to check the token
        // signature.
        final String jwtTokenPublicEncoded = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE0d7qMCKkjTd10fgbPqJjSnB5tHOhgFteyPEc1sWQfRbT+WTnUwgLMqgqZI5Mq1gvZiqPD+F8/BUjSg/S5pDzpQ==";

        Claims claims = EncryptionUtils.validateJwtToken(jwtToken, EncryptionUtils.stringToEcPublicKey(jwtTokenPublicEncoded));

        return claims != null ? TransformationUtils.wrapFetchedLicenseToken(claims) : null;
    }

    /**
     * Entry for a raw JWT: an unparsable token or a CognitoParameterInvalidException ends in
     * handleNoLicenseUpdateFound without changing the stored token or validity.
     */
    public void processLicenseToken(String jwtToken) {
        try {
            LicenseToken licenseToken = parseJwtToken(jwtToken);

            if (licenseToken != null) {
                processParsedLicenseToken(licenseToken, jwtToken);
            } else {
                handleNoLicenseUpdateFound();
            }
        } catch (CognitoParameterInvalidException e) {
            e.printStackTrace();
            handleNoLicenseUpdateFound();
        }
    }

    /**
     * Stores the token and its validity, then acts on the validity. USER_ERROR has no case in the
     * switch, so for it only the stored validity and the connection state change.
     */
    void processParsedLicenseToken(LicenseToken newToken, String jwtToken) {
        // if this is a different token, then reset license expiration warning dialog state
        if (licenseToken != null && !licenseToken.getValidTillDate().equals(newToken.getValidTillDate())) {
            licenseExpiringDialogShown = false;
        }

        licenseToken = newToken;
        licenseValidity = validateLicenseToken(newToken);

        log(LogTag.LICENSE_MANAGER, "New license validity: " + licenseValidity);

        switch (licenseValidity) {
            case LICENSE_VALID:
                processValidLicenseToken(newToken, jwtToken);
                break;
            case VALIDITY_ERROR:
            case EXPIRATION_ERROR:
            case DEVICE_TYPE_ERROR:
            case DEVICE_ID_ERROR:
            case PLATFORM_ERROR:
                // make it so token is considered not to have been cached
                getSystemSettings().setLastValidToken(null);
                // do not check for token expiration anymore
                updateLicenseTokenExpirationTerminator(null);
                // no composition possible without a valid token
                licensedContentsExpiration = null;
                licensedContentsFiles = null;

                // close dialog
                getNotificationManager().showLicenseProgressDialog(false, null);
                if (getBackendManager().getConnectionState() == ConnectionState.HANDLING_LICENCE) {
                    getBackendManager().setConnectionState(ConnectionState.SIGNED_IN);
                }

                // All five error validities end here after clearing the stored token, the timer
                // and the licensed contents, so getSDKLicense returns null afterward.
                getScreenManager().showInvalidLicenseScreen();
                break;
            case EXPIRATION_WARNING:
                // Shown each time a token inside the 7-day window is processed, unlike the license
                // dialog below, which licenseExpiringDialogShown guards.
                getNotificationManager().showDialog(NotificationManager.DialogType.TOKEN_EXPIRE, getExpirationText(newToken.getExpirationDate()));
                // also process as normal
                processValidLicenseToken(newToken, jwtToken);
                break;
            case VALIDITY_WARNING:
                if (!licenseExpiringDialogShown) {
                    licenseExpiringDialogShown = true;
                    getNotificationManager().showDialog(NotificationManager.DialogType.LICENSE_EXPIRE, getExpirationText(newToken.getValidTillForValidityCheck()));
                }

                // also process as normal
                processValidLicenseToken(newToken, jwtToken);
                break;
        }

        // This final reset covers cases where no branch did it, such as USER_ERROR or a valid
        // token whose contents did not change.
        if (getBackendManager().getConnectionState() == ConnectionState.HANDLING_LICENCE) {
            getBackendManager().setConnectionState(ConnectionState.SIGNED_IN);
        }
    }

    /**
     * Only reload app state if something differs from the things that were contained in the previous token
     */
    void processValidLicenseToken(LicenseToken newToken, String jwtToken) {
        // The previous token must be read before the next step overwrites it; an empty stored
        // value means no cached token.
        String cachedToken = getSystemSettings().getLastValidToken();
        LicenseToken cachedLicenseToken;

        // parse last saved token if possible
        if (cachedToken.isEmpty()) {
            cachedLicenseToken = null;
        } else {
            cachedLicenseToken = parseJwtToken(cachedToken);
        }

        // Stored before the reload check, so even a token that changes nothing becomes the
        // baseline for the next comparison.
        getSystemSettings().setLastValidToken(jwtToken);

        // reload app state if anything relevant changed compared to the cached token
        if (newToken.isReloadRequiredWith(cachedLicenseToken)) {
            // Dates are stored as text in dd.MM.yyyy HH:mm:ss; wasTrafficLicensed and
            // wereSatelliteImagesLicensed read them back without a network call.
            getSystemSettings().setTrafficServiceDate(DateUtils.getDate("dd.MM.yyyy HH:mm:ss", newToken.getTrafficUntil()));
            getSystemSettings().setMapProvideDate(DateUtils.getDate("dd.MM.yyyy HH:mm:ss", newToken.getSatelliteMapUntil()));

            // unpack contents of new token to be used by Localion framework
            Pair<LocalDate, List<String>> expirationGroup = getLicensedContents(newToken, false);
            // Hash checks are on here, so an identifier with any file whose hash does not match is
            // left out of the list.
            licensedContentsFiles = expirationGroup.getRight();
            licensedContentsExpiration = expirationGroup.getLeft();
            // Restarts the expiry timer for this token, cancelling the previous one.
            startTimerUntilTokenExpires(newToken);

            // close dialog
            getNotificationManager().showLicenseProgressDialog(false, null);
            if (getBackendManager().getConnectionState() == ConnectionState.HANDLING_LICENCE) {
                getBackendManager().setConnectionState(ConnectionState.SIGNED_IN);
            }

            if (getActivity() != null) {
                getActivity().newLicenseDownloaded();
            }

            // reload the settings list only if the token specifies no customer files
            if (newToken.getCustomerFiles().isEmpty()) {
                getInternalCommunicationsManager().Settings_reloadSettingsList();
            }

            getSettingsController().applyMapDesign();
            getSettingsController().loadTrafficEnabled();

            getDownloadManager().notifyLicenseUpdated();
        } // otherwise no need for lengthy app update
    }

    /**
     * @return boolean true if any of the licensed contents have been updated
     */
    public boolean updateLicensedContents() {
        // Recomputes contents from the current token with hash checks and returns true when the
        // expiration date or file list differs; the list comparison is order-sensitive. Without a
        // token it returns false and changes nothing.
        boolean anyContentsUpdated = false;

        if (licenseToken != null) {
            // unpack contents of new token to be used by Localion framework
            Pair<LocalDate, List<String>> expirationGroup = getLicensedContents(licenseToken, false);
            List<String> oldContentFiles = licensedContentsFiles;
            LocalDate oldContentExpiration = licensedContentsExpiration;
            licensedContentsFiles = expirationGroup.getRight();
            licensedContentsExpiration = expirationGroup.getLeft();

            if (!Objects.equals(oldContentExpiration, licensedContentsExpiration) ||
                !Objects.equals(oldContentFiles, licensedContentsFiles)) {
                anyContentsUpdated = true;
            }
        }

        return anyContentsUpdated;
    }

    private void handleNoLicenseUpdateFound() {
        handleNoLicenseUpdateFound(false);
    }

    /**
     * Common end of an unsuccessful check: a toast only when asked, the connection state reset,
     * and, when an activity exists, its notification and closing of the progress dialog.
     */
    public void handleNoLicenseUpdateFound(boolean showProgressDialogIfAny) {
        log(LogTag.LICENSE_MANAGER, "No licence update found");
        if (showProgressDialogIfAny) {
            showLicenseProgressDialog(false);
            getNotificationManager().showAwsToast(AwsToastType.NO_LICENSE_UPDATE_FOUND);
        }

        if (getBackendManager().getConnectionState() == ConnectionState.HANDLING_LICENCE) {
            getBackendManager().setConnectionState(ConnectionState.SIGNED_IN);
        }

        if (getActivity() != null) {
            getActivity().noNewLicenseFound();
            getNotificationManager().showLicenseProgressDialog(false, null);
        }
    }

    /**
     * Example: a token expiring 10 minutes from now gives a delay of 600000 + 1000 = 601000 ms, so
     * when the check runs, validation already sees the expiration date in the past.
     */
    private void startTimerUntilTokenExpires(LicenseToken licenseToken) {
        // make only the newest part of the timer count
        RunnableTerminator runnableTerminator = new RunnableTerminator();
        updateLicenseTokenExpirationTerminator(runnableTerminator);

        // start at least one second after token expires
        long tokenExpirationMillis = licenseToken.getExpirationDate().getTime() - (new Date()).getTime() + 1000L;

        getSharedManager().runOnNonOSThread(this::checkTokenExpiration, tokenExpirationMillis, runnableTerminator);
    }

    /**
     * Passing null only cancels the current timer; the error path and checkTokenExpiration use
     * this.
     */
    private void updateLicenseTokenExpirationTerminator(RunnableTerminator newRunnableTerminator) {
        // stop any old running timers
        if (licenseTokenExpirationRunnableTerminator != null) {
            licenseTokenExpirationRunnableTerminator.cancelExecution();
        }

        licenseTokenExpirationRunnableTerminator = newRunnableTerminator;
    }

    /**
     * Runs from the timer and acts only if the stored token now validates as EXPIRATION_ERROR; it
     * then cancels the timer and reprocesses with an empty JWT, which the error branch of
     * processParsedLicenseToken does not store.
     */
    private void checkTokenExpiration() {
        if (licenseToken != null && validateLicenseToken(licenseToken) == EXPIRATION_ERROR) {
            // make sure we don't accidentally recheck the same token
            updateLicenseTokenExpirationTerminator(null);

            // update state to reflect the expiration
            processParsedLicenseToken(licenseToken, "");
        }
    }

    /**
     * Chooses wording by the day difference: 0 days falls back to an hour count, such as 5 hours
     * giving the hours text with "5"; exactly 1 uses the singular text; any other value, negative
     * included, uses the plural text with the number.
     */
    private String getExpirationText(Date licenseExpired) {
        long days = DateUtils.getDifferenceBetween(new Date(), licenseExpired, TimeUnit.DAYS);
        String expirationText;

        if (days == 0) {
            long hours = DateUtils.getDifferenceBetween(new Date(), licenseExpired, TimeUnit.HOURS);
            expirationText = getTranslationManager().getString("lb_string_notify_license_hours", Long.toString(hours));
        } else if (days == 1) {
            expirationText = getTranslationManager().getString("lb_string_notify_license_day");
        } else {
            expirationText = getTranslationManager().getString("lb_string_notify_license_days", Long.toString(days));
        }

        return expirationText;
    }

    /**
     * File mode walks the SDK error report and the first entry matching a handled case decides the
     * text; without one, type and short valid-till date are shown. Token mode maps the stored
     * validity to a text, and any other mode gives "".
     */
    public String getLicenseValidityText() {
        if (getLicenseMode() == LicenseMode.LICENSE_FILE) {
            List<SdkErrorReport> error = getSharedManager().getSdkManager().getErrorReport();
            LicenseInfos licenseInfos = getSdkManager().getLicenseInfos();
            boolean valid = licenseInfos != null && licenseInfos.isValid();
            String date = licenseInfos != null ? licenseInfos.getValidTill() : null;

            if (!error.isEmpty()) {
                for (int i = 0; i < error.size(); i++) {
                    if (error.get(i).type == 2 && !valid) {
                        // missing license
                        return getTranslationManager().getString("lb_string_license_missing");
                    }
                    if (error.get(i).type == 3 && !valid) {
                        // invalid license
                        return getTranslationManager().getString("lb_string_license_invalid");
                    }
                    if (error.get(i).type == 13) {
                        // license is now invalid / expired
                        return getTranslationManager().getString("lb_string_license_expire");
                    }
                    if (error.get(i).type == 4) {
                        // This case only counts once today is after the converted valid-till date;
                        // otherwise the loop continues with the next entry.
                        if (DateUtils.isDateAfter(DateUtils.getCurrentDate(), DateUtils.sdkDateToAppDate(date))) {
                            // outdated license
                            return getTranslationManager().getString("lb_string_license_outdated");
                        }
                    }
                }
            }

            // everything seems to be in order
            String licenseType = getLicenseType();
            String validTill = DateUtils.sdkDateToShortAppDate(date);

            return getTranslationManager().getString("lb_string_info_licenseValue", licenseType, validTill);
        } else if (getLicenseMode() == LicenseMode.LICENSE_TOKEN) {
            // VALIDITY_WARNING shows the expiring text instead of a date, while an
            // EXPIRATION_WARNING token still shows type and valid-till date.
            switch (getTokenValidity()) {
                case LICENSE_VALID:
                case EXPIRATION_WARNING:
                    LicenseToken licenseToken = getLicenseManager().getLicenseToken();

                    if (licenseToken == null) {
                        return getTranslationManager().getString("lb_string_license_invalid");
                    }

                    String licenseType = getLicenseType();
                    String validTill = DateUtils.getDate("dd.MM.yyyy", licenseToken.getValidTillDate());

                    return getTranslationManager().getString("lb_string_info_licenseValue", licenseType, validTill);
                case VALIDITY_WARNING:
                    return getTranslationManager().getString("lb_string_license_expire");
                case USER_ERROR:
                case PLATFORM_ERROR:
                case DEVICE_TYPE_ERROR:
                case DEVICE_ID_ERROR:
                case VALIDITY_ERROR:
                    return getTranslationManager().getString("lb_string_license_invalid");
                case EXPIRATION_ERROR:
                    return getTranslationManager().getString("lb_string_license_outdated");
            }
        }

        return "";
    }

    /**
     * Checks run in a fixed order and the first failure wins: user, platform, device type, device
     * ids, license period, token expiry, then the two warnings. An empty backend user name skips
     * the name match, but an empty licensedFor still fails.
     */
    LicenseTokenValidity validateLicenseToken(LicenseToken licenseToken) {
        if (licenseToken.getLicensedFor().isEmpty() ||
                (!getBackendManager().getUserName().isEmpty() && !licenseToken.getLicensedFor().equals(getBackendManager().getUserName()))) {
            return USER_ERROR;
        }

        if (!licenseToken.getPlatforms().contains(PLATFORM_ANDROID)) {
            return PLATFORM_ERROR;
        }

        // An empty device type or empty id list in the token accepts any device; otherwise the
        // model name must match exactly and at least one token id must be among the SDK's device
        // ids.
        if (!licenseToken.getDeviceType().isEmpty() && !licenseToken.getDeviceType().equals(getDeviceManager().getDeviceModelName())) {
            return DEVICE_TYPE_ERROR;
        }

        if (!licenseToken.getDeviceIds().isEmpty() && licenseToken.getDeviceIds().stream().noneMatch(id -> getSdkManager().getTalvivioDeviceIds().contains(id))) {
            return DEVICE_ID_ERROR;
        }

        // VALIDITY_ERROR is tested before EXPIRATION_ERROR, so a token both outside its license
        // period and expired reports VALIDITY_ERROR.
        if (!licenseToken.isLicenseValid(new Date())) {
            return VALIDITY_ERROR;
        }

        if (licenseToken.getExpirationDate().before(new Date())) {
            return EXPIRATION_ERROR;
        }

        // Example: a day difference of 29 to valid-till gives VALIDITY_WARNING; at 30 it falls
        // through to the token check, where a difference of 6 gives EXPIRATION_WARNING.
        if (DateUtils.getDifferenceBetween(new Date(), licenseToken.getValidTillForValidityCheck(), TimeUnit.DAYS) < LICENSE_EXPIRATION_WARNING_THRESHOLD) {
            return VALIDITY_WARNING;
        }

        if (DateUtils.getDifferenceBetween(new Date(), licenseToken.getExpirationDate(), TimeUnit.DAYS) < TOKEN_EXPIRATION_WARNING_THRESHOLD) {
            return EXPIRATION_WARNING;
        }

        return LICENSE_VALID;
    }

    /**
     * Posts to the UI thread and does nothing without a living activity. Closing removes the
     * LICENSE_PROGRESS dialog; showing it installs a callback that opens the invalid-license
     * screen if the SDK is still not loaded.
     */
    public void showLicenseProgressDialog(boolean show) {
        Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (show) {
                    // Show dialog
                    getNotificationManager().showLicenseProgressDialog(true, success -> {
                        // if the SDK could not be loaded, show the invalid license screen
                        if (!de.talvivio.localion.SdkManager.getSdkLoaded()) {
                            getScreenManager().showInvalidLicenseScreen();
                        }
                    });
                } else {
                    // Close dialog
                    getNotificationManager().removeDialogByType(NotificationManager.DialogType.LICENSE_PROGRESS, true);
                }
            });
        }
    }

    /**
     * Builds SDK contents from a token: identifiers are matched against files in several folders,
     * identifiers whose files pass the hash check form the list, and the valid-till date becomes
     * the expiration. With skipHashCheck no file is hashed.
     */
    private Pair<LocalDate, List<String>> getLicensedContents(LicenseToken licenseToken, boolean skipHashCheck) {
        List<String> identifiers = new ArrayList<>(licenseToken.getMaps());
        // Archive components are derived from the map identifiers only, before the customer files
        // are added.
        List<String> archiveFileIdentifiers = determineArchiveIdentifiers(identifiers);
        identifiers.addAll(licenseToken.getCustomerFiles());

        identifiers.addAll(licenseToken.getCustomerFiles());

        // Step 1: Identify folder for identifiers
        FilesInFolder talvivioGeoDataInFolder = identifyFilesInFolder(identifiers, getPublicDataPath() + "GeoData/Talvivio/", skipHashCheck);
        FilesInFolder customGeoDataInFolder = identifyFilesInFolder(licenseToken.getCustomerFiles(), getPublicDataPath() + "GeoData/Custom/", skipHashCheck);
        FilesInFolder customArchivesGeoDataInFolder = identifyArchiveFilesInFolder(archiveFileIdentifiers, getPublicDataPath() + "GeoData/Custom/", skipHashCheck);
        FilesInFolder mapdesignCustomInFolder = identifyFilesInFolder(identifiers, getPrivateDataPath() + "LocalionM/Settings/Map/", skipHashCheck);
        FilesInFolder mapdesignTilesInFolder = identifyFilesInFolder(identifiers, getPublicDataPath() + "LocalionM/Settings/Map/", skipHashCheck);

        // Step 1.5: Check hashes if needed & collect files with license attached
        List<String> licensedFiles = new ArrayList<>();

        // The shared list fills in folder order, one pass per scan result.
        validateHashesAndAddLicenseFiles(licensedFiles, talvivioGeoDataInFolder.filesToLoad, skipHashCheck);
        validateHashesAndAddLicenseFiles(licensedFiles, customGeoDataInFolder.filesToLoad, skipHashCheck);
        validateHashesAndAddLicenseFiles(licensedFiles, mapdesignCustomInFolder.filesToLoad, skipHashCheck);
        validateHashesAndAddLicenseFiles(licensedFiles, mapdesignTilesInFolder.filesToLoad, skipHashCheck);
        validateHashesAndAddLicenseArchiveFiles(licensedFiles, customArchivesGeoDataInFolder.filesToLoad, skipHashCheck);

        // keep files that belong to licensed archives
        talvivioGeoDataInFolder.filesToRemove.removeIf(file -> customArchivesGeoDataInFolder.filesToLoad.containsKey(file));
        // The Custom folder is scanned twice with separate removal lists, so each list is trimmed
        // by the other scan's loaded keys; otherwise one scan's removals would delete files the
        // other one licensed.
        customGeoDataInFolder.filesToRemove.removeIf(file -> customArchivesGeoDataInFolder.filesToLoad.containsKey(file));
        customArchivesGeoDataInFolder.filesToRemove.removeIf(file -> customGeoDataInFolder.filesToLoad.containsKey(SimpleTextUtils.extractIndependentAddOnIdentifier(file)));

        // remove any files in the folders that are not to be loaded
        if (licenseToken.isValid()) {
            // Deletion only happens when the token's own isValid check passes; FILES_TO_KEEP names
            // and .downloading files are spared inside removeNotLicensedFiles.
            removeNotLicensedFiles(getPublicDataPath() + "GeoData/Talvivio/", talvivioGeoDataInFolder.filesToRemove);
            removeNotLicensedFiles(getPublicDataPath() + "GeoData/Custom/", customGeoDataInFolder.filesToRemove);
            removeNotLicensedFiles(getPrivateDataPath() + "LocalionM/Settings/Map/", mapdesignCustomInFolder.filesToRemove);
            removeNotLicensedFiles(getPublicDataPath() + "LocalionM/Settings/Map/", mapdesignTilesInFolder.filesToRemove);
            removeNotLicensedFiles(getPublicDataPath() + "GeoData/Custom/", customArchivesGeoDataInFolder.filesToRemove);
        }

        // The valid-till instant is converted to a date in the device's default time zone, so near
        // midnight the SDK expiration day depends on that zone.
        return Pair.of(licenseToken.getValidTillDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate(), licensedFiles);
    }

    /**
     * Startup path for the SDK license: reuses contents already computed, otherwise restores the
     * last stored token, validates it and, when valid or only warning, computes contents without
     * hash checks. Returns null when no usable stored token exists.
     */
    public SDKLicense getLicensedContents() {
        SDKLicense sdkLicense = getSDKLicense();

        if (sdkLicense != null) {
            return sdkLicense;
        }

        String cachedToken = getSystemSettings().getLastValidToken();
        LicenseToken cachedLicenseToken;

        // parse last saved token if possible
        if (cachedToken.isEmpty()) {
            cachedLicenseToken =  null;
        } else {
            cachedLicenseToken = parseJwtToken(cachedToken);
        }

        // An absent or unparsable stored token counts as VALIDITY_ERROR, which also makes
        // isLicenseTokenValid false.
        licenseValidity = cachedLicenseToken != null ? validateLicenseToken(cachedLicenseToken) : VALIDITY_ERROR;

        // use the cached token if no token is known yet
        if (licenseToken == null) {
            licenseToken = cachedLicenseToken;
        }

        if (cachedLicenseToken != null) {
            // A stored token that parses switches to token mode even if it then fails validation.
            licenseMode = LicenseMode.LICENSE_TOKEN;
        }

        if (cachedLicenseToken != null && EnumSet.of(LICENSE_VALID, VALIDITY_WARNING, EXPIRATION_WARNING).contains(licenseValidity)) {
            // unpack contents of new token to be used by Localion framework
            Pair<LocalDate, List<String>> expirationGroup = getLicensedContents(cachedLicenseToken, true);
            licensedContentsFiles = expirationGroup.getRight();
            licensedContentsExpiration = expirationGroup.getLeft();
            startTimerUntilTokenExpires(cachedLicenseToken);

            // with the license loaded, we can finally return the result
            sdkLicense = getSDKLicense();

            // check if anything was updated once the SDK is ready
            ((AndroidManager) getSharedManager()).registerOnSdkReady(this::checkLicensedContents);
        }

        return sdkLicense;
    }

    /**
     * Runs the hash-checked recomputation off the OS thread and, if contents changed, reloads all
     * SDK data on the OS thread after 1000 ms.
     */
    private void checkLicensedContents() {
        getSharedManager().runOnNonOSThread(() -> {
            if (updateLicensedContents()) {
                // if the licensed contents were updated then reload SDK data
                getSharedManager().runOnOSThread(getSdkManager()::reloadAllData, 1000L);
            }
        });
    }

    /**
     * With login disabled the answer is false. File mode asks the API for the user's traffic
     * service date, token mode reads the token flag; the handler runs either synchronously or from
     * the API callback.
     */
    public void isTrafficLicensed(NavigatorApiManager.ValidityHandler handler) {
        if (getConfigurationRepository().isLoginEnabled()) {
            switch (getLicenseManager().getLicenseMode()) {
                case LICENSE_FILE:
                    if (getNavigatorApiManager() != null) {
                        getNavigatorApiManager().getUserInformation(userInformation -> {
                            if (userInformation == null) {
                                handler.onValidityReceived(false);
                            } else {
                                handler.onValidityReceived(DateUtils.isDateBefore(DateUtils.getCurrentDate(), userInformation.getTrafficServiceDate()));
                            }
                        });
                    } else {
                        handler.onValidityReceived(false);
                    }
                    break;
                case LICENSE_TOKEN:
                    handler.onValidityReceived(licenseToken != null && licenseToken.isTrafficLicensed());
                    break;
            }
        } else {
            handler.onValidityReceived(false);
        }
    }

    /**
     * Synchronous answer from settings: traffic from file counts regardless of date, otherwise
     * today must be before the stored traffic service date.
     */
    public boolean wasTrafficLicensed() {
        return getConfigurationRepository().isLoginEnabled() && (getConfigurationRepository().isTrafficFromFileEnabled()
                || DateUtils.isDateBefore(DateUtils.getCurrentDate(), getSystemSettings().getTrafficServiceDate()));
    }

    /**
     * Synchronous answer from the stored map provide date; false whenever login is disabled.
     */
    public boolean wereSatelliteImagesLicensed() {
        return getConfigurationRepository().isLoginEnabled()
                && DateUtils.isDateBefore(DateUtils.getCurrentDate(), getSystemSettings().getMapProvideDate());
    }

    /**
     * Same pattern as isTrafficLicensed, using the tour optimization service date and the token's
     * tour flag.
     */
    public void isTourOptimizationLicensed(NavigatorApiManager.ValidityHandler handler) {
        if (getConfigurationRepository().isLoginEnabled()) {
            switch (getLicenseManager().getLicenseMode()) {
                case LICENSE_FILE:
                    if (getNavigatorApiManager() != null) {
                        getNavigatorApiManager().getUserInformation(userInformation -> {
                            if (userInformation == null) {
                                handler.onValidityReceived(false);
                            } else {
                                handler.onValidityReceived(DateUtils.isDateBefore(DateUtils.getCurrentDate(), userInformation.getTourOptimizationServiceDate()));
                            }
                        });
                    } else {
                        handler.onValidityReceived(false);
                    }
                    break;
                case LICENSE_TOKEN:
                    handler.onValidityReceived(licenseToken != null && licenseToken.isTourOptimizationLicensed());
                    break;
            }
        } else {
            handler.onValidityReceived(false);
        }
    }

    /**
     * Same pattern again, with the user's map provider date in file mode and the token's satellite
     * tile flag in token mode.
     */
    public void isMapProviderLicensed(NavigatorApiManager.ValidityHandler handler) {
        if (getConfigurationRepository().isLoginEnabled()) {
            switch (getLicenseManager().getLicenseMode()) {
                case LICENSE_FILE:
                    if (getNavigatorApiManager() != null) {
                        getNavigatorApiManager().getUserInformation(userInformation -> {
                            if (userInformation == null) {
                                handler.onValidityReceived(false);
                            } else {
                                handler.onValidityReceived(DateUtils.isDateBefore(DateUtils.getCurrentDate(), userInformation.getMapProviderDate()));
                            }
                        });
                    } else {
                        handler.onValidityReceived(false);
                    }
                    break;
                case LICENSE_TOKEN:
                    handler.onValidityReceived(licenseToken != null && licenseToken.areSatelliteTilesLicensed());
                    break;
            }
        } else {
            handler.onValidityReceived(false);
        }
    }

    /**
     * File mode reports true without checking any file; token mode needs a token that currently
     * validates and lists customer files.
     */
    public boolean doLicensedExtraFilesExist() {
        if (getConfigurationRepository().isLoginEnabled()) {
            switch (getLicenseManager().getLicenseMode()) {
                case LICENSE_FILE:
                    return true;
                case LICENSE_TOKEN:
                    return licenseToken != null && isLicenseTokenValid() && !licenseToken.getCustomerFiles().isEmpty();
            }
        }

        return false;
    }

    /**
     * An identifier joins licensedFiles only if every one of its files matches its recorded
     * download hash, or hashes are skipped; the first mismatch stops checking that identifier. A
     * null list counts as passing.
     */
    private void validateHashesAndAddLicenseFiles(List<String> licensedFiles, Map<String, ArrayList<FileWithHash>> filesToLoad, boolean skipHashCheck) {
        for (String identifier : filesToLoad.keySet()) {
            List<FileWithHash> files = filesToLoad.get(identifier);
            boolean containsLegitFilesOnly = true;

            if (files != null) {
                for (FileWithHash fwh : files) {
                    if (skipHashCheck || verifyHash(fwh.file, fwh.hash)) {
                        continue;
                    }

                    containsLegitFilesOnly = false;
                    break;
                }
            }

            if (containsLegitFilesOnly) {
                licensedFiles.add(identifier);
            }
        }
    }

    /**
     * Same rule for archive parts, but the added entry is the file name extracted from the key
     * rather than the key itself.
     */
    private void validateHashesAndAddLicenseArchiveFiles(List<String> licensedFiles, Map<String, ArrayList<FileWithHash>> filesToLoad, boolean skipHashCheck) {
        for (String fileName : filesToLoad.keySet()) {
            List<FileWithHash> files = filesToLoad.get(fileName);
            boolean containsLegitFilesOnly = true;

            if (files != null) {
                for (FileWithHash fwh : files) {
                    if (skipHashCheck || verifyHash(fwh.file, fwh.hash)) {
                        continue;
                    }

                    containsLegitFilesOnly = false;
                    break;
                }
            }

            if (containsLegitFilesOnly) {
                fileName = SimpleTextUtils.extractFileName(fileName);

                licensedFiles.add(fileName);
            }
        }
    }

    /**
     * Names come from a folder listing, so path plus name is the full path; path must end with a
     * slash.
     */
    private void removeNotLicensedFiles(String path, List<String> filesNotLoaded) {
        for (String file : filesNotLoaded) {
            if (!FILES_TO_KEEP.contains(file) && !file.endsWith(".downloading")) {
                log(LogTag.LICENSE_MANAGER, "Removing not licensed file: " + path + file);

                DataUtils.deleteFile(path + file);
            }
        }
    }

    /**
     * Builds a new SDKLicense on each call from the two content fields, or returns null until both
     * are set.
     */
    private SDKLicense getSDKLicense() {
        if (licensedContentsFiles != null && licensedContentsExpiration != null) {
            return new SDKLicense(licensedContentsExpiration, true, licensedContentsFiles.toArray(new String[0]));
        }

        return null;
    }

    /**
     * Each identifier is matched against every file in the folder by prefix and version range;
     * matches are grouped under a key cut from the file name, and unmatched files stay in the
     * removal list. A missing folder yields two empty results.
     */
    private FilesInFolder identifyFilesInFolder(List<String> legacyConfigIdentifiers, String path, boolean skipHashCheck) {
        Map<String, ArrayList<FileWithHash>> filesToLoad = new HashMap<>();
        List<String> filesNotLoaded = new ArrayList<>();
        File rootGeoDataFolder = new File(path);

        // If folder exists, try to identify required files
        if (rootGeoDataFolder.exists() && rootGeoDataFolder.isDirectory()) {
            // Collect all files in the folder
            List<String> availableFiles = DataUtils.listFiles(rootGeoDataFolder);

            // initially every file in the folder counts as not loaded
            filesNotLoaded.addAll(availableFiles);

            // Map containing identifier for each file name
            Map<String, Pair<String, Integer>> identifiersOfLegacyConfig = extractPrefixAndVersion(legacyConfigIdentifiers, false);
            Map<String, Pair<String, Integer>> identifiersOfAvailableFiles = extractPrefixAndVersion(availableFiles, true);

            // Iterate over all needed identifiers from legacy config, try to find the fitting files
            for (String identifierOfLegacyConfig : legacyConfigIdentifiers) {
                Pair<String, Integer> parametersOfIdentifierOfLegacyConfig = identifiersOfLegacyConfig.get(identifierOfLegacyConfig);

                if (parametersOfIdentifierOfLegacyConfig != null) {
                    String prefixOfIdentifierOfLegacyConfig = parametersOfIdentifierOfLegacyConfig.getLeft();
                    int versionOfIdentifierOfLegacyConfig = parametersOfIdentifierOfLegacyConfig.getRight();

                    // Iterate over all available files, check identifier of file, compare
                    for (String availableFile : availableFiles) {
                        Pair<String, Integer> parametersOfAvailableFile = identifiersOfAvailableFiles.get(availableFile);

                        if (parametersOfAvailableFile != null) {
                            String prefixOfAvailableFile = parametersOfAvailableFile.getLeft();
                            int versionOfAvailableFile = parametersOfAvailableFile.getRight();
                            // Example: Map_12 against Map_1234.lpc pads 12 to 1299 and 1234 <=
                            // 1299 matches; Map_1300.lpc fails on the range, and Map_5.lpc fails
                            // because a one-digit version is shorter than 12.
                            Integer maximumVersion = extendMaxVersion(versionOfIdentifierOfLegacyConfig, versionOfAvailableFile);

                            if (maximumVersion != null && prefixOfAvailableFile.equals(prefixOfIdentifierOfLegacyConfig) && versionOfAvailableFile <= maximumVersion) {
                                String pathToFile = path + availableFile;
                                // With hash checks on, a file whose hash comes back empty is not
                                // grouped and so stays in the removal list.
                                String hash = skipHashCheck ? "" : DataUtils.calculateSha256ForFile(new File(pathToFile));
                                // For Map_12 and Map_1234.lpc the key is "Map_12", so all matching
                                // files are grouped under the token identifier.
                                String fileKey = availableFile.substring(0, identifierOfLegacyConfig.length());

                                if (skipHashCheck || !hash.isEmpty()) {
                                    ArrayList<FileWithHash> list = filesToLoad.get(fileKey);

                                    if (list != null) {
                                        list.add(new FileWithHash(new File(pathToFile), hash));
                                        filesToLoad.put(fileKey, list);
                                    } else {
                                        filesToLoad.put(fileKey, new ArrayList<FileWithHash>(Collections.singletonList(new FileWithHash(new File(pathToFile), hash))));
                                    }

                                    // Removes the first equal entry, taking the file off the
                                    // deletion list.
                                    filesNotLoaded.remove(availableFile);
                                }
                            }
                        }
                    }
                }
            }
        }

        return new FilesInFolder(filesToLoad, filesNotLoaded);
    }

    /**
     * Archive parts match by exact extracted identifier rather than by version range; keys and
     * removal bookkeeping work as in identifyFilesInFolder.
     */
    private FilesInFolder identifyArchiveFilesInFolder(List<String> legacyConfigIdentifiers, String path, boolean skipHashCheck) {
        Map<String, ArrayList<FileWithHash>> filesToLoad = new HashMap<>();
        List<String> filesNotLoaded = new ArrayList<>();
        File rootGeoDataFolder = new File(path);

        // If folder exists, try to identify required files
        if (rootGeoDataFolder.exists() && rootGeoDataFolder.isDirectory()) {
            // Collect all files in the folder
            List<String> availableFiles = DataUtils.listFiles(rootGeoDataFolder);

            // initially every file in the folder counts as not loaded
            filesNotLoaded.addAll(availableFiles);

            // Iterate over all needed identifiers from legacy config, try to find the fitting files
            for (String identifierOfLegacyConfig : legacyConfigIdentifiers) {
                // Iterate over all available files, check identifier of file, compare
                for (String fileName : availableFiles) {
                    String identifier = SimpleTextUtils.extractFileName(fileName, true);

                    if (identifier.equals(identifierOfLegacyConfig)) {
                        String pathToFile = path + fileName;
                        String hash = skipHashCheck ? "" : DataUtils.calculateSha256ForFile(new File(pathToFile));
                        String fileKey = fileName.substring(0, identifierOfLegacyConfig.length());

                        if (skipHashCheck || !hash.isEmpty()) {
                            ArrayList<FileWithHash> list = filesToLoad.get(fileKey);

                            if (list != null) {
                                list.add(new FileWithHash(new File(pathToFile), hash));
                                filesToLoad.put(fileKey, list);
                            } else {
                                filesToLoad.put(fileKey, new ArrayList<FileWithHash>(Collections.singletonList(new FileWithHash(new File(pathToFile), hash))));
                            }

                            filesNotLoaded.remove(fileName);
                        }
                    }
                }
            }
        }

        return new FilesInFolder(filesToLoad, filesNotLoaded);
    }

    /**
     * For each configured add-on archive whose identifier is among the token's map identifiers,
     * collects the identifiers of its component files; an archive not named in the token
     * contributes nothing.
     */
    private List<String> determineArchiveIdentifiers(List<String> identifiers) {
        Map<String, String> configuredAddOnArchives = SettingsUtils.getAddOnArchives();

        List<String> archiveFileIdentifiers = new ArrayList<>();

        for (String key : configuredAddOnArchives.keySet()) {
            String archiveName = configuredAddOnArchives.get(key);
            String archiveIdentifier = SimpleTextUtils.extractIndependentAddOnIdentifier(archiveName);

            if (identifiers.contains(archiveIdentifier)) {
                for (String component : SettingsUtils.getAddOnArchiveComponents(archiveName)) {
                    archiveFileIdentifiers.add(SimpleTextUtils.extractFileName(component, true));
                }
            }
        }

        return archiveFileIdentifiers;
    }

    /**
     * Maps each input to its prefix and version; input that does not match the chosen pattern maps
     * to itself as prefix with version -1.
     */
    Map<String, Pair<String, Integer>> extractPrefixAndVersion(List<String> identifiers, boolean independentFileName) {
        Map<String, Pair<String, Integer>> identifierVersionPairs = new HashMap<>();

        // Iterate over all identifiers, find prefix and version number, if any
        for (String identifier : identifiers) {
            Pair<String, Integer> parameters = extractPrefixAndVersion(identifier, independentFileName);

            if (parameters != null) {
                identifierVersionPairs.put(identifier, parameters);
            } else {
                identifierVersionPairs.put(identifier, Pair.of(identifier, -1));
            }
        }

        return identifierVersionPairs;
    }

    /**
     * Returns null when the whole string does not match; both patterns have at least two groups,
     * so the group count test holds whenever the match does. -1 is passed as the fallback for a
     * missing or unparsable version.
     */
    Pair<String, Integer> extractPrefixAndVersion(String identifier, boolean independentFileName) {
        Matcher matcher = (independentFileName ? FILE_IDENTIFIER_PATTERN : IDENTIFIER_PATTERN).matcher(identifier);

        if (matcher.matches() && matcher.groupCount() >= 2) {
            return Pair.of(matcher.group(1), ConvertUtils.stringToInt(matcher.group(2), -1));
        }

        return null;
    }

    /**
     * Pads minVersion with nines to the digit count of compareMaxVersion: 12 against 1234 gives
     * 1299, and 12 against 99 stays 12. Returns null when the compared version has fewer digits,
     * such as 12 against 5; -1 against -1 returns -1.
     */
    Integer extendMaxVersion(int minVersion, int compareMaxVersion) {
        StringBuilder maxVersionHandler = new StringBuilder(minVersion + "");
        String compareMaxVersionHandler = compareMaxVersion + "";

        if (compareMaxVersionHandler.length() >= maxVersionHandler.length()) {
            // pad the version with nines up to the length of the compared version
            while (maxVersionHandler.length() < compareMaxVersionHandler.length()) {
                maxVersionHandler.append("9");
            }

            return ConvertUtils.stringToInt(maxVersionHandler.toString(), minVersion);
        }

        return null;
    }

    /**
     * Compares the computed SHA-256 with the hash stored in settings for the same path at download
     * time.
     */
    private boolean verifyHash(File file, String hash) {
        String srcDownloadHash = SettingsUtils.getDownloadHash(file.getPath());
        return srcDownloadHash.equals(hash);
    }

    /**
     * Null whenever the living instance is not an LBActivity; callers here check for null before
     * UI work.
     */
    private LBActivity getActivity() {
        return getSharedManager().getLivingInstance() instanceof LBActivity ? (LBActivity) getSharedManager().getLivingInstance() : null;
    }

    /**
     * Result of one folder scan: files grouped by identifier key and the names to delete; the
     * removal list is mutable and trimmed with removeIf in getLicensedContents.
     */
    static class FilesInFolder {
        final Map<String, ArrayList<FileWithHash>> filesToLoad;
        final List<String> filesToRemove;

        public FilesInFolder(Map<String, ArrayList<FileWithHash>> filesToLoad, List<String> filesNotLoaded) {
            this.filesToLoad = filesToLoad;
            this.filesToRemove = filesNotLoaded;
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }

    /**
     * A matched file and its computed SHA-256, empty when hash checks were skipped.
     */
    static class FileWithHash {
        final File file;
        final String hash;

        FileWithHash(File file, String hash) {
            this.file = file;
            this.hash = hash;
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }
}
