/*
 * Walks the user through a list of permission steps, one screen per step.
 * determinePermissionsToRequest resets the step to 0 and fills the data provider's list from the
 * requested types: missing location permissions, phone state below Android Q, and an app link
 * activation step. The button handlers then request the current permission or show dialogs, and
 * next() either shows the following step or, after the last one, calls the living instance's
 * onPermissionsGranted. A denied required permission leads to a dialog that either asks again or
 * terminates the app. The preventDoublePress flag makes sure only one step is handled at a time.
 */
package de.talvivio.navigator.delegates;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBGeneralActivity;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.PermissionRequestDataProvider;
import de.talvivio.navigator.managers.DeviceManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.screens.PermissionRequestScreen;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class PermissionRequestDelegate extends ExplanationDelegate<PermissionRequestScreen,
        PermissionRequestDataProvider> {

    /**
     * The denied dialog is chosen when it is shown: if coarse location is already granted, the
     * dialog says precise location is required, otherwise the plain denied-precise dialog is used.
     */
    public static final PermissionRequestDataProvider.PermissionToRequest ACCESS_FOREGROUND_LOCATION =
            new PermissionRequestDataProvider.PermissionToRequest(
                    Manifest.permission.ACCESS_FINE_LOCATION, R.string.lb_string_request_foreground_permission_title, R.string.lb_string_request_foreground_permission,
                    activity -> {
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            return NotificationManager.DialogType.FOREGROUND_LOCATION_REQUIRES_PRECISE;
                        } else {
                            return NotificationManager.DialogType.DENIED_FOREGROUND_LOCATION_PRECISE;
                        }
                    }, true);
    /**
     * Used below Android Q, where a single fine-location request covers the whole location step.
     */
    public static final PermissionRequestDataProvider.PermissionToRequest ACCESS_LOCATION =
            new PermissionRequestDataProvider.PermissionToRequest(Manifest.permission.ACCESS_FINE_LOCATION, R.string.lb_string_request_location_permission_title,
                    R.string.lb_string_request_location_permission, NotificationManager.DialogType.DENIED_FOREGROUND_LOCATION, true);
    public static final PermissionRequestDataProvider.PermissionToRequest READ_PHONE_STATE =
            new PermissionRequestDataProvider.PermissionToRequest(Manifest.permission.READ_PHONE_STATE, R.string.lb_string_request_phone_permission_title, R.string.lb_string_request_license_phone_permission, NotificationManager.DialogType.DENIED_PHONE_STATE, true);

    /**
     * Both app link entries pass the same id string, so the permissionId comparisons with
     * ACTIVATE_APP_LINKS below also match the legacy entry.
     */
    public static final PermissionRequestDataProvider.PermissionToRequest ACTIVATE_APP_LINKS =
            new PermissionRequestDataProvider.PermissionToRequest("ACTIVATE_APP_LINKS", R.string.lb_string_activate_app_links, R.string.lb_string_activate_app_links_explanation, NotificationManager.DialogType.ACTIVATE_APP_LINKS, false);
    /**
     * Chosen instead of ACTIVATE_APP_LINKS below Android S; only the explanation text differs.
     */
    public static final PermissionRequestDataProvider.PermissionToRequest ACTIVATE_APP_LINKS_LEGACY =
            new PermissionRequestDataProvider.PermissionToRequest("ACTIVATE_APP_LINKS", R.string.lb_string_activate_app_links, R.string.lb_string_activate_app_links_explanation_legacy, NotificationManager.DialogType.ACTIVATE_APP_LINKS, false);
    /**
     * Stays null below Android Q, where background location is not a separate permission; the
     * static block assigns it otherwise.
     */
    public static PermissionRequestDataProvider.PermissionToRequest ACCESS_BACKGROUND_LOCATION = null;
    /**
     * Filled once by the static block and read in order: below Q it holds only ACCESS_LOCATION,
     * and from Q on it holds foreground before background, so foreground is asked first.
     */
    public static final List<PermissionRequestDataProvider.PermissionToRequest> LOCATION_PERMISSIONS = new ArrayList<>();
    /**
     * Set when a button starts a step. Cleared by next(), when the exit dialog is answered, or when
     * the always-denied dialog is declined, so taps in between are ignored.
     */
    private boolean preventDoublePress = false;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ACCESS_BACKGROUND_LOCATION = new PermissionRequestDataProvider.PermissionToRequest(Manifest.permission.ACCESS_BACKGROUND_LOCATION, R.string.lb_string_request_background_permission_title, R.string.lb_string_request_background_permission);
            LOCATION_PERMISSIONS.add(ACCESS_FOREGROUND_LOCATION);
            LOCATION_PERMISSIONS.add(ACCESS_BACKGROUND_LOCATION);
        } else {
            LOCATION_PERMISSIONS.add(ACCESS_LOCATION);
        }
    }

    @Inject
    public PermissionRequestDelegate(PermissionRequestDataProvider dataProvider) {
        super(dataProvider);
    }

    /**
     * True as soon as any location entry still needs asking, which by needToRequestPermission
     * includes optional entries that were never asked before.
     */
    public boolean isLocationPermissionRequestRequired() {
        List<PermissionRequestDataProvider.PermissionToRequest> locationPermissionsMissing = determineMissingLocationPermissions();
        return !locationPermissionsMissing.isEmpty();
    }

    /**
     * All three must hold: configuration does not skip optional permissions, the device cannot yet
     * process app links, and settings still want activation requested; the last is switched off
     * once the step is done or skipped.
     */
    public boolean isAppLinkRequestRequired() {
        return !getConfigurationRepository().isSkipOptionalPermissions() && !getDeviceManager().canAppLinksBeProcessed()
                && getSettings().shouldAppLinkActivationBeRequested();
    }

    @NonNull
    private List<PermissionRequestDataProvider.PermissionToRequest> determineMissingLocationPermissions() {
        List<PermissionRequestDataProvider.PermissionToRequest> missingPermissions = new ArrayList<>();
        for (PermissionRequestDataProvider.PermissionToRequest permission : LOCATION_PERMISSIONS) {
            if (needToRequestPermission(permission)) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    /**
     * Phone state is asked only below Android Q and only while needToRequestPermission says it is
     * still needed.
     */
    public boolean shouldRequestPermissionForSerial() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && needToRequestPermission(READ_PHONE_STATE);
    }

    public void determinePermissionsToRequest() {
        // Resetting the step first keeps the index valid for the new list, since a step left over
        // from an earlier run could point past its end.
        getDataProvider().setCurrentStep(0);

        List<PermissionRequestDataProvider.PermissionToRequest> permissionsToRequest = new ArrayList<>();
        // The order of the additions sets the order of the screens: location first, then phone
        // state, then app link.
        if (getDataProvider().getPermissionTypesToRequest().contains(PermissionRequestDataProvider.PermissionToRequestType.LOCATION)) {
            permissionsToRequest.addAll(determineMissingLocationPermissions());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && getDataProvider().getPermissionTypesToRequest().contains(PermissionRequestDataProvider.PermissionToRequestType.SERIAL) && needToRequestPermission(READ_PHONE_STATE)) {
            permissionsToRequest.add(READ_PHONE_STATE);
        }

        if (getDataProvider().getPermissionTypesToRequest().contains(PermissionRequestDataProvider.PermissionToRequestType.APP_LINK) && isAppLinkRequestRequired()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionsToRequest.add(ACTIVATE_APP_LINKS);
            } else {
                permissionsToRequest.add(ACTIVATE_APP_LINKS_LEGACY);
            }
        }

        // The list may come out empty, so no button handler should run in that case, because
        // getCurrentPermission indexes into this list.
        getDataProvider().setPermissionToRequestList(permissionsToRequest);
    }

    @Override
    public synchronized void onButtonPressed() {
        if (preventDoublePress) {
            return;
        }

        preventDoublePress = true;

        // The request is wrapped in a Runnable so it can run at once or only after the
        // always-denied dialog is confirmed; a denied required permission goes to
        // permissionDenied, while any optional one advances even when denied.
        PermissionRequestDataProvider.PermissionToRequest currentPermission = getCurrentPermission();
        Runnable runnable = () -> getDeviceManager().requestPermission(currentPermission.permissionId, state -> {
            if (state != DeviceManager.PermissionState.GRANTED && currentPermission.required) {
                permissionDenied(currentPermission);
            } else {
                next();
            }
        });

        // Permissions that the device manager reports as NEVER get the always-denied dialog first;
        // the app link step is excluded because its id is no system permission.
        if (!ACTIVATE_APP_LINKS.permissionId.equals(currentPermission.permissionId) && isPermissionDeniedAlways(currentPermission)) {
            getNotificationManager().showDialog(NotificationManager.DialogType.PERMISSION_ALWAYS_DENIED, confirmed -> {
                if (confirmed) {
                    runnable.run();
                } else {
                    preventDoublePress = false;
                }
            });
        } else if (ACTIVATE_APP_LINKS.permissionId.equals(currentPermission.permissionId)) {
            // The app link step is never requested through the device manager; the setting is
            // cleared so it is not offered again, activation starts, and the flow advances at
            // once.
            getSettings().setRequestAppLinkActivation(false);
            getDeviceManager().activateAppLinks();
            next();
        } else {
            runnable.run();
        }
    }

    @Override
    public synchronized void onSecondaryButtonPressed() {
        if (preventDoublePress) {
            return;
        }

        // Prevent double-press
        preventDoublePress = true;

        // Skipping a required step offers to exit the app; if that dialog is declined, the user
        // stays on the same step and the buttons work again.
        if (getCurrentPermission().required) {
            getNotificationManager().showDialog(NotificationManager.DialogType.EXIT_APP_PERMISSION_REQUIRED, confirmed -> {
                if (confirmed) {
                    getSharedManager().terminateApplication();
                }

                preventDoublePress = false;
            });
        } else {
            if (ACTIVATE_APP_LINKS.permissionId.equals(getCurrentPermission().permissionId)) {
                getSettings().setRequestAppLinkActivation(false);
            }
            // Recording the id as requested makes needToRequestPermission leave this optional
            // entry out on later runs.
            getSystemSettings().setPermissionRequested(getCurrentPermission().permissionId);
            next();
        }
    }

    private void next() {
        // With 3 steps and current index 2, newStep is 3 and equals the size, so the activity is
        // told the flow is done instead of a fourth step being shown.
        int newStep = getCurrentIndex() + 1;
        if (newStep == getDataProvider().getPermissionToRequestList().size()) {
            // Jump to activity as we don't have any more permissions to request
            getLivingInstance().onPermissionsGranted();
        } else {
            // Show next step
            getDataProvider().setCurrentStep(newStep);
            getScreen().updateScreen();
        }

        // The flag is cleared after either branch, so the buttons respond again on the next
        // screen.
        preventDoublePress = false;
    }

    /**
     * No dialog is shown unless the living instance is an LBActivity; the dialog type comes from
     * the entry's deniedDialog function applied to that activity.
     */
    private void permissionDenied(PermissionRequestDataProvider.PermissionToRequest permissionToRequest) {
        LBGeneralActivity activity = getSharedManager().getLivingInstance();
        if (activity instanceof LBActivity) {
            getNotificationManager().showPermissionDialog(
                    permissionToRequest.deniedDialog.apply((Activity) activity),
                    permissionToRequest.permissionId, isPermissionDeniedAlways(permissionToRequest),
                    confirmed -> {
                        if (confirmed) {
                            // Confirming asks again through runOnOSThread and applies the same
                            // check, so a required permission keeps coming back here until it is
                            // granted or the user declines, which terminates the app.
                            getSharedManager().runOnOSThread(() -> getDeviceManager().requestPermission(permissionToRequest.permissionId, state -> {
                                if (state != DeviceManager.PermissionState.GRANTED && permissionToRequest.required) {
                                    permissionDenied(permissionToRequest);
                                } else {
                                    next();
                                }
                            }), 1L);
                        } else {
                            getSharedManager().terminateApplication();
                        }
                    }
            );
        }
    }

    /**
     * A granted permission is never asked for, and an ungranted required one always is; an
     * ungranted optional one is asked only when configuration does not skip optional permissions
     * and it has not been recorded as requested.
     */
    private boolean needToRequestPermission(@NonNull PermissionRequestDataProvider.PermissionToRequest permissionToRequest) {
        boolean alreadyGranted = isPermissionGranted(permissionToRequest);
        return !alreadyGranted && (permissionToRequest.required
                || (!getConfigurationRepository().isSkipOptionalPermissions()
                && !wasPermissionRequested(permissionToRequest)));
    }

    private boolean isPermissionGranted(@NonNull PermissionRequestDataProvider.PermissionToRequest permissionToRequest) {
        return getDeviceManager().getPermissionState(permissionToRequest.permissionId)
                == DeviceManager.PermissionState.GRANTED;
    }

    /**
     * NEVER is the state that triggers the always-denied dialog in onButtonPressed and that is
     * passed on to showPermissionDialog.
     */
    private boolean isPermissionDeniedAlways(@NonNull PermissionRequestDataProvider.PermissionToRequest permissionToRequest) {
        return getDeviceManager().getPermissionState(permissionToRequest.permissionId)
                == DeviceManager.PermissionState.NEVER;
    }

    private boolean wasPermissionRequested(@NonNull PermissionRequestDataProvider.PermissionToRequest permissionToRequest) {
        return getSystemSettings().wasPermissionRequested(permissionToRequest.permissionId);
    }

    public int getNumberOfPermissionsToRequest() {
        return getDataProvider().getPermissionToRequestList().size();
    }

    public int getCurrentIndex() {
        return getDataProvider().getCurrentStep();
    }

    public int getExplanationTextId() {
        return getCurrentPermission().explanationText;
    }

    public int getTitleTextId() {
        return getCurrentPermission().titleText;
    }

    /**
     * Precondition: the list must contain an entry at the current step, or the get call fails.
     */
    private PermissionRequestDataProvider.PermissionToRequest getCurrentPermission() {
        return getDataProvider().getPermissionToRequestList().get(getCurrentIndex());
    }

    @Override
    public PermissionRequestScreen getScreen() {
        return getScreenManager().getPermissionRequestScreen();
    }

    /**
     * Back behaves exactly like the secondary button, and returning true reports the press as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        onSecondaryButtonPressed();
        return true;
    }
}
