/*
 * Adapts device queries to Android: network state, the clipboard, free storage, build and app
 * details, night mode, phone or tablet type, battery and background limits, app-link support and a
 * runtime-permission flow. Most methods look up the current activity or context through the shared
 * manager and return a neutral value when none is alive. Permissions go through one pending
 * receiver. setupPermissionHandling must register the launcher before requestPermission can reach
 * the OS dialog. The answer then arrives through permissionResultCallback, or through
 * returnedFromSettingsAfterPermissionRequest when the settings screen was opened instead.
 */
package de.talvivio.navigator.managers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.DeviceInformation;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

@ActivityScope
public class AndroidDeviceManager extends DeviceManager<AndroidManager> {

    /**
     * Single slot for the listener of the permission request in flight. A new request overwrites
     * any receiver still pending, and each delivery clears it.
     */
    private LBInterfaces.OnSuccessListener nextPermissionResultReceiver = null;

    private ActivityResultLauncher<String[]> permissionRequestLauncher = null;
    /**
     * Reports true only when every requested permission was granted. For example, a fine-location
     * request with coarse location denied yields false, and an empty result map yields true. The
     * field is copied and cleared before the call, so a receiver that starts a new request keeps
     * its own new receiver.
     */
    private final ActivityResultCallback<Map<String, Boolean>> permissionResultCallback = result -> {
        log(LogTag.ACTIVITY, "Received permission result: " + result);
        log(LogTag.ACTIVITY, "Received permission nextPermissionResultReceiver: " + nextPermissionResultReceiver);
        final LBInterfaces.OnSuccessListener permissionResultReceiver = nextPermissionResultReceiver;
        nextPermissionResultReceiver = null;
        if (permissionResultReceiver != null) {
            permissionResultReceiver.onResult(result.entrySet().stream().allMatch(e -> e.getValue()));
        }
    };

    /**
     * Set when openPermissionSetting sends the user to the app's settings page, and cleared once
     * the return from there has been handled.
     */
    protected boolean permissionRequestedInSettings = false;

    @Inject
    public AndroidDeviceManager() {
    }

    @Override
    public boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(getSharedManager().getLivingInstance());
    }

    @Override
    public boolean isWlanAvailable() {
        return DeviceUtils.isWlanAvailable(getSharedManager().getLivingInstance());
    }

    @Override
    public boolean copyToClipboard(String text) {
        // Null or empty text, or no living activity, returns false and leaves the clipboard and
        // screen untouched. The text also serves as the clip's label.
        if (text != null && !text.isEmpty()) {
            LBActivity currentActivity = getSharedManager().getLivingInstance();
            if (currentActivity != null) {
                ClipboardManager clipboard = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(text, text);
                clipboard.setPrimaryClip(clip);
                getScreenManager().returnToMapScreen();
                return true;
            }
        }
        return false;
    }

    @Override
    public String getTextFromClipboard() {
        // Reads only the first item of the primary clip. Returns "" when there is no activity, no
        // clip or no text in that item.
        LBActivity currentActivity = getSharedManager().getLivingInstance();
        ClipboardManager clipboard = null;
        if (currentActivity != null) {
            clipboard = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            ClipData.Item item = null;
            if (clipData != null) {
                item = clipData.getItemAt(0);
            }
            CharSequence text = null;
            if (item != null) {
                text = item.getText();
            }
            if (text != null) {
                return text.toString();
            }
        }
        return "";
    }

    @Override
    public long getFreeSpaceOfDevice() {
        // Counts only blocks available to the app on the volume holding the private data path. For
        // example, 1,000 available blocks of 4,096 bytes give 4,096,000 bytes.
        StatFs stat = new StatFs(getPrivateDataPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    @Override
    public void logTalvivioDirectories() {
        logFile(new File(getPublicDataPath()), 0);
        logFile(new File(getPrivateDataPath()), 0);
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getDeviceModelName() {
        return Build.MODEL;
    }

    @Override
    public String getSerialNumber(Object context) {
        // Any context that is not an Activity, including null, yields "unknown".
        String fallbackSerial = "unknown";
        if (context instanceof Activity) {
            fallbackSerial = DeviceUtils.getDeviceSerial((Activity) context);
        }
        return fallbackSerial;
    }

    @Override
    public int getBuildVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String getAppVersion() {
        return DeviceUtils.getAppVersion();
    }

    @Override
    public String getUserAppVersion() {
        return DeviceUtils.getUserAppVersion();
    }

    @Override
    public String getSdkVersion() {
        return DeviceUtils.getSdkVersion();
    }

    @Override
    public String getPackage() {
        LBActivity currentActivity = getSharedManager().getLivingInstance();
        if (currentActivity != null) {
            return currentActivity.getPackageName();
        }
        return "";
    }

    @Override
    public boolean isBatteryOptimizationEnabled() {
        boolean optimizeBattery;
        // Before API 23 there is no per-app battery optimization, so this reports false. It also
        // reports false when no activity is alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LBActivity currentActivity = getSharedManager().getLivingInstance();
            PowerManager pwm = null;
            if (currentActivity != null) {
                pwm = (PowerManager) currentActivity.getSystemService(Context.POWER_SERVICE);
            }
            optimizeBattery = pwm != null && !pwm.isIgnoringBatteryOptimizations(getPackage());
        } else {
            optimizeBattery = false;
        }
        return optimizeBattery;
    }

    @Override
    public boolean isBackgroundRestrictionEnabled() {
        boolean backgroundRestrict = false;
        // Background restriction exists only from API 28. Older devices, or no living activity,
        // report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LBActivity currentActivity = getSharedManager().getLivingInstance();
            ActivityManager am = null;
            if (currentActivity != null) {
                am = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            }
            backgroundRestrict = am != null && am.isBackgroundRestricted();
        }
        return backgroundRestrict;
    }

    public boolean areGoogleServicesAvailable() {
        final GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        // With no living activity the status falls back to a value that never equals SUCCESS, so
        // the method returns false.
        final int playServiceStatus = getSharedManager().getLivingInstance() != null ? googleApi.isGooglePlayServicesAvailable(getSharedManager().getLivingInstance()) : -1;
        return playServiceStatus == ConnectionResult.SUCCESS;
    }

    /**
     * Logs the tree depth-first, prefixing each name with one dash per level. For example, a file
     * two levels down logs as "-- name", while the root logs its bare name.
     */
    private void logFile(File file, int depth) {
        log(LogTag.GENERAL_TAG, StringUtils.repeat("-", depth) + (depth > 0 ? " " : "") + file.getName());
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles() returns null for unreadable directories
            if (children != null) {
                for (File child : children) {
                    logFile(child, depth + 1);
                }
            }
        }
    }

    /**
     * Existence is judged by whether package info can be fetched. NameNotFoundException, or no
     * living activity, leaves the result false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getSharedManager().getLivingInstance() != null ? getSharedManager().getLivingInstance().getPackageManager() : null;
        boolean isInstalled = false;
        if (packageManager != null) {
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore
            }
        }
        return isInstalled;
    }

    @Override
    public String getExternalMainStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    @Override
    public de.talvivio.localion.DesignManager.NightMode getNightMode() {
        // A missing configuration leaves the mode 0. That falls to the default branch, so both
        // undefined and unknown modes read as DAY.
        final Configuration configuration = getConfiguration();
        int nightMode = 0;
        if (configuration != null) {
            nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        }

        switch (nightMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                return de.talvivio.localion.DesignManager.NightMode.NIGHT;

            case Configuration.UI_MODE_NIGHT_NO:
                return de.talvivio.localion.DesignManager.NightMode.DAY;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                return de.talvivio.localion.DesignManager.NightMode.DAY;
        }
    }

    @Override
    public DeviceType getDeviceType() {
        // Estimates the physical diagonal from pixels divided by dots per inch. For example,
        // 1080×1920 at 420 dpi gives sqrt(4.57² + 2.57²) ≈ 5.2 inches, so the result is PHONE. A
        // diagonal of 7 inches or more, or missing metrics, decides the case: the former gives
        // TABLET and the latter PHONE.
        final Resources resources = getResources();
        final DisplayMetrics dm = resources != null ? resources.getDisplayMetrics() : null;
        if (dm != null) {
            double x = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double y = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double screenInches = Math.sqrt(x + y);
            if (screenInches >= 7.0) {
                return DeviceType.TABLET;
            }
        }
        return DeviceType.PHONE;
    }

    @Override
    public void setupPermissionHandling() {
        // Registers the multi-permission contract on the living activity and stores the launcher.
        // It must run before requestOsPermission can launch anything, and it needs a living
        // activity.
        permissionRequestLauncher = getSharedManager().getLivingInstance().registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), permissionResultCallback);
    }

    @Override
    public PermissionState getPermissionState(String permission) {
        // The checks run in order: no activity gives DENIED, then a granted permission gives
        // GRANTED. A permission asked for before, with no rationale to show, gives NEVER, which
        // sends later requests to the settings screen.
        if (getSharedManager().getLivingInstance() == null) {
            return PermissionState.DENIED;
        }
        else if (ActivityCompat.checkSelfPermission(getSharedManager().getLivingInstance(), permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionState.GRANTED;
        }
        else if (!ActivityCompat.shouldShowRequestPermissionRationale(getValidActivity(), permission) && getSystemSettings().wasPermissionRequested(permission)) {
            return PermissionState.NEVER;
        }
        else {
            return PermissionState.DENIED;
        }
    }

    @Override
    public void requestPermission(String permission, final LBInterfaces.ResultListener<PermissionState> resultListener) {
        // The receiver is installed before the switch so that both the OS dialog path and the
        // settings path find it later. It ignores the boolean it is given and re-reads the
        // permission state instead.
        nextPermissionResultReceiver = result -> resultListener.onResult(getPermissionState(permission));
        switch (getPermissionState(permission)) {
            case GRANTED:
                // Already granted: the pending receiver is cleared and the listener is answered at
                // once, with no dialog shown.
                nextPermissionResultReceiver = null;
                resultListener.onResult(PermissionState.GRANTED);
                break;
            case NEVER:
                // Each path records the request first, so a later getPermissionState can tell a
                // repeated refusal and return NEVER.
                getSystemSettings().setPermissionRequested(permission);
                openPermissionSetting();
                break;
            case DENIED:
                getSystemSettings().setPermissionRequested(permission);
                requestOsPermission(permission);
                break;
        }
    }
    public void requestOsPermission(String permission) {
        if (permissionRequestLauncher != null) {
            // Fine location is always requested together with coarse location. The callback's
            // all-granted check therefore needs both permissions. If no launcher was registered,
            // nothing is launched and the receiver stays pending.
            String[] permissions = permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ? new String[]{permission, Manifest.permission.ACCESS_COARSE_LOCATION} : new String[]{permission};
            permissionRequestLauncher.launch(permissions);
        }
    }

    @Override
    public void returnedFromSettingsAfterPermissionRequest() {
        // Fires the receiver set by requestPermission. That receiver re-reads the real permission
        // state, so the true passed here does not decide the outcome. The settings flag is cleared
        // afterwards.
        nextPermissionResultReceiver.onResult(true);
        permissionRequestedInSettings = false;
    }

    @Override
    public boolean werePermissionsRequestedInSettings() {
        return permissionRequestedInSettings;
    }

    @Override
    public void constructDeviceInformation(LBInterfaces.ResultListener<List<DeviceInformation>> resultListener) {
        // A null listener makes this a no-op. A null identity answers null rather than an empty
        // list.
        if (resultListener != null) {
            final String identityId = getBackendManager().getIdentityId();
            if (identityId != null) {
                final List<DeviceInformation> deviceInformations = new ArrayList<>();

                // The installed-map and extras lists are built once, before the loop, and the same
                // list objects are shared by every entry.
                final List<String> installedDBsAsList = DeviceUtils.getInstalledDBsAsList(
                        getSdkManager().getGeoDbManager(), false,
                        false);

                final List<String> installedMapIdentifiers = DeviceUtils.getInstalledDBsAsList(
                        getSdkManager().getGeoDbManager(), true,
                        true);

                final List<String> installedExtras = getDownloadManager()
                        .createInstalledExtrasList()
                        .stream()
                        .map(AddOn::getVersionedIdentifier)
                        .collect(Collectors.toList());

                String lastDeviceId = "";

                // Builds one record per non-empty device id, in the order the SDK manager returns
                // them. Each record carries this device's hardware, OS, app, battery and
                // background-restriction details.
                final List<String> deviceIds = getSdkManager().getTalvivioDeviceIds().stream().filter(s -> !s.isEmpty()).collect(Collectors.toList());
                for (final String deviceId : deviceIds) {
                    final DeviceInformation deviceInformation = new DeviceInformation();
                    deviceInformation.setDeviceId(SimpleTextUtils.getFormattedDeviceId(deviceId));
                    deviceInformation.setUserId(identityId);
                    deviceInformation.setUserName(getBackendManager().getUserName());
                    deviceInformation.setManufacture(DeviceUtils.getDeviceManufacturer());
                    deviceInformation.setDeviceType(DeviceUtils.getDeviceType());
                    deviceInformation.setSerialNumber(DeviceUtils.getDeviceSerial(getValidActivity()));
                    deviceInformation.setDisplaySize(DeviceUtils.getDisplaySize(getValidActivity()));
                    deviceInformation.setDisplayResolution(DeviceUtils.getDisplayResolution(getValidActivity()));
                    deviceInformation.setRam(DeviceUtils.getRamSize());
                    deviceInformation.setCpu(DeviceUtils.getCpuName());
                    deviceInformation.setAndroidVersion(DeviceUtils.getOsVersion());
                    deviceInformation.setAppVersion(DeviceUtils.getAppVersion());
                    // When the SDK is not loaded, both map fields get empty lists instead of the
                    // precomputed ones.
                    if (de.talvivio.localion.SdkManager.getSdkLoaded()) {
                        deviceInformation.setInstalledMaps(installedDBsAsList);
                        deviceInformation.setInstalledMapIdentifiers(installedMapIdentifiers);
                    } else {
                        deviceInformation.setInstalledMaps(Collections.emptyList());
                        deviceInformation.setInstalledMapIdentifiers(Collections.emptyList());
                    }
                    deviceInformation.setInstalledExtras(installedExtras);
                    deviceInformation.setOptimizeBattery(getDeviceManager().isBatteryOptimizationEnabled());
                    deviceInformation.setBackgroundRestriction(getDeviceManager().isBackgroundRestrictionEnabled());
                    deviceInformation.setDate(DateUtils.getCurrentDate());
                    // The legacy id is the id of the previous loop entry. For example, ids [A, B]
                    // give A the formatted empty string and B the formatted A.
                    deviceInformation.setLegacyDeviceId(SimpleTextUtils.getFormattedDeviceId(lastDeviceId));
                    lastDeviceId = deviceId;

                    deviceInformations.add(deviceInformation);
                }

                resultListener.onResult(deviceInformations);
            }
            else {
                resultListener.onResult(null);
            }
        }
    }

    @Override
    public boolean canAppLinksBeProcessed() {
        // Returns false without a context. Otherwise it checks whether this app would open a
        // sample https link.
        if (getContext() == null) {
            return false;
        }

        final Uri deepLinkUri = Uri.parse("https://app.example/");

        // Below API 31 this scans every activity matching a browsable VIEW intent. It returns true
        // if one belongs to this package and its matched filter is browsable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            final PackageManager packageManager = getContext().getPackageManager();

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(deepLinkUri);

            //Check if any of the existing apps installed are associated with the desired android deep link
            @SuppressLint("QueryPermissionsNeeded")
            final List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            for (final ResolveInfo info : infoList) {
                if (info.activityInfo.packageName.equals(getContext().getPackageName())) {
                    final IntentFilter intentFilter = info.filter;
                    if (intentFilter != null && intentFilter.hasCategory(Intent.CATEGORY_BROWSABLE)) {
                        return true;
                    }
                }
            }
        }
        else {
            final Intent intent = new Intent(Intent.ACTION_VIEW, deepLinkUri);
            final PackageManager packageManager = getContext().getPackageManager();

            // Check if there is an activity installed that can handle the intent
            // If its app's own link then the package name will be same as local application package
            final ResolveInfo resolveInfo;
            // From API 33 the flags must be wrapped in ResolveInfoFlags. Older releases take the
            // int overload.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            }
            else {
                resolveInfo = packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY));
            }

            // Anything other than this package resolving the link, including no resolver, makes
            // the comparison false.
            String packageNameOfApplicationResolvingIntent = "";
            if (resolveInfo != null) {
                packageNameOfApplicationResolvingIntent = resolveInfo.activityInfo.packageName;
            }

            return packageNameOfApplicationResolvingIntent.equals(getContext().getPackageName());
        }
        // If nothing was found, return false
        return false;
    }

    @Override
    public void activateAppLinks() {
        if (getContext() != null) {
            final Intent intent;
            // From API 31 this opens the "open by default" settings for the app. Earlier releases
            // open the general app details page. The intent is started only if some activity can
            // resolve it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intent = new Intent(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            }
            else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            }

            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            }
        }
    }

    private Context getContext() {
        return getSharedManager().getContext();
    }

    /**
     * Returns null when there is no context. getDeviceType and getConfiguration rely on that null
     * to fall back to their defaults.
     */
    Resources getResources() {
        Context context = getContext();
        return context != null ? context.getResources() : null;
    }

    private Configuration getConfiguration() {
        final Resources resources = getResources();
        return resources != null ? resources.getConfiguration() : null;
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

    private void openPermissionSetting() {
        // The flag is set even when no activity is alive and nothing is opened.
        permissionRequestedInSettings = true;

        final Activity activity = getSharedManager().getLivingInstance();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // The settings screen starts in a new task and is kept out of the history and the
            // recents list, so leaving it returns to this app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            ActivityCompat.startActivity(activity, intent, null);
        }
    }

    /**
     * Forwards to the living activity, if there is one.
     */
    void onPermissionsGranted() {
        if (getSharedManager().getLivingInstance() != null) {
            getSharedManager().getLivingInstance().onPermissionsGranted();
        }
    }

    ActivityResultCallback getPermissionResultCallback() {
        return permissionResultCallback;
    }

    protected LBActivity getValidActivity() {
        return getSharedManager().getLivingInstance();
    }
}
