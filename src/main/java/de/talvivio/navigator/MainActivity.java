/*
 * Turns intents from the launcher and from other apps into navigator actions: showing places,
 * routing, navigation, roadblocks, dynamic POIs, tours, settings changes and tour optimization.
 * Intents arrive through onCreate and onNewIntent. They wait in the inherited receivedIntents list
 * until the app is initialized and running, and are then handed to parseActivityIntents. That
 * method dispatches by action, then by MIME type or URI scheme, to the process* handlers. Handlers
 * share state through the shared manager's data providers and through a few fields: the pending
 * destination intent, the terminate-after-execution flag and the inherited
 * noTrafficUntilRouteRequest flag. Most handlers ask the user before replacing a running
 * navigation. Many also honour the general/hide_navigator extra by moving the task to the back
 * when they finish.
 */
package de.talvivio.navigator;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import de.talvivio.lnintents.Coordinate;
import de.talvivio.lnintents.DestinationAction;
import de.talvivio.lnintents.GeoIntentAppState;
import de.talvivio.lnintents.TourIntentAppState;
import de.talvivio.lnintents.lnurl.LNDestinationUrlIntentBuilder;
import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.lnintents.roadblock.RoadblockDescription;
import de.talvivio.lnintents.roadblock.RoadblockPolygonDescription;
import de.talvivio.localion.SdkManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.roads.RoadBlockManager;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.constants.AppState;
import de.talvivio.navigator.constants.ConnectionState;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.interfaces.TourOptimizationListener;
import de.talvivio.navigator.managers.InternalCommunicationManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.Address;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.ParsedCoordinateResult;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.CoordinateUtils;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.LBGeoJsonParser;
import de.talvivio.navigator.utils.ResourceUtils;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TourOptimizationUtils;
import de.talvivio.navigator.utils.TransformationUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity that owns all external intent handling on top of LBActivity. Each handler ends in a
 * ScreenManager, NotificationManager or InternalCommunicationManager call rather than doing the
 * work itself.
 */
@ActivityScope
public class MainActivity extends LBActivity {

    /**
     * URI schemes accepted by processViewIntent and re-checked by processGeoIntent. A view intent
     * with the second scheme also counts as a route request in onCreate.
     */
    private static final String INTENT_SCHEME_GEO = "geo";
    private static final String INTENT_SCHEME_GOOGLE_NAVIGATION = "google.navigation";
    /**
     * Return values of getLBKindOfAddress. A destination string is classed as empty, as a
     * pipe-separated coordinate, or as free text that needs an address search.
     */
    private static final int DESTINATION_EMPTY = 0;
    private static final int DESTINATION_COORDINATE = 1;
    private static final int DESTINATION_ADDRESS = 2;

    /**
     * Sentinel receiver name: optimization results for it are shown on this app's map instead of
     * being sent to another package. Empty receivers are normalised to it before optimization
     * starts.
     */
    private static final String RECEIVER_MAP = "RECEIVER_TALVIVIO_MAP";
    /**
     * Bundle key under which onSaveInstanceState stores the dynamic POIs as one JSON string and
     * onCreate reads them back.
     */
    static final String DYNAMIC_POIS_KEY = "DYNAMIC_POIS";

    /**
     * Intent types that parseActivityIntents handles at once in onNewIntent even when the app
     * state is not RUNNING, instead of being queued.
     */
    private final List<String> backgroundIntents = new ArrayList<>(
            Collections.singletonList(
                    "lb/single_request"
            )
    );

    /**
     * Tri-state flag: null means no intent has decided yet, true closes the app once a
     * map-download intent has finished its work, and false keeps the app open. processSendIntent
     * and processMainIntent set it.
     */
    protected Boolean terminateAppAfterIntentExecution = null;

    /**
     * PendingIntent supplied by a geo/extended caller. sendDestinationIntent fires it, and
     * getDestinationIntentDrawable shows the icon of its creator package.
     */
    private PendingIntent destinationIntent;

    /**
     * Serialises the dynamic POI definitions into the saved state so they can be restored after
     * the activity is recreated. Nothing is stored when there are none, and onCreate then clears
     * the restore list.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Collection<DynamicPoiDefinition> dynamicPoiList = getSharedManager().getDynamicPoiController().getDynamicPoiDefinitions();

        if (dynamicPoiList != null && !dynamicPoiList.isEmpty()) {
            List<String> dynamicPoiDefinitions = new ArrayList<>();

            for (DynamicPoiDefinition dynamicPoiDefinition : dynamicPoiList) {
                dynamicPoiDefinitions.add(dynamicPoiDefinition.toLBGeoJSONFeature());
            }

            // For two definitions A and B this yields {"features":[A,B]}, the shape
            // LBGeoJsonParser reads back in onCreate.
            outState.putString(DYNAMIC_POIS_KEY, "{\"features\":[" + StringUtils.join(dynamicPoiDefinitions, ",") + "]}");
        }
    }

    /**
     * Queues the launch intent, decides whether traffic data should wait for a route request, and
     * hands any saved dynamic POIs to the map data provider for restoring.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final Intent receivedIntent;

        // On recreation the launch intent is left out, so it is neither queued nor processed a
        // second time.
        if (savedInstanceState != null) receivedIntent = null;
        else receivedIntent = this.getIntent();

        // Preliminary value written before super.onCreate. For a fresh launch it is refined below,
        // once the intent has been inspected.
        noTrafficUntilRouteRequest = receivedIntent != null;

        super.onCreate(savedInstanceState);

        if (receivedIntent != null) {
            // Only queued here; the intent is parsed later from receivedIntents, once
            // initialization has finished.
            receivedIntents.add(receivedIntent);

            // traffic is only requested once a route is requested by the received intent
            String action = receivedIntent.getAction();
            if (action == null) action = "";
            String type = receivedIntent.getType();
            if (type == null) type = "";
            String scheme = receivedIntent.getScheme();
            if (scheme == null) scheme = "";
            Bundle bundle = receivedIntent.getExtras();

            // Missing extras fall back to app state 0 and an empty location, which
            // getLBKindOfAddress classifies as DESTINATION_EMPTY.
            int appState = bundle != null ? bundle.getInt("geo/extended/appState", 0) : 0;
            int typeOfDestination = getLBKindOfAddress(bundle != null ? bundle.getString("geo/extended/location", "") : "");

            boolean requestingRoute = false;
            // A route is expected for a geo/extended send intent in one of the four navigation
            // states with a usable destination, or for any view intent with the navigation scheme.
            // An address destination only counts when non-iterative address search is allowed; for
            // example, "Main St" with that search disabled yields false.
            if (action.equals(Intent.ACTION_SEND) && type.equals("geo/extended") &&
                    (appState == GeoIntentAppState.INTENT_NAV.getValue()
                            || appState == GeoIntentAppState.INTENT_NAV_DELAY.getValue()
                            || appState == GeoIntentAppState.INTENT_NAV_DEMO.getValue()
                            || appState == GeoIntentAppState.INTENT_NAV_DEMO_DELAY.getValue())
                    && typeOfDestination != DESTINATION_EMPTY && (typeOfDestination != DESTINATION_ADDRESS || getConfigurationRepository().isNonIterativeAddressSearchAllowed()))
                requestingRoute = true;
            else if (action.equals(Intent.ACTION_VIEW) && scheme.equals(INTENT_SCHEME_GOOGLE_NAVIGATION))
                requestingRoute = true;
            // Any other intent, such as a plain launcher start, leaves the flag false, so traffic
            // is not held back.
            noTrafficUntilRouteRequest = requestingRoute;
        }

        // The JSON written by onSaveInstanceState is turned back into POI definitions. Without it,
        // the restore list is explicitly set to null so no stale definitions are re-created.
        if (savedInstanceState != null && savedInstanceState.containsKey(DYNAMIC_POIS_KEY)) {
            String json = savedInstanceState.getString(DYNAMIC_POIS_KEY);
            LBGeoJsonParser geoJsonParser = new LBGeoJsonParser(json);

            getSharedManager().getDataProviderComponent().mapDataProvider()
                    .setDynamicPoiDefinitionsToRestore(geoJsonParser.getFeaturesAsPoiDefinitions());
        } else
            getSharedManager().getDataProviderComponent().mapDataProvider()
                    .setDynamicPoiDefinitionsToRestore(null);
    }

    /**
     * Handles intents delivered to the running activity. Depending on app state it restarts the
     * navigator, queues the intent or parses it at once.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // A null intent is turned into an empty action and type only for the log line below.
        String action = intent != null ? intent.getAction() : "";
        String type = intent != null ? intent.getType() : "";
        Bundle bundle = intent != null ? intent.getExtras() : null;

        this.log(LogTag.ACTIVITY, "Received new intent with action " + action
                + ", type " + type + " and bundle " + TransformationUtils.bundleToString(bundle, getSharedManager().getSettings().isDeveloperModeEnabled()));

        // While the app is recovering from process death, the intent is passed to restartNavigator
        // instead of being handled here.
        if (this.isAppIsBeingRestartedFromDeath()) {
            this.restartNavigator(intent); // add intent with restarting the app
            return;
        }

        Settings.CommunicationMode communicationMode = this.getSharedManager().getSettings().getCommunicationMode();
        // Intents are only acted on when communication mode is ALLOWED or RECEIVE; in any other
        // mode the intent is ignored.
        boolean parseIntents = communicationMode == Settings.CommunicationMode.ALLOWED
                || communicationMode == Settings.CommunicationMode.RECEIVE;

        if (parseIntents) {
            // When the activity is already visible the extra is forced to false. Handlers that
            // check general/hide_navigator therefore do not push an app the user is looking at
            // into the background.
            if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                intent.putExtra("general/hide_navigator", false);

            // If the native side or the SDK is not ready yet, the intent is neither queued nor
            // parsed here.
            if (this.isNativeSideAvailable() && this.getSdkManager().isSdkReady()) {
                this.log(LogTag.ACTIVITY, "NativeSideAvailable and Sdk loaded");

                // Queued unless the app is RUNNING. The exception is a type listed in
                // backgroundIntents, such as lb/single_request, which is parsed right away.
                if (this.getSharedManager().getState() != AppState.RUNNING
                        && (intent == null || !this.backgroundIntents.contains(intent.getType()))) {
                    this.log(LogTag.ACTIVITY, "Added intent");
                    this.receivedIntents.add(intent);
                } else this.parseActivityIntents(intent);
            }
        }
    }

    /**
     * Entry point for a single intent. It queues the intent during startup, skips the original
     * launch intent after a restart from death, handles login extras, and otherwise dispatches by
     * action.
     */
    @Override
    public void parseActivityIntents(final Intent intent) {
        // Until the app is fully initialized, the intent is stored in receivedIntents for a later
        // pass through this method.
        if (this.isAppIsBeingRestartedFromDeath() || !this.isFullyInitialized()) {
            this.receivedIntents.add(intent);
            return;
        }

        // A null intent is treated as a plain launcher start.
        if (intent == null) {
            this.processMainIntent();
            return;
        }

        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        Settings.CommunicationMode communicationMode = this.getSharedManager().getSettings().getCommunicationMode();
        boolean parseIntents = communicationMode == Settings.CommunicationMode.ALLOWED
                || communicationMode == Settings.CommunicationMode.RECEIVE;

        this.log(LogTag.ACTIVITY, "Parse " + TransformationUtils.intentToString(intent, getSharedManager().getSettings().isDeveloperModeEnabled()));

        // After a restart from death the launch intent has already been acted on. It is compared
        // by reference so it is not executed twice.
        if (this.getIntent() != null && intent == this.getIntent() && this.appWasRestartedFromDeath) {
            this.log(LogTag.ACTIVITY, "intent is the one the app was originally started with, ignore the intent");
            return;
        } else if (action != null && parseIntents) {
            // Credentials in the extras switch the signed-in user before the intent is acted on.
            // Both keys must be present.
            if (bundle != null && bundle.containsKey("login/username")
                    && bundle.containsKey("login/password")) {
                String username = bundle.getString("login/username");
                String password = bundle.getString("login/password");

                // If either credential is null or empty, nothing further happens with this intent.
                if (username != null && password != null && !username.isEmpty() && !password.isEmpty()) {
                    if (this.getBackendManager().isLoggedIn()) {
                        // Already signed in as the same user: the intent is processed directly
                        // without a new login.
                        if (username.equals(this.getBackendManager().getUserName())) {
                            this.internalIntentProcessing(intent, action);
                            return;
                        }
                        // A different user is signed in, so that session is ended before the new
                        // credentials are used.
                        this.getBackendManager().signOut();
                    }

                    // The credentials are stripped before setIntent stores the intent as the
                    // activity's intent. The sign-in screen receives them as arguments instead.
                    intent.removeExtra("login/username");
                    intent.removeExtra("login/password");
                    this.setIntent(intent);
                    this.getScreenManager().showSignInScreenAndLogin(username, password);
                }
            } else this.internalIntentProcessing(intent, action);
        } else this.processMainIntent();
    }

    /**
     * Fires the stored destination PendingIntent once and returns true only when it was sent. A
     * cancelled PendingIntent is logged, left in place, and false is returned.
     */
    @Override
    public boolean sendDestinationIntent() {
        if (this.destinationIntent != null) {
            try {
                this.log(LogTag.ACTIVITY, "Send destination intent" + this.destinationIntent);
                this.destinationIntent.send();
                // Cleared after a successful send, so doesDestinationIntentExist turns false and a
                // second call returns false.
                this.resetDestinationIntent();
                return true;
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns an address picked for a calling app and closes the activity. The "result" extra is
     * always attached, even when the code is RESULT_CANCELED.
     */
    @Override
    public void setAddressRequestResult(Address address) {
        String addressString = ConvertUtils.addressToJson(address);
        this.log(LogTag.ACTIVITY, "Set address request result " + addressString);
        int resultCode = Activity.RESULT_CANCELED;
        Intent result = new Intent();
        result.putExtra("result", addressString);

        // RESULT_OK only when the address converted to a non-empty JSON string; a null or empty
        // conversion leaves RESULT_CANCELED.
        if (addressString != null && !addressString.isEmpty())
            resultCode =  Activity.RESULT_OK;
        this.setResult(resultCode, result);
        // The activity ends right after setResult so the caller receives the result.
        this.terminate();
    }

    @Override
    public boolean doesDestinationIntentExist() {
        return this.destinationIntent != null;
    }

    @Override
    public void resetDestinationIntent() {
        this.setDestinationIntent(null);
    }

    /**
     * Icon of the app that created the destination PendingIntent, used to label the action that
     * sends it.
     */
    @Override
    public Drawable getDestinationIntentDrawable() {
        String packageName = this.destinationIntent != null ? this.destinationIntent.getCreatorPackage() : null;
        Drawable drawable = null;

        try {
            if (packageName != null && this.getPackageManager() != null)
                drawable = this.getPackageManager().getApplicationIcon(packageName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The information icon is used when there is no PendingIntent, no PackageManager, or the
        // creator package is not installed.
        if (drawable == null) drawable = ContextCompat.getDrawable(
                MainActivity.this, R.drawable.lb_icon_information);
        return drawable;
    }

    /**
     * Dispatches by action: send intents by MIME type, view intents by URI scheme, and main
     * intents to the launcher path.
     */
    private void internalIntentProcessing(final Intent intent, final String action) {
        String type = intent.getType();
        String scheme = intent.getScheme();
        Uri intentData = intent.getData();
        Bundle bundle = intent.getExtras();

        switch (action) {
            case Intent.ACTION_SEND:
                this.processSendIntent(type, bundle);
                break;
            case Intent.ACTION_VIEW:
                this.processViewIntent(scheme, type, intentData);
                break;
            case Intent.ACTION_MAIN:
                this.processMainIntent();
                break;
            // Unknown actions show the no-activity dialog and then fall back to the launcher
            // behaviour.
            default:
                this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                this.processMainIntent();
                break;
        }
    }

    /**
     * Dispatches a send intent by its MIME type. It also decides whether the app should close
     * after a map download.
     */
    private void processSendIntent(final String type, final Bundle bundle) {
        if (type == null) {
            this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
            this.processMainIntent();
        } else {
            this.log(LogTag.ACTIVITY, "Found type " + type);

            // A download intent keeps an earlier decision and defaults to closing when none was
            // made (null becomes true). Every other send type sets false. So a download intent
            // that arrives after a map intent leaves the app open.
            if (type.equals("app/download/maps")) {
                boolean current = this.terminateAppAfterIntentExecution == null ? true : this.terminateAppAfterIntentExecution;
                this.terminateAppAfterIntentExecution = current;
            } else this.terminateAppAfterIntentExecution = false;

            switch (type) {
                case "geo/extended":
                    this.processLBGeoIntent(bundle);
                    break;
                case "geo/reverse_address_picker":
                    this.processReverseGeoCodingIntent(bundle);
                    break;
                case "geo/iterative_address_picker":
                    this.processIterativeAddressIntent();
                    break;
                case "text/comma-separated-values":
                case "text/csv":
                case "application/json":
                    this.processFileIntent(bundle);
                    break;
                case "tour/intermediate":
                    this.processTourIntermediateIntent(bundle);
                    break;
                case "pois/multiple":
                    this.processMultiplePoiIntent(bundle);
                    break;
                case "pois/delete":
                    this.processDeletePoisIntent(bundle);
                    break;
                case "settings/padding":
                    // Negative or missing padding values are ignored. A valid value is stored in
                    // the settings and applied to the layout immediately.
                    if (bundle.containsKey("bottomPadding") && bundle.getInt("bottomPadding") >= 0) {
                        this.bottomPadding = bundle.getInt("bottomPadding");
                        this.getSettings().setBottomPadding(this.bottomPadding);
                        this.setupAppPaddings();
                    }

                    break;
                case "settings/theme":
                    this.processUpdateThemeIntent(bundle);
                    break;
                case "settings/allow_emergency_vehicles":
                    this.processSpecialRightsIntent(bundle);
                    break;
                case "roadblock/add":
                    this.processRoadblockAdd(bundle);
                    break;
                case "roadblock/polygon/add":
                    this.processRoadblockPolygonAdd(bundle);
                    break;
                case "roadblock/delete":
                    this.processRoadblockDeletion(bundle, false);
                    break;
                case "roadblock/enable":
                    processRoadblockVisibilityIntent(bundle, true, false);
                    break;
                case "roadblock/disable":
                    processRoadblockVisibilityIntent(bundle, false, false);
                    break;
                case "routing/stop_navigation":
                    this.processStopNavigationIntent(bundle);
                    break;
                case "information/wind":
                    this.processWindInformationIntent(bundle);
                    break;
                case "map/rotate":
                    this.processRotateMapIntent(bundle);
                    break;
                // Closes the navigator without further checks.
                case "app/close":
                    this.terminate();
                    break;
                case "app/download/maps":
                    this.processDownloadMapIntent();
                    break;
                // Answers a single request from another app; the reply goes to the receiver named
                // in the extras.
                case "lb/single_request":
                    this.processGeoRequest(bundle);
                    break;
                default:
                    this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                    this.processMainIntent();
                    break;
            }
        }
    }

    /**
     * Dispatches a view intent by URI scheme: content URIs are file imports, geo and navigation
     * URIs are destinations, and web links are deep links or shared locations.
     */
    private void processViewIntent(final String scheme, final String type, final Uri intenData) {
        // With no data or no scheme the intent is treated as a search. processSearchIntent opens
        // the empty address search when the data is null.
        if (intenData == null || scheme == null) {
            this.processSearchIntent(intenData);
            return;
        }

        switch (scheme) {
            // Content URIs are only accepted for CSV or JSON types; anything else shows the
            // invalid-intent dialog.
            case "content":
                this.processFileIntent(type, intenData);
                break;
            case INTENT_SCHEME_GEO:
                this.processGeoIntent(intenData, false);
                break;
            case INTENT_SCHEME_GOOGLE_NAVIGATION:
                this.processGeoIntent(intenData, true);
                break;
            case "http":
            case "https":
                this.processUrlIntent(intenData);
                break;
            default:
                this.showInvalidIntentDialog();
                break;
        }
    }

    /**
     * Accepts CSV or JSON content as a tour file. A missing or other MIME type shows the
     * invalid-intent dialog.
     */
    private void processFileIntent(final String type, final Uri intentData) {
        if (type == null) {
            this.showInvalidIntentDialog();
        } else {
            switch (type) {
                case "text/comma-separated-values":
                case "text/csv":
                case "application/json":
                    this.processImportJobFromFileIntent(intentData);
                    break;
                default:
                    this.showInvalidIntentDialog();
                    break;
            }
        }
    }

    /**
     * Send variant of the file import: the file URI comes from the EXTRA_STREAM extra instead of
     * the intent data.
     */
    private void processFileIntent(final Bundle bundle) {
        Uri intentData = bundle.getParcelable(Intent.EXTRA_STREAM);
        if (intentData == null) {
            this.showInvalidIntentDialog();
        } else {
            processImportJobFromFileIntent(intentData);
        }
    }

    /**
     * Copies the shared file into a temporary folder and imports it as a tour asynchronously. On
     * success it opens the tour overview.
     */
    private void processImportJobFromFileIntent(final Uri intentData) {
        // The copy is needed because the import service reads a File, while the intent only grants
        // a content URI.
        File tmpImportedTourFile = DeviceUtils.copyUriToFile(intentData, this.getSharedManager().getPublicDataPath() + "/User/TmpTours/", this);
        if (tmpImportedTourFile != null && tmpImportedTourFile.exists()) {
            // Runs when the import finishes; an empty importedTours list counts as failure.
            this.getSharedManager().getTourService().importTourAsync(tmpImportedTourFile, result -> {
                if (!result.importedTours.isEmpty()) {
                    // The toast count is fixed at "1" because one file is imported per intent.
                    this.getNotificationManager().showToast(NotificationManager.ToastType.TOUR_IMPORTED, "1");
                    this.log(LogTag.TOUR_IMPORT, "Tour file was imported successfully " + intentData);
                    this.getScreenManager().showTourOverviewScreen();
                } else {
                    this.log(LogTag.TOUR_IMPORT, "Tour import failed");
                    this.showInvalidIntentDialog();
                }
                // The temporary copy is deleted after both success and failure, once the import no
                // longer needs it.
                DataUtils.deleteFile(tmpImportedTourFile);
            });
        } else this.showInvalidIntentDialog();
    }

    /**
     * Launcher behaviour: shows the map when login state and the current screen allow it, or
     * steers the user through backend sign-in when the SDK is not ready yet.
     */
    protected void processMainIntent() {
        this.log(LogTag.ACTIVITY, "Process main intent, sdk availability state is " + SdkManager.getSdkLoaded());
        // A launcher start never closes the app afterwards, even after an earlier download intent.
        this.terminateAppAfterIntentExecution = false;

        if (this.getSdkManager().isSdkReady()) {
            String currentScreenName = this.getScreenManager().getNameOfCurrentScreen();
            // Every screen other than sign-in and map may be left for the map.
            boolean isSkippable = !currentScreenName.equals("SIGN_IN_SCREEN")
                    && !currentScreenName.equals("MAP_SCREEN");
            // These screens must stay open even though they also count as skippable.
            boolean shouldNotBeSkipped = currentScreenName.equals("AUTOMATIC_MAP_DOWNLOAD")
                    || currentScreenName.equals("FIRST_MAP_SCREEN")
                    || currentScreenName.equals("CONFIRM_ACCOUNT_SCREEN");
            // With login disabled in the configuration, the user never counts as logged in here.
            boolean loggedIn = this.getConfigurationRepository().isLoginEnabled() && this.getBackendManager().isLoggedIn();
            this.log(LogTag.ACTIVITY, "Current screen is " + currentScreenName + ", skippableScreen is " + isSkippable + ", loggedIn is " + loggedIn + ", skipped is " + this.getBackendManager().wasLoginSkipped());

            // Example: on SPLASH_SCREEN and not logged in, the screen is skippable, so the map
            // opens. On SIGN_IN_SCREEN without a skipped or valid login, nothing happens and
            // sign-in stays visible.
            if (!shouldNotBeSkipped && (
                    this.getBackendManager().wasLoginSkipped() || this.getBackendManager().wasLoginSkippedBecausOfPoorNetworkConnectivity()
                            || loggedIn || isSkippable)) {
                // Login is recorded as skipped only when nobody is logged in and the map is
                // entered from the splash screen or after an earlier skip.
                this.getBackendManager().setLoginSkipped(!loggedIn && (currentScreenName.equals("SPLASH_SCREEN") || getBackendManager().wasLoginSkipped()));
                this.showMapScreen();
            }
        } else if (this.getConfigurationRepository().isLoginEnabled()) {
            boolean loginSkipped = this.getBackendManager().wasLoginSkipped() || this.getBackendManager().wasLoginSkippedBecausOfPoorNetworkConnectivity();

            // Without network, or after the user skipped login, initialization results are handled
            // on the UI thread without contacting the backend.
            if (!DeviceUtils.isNetworkAvailable(this) || loginSkipped)
                this.runOnUiThread(this::handleInitializationResults);
            else {
                this.log(LogTag.ACTIVITY, "Current connection state is " + this.getBackendManager().getConnectionState());

                switch (this.getBackendManager().getConnectionState()) {
                    case ERROR:
                        // A broken backend configuration is cleared and the navigator restarts
                        // once the dialog is closed, whatever the answer.
                        this.getNotificationManager().showAwsDialog("", AwsError.AWS_CONFIGURATION_ERRONEOUS, confirmed -> {
                            this.getSystemSettings().setAWSConfiguration("");
                            this.restartNavigator();
                        });
                        break;
                    case UNINITIALIZED:
                        // Initialization is started and a no-connection dialog is shown. The
                        // sign-in screen opens only if the user confirms.
                        this.getBackendManager().initialize(this);
                        this.getNotificationManager().showAwsDialog("", AwsError.NO_CONNECTION_APP, confirmed -> {
                            if (confirmed) this.getScreenManager().showSignInScreen(true);
                        });
                        break;
                    case INITIALIZED:
                        // Backend ready but no user signed in.
                        this.getScreenManager().showSignInScreen();
                        break;
                    case SIGNED_IN:
                        // Connection states not listed in this switch leave the screen unchanged.
                        this.runOnUiThread(this::handleInitializationResults);
                        break;
                }
            }
        } else
            this.getScreenManager().showInvalidSourcesScreen();
    }

    /**
     * Chooses between the two POI list formats: the presence of the JSON key selects the newer
     * format.
     */
    public void processMultiplePoiIntent(Bundle bundle) {
        if (bundle == null) {
            this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
            this.showMapScreen();
            return;
        }

        // Without pois/multiple/json the separator-joined name and coordinate strings are
        // expected.
        if (!bundle.containsKey("pois/multiple/json")) {
            this.processOldMultiplePoiIntent(bundle);
        } else {
            this.processNewMultiplePoiIntent(bundle);
        }
    }

    /**
     * Older format: names and coordinates are separate strings joined with "&&&", and the
     * coordinates are a flat latitude, longitude sequence. Example: names "A&&&B" and coordinates
     * "48.1&&&11.5&&&48.2&&&11.6" give A at (48.1, 11.5) and B at (48.2, 11.6).
     */
    private void processOldMultiplePoiIntent(Bundle extras) {
        String poiNames = extras.getString("pois/multiple/poiNames");
        String poiCoords = extras.getString("pois/multiple/poiCoordinates");
        String buttonName = extras.getString("pois/multiple/buttonName");
        String applicationUrl = extras.getString("pois/multiple/applicationUrl");

        // Both strings must contain the separator at least once, so a names value without "&&&" is
        // rejected with the no-activity dialog.
        if (poiNames == null || poiNames.isEmpty() || poiCoords == null || poiCoords.isEmpty() || !poiNames.contains("&&&") || !poiCoords.contains("&&&")) {
            this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
            this.showMapScreen();
            return;
        }
        // split the incoming data
        List<String> poiNamesAsList = Arrays.asList(poiNames.split("&&&"));
        String[] poiCoordsArray = poiCoords.split("&&&");
        // split up coords
        int requestedCoordinateCount = poiCoordsArray.length / 2;
        GeoCoord[] coords = new GeoCoord[requestedCoordinateCount];

        for (int i = 0; i < requestedCoordinateCount; i++) {
            int arrayIndex = 2 * i;
            coords[i] = new GeoCoord(Double.parseDouble(poiCoordsArray[arrayIndex]), Double.parseDouble(poiCoordsArray[arrayIndex + 1]));
        }

        String[] poiNamesArray = poiNamesAsList.toArray(new String[0]);
        List<DynamicPoiDefinition> dynamicPoiDefinitions = new ArrayList<>();

        // Surplus names or coordinates are dropped: three names and two coordinates give two POIs.
        for (int i = 0; i < Math.min(poiNamesArray.length, coords.length); i++)
            dynamicPoiDefinitions.add(new DynamicPoiDefinition(poiNamesArray[i], coords[i].latitude, coords[i].longitude));

        // The older format is always displayed on the map and always gets the drawer entry for
        // returning to the caller.
        this.addPoisToMap(dynamicPoiDefinitions, buttonName, applicationUrl, true);
    }

    /**
     * Newer format: the POIs are a GeoJSON string, with optional map zoom, rotation and a flag
     * controlling whether they are shown.
     */
    private void processNewMultiplePoiIntent(Bundle bundle) {
        String json = bundle.getString("pois/multiple/json", "");
        String buttonName = bundle.getString("pois/multiple/buttonName");
        String applicationUrl = bundle.getString("pois/multiple/applicationUrl");
        boolean displayOnMap = bundle.getBoolean("pois/multiple/showOnMap", false);
        int zoomLevel = bundle.getInt("pois/multiple/zoomLevel", -1);
        String rotation = bundle.getString("pois/multiple/rotation", "");

        // A custom zoom is applied only when the POIs are displayed and the level is within 0..21.
        // Otherwise -1 resets it, so an earlier intent's zoom does not linger.
        if (displayOnMap && zoomLevel <= 21 && zoomLevel >= 0)
            this.getSharedManager().getDataProviderComponent().mapDataProvider().setCustomZoom(zoomLevel);
        else this.getSharedManager().getDataProviderComponent().mapDataProvider().setCustomZoom(-1);
        // Passed on even when empty, so a previous rotation is replaced.
        this.getSharedManager().getDataProviderComponent().mapDataProvider().setCustomRotation(rotation);

        // Malformed JSON is handled by LBGeoJsonParser; this method adds whatever definitions it
        // returns.
        List<DynamicPoiDefinition> dynamicPoiDefinitions = new LBGeoJsonParser(json).getFeaturesAsPoiDefinitions();

        addPoisToMap(dynamicPoiDefinitions, buttonName, applicationUrl, displayOnMap);

        // The task goes to the background after the POIs are queued for creation, not after they
        // appear.
        if (bundle.getBoolean("general/hide_navigator"))
            moveTaskToBack(false);
    }

    /**
     * Creates the given dynamic POIs on the map, optionally shows them with a drawer entry that
     * returns to the calling app, and asks first when a navigation is running.
     */
    private void addPoisToMap(List<DynamicPoiDefinition> dynamicPoiDefinitions, String buttonName, String applicationUrl, boolean display) {
        // Shared by the confirmation path and the polling path. An update exception is swallowed,
        // so the cached list is only cleared when creation succeeded.
        Runnable updateDynamicPois = (() -> {
            MapViewController mapViewController;
            try {
                mapViewController = this.getScreenManager().getMapScreen().getMapViewController();
                this.getSharedManager().getDynamicPoiController().createDynamicPois(dynamicPoiDefinitions, mapViewController);
                this.getScreenManager().updateUserPoiExistence();
                // Clearing the cached list makes the provider rebuild it with the new POIs.
                this.getSharedManager().getDataProviderComponent().userPoiDataProvider().setDynamicPoiList(null);
            } catch (DynamicPoi.DynamicPoiUpdateException ignored) {
                // Do nothing
            }
        });

        // Only displayed POIs get the drawer entry and the navigation check; hidden ones are
        // created silently.
        if (display) {
            MenuItem actionItem = null;
            // findItem returns null when the drawer has no such entry yet. actionItem also stays
            // null when there is no navigation view, and then the entry is added below.
            if (this.getNavigationView() != null)
                actionItem = this.getNavigationView().getMenu().findItem(R.id.backToMultiplePoiCaller);

            // While navigating, the POIs are not shown until the user agrees to stop the
            // navigation. Declining leaves everything unchanged.
            if (this.getSharedManager().getRoutingController().isNavigationInProgress()) {
                final MenuItem existingActionItem = actionItem;
                this.getNotificationManager().showDialog(NotificationManager.DialogType.SHOW_POIS_DURING_NAVIGATION, confirmed -> {
                    if (confirmed) {
                        //Stop navigation and update the drawer
                        this.getSharedManager().getDelegateComponent().navigationDelegate().onStopNavigation(false, false);
                        if (existingActionItem == null) {
                            this.getNavigationDrawer().updateEntryTitle(R.id.backToMultiplePoiCaller, buttonName, false);
                            this.getNavigationDrawer().updateEntryVisibility(R.id.backToMultiplePoiCaller, true, true);
                        }

                        updateDynamicPois.run();

                        this.getScreenManager().showMultiplePoisAfterNavigationTermination(dynamicPoiDefinitions, applicationUrl);
                    }
                });
                // Returns early so the polling below does not create the POIs without consent. The
                // confirmation callback does the work instead.
                return;
            } else if (actionItem == null) {
                this.getNavigationDrawer().updateEntryTitle(R.id.backToMultiplePoiCaller, buttonName, false);
                this.getNavigationDrawer().updateEntryVisibility(R.id.backToMultiplePoiCaller, true, true);
            }
        }

        // Handle through which the scheduled check cancels itself once the map is ready.
        final RunnableTerminator r = new RunnableTerminator();

        // The POIs need a MapViewController. Until the map screen has one, this check does
        // nothing. Once the controller exists it creates and optionally shows the POIs, then
        // cancels the terminator so no further runs are made. The 0L and 100L arguments control
        // when runOnOSThread runs it.
        this.getSharedManager().runOnOSThread(() -> {
            if (this.getScreenManager().getMapScreen().getMapViewController() != null) {
                updateDynamicPois.run();

                if (display)
                    getScreenManager().showMultiplePoisOnMap(dynamicPoiDefinitions, applicationUrl);

                r.cancelExecution();
            }
        }, 0L, 100L, r);
    }

    /**
     * Deletes either all dynamic POIs or those with the given ids, then refreshes the POI state
     * and optionally hides the navigator.
     */
    private void processDeletePoisIntent(Bundle extras) {
        if (extras.getBoolean("pois/delete/all", false)) {
            try {
                this.getSharedManager().getDynamicPoiController().deleteAllDynamicPois();
            } catch (DynamicPoi.DynamicPoiUpdateException ignored) {
                // Do nothing
            }
        } else {
            // Each id is deleted separately, and a failure is ignored, so one bad id does not stop
            // the remaining deletions.
            for (long id : extras.getLongArray("pois/delete/ids")) {
                try {
                    this.getSharedManager().getDynamicPoiController().deleteDynamicPoiWithId(id);
                } catch (DynamicPoi.DynamicPoiUpdateException ignored) {
                    // Do nothing
                }
            }
        }

        // Runs after both delete variants so the UI and the cached POI list match the controller.
        this.getScreenManager().updateUserPoiExistence();
        this.getSharedManager().getDataProviderComponent().userPoiDataProvider().setDynamicPoiList(null);

        if (extras.getBoolean("general/hide_navigator"))
            moveTaskToBack(false);
    }

    /**
     * Opens the search screen with the text after the first '='. Example: "geo:0,0?q=pizza"
     * searches "pizza". Without '=' the index is -1, substring(0) keeps the whole decoded URI, and
     * that becomes the search text.
     */
    public void processSearchIntent(final Uri intentData) {
        if (intentData != null) {
            String geoIntent = Uri.decode(intentData.toString());
            int indexEqualsOperator = geoIntent.indexOf('=');
            String toBeSearched = geoIntent.substring(indexEqualsOperator + 1);

            this.getScreenManager().showSearchScreenFor(toBeSearched);
        } else this.getScreenManager().showAddressSearchScreen();
    }

    /**
     * Strips the scheme from a geo or navigation URI and passes the rest to the matching parser.
     * The flag selects navigation rather than only showing the destination.
     */
    public void processGeoIntent(final Uri intentData, final boolean googleNavigationPreferred) {
        String geoIntent = intentData.toString();
        int firstColon = geoIntent.indexOf(":");

        if (firstColon >= 0) {
            String scheme = geoIntent.substring(0, firstColon);

            if (!scheme.equals(INTENT_SCHEME_GEO) && !scheme.equals(INTENT_SCHEME_GOOGLE_NAVIGATION)) {
                this.showInvalidIntentDialog();
                // A rejected URI means no route will be requested, so traffic is no longer held
                // back for one.
                noTrafficUntilRouteRequest = false;
                return;
            }

            // Example: "geo:48.1,11.5" has its first colon at index 3, leaving "48.1,11.5".
            String intentString = geoIntent.substring(firstColon + 1);

            if (googleNavigationPreferred) this.processGoogleNavigationIntent(intentString);
            else this.processGoogleDestinationIntent(intentString);
        } else {
            this.showInvalidIntentDialog();
            noTrafficUntilRouteRequest = false;
        }
    }

    /**
     * geo/extended send intents; all the work happens in processGeoIntentState.
     */
    public void processLBGeoIntent(final Bundle bundle) {
        this.processGeoIntentState(bundle);
    }

    /**
     * Opens reverse geocoding around a point, taken from the extras or from the last known
     * position. Radius and result count are also read from the extras.
     */
    public void processReverseGeoCodingIntent(final Bundle bundle) {
        int extrasRadius = bundle != null ? bundle.getInt("geo/reverse/radius", 50) : 50;
        int extrasMaxCount = bundle != null ? bundle.getInt("geo/reverse/maxResults", 100) : 1000;
        double extrasLat = bundle != null ? bundle.getDouble("geo/reverse/latitude", 0) : 0;
        double extrasLon = bundle != null ? bundle.getDouble("geo/reverse/longitude", -1) : -1;

        GeoCoord coord;

        // If latitude or longitude is exactly 0, both are replaced by the last known coordinates.
        // A missing latitude defaults to 0, so it takes this path.
        if (extrasLat == 0 || extrasLon == 0) {
            coord = this.getSharedManager().getLocationManager().getLastKnownCoordinates();
            extrasLat = coord.latitude;
            extrasLon = coord.longitude;
        }

        // An explicit 0 in the extras is treated like a missing value and replaced by 50 or 100.
        int extrasRadius1 = extrasRadius != 0 ? extrasRadius : 50;
        int extrasMaxCount1 = extrasMaxCount != 0 ? extrasMaxCount : 100;
        final int radius = extrasRadius1;
        final int maxCount = extrasMaxCount1;
        coord =  new GeoCoord(extrasLat, extrasLon);

        // The final argument true is passed unchanged to showReverseGeoCodingScreen.
        this.getScreenManager().showReverseGeoCodingScreen(coord, radius, maxCount, true);
    }

    /**
     * The iterative address picker starts as an empty search; the -1 is passed unchanged to the
     * screen manager.
     */
    public void processIterativeAddressIntent() {
        this.getScreenManager().showSearchScreenFor("", -1);
    }

    /**
     * Parses the part of a geo URI after the scheme: a zoom value, a title in parentheses, an area
     * before '?' and a query after "q=". Trace: "0,0?q=48.13,11.57(Home)" becomes title "Home",
     * address "0,0" and query "48.13,11.57". Because the query is numeric, it is shown as a
     * coordinate labelled Home.
     */
    public void processGoogleDestinationIntent(final String coordinateAsString) {
        int indexSearchQuery = 0;
        String address;
        String title = "";
        String intentString = coordinateAsString;

        // Everything after "z=" is the zoom, and the zoom is cut off before the other parts are
        // parsed, so the zoom is expected last.
        int searchZoomLevel = intentString.indexOf("z=");

        if (searchZoomLevel >= 0) {
            if (searchZoomLevel + 2 > intentString.length()) {
                this.showInvalidIntentDialog();
                return;
            }

            String zoom = intentString.substring(searchZoomLevel + 2);
            intentString = intentString.substring(0, searchZoomLevel);

            if (!zoom.isEmpty()) {
                int zoomLevel = ConvertUtils.stringToInt(zoom, 1);
                // Clamped to 1..21. "z=25" gives 21 and "z=0" gives 1. ConvertUtils.stringToInt
                // receives 1 as its fallback value.
                zoomLevel = Math.max(Math.min(zoomLevel, 21), 1);

                this.getSharedManager().getDataProviderComponent().mapDataProvider().setCustomZoom(zoomLevel);
            } else this.getSharedManager().getDataProviderComponent().mapDataProvider().setCustomZoom(-1);
        }

        // The title runs from the first "(" to the last ")". A ")" before the "(", or no ")" at
        // all, makes the whole URI invalid.
        int openBraces = intentString.indexOf("(");

        if (openBraces >= 0 && openBraces < intentString.length()) {
            int closeBraces = intentString.lastIndexOf(")");

            if (closeBraces < openBraces || closeBraces >= intentString.length()) {
                this.showInvalidIntentDialog();
                return;
            }

            title = intentString.substring(openBraces + 1, closeBraces);
            intentString = intentString.substring(0, openBraces);
        }

        // Requires the '?' to be after the first character. In "?q=x" the index is 0, so the
        // address stays empty and "q=" is still found below.
        if ((indexSearchQuery = intentString.indexOf("?")) > 0 && indexSearchQuery <= intentString.length()) {
            address = intentString.substring(0, indexSearchQuery);
            intentString = intentString.substring(indexSearchQuery + 1);
        } else address = "";

        // The query keeps everything after "q=", including any later parameters.
        if ((indexSearchQuery = intentString.indexOf("q=")) >= 0) {
            if (indexSearchQuery + 2 > intentString.length()) {
                this.showInvalidIntentDialog();
                return;
            }

            intentString = intentString.substring(indexSearchQuery + 2);
        }

        // Only digits, dots, commas and minus signs count as a coordinate. Any other non-empty
        // query is an address, used only when non-iterative address search is allowed.
        if (!intentString.isEmpty() && intentString.matches("[\\d.,-]*"))
            this.showDestinationForCoordinate(intentString, title);
        else if (!intentString.isEmpty() && this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())
            this.showDestinationForAddress(address, intentString, title, false);
        else this.showInvalidIntentDialog();
    }

    /**
     * Parses a navigation URI of the form "q=<coordinate or address>" and starts navigation at
     * once, first asking to stop a running navigation.
     */
    private void processGoogleNavigationIntent(String coordinateAsString) {
        int indexSearchQuery = coordinateAsString.indexOf("q=");

        if (indexSearchQuery >= 0) {
            if (indexSearchQuery + 2 > coordinateAsString.length()) {
                this.showInvalidIntentDialog();
                return;
            }

            final String searchQuery = coordinateAsString.substring(indexSearchQuery + 2);
            // Set only when the user confirms stopping a running navigation. The map screen is
            // then resumed after the new target is shown.
            final AtomicBoolean resumeMapAfterResultReceived = new AtomicBoolean(false);
            Runnable r = () -> {
                this.log(LogTag.ACTIVITY, "Start intent navigation to " + searchQuery);

                if (!searchQuery.isEmpty()) {
                    // A numeric query goes straight to coordinate parsing. Text runs a search for
                    // the first result with mode 3, the same mode the geo/extended INTENT_NAV
                    // address path uses.
                    if (searchQuery.matches("[\\d.,-]*"))
                        this.showNavigationToCoordinate(searchQuery, resumeMapAfterResultReceived.get());
                    else if (this.getConfigurationRepository().isNonIterativeAddressSearchAllowed()) {
                        this.getSharedManager().getInternalCommunicationsManager().Search_openFirstResultFor(searchQuery, 3);
                    } else {
                        this.showMapScreen();
                        this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                        // Without a route request from this intent, traffic no longer waits for
                        // one.
                        noTrafficUntilRouteRequest = false;
                    }
                }
            };

            if (this.getSharedManager().getRoutingController().isNavigationInProgress())
                this.getNotificationManager().showStopNavigationDialog(searchQuery, confirmed -> {
                    if (confirmed) {
                        resumeMapAfterResultReceived.set(true);
                        r.run();
                    }
                });
            else r.run();
        } else this.showInvalidIntentDialog();
    }

    /**
     * Starts navigation to a "latitude,longitude" string without showing a preview first.
     */
    private void showNavigationToCoordinate(String coordinate, boolean resumeMap) {
        // Splits at the first comma, so "48.1,11.5" gives "48.1" and "11.5"; a string without a
        // comma is rejected.
        int indexComma = coordinate.indexOf(",");

        if (indexComma < 0) {
            this.showInvalidIntentDialog();
            return;
        }

        ParsedCoordinateResult coord = CoordinateUtils.parseCoordinate(coordinate.substring(0, indexComma), coordinate.substring(indexComma + 1));

        if (coord.resultCode != ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED
                || coord.coord.latitude == 2 || coord.coord.longitude == 0) {
            this.showInvalidIntentDialog();
            return;
        }

        // The DrawableLocation supplies the SDK Location that showNavigationTo expects.
        DrawableLocation location = new DrawableLocation(coord.coord, this.getSdkManager(), getTranslationManager());

        this.getScreenManager().showNavigationTo(location.getLocation(this.getSdkManager()), false, true);

        // Only used after the user replaced a running navigation.
        if (resumeMap)
            this.getScreenManager().resumeMapScreen();
    }

    /**
     * Shows a "latitude,longitude" string as a selected location on the map, optionally with the
     * title taken from the URI.
     */
    private void showDestinationForCoordinate(String coordinate, String title) {
        this.log(LogTag.ACTIVITY, "Show intent  location " + coordinate + " with label " + title);

        int indexComma = coordinate.indexOf(",");

        if (indexComma < 0) {
            this.showInvalidIntentDialog();
            return;
        }

        ParsedCoordinateResult coord = CoordinateUtils.parseCoordinate(coordinate.substring(0, indexComma), coordinate.substring(indexComma + 1));

        // Coordinates with a zero latitude or longitude are rejected, so "0,0", often used as a
        // placeholder, shows the invalid-intent dialog.
        if (coord.resultCode != ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED
                || coord.coord.latitude == 0 || coord.coord.longitude == 0) {
            this.showInvalidIntentDialog();
            return;
        }

        DrawableLocation location = new DrawableLocation(coord.coord, this.getSdkManager(), getTranslationManager());

        // With a custom title, the generated title becomes the description so it stays visible,
        // and the title addition is cleared.
        if (!title.isEmpty()) {
            location.setDescription(location.getTitle());
            location.setTitle(title);
            location.setTitleAddition("");
        }

        this.getScreenManager().showSelectedLocationOnMap(location);
    }

    /**
     * Searches an address and shows the first hit. If location holds a parseable
     * "latitude,longitude", the search is limited to that point's country and centred there.
     */
    public void showDestinationForAddress(String location, String query, String title, boolean resumeMap) {
        this.log(LogTag.ACTIVITY, "Show intent  location " + query + " with label " + title + " in area " + location);

        // Without a comma both parts are empty, so no coordinate is parsed and the search below
        // runs without an area.
        int indexComma = location.indexOf(",");
        String latitude = indexComma >= 0 ? location.substring(0, indexComma) : "";
        String longitude = indexComma >= 0 ? location.substring(indexComma + 1) : "";

        ParsedCoordinateResult coord =
                !latitude.isEmpty() && !longitude.isEmpty()
                        ? CoordinateUtils.parseCoordinate(latitude, longitude)
                        : null;

        // Example: location "48.1,11.5" parses, so getCountryIdOf resolves that point and its
        // country id narrows the search. "0,0" also parses and is used the same way.
        if (coord != null && coord.resultCode == ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED) {
            int countryId = this.getSharedManager().getLocationManager().getCountryIdOf(coord.coord);

            this.getSharedManager().getInternalCommunicationsManager()
                    .Search_getFirstResultFor(query, 5, countryId, coord.coord,
                            (foundLocation) -> {
                                DrawableLocation result = !title.isEmpty()
                                        ? new DrawableLocation(title, foundLocation, 8192, getTranslationManager())
                                        : new DrawableLocation(foundLocation, getTranslationManager());
                                this.getScreenManager().showSelectedLocationOnMap(result);
                                if (resumeMap)
                                    this.getScreenManager().resumeMapScreen();
                            });
        } else
            this.getSharedManager().getInternalCommunicationsManager().Search_getFirstResultFor(query, 5, (foundLocation) -> {
                DrawableLocation result = !title.isEmpty()
                        ? new DrawableLocation(title, foundLocation, 8192, getTranslationManager())
                        : new DrawableLocation(foundLocation, getTranslationManager());
                this.getScreenManager().showSelectedLocationOnMap(result);
                if (resumeMap)
                    this.getScreenManager().resumeMapScreen();
            });
    }

    /**
     * Adds point roadblocks described in an extra string. Roadblocks with an existing id are
     * replaced. The map and route are refreshed only if the SDK actually created one.
     */
    private void processRoadblockAdd(final Bundle bundle) {
        if (bundle == null) {
            return;
        }

        String blockList = bundle.getString("roadblock/add/blocks", "");
        RoadBlockManager roadBlockManager = this.getSdkManager().getRoadBlockManager();
        InternalCommunicationManager internalCommunicationManager = this.getSharedManager().getInternalCommunicationsManager();

        try {
            boolean addedRoadBlock = false;

            // A ParseException from this list aborts the whole intent: nothing after the failing
            // entry is processed, and no refresh happens.
            for (RoadblockDescription roadBlockDescription : RoadblockDescription.parseStringList(blockList)) {
                RoadBlockItem roadBlockItem = this.convertRoadblockDescriptionToItem(roadBlockDescription);
                RoadBlockWrapper existingRoadBlock = internalCommunicationManager.RoadBlock_findRoadBlockById(roadBlockDescription.getId());

                // The old entry is dropped from both the internal list and the SDK, so an update
                // keeps the same id instead of creating a duplicate.
                if (existingRoadBlock != null) {
                    //delete existing road block in case it exists
                    internalCommunicationManager.RoadBlock_removeEntry(existingRoadBlock);
                    roadBlockManager.removeRoadBlockID(roadBlockDescription.getId());
                }

                // The roadblock's country decides whether the SDK can hold it: only installed
                // countries are passed to the SDK.
                Location location = this.getSdkManager().createNewLocation(roadBlockItem.getCoordinate());
                Integer countryId = location.getCountryID();
                List<Integer> installedCountries = getDeviceManager().getInstalledCountryIds(getSdkManager().getGeoDbManager());

                // A return value above zero from RoadBlock_createRoadBlock counts as created and
                // triggers the refresh below.
                if (installedCountries.contains(countryId)) {
                    if (getSharedManager().getInternalCommunicationsManager().RoadBlock_createRoadBlock(new RoadBlockWrapper(roadBlockItem)) > 0) {
                        addedRoadBlock = true;
                    }
                } else
                    roadBlockItem.setCountryAvailable(false);

                // Entries for countries that are not installed are still listed, but marked
                // unavailable, and they do not trigger a refresh or a storage write.
                internalCommunicationManager.RoadBlock_addEntry(roadBlockItem, true);
            }

            // Resets the provider's next id once all entries are added.
            this.getSharedManager().getDataProviderComponent().roadBlockDataProvider().setNextId(-1L);

            // The user is brought back to the map so the new roadblocks are visible.
            if (!"MAP_SCREEN".equals(this.getSharedManager().getScreenManager().getNameOfCurrentScreen()))
                this.getScreenManager().returnToMapScreen();

            // Writes the list to storage, reloads it, redraws the map and recalculates the current
            // route so it avoids the new blocks.
            if (addedRoadBlock) {
                internalCommunicationManager.RoadBlock_writeCurrentOriginalListToStorage();
                internalCommunicationManager.RoadBlock_loadListFromSource();
                roadBlockManager.refreshMap();
                this.getSharedManager().getInternalCommunicationsManager().MapDelegate_recalculateRoute();

                getNotificationManager().showToast(NotificationManager.ToastType.ROADBLOCK_ADDED);
            }
        } catch (ParseException e) {
            this.log(LogTag.ACTIVITY, "Failed to parse roadblock extra, value: " + blockList);
        }

        // Also runs after a parse failure, so the caller's hide request is always honoured.
        if (bundle.getBoolean("general/hide_navigator"))
            moveTaskToBack(false);
    }

    /**
     * Deletes all roadblocks or those with the given ids. With roadblock/confirm set, a dialog is
     * shown first, and the method runs again with confirmed true when the user agrees.
     */
    private void processRoadblockDeletion(final Bundle bundle, final boolean confirmed) {
        if (bundle == null)
            return;

        boolean verifyBeforeRemoval = bundle.getBoolean("roadblock/confirm", false);
        boolean all = bundle.getBoolean("roadblock/all", false);
        long[] identifiers = bundle.getLongArray("roadblock/delete/blocks");
        boolean changed = false;
        // The callback re-reads the same bundle, so the confirmed run deletes exactly what the
        // dialog named.
        NotificationManager.NotificationDecisionRetriever cb = (confirmedByUser) -> {
            if (confirmedByUser)
                this.processRoadblockDeletion(bundle, true);
        };

        // Nothing is deleted and the navigator is not hidden until the confirmed second run.
        if (verifyBeforeRemoval && !confirmed) {
            if (all || identifiers != null) {
                // Plural dialog for "all" or for more than one id: three ids show "3", and "all"
                // shows the translated word. A single id uses the singular dialog.
                if (all || identifiers.length > 1) {
                    this.getNotificationManager().showDialog(
                            NotificationManager.DialogType.CONFIRM_DELETE_ROADBLOCKS,
                            cb,
                            all ? this.getTranslationManager().getString("lb_string_all") : identifiers.length + ""
                    );
                } else this.getNotificationManager().showDialog(NotificationManager.DialogType.CONFIRM_DELETE_ROADBLOCK, cb);
            } else this.showInvalidIntentDialog();
        } else {
            InternalCommunicationManager internalCommunicationManager = this.getSharedManager().getInternalCommunicationsManager();

            // "all" wins over any ids. Without either, the invalid-intent dialog is shown and
            // changed stays false.
            if (all)
                changed = internalCommunicationManager.RoadBlock_deleteAllRoadblocks();
            else if (identifiers != null && identifiers.length > 0)
                changed = internalCommunicationManager.RoadBlock_deleteRoadblocksById(identifiers);
            else this.showInvalidIntentDialog();

            // Storage is written and the route recalculated only when something was actually
            // deleted.
            if (changed) {
                internalCommunicationManager.RoadBlock_writeCurrentOriginalListToStorage();
                this.getSharedManager().getInternalCommunicationsManager().MapDelegate_recalculateRoute();

                getNotificationManager().showToast(NotificationManager.ToastType.ROADBLOCK_DELETED);
            }

            // In the confirmation flow this runs only in the confirmed pass, after the dialog has
            // been answered.
            if (bundle.getBoolean("general/hide_navigator"))
                moveTaskToBack(false);
        }
    }

    /**
     * Enables or disables roadblocks, with the same optional confirmation flow as
     * processRoadblockDeletion. The enable flag picks the extra key, the dialogs and the toast.
     */
    private void processRoadblockVisibilityIntent(final Bundle bundle, final boolean enable, final boolean confirmed) {
        if (bundle == null)
            return;

        boolean verifyBeforeAction = bundle.getBoolean("roadblock/confirm", false);
        boolean all = bundle.getBoolean("roadblock/all", false);
        // Ids come from the key matching the direction, so an enable intent ignores any disable
        // list.
        long[] identifiers = bundle.getLongArray(enable ? "roadblock/enable/blocks" : "roadblock/disable/blocks");
        boolean changed = false;

        NotificationManager.NotificationDecisionRetriever cb = (confirmedByUser) -> {
            if (confirmedByUser)
                this.processRoadblockVisibilityIntent(bundle, enable, true);
        };

        if (verifyBeforeAction && !confirmed) {
            if (all || identifiers != null) {
                if (all || identifiers.length > 1) {
                    this.getNotificationManager().showDialog(
                            enable ? NotificationManager.DialogType.CONFIRM_ENABLE_ROADBLOCKS : NotificationManager.DialogType.CONFIRM_DISABLE_ROADBLOCKS,
                            cb,
                            all ? this.getTranslationManager().getString("lb_string_all") : identifiers.length + ""
                    );
                } else this.getNotificationManager().showDialog(
                        enable ? NotificationManager.DialogType.CONFIRM_ENABLE_ROADBLOCK : NotificationManager.DialogType.CONFIRM_DISABLE_ROADBLOCK, cb);
            } else this.showInvalidIntentDialog();
        } else {
            InternalCommunicationManager internalCommunicationManager = this.getSharedManager().getInternalCommunicationsManager();

            // "all" takes precedence over ids. A missing or empty id list with no "all" shows the
            // invalid-intent dialog.
            if (all) changed = enable ? internalCommunicationManager.RoadBlock_enableAllRoadBlocks() : internalCommunicationManager.RoadBlock_disableAllRoadBlocks();
            else if (identifiers != null && identifiers.length > 0)
                changed = enable ? internalCommunicationManager.RoadBlock_enableRoadBlocksById(identifiers) : internalCommunicationManager.RoadBlock_disableRoadBlocksById(identifiers);
            else this.showInvalidIntentDialog();

            if (changed) {
                internalCommunicationManager.RoadBlock_writeCurrentOriginalListToStorage();
                this.getSharedManager().getInternalCommunicationsManager().MapDelegate_recalculateRoute();

                getNotificationManager().showToast(enable ? NotificationManager.ToastType.ROADBLOCK_ENABLED : NotificationManager.ToastType.ROADBLOCK_DISABLED);
            }

            if (bundle.getBoolean("general/hide_navigator"))
                moveTaskToBack(false);
        }
    }

    /**
     * Adds polygon roadblocks. Each array element is a GeoJSON string that may hold several
     * polygons. Polygons outside installed countries are still listed, marked unavailable.
     */
    public void processRoadblockPolygonAdd(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        String[] blocks = bundle.getStringArray("roadblock/add/blocks");
        RoadBlockManager roadBlockManager = this.getSdkManager().getRoadBlockManager();
        InternalCommunicationManager internalCommunicationManager = this.getSharedManager().getInternalCommunicationsManager();
        boolean addedRoadBlock = false;

        if (blocks != null && blocks.length > 0) {
            for (String blockJson : blocks) {
                // A string that yields null is skipped, and the remaining strings are still
                // processed.
                List<RoadblockPolygonDescription> roadblockPolygonDescriptions = RoadblockPolygonDescription.parseGeoJson(blockJson);

                if (roadblockPolygonDescriptions != null) {
                    for (RoadblockPolygonDescription description : roadblockPolygonDescriptions) {
                        RoadBlockPolygon roadBlockPolygon = convertRoadblockDescriptionToPolygon(description);

                        // A description that does not convert is skipped.
                        if (roadBlockPolygon != null) {
                            RoadBlockWrapper existingRoadBlock = internalCommunicationManager.RoadBlock_findRoadBlockById(description.getId());

                            if (existingRoadBlock != null) {
                                //delete existing road block in case it exists
                                internalCommunicationManager.RoadBlock_removeEntry(existingRoadBlock);
                                roadBlockManager.removeRoadBlockID(description.getId());
                            }

                            boolean availableCountryFound = false;
                            List<Integer> installedCountries = getDeviceManager().getInstalledCountryIds(getSdkManager().getGeoDbManager());

                            // One vertex in an installed country is enough; the loop stops at the
                            // first hit.
                            for (int i = 0; i < roadBlockPolygon.getCoordinates().getCount(); i++) {
                                Location location = this.getSdkManager().createNewLocation(roadBlockPolygon.getCoordinates().get(i));

                                if (installedCountries.contains(location.getCountryID())) {
                                    availableCountryFound = true;
                                    break;
                                }
                            }

                            boolean addEntry;

                            // In an installed country the entry is listed only if the SDK created
                            // it. Otherwise it is listed as unavailable without asking the SDK.
                            if (availableCountryFound) {
                                addEntry = getSharedManager().getInternalCommunicationsManager().RoadBlock_createRoadBlock(new RoadBlockWrapper(roadBlockPolygon)) > 0;
                            } else {
                                // Unlike point roadblocks, an unavailable polygon still sets
                                // addedRoadBlock, so storage is written and the map refreshed.
                                addEntry = true;
                                roadBlockPolygon.setCountryAvailable(false);
                            }

                            if (addEntry) {
                                internalCommunicationManager.RoadBlock_addEntry(roadBlockPolygon);
                                this.getSharedManager().getDataProviderComponent().roadBlockDataProvider().setNextId(-1L);
                                addedRoadBlock = true;
                            }
                        }
                    }
                }
            }

            // Runs once after all strings, even when none produced a roadblock.
            if (!"MAP_SCREEN".equals(this.getSharedManager().getScreenManager().getNameOfCurrentScreen()))
                this.getScreenManager().returnToMapScreen();

            if (addedRoadBlock) {
                internalCommunicationManager.RoadBlock_writeCurrentOriginalListToStorage();
                internalCommunicationManager.RoadBlock_loadListFromSource();
                roadBlockManager.refreshMap();
                this.getSharedManager().getInternalCommunicationsManager().MapDelegate_recalculateRoute();

                getNotificationManager().showToast(NotificationManager.ToastType.ROADBLOCK_ADDED);
            }
        } else this.showInvalidIntentDialog();

        // Honoured even when the block array was missing and the invalid dialog was shown.
        if (bundle.getBoolean("general/hide_navigator"))
            moveTaskToBack(false);
    }

    /**
     * Builds a point RoadBlockItem: passage class, optional validity dates, an address label with
     * the current date, the road angle, and the blocked direction.
     */
    private RoadBlockItem convertRoadblockDescriptionToItem(RoadblockDescription desc) {
        RoadBlockManager.RoadBlockPassage passage = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED;

        // Picks the first RoadBlockPassage, in declaration order, whose name ends with the class
        // number as text: class 2 matches a name ending in "2". With no match it stays
        // RB_PASSAGE_ALL_CLOSED.
        for (RoadBlockManager.RoadBlockPassage p : RoadBlockManager.RoadBlockPassage.values()) {
            if (p.name().endsWith(desc.getEmergencyClass() + "")) {
                passage = p;
                break;
            }
        }

        GregorianCalendar gcBegin = new GregorianCalendar();
        GregorianCalendar gcEnd = new GregorianCalendar();

        // A missing start or end date gives a null calendar rather than the current time.
        if(desc.getStartDate() != null)
            gcBegin.setTime(desc.getStartDate());
        else
            gcBegin = null;

        if(desc.getEndDate() != null)
            gcEnd.setTime(desc.getEndDate());
        else
            gcEnd = null;

        GeoCoord geoCoord = new GeoCoord(desc.getLatitude(), desc.getLongitude());
        Location loc = this.getSdkManager().createNewLocation(geoCoord.latitude, geoCoord.longitude);
        // The label is the address of the point followed by the current date in parentheses.
        String label = SimpleTextUtils.getAddressOf(loc) + " (" + DateUtils.getCurrentDate() + ")";
        double newAngle = FormatUtils.determineLocationAngle(loc, this.getSdkManager());
        // Azimuth -1 means no approach direction and is passed on as -1. Any other value is
        // converted to radians.
        double directionToApproach = desc.getAzimuth() != -1 ? FormatUtils.degreesToRadians(desc.getAzimuth()) : -1;

        // The road angle comes from FormatUtils in degrees and is converted with Math.toRadians,
        // so both direction arguments are in radians.
        return new RoadBlockItem(desc.getId(), label, geoCoord, newAngle,
                FormatUtils.getRoadBlockDirection(directionToApproach, Math.toRadians(newAngle)),
                gcBegin, gcEnd, passage);
    }

    /**
     * Builds a RoadBlockPolygon from a parsed description, using the same passage matching and
     * date handling as the point conversion. A null description gives null.
     */
    private RoadBlockPolygon convertRoadblockDescriptionToPolygon(RoadblockPolygonDescription desc) {
        if (desc == null) return null;

        RoadBlockManager.RoadBlockPassage passage = RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED;

        for(RoadBlockManager.RoadBlockPassage p : RoadBlockManager.RoadBlockPassage.values()) {
            if(p.name().endsWith(desc.getRoadBlockPassageClass() + "")) {
                passage = p;
                break;
            }
        }

        GregorianCalendar gcBegin = new GregorianCalendar();
        GregorianCalendar gcEnd = new GregorianCalendar();

        if(desc.getStartDate() != null)
            gcBegin.setTime(desc.getStartDate());
        else
            gcBegin = null;

        if(desc.getEndDate() != null)
            gcEnd.setTime(desc.getEndDate());
        else
            gcEnd = null;

        GeoCoordList geoCoordList = new GeoCoordList();

        // Vertices are copied in order into an SDK GeoCoordList.
        for(Coordinate coord : desc.getCoordinates())
            geoCoordList.add(new GeoCoord(coord.getLatitude(), coord.getLongitude()));

        // The name is suggested from the vertices, not taken from the description.
        String roadBlockName = SimpleTextUtils.getSuggestedRoadBlockNameForCoordinates(geoCoordList, getSdkManager(), getTranslationManager());

        return new RoadBlockPolygon(desc.getId(), roadBlockName, geoCoordList, desc.isIngoing(), desc.isOutgoing(), passage, gcBegin, gcEnd);
    }

    /**
     * Inserts an intermediate target into a running navigation, or starts a navigation to it,
     * optionally after user approval. The outcome is reported through the caller's ANSWER_INTENT.
     */
    private void processTourIntermediateIntent(final Bundle bundle) {
        if (bundle == null) {
            this.showInvalidIntentDialog();
            return;
        }

        String coordinateString = bundle.getString("NEW_TARGET", "");
        String name = bundle.getString("NAME", "");
        boolean addAsNext = bundle.getBoolean("ADD_AS_NEXT", false);
        boolean requiresUserAcceptance = bundle.getBoolean("REQUIRES_USER_ACCEPTANCE", false);
        // Anything in ANSWER_INTENT that is not a PendingIntent is dropped, and no answer is sent.
        Parcelable answerParcelable = bundle.getParcelable("ANSWER_INTENT");
        final PendingIntent answer = answerParcelable instanceof PendingIntent
            ? (PendingIntent) answerParcelable
                : null;

        this.log(LogTag.ACTIVITY, "Process tour intent information: target: " + coordinateString + ", next: " + addAsNext + ",name: " + name + ", permission: " + requiresUserAcceptance);

        if (!coordinateString.isEmpty()) {
            // Expects exactly two parts: "48.1&&&11.5" gives latitude 48.1 and longitude 11.5. Any
            // other count is rejected.
            String[] coordinateArray = coordinateString.split("&&&");

            if (coordinateArray.length == 2) {
                // First parse only to test the format. If it fails and the latitude has a comma,
                // commas become dots in both parts: "48,1&&&11,5" becomes 48.1 and 11.5.
                try {
                    Double.parseDouble(coordinateArray[0]);
                    Double.parseDouble(coordinateArray[1]);
                } catch (NumberFormatException ignored) {
                    if (coordinateArray[0].contains(",")) {
                        coordinateArray[0] = coordinateArray[0].replace(',', '.');
                        coordinateArray[1] = coordinateArray[1].replace(',', '.');
                    } else if (coordinateArray[0].contains("\\.")) {
                        coordinateArray[0] = coordinateArray[0].replace('.', ',');
                        coordinateArray[1] = coordinateArray[1].replace('.', ',');
                    }
                }

                try {
                    double latitude = Double.parseDouble(coordinateArray[0]);
                    double longitude = Double.parseDouble(coordinateArray[1]);

                    // Without a NAME extra the stop is named after the address of its coordinate.
                    final Location location = this.getSdkManager().createNewLocation(new GeoCoord(latitude, longitude), name);
                    if (name.isEmpty()) name = SimpleTextUtils.getAddressOf(location);
                    final String nameForInsertion = name;

                    // During navigation the location is added as a station, as the next one when
                    // ADD_AS_NEXT is set. Otherwise a new navigation starts.
                    if (this.getSharedManager().getRoutingController().isNavigationInProgress()) {
                        NotificationManager.NotificationDecisionRetriever cb = (confirmed) -> {
                            if (confirmed)
                                this.getSharedManager().getInternalCommunicationsManager().RouteConfiguration_addStation(location, nameForInsertion, addAsNext);

                            // The answer is always sent, carrying false when the user declined.
                            this.sendTourIntermediateAnswer(answer, confirmed);
                        };

                        // Without REQUIRES_USER_ACCEPTANCE the callback runs immediately with
                        // true.
                        if (requiresUserAcceptance)
                            this.getNotificationManager().showAcceptTargetInsertionDialog(name, addAsNext, cb);
                        else cb.onDecisionClicked(true);
                    } else {
                        NotificationManager.NotificationDecisionRetriever cb = (confirmed) -> {
                            if (confirmed)
                                this.getScreenManager().showNavigationTo(new DrawableLocation(location, nameForInsertion, getTranslationManager()), false, true);

                            this.sendTourIntermediateAnswer(answer, confirmed);
                        };

                        if (requiresUserAcceptance)
                            this.getNotificationManager().showDialog(NotificationManager.DialogType.START_NAVIGATION, cb, name);
                        else cb.onDecisionClicked(true);
                    }

                    // Skips the failure handling below, which would otherwise send a second,
                    // negative answer.
                    return;
                } catch (NumberFormatException exception) {
                    this.getSharedManager().logException(exception);
                }
            }
        }

        // Reached for an empty target, a wrong part count or unparseable numbers; the caller
        // always gets false.
        this.sendTourIntermediateAnswer(answer, false);
        this.showInvalidIntentDialog();
    }

    /**
     * Reports the outcome to the caller in a RESULT boolean extra. A null or cancelled
     * PendingIntent is ignored.
     */
    public void sendTourIntermediateAnswer(final PendingIntent answer, final boolean result) {
        if (answer != null) {
            try {
                answer.send(this, 0, new Intent().putExtra("RESULT", result));
            } catch (PendingIntent.CanceledException ignored) { }
        }
    }

    //e.g. 48.333|48.4458 is a coordinate, any other non-empty text an address
    public int getLBKindOfAddress(String input) {
        // The pipe test comes first, so any string with "|" counts as a coordinate even if its
        // parts do not parse. Callers validate the numbers themselves.
        if (input.contains("|"))
            return DESTINATION_COORDINATE;
        if (input.equals(""))
            return DESTINATION_EMPTY;
        return DESTINATION_ADDRESS;
    }

    /**
     * Shows the route to the destination at once and schedules a check after delay. If the route
     * is visible by then, navigation starts; otherwise the map data provider's auto-start flag is
     * set. For coordinates the target Location is built from simulationStart, which callers fill
     * with the intent coordinate.
     */
    public void startNavigationAfterDelay(int delay, String location, String title, boolean simulation, GeoCoord simulationStart, GeoCoord entrypoint) {
        // Non-positive delays become 1, so the check is always scheduled rather than run inline.
        if (delay <= 0) delay = 1;

        if (this.getLBKindOfAddress(location) == DESTINATION_COORDINATE) {
            Location targetLocation = this.getSdkManager().createNewLocation(simulationStart, title);
            this.getScreenManager().showNavigationTo(new DrawableLocation(targetLocation, entrypoint, title, getTranslationManager()), simulation, false);
        } else if (this.getLBKindOfAddress(location) == DESTINATION_ADDRESS && this.getConfigurationRepository().isNonIterativeAddressSearchAllowed()) {
            // Address targets open the first search result, with mode 41 for simulation and 4 for
            // real navigation.
            if (simulation)
                this.getSharedManager().getInternalCommunicationsManager().Search_openFirstResultFor(location, 41);
            else this.getSharedManager().getInternalCommunicationsManager().Search_openFirstResultFor(location, 4);
        } else {
            this.showMapScreen();
            this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
        }

        // Lets the scheduled runnable cancel itself after its single check.
        final RunnableTerminator runnableControl = new RunnableTerminator();
        Runnable simulationEnabled = () -> {
            if (this.getSharedManager().getDataProviderComponent().mapDataProvider().isRouteVisible())
                this.getScreenManager().showNavigationForRoute(simulation);
            else this.getSharedManager().getDataProviderComponent().mapDataProvider().setAutoStartEnabled(true);

            runnableControl.cancelExecution();
        };

        // Scheduled even after the invalid-destination branch above. The check then finds no
        // visible route and only sets auto-start.
        this.getSharedManager().runOnOSThread(simulationEnabled, delay, runnableControl);
    }

    // Route and start navigation after a delay (INTENT_NAV_DELAY of processGeoIntentState), run by GeoIntentStateRunnable
    public void handleGeoIntentState(boolean specialRights, int kindOfAddress, DestinationAction destinationAction, Parcelable destinationIntent, int navigationDelay, String location, String title, GeoCoord intentCoordinate, GeoCoord navigationCoordinate) {
        // Runs when the delayed INTENT_NAV_DELAY request is executed. It stores the special-rights
        // choice, the destination action and the PendingIntent before routing.
        this.getSharedManager().getDataProviderComponent().mapDataProvider().setNextRoutingFromIntentWithSpecialRights(specialRights);

        // Invalid destinations end here, before any delay is scheduled, and traffic is no longer
        // held back.
        if (kindOfAddress == DESTINATION_EMPTY || (kindOfAddress == DESTINATION_ADDRESS && !this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())) {
            this.showMapScreen();
            this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
            noTrafficUntilRouteRequest = false;
            return;
        } else if (kindOfAddress == DESTINATION_COORDINATE) {
            this.getSharedManager().getInternalCommunicationsManager().MapDataProvider_setDestinationAction(destinationAction);
            // Only a real PendingIntent is kept; any other Parcelable clears the stored
            // destination intent.
            this.setDestinationIntent(destinationIntent instanceof PendingIntent ? (PendingIntent) destinationIntent : null);

        } else if (kindOfAddress == DESTINATION_ADDRESS) {
            this.getSharedManager().getInternalCommunicationsManager().MapDataProvider_setDestinationAction(destinationAction);
            this.setDestinationIntent(destinationIntent instanceof PendingIntent ? (PendingIntent) destinationIntent : null);
        }

        // Always a real navigation; the demo variant calls startNavigationAfterDelay directly with
        // simulation true.
        this.startNavigationAfterDelay(navigationDelay, location, title, false, intentCoordinate, navigationCoordinate);
    }

    /**
     * Handles geo/extended send intents. It reads the destination and options from the extras,
     * then acts according to the app-state value, which names either a single-destination action
     * or a tour action.
     */
    private void processGeoIntentState(final Bundle b) {
        String location;
        String entrypoint;
        String title;
        String optional;
        int zoomLevel;
        int appState;
        int delay;
        int dialogDelay;
        int destinationActionAsOrdinal;
        boolean specialRights;
        Parcelable destinationIntent;
        DestinationAction destinationAction;

        // The location extra may be a String or a Uri. For a Uri its path is used, as tour files
        // arrive that way; any other type gives "".
        final Object objLocation = b != null ? b.get("geo/extended/location") : null;
        // objLocation is kept unchanged because the tour import and optimization paths need the
        // Uri itself.
        location = objLocation instanceof String ? (String) objLocation : objLocation instanceof Uri ? ((Uri) objLocation).getPath() : "";
        entrypoint = b != null ? b.getString("geo/extended/location/entry_point", "") : "";
        title = b != null ? b.getString("geo/extended/name", "") : "";
        optional = b != null ? b.getString("geo/extended/optionalText", "") : "";
        zoomLevel = b != null ? b.getInt("geo/extended/zoomLevel", -1) : -1;
        appState = b != null ? b.getInt("geo/extended/appState", 0) : 0;
        delay = b != null ? b.getInt("geo/extended/navigationDelay", 0) : 0;
        dialogDelay = b != null ? b.getInt("geo/extended/dialogDelay", 0) : 0;
        destinationActionAsOrdinal = b != null ? b.getInt("geo/extended/destinationAction", 0) : 0;
        specialRights = b != null && b.getBoolean("geo/extended/specialRights", false);
        // The ordinal is converted with DestinationAction.fromOrdinal; the PendingIntent is only
        // read when that action uses it.
        destinationAction = DestinationAction.fromOrdinal(destinationActionAsOrdinal);

        if (b != null && (destinationAction == DestinationAction.PERFORM_ACTION || destinationAction == DestinationAction.SHOW_BUTTON))
            destinationIntent = b.getParcelable("geo/extended/destinationIntent");
        else destinationIntent = null;

        // (0,0) is the value for an unparsed coordinate. A parsed (0,0) is also left at this
        // value.
        GeoCoord coordinate = new GeoCoord(0, 0);
        GeoCoord entrypointCoordinate = new GeoCoord(0, 0);

        // An empty or missing location skips everything and shows the invalid-data dialog.
        if (location != null && !location.isEmpty()) {
            try {
                // "48.1|11.5" is split at the first pipe into latitude "48.1" and longitude
                // "11.5". A location without a pipe, such as an address, keeps (0,0).
                if (location.contains("|")) {
                    int index = location.indexOf('|');
                    ParsedCoordinateResult result = CoordinateUtils.parseCoordinate(location.substring(0, index), location.substring(index + 1));
                    if (result.resultCode == ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED && (result.coord.latitude != 0 || result.coord.longitude != 0))
                        coordinate = result.coord;
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // The optional entry point uses the same "latitude|longitude" format and marks where
            // the route should end, separate from the displayed location.
            if (entrypoint != null && !entrypoint.isEmpty()) {
                try {
                    if (entrypoint.contains("|")) {
                        int index = entrypoint.indexOf('|');
                        ParsedCoordinateResult result = CoordinateUtils.parseCoordinate(entrypoint.substring(0, index), entrypoint.substring(index + 1));
                        if (result.resultCode == ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED && (result.coord.latitude != 0 || result.coord.longitude != 0))
                            entrypointCoordinate = result.coord;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            // Default for this request; the navigation states replace it with the caller's action
            // below.
            this.getSharedManager().getInternalCommunicationsManager().MapDataProvider_setDestinationAction(DestinationAction.LEAVE_NAVIGATION);

            // Negative dialog delays are clamped to 0 before the caller's message is shown.
            if (optional != null && !optional.isEmpty()) {
                if (dialogDelay < 0) dialogDelay = 0;
                this.getNotificationManager().showIntentMessageDialog(optional, dialogDelay);
            }

            this.getSharedManager().getInternalCommunicationsManager().MapScreen_setNavigationContinuable(false);
            final String destination;
            int intentKind = this.getLBKindOfAddress(location);

            // Label for the stop-navigation dialog: the title if given; for coordinates the
            // address followed by the formatted coordinate on a new line, or only the coordinate
            // when the address is empty or equal to it; otherwise the raw location text.
            if (title == null || title.isEmpty()) {
                if (intentKind == DESTINATION_COORDINATE) {
                    String text = SimpleTextUtils.getAddressOf(this.getSdkManager().createNewLocation(coordinate), true);
                    String coordinateString = SimpleTextUtils.getFormattedCoordinate(coordinate);
                    destination = (text.isEmpty() || text.equals(coordinateString))
                            ? coordinateString
                            : text + "\n" + coordinateString;
                } else destination = location;
            } else destination = title;

            // Effectively final copies so the lambdas below can capture them.
            final int kindOfAddress = intentKind;
            final int zoomLevel2 = zoomLevel;
            final int navigationDelay = delay;
            final String addressTitle = title;
            final GeoCoord intentCoordinate = coordinate;
            final GeoCoord navigationCoordinate = entrypointCoordinate;
            // The same integer is looked up in two enums. A value known to GeoIntentAppState wins,
            // and a value known to neither shows the invalid-data dialog.
            GeoIntentAppState geoIntentAppState = GeoIntentAppState.findAppStateByValue(appState);
            TourIntentAppState tourIntentAppState = TourIntentAppState.findAppStateByValue(appState);

            if (geoIntentAppState != null)
                switch (geoIntentAppState) {
                    // Pre-fills the search screen: the coordinate search for coordinates, the
                    // address search for text.
                    case INTENT_INPUT: //Input to the Address Screen
                        if (kindOfAddress == DESTINATION_EMPTY || (kindOfAddress == DESTINATION_ADDRESS && !this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())) {
                            this.showMapScreen();
                            this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                        } else if (kindOfAddress == DESTINATION_COORDINATE)
                            this.getScreenManager().showCoordinateSearchScreenFor(coordinate.latitude + "", coordinate.longitude + "");
                        else if (kindOfAddress == DESTINATION_ADDRESS)
                            this.getScreenManager().showSearchScreenFor(location);
                        else {
                            this.showMapScreen();
                            this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                        }
                        break;
                    case INTENT_DESTINATION: //Show the selected address
                        if (kindOfAddress == DESTINATION_EMPTY || (kindOfAddress == DESTINATION_ADDRESS && !this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())) {
                            this.showMapScreen();
                            this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                        } else if (kindOfAddress == DESTINATION_COORDINATE) {
                            // Custom zoom only within 1..21; any other value resets it with -1.
                            if (zoomLevel2 <= 21 && zoomLevel2 >= 1)
                                this.getSharedManager().getDataProviderComponent().mapDataProvider().setCustomZoom(zoomLevel2);
                            else this.getSharedManager().getDataProviderComponent().mapDataProvider().setCustomZoom(-1);

                            this.getScreenManager().showSelectedLocationOnMap(
                                    new DrawableLocation(title, coordinate,
                                            entrypointCoordinate, this.getSdkManager(), getTranslationManager()));
                        } else if (kindOfAddress == DESTINATION_ADDRESS) {
                            if (zoomLevel2 <= 21 && zoomLevel2 >= 1)
                                this.getSharedManager().getDataProviderComponent().mapDataProvider().setCustomZoom(zoomLevel2);
                            else this.getSharedManager().getDataProviderComponent().mapDataProvider().setCustomZoom(-1);

                            // Stops the search screen from resuming when the first result for the
                            // address opens with mode 1.
                            this.getSharedManager().getDataProviderComponent().searchDataProvider().setOnResumeRequired(false);
                            this.getSharedManager().getInternalCommunicationsManager().Search_openFirstResultFor(location, 1);
                        }
                        break;
                    case INTENT_ROUTE: //Route to the location
                        // Computes a route without starting navigation; addresses open the first
                        // search result with mode 2.
                        Runnable route = (() -> {
                            this.getSharedManager().getDataProviderComponent().mapDataProvider().setNextRoutingFromIntentWithSpecialRights(specialRights);
                            if (kindOfAddress == DESTINATION_EMPTY || (kindOfAddress == DESTINATION_ADDRESS && !this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())) {
                                this.showMapScreen();
                                this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                            } else if (kindOfAddress == DESTINATION_COORDINATE) {
                                Location targetLocation = this.getSdkManager().createNewLocation(intentCoordinate, addressTitle);
                                this.getScreenManager().showRouteTo(new DrawableLocation(targetLocation, navigationCoordinate, addressTitle, getTranslationManager()));
                            } else if (kindOfAddress == DESTINATION_ADDRESS)
                                this.getSharedManager().getInternalCommunicationsManager().Search_openFirstResultFor(location, 2);
                        });

                        // With an empty destination the runnable only shows the error, so no
                        // stop-navigation question is needed.
                        if (kindOfAddress != DESTINATION_EMPTY && this.getSharedManager().getRoutingController().isNavigationInProgress())
                            this.getNotificationManager().showStopNavigationDialog(destination, (confirmed -> {
                                if (confirmed) route.run();
                            }));
                        else route.run();
                        break;
                    case INTENT_NAV: //Route and start navigation if a location is already chosen
                        // The destination action and PendingIntent are stored inside the runnable,
                        // so nothing changes if the user keeps the running navigation.
                        Runnable routeAndNavigate = (() -> {
                            this.getSharedManager().getDataProviderComponent().mapDataProvider().setNextRoutingFromIntentWithSpecialRights(specialRights);
                            if (kindOfAddress == DESTINATION_EMPTY || (kindOfAddress == DESTINATION_ADDRESS && !this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())) {
                                this.showMapScreen();
                                this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                                noTrafficUntilRouteRequest = false;
                            } else if (kindOfAddress == DESTINATION_COORDINATE) {
                                this.getSharedManager().getInternalCommunicationsManager().MapDataProvider_setDestinationAction(destinationAction);
                                this.setDestinationIntent(destinationIntent instanceof PendingIntent ? (PendingIntent) destinationIntent : null);

                                Location targetLocation = this.getSdkManager().createNewLocation(intentCoordinate, addressTitle);
                                this.getScreenManager().showNavigationTo(new DrawableLocation(targetLocation, navigationCoordinate, addressTitle, getTranslationManager()), false, true);
                            } else if (kindOfAddress == DESTINATION_ADDRESS) {
                                this.getSharedManager().getInternalCommunicationsManager().MapDataProvider_setDestinationAction(destinationAction);
                                this.setDestinationIntent(destinationIntent instanceof PendingIntent ? (PendingIntent) destinationIntent : null);

                                // Addresses open the first search result with mode 3 after the map
                                // is shown.
                                this.showMapScreen();
                                this.getSharedManager().getInternalCommunicationsManager().Search_openFirstResultFor(location, 3);
                            }
                        });

                        if (kindOfAddress != DESTINATION_EMPTY && this.getSharedManager().getRoutingController().isNavigationInProgress())
                            this.getNotificationManager().showStopNavigationDialog(destination, (confirmed -> {
                                if (confirmed) routeAndNavigate.run();
                            }));
                        else routeAndNavigate.run();
                        break;
                    case INTENT_NAV_DELAY: //Route and start navigation after a delay if a location is already chosen
                        // The delayed variant uses GeoIntentStateRunnable, so the request can be
                        // deferred until the user answers the stop-navigation dialog.
                        Runnable routeAndNavigateDelayed = new GeoIntentStateRunnable(this, specialRights, kindOfAddress, destinationAction, destinationIntent, navigationDelay, location, title, intentCoordinate, navigationCoordinate);

                        if (kindOfAddress != DESTINATION_EMPTY && this.getSharedManager().getRoutingController().isNavigationInProgress())
                            this.getNotificationManager().showStopNavigationDialog(destination, (confirmed -> {
                                if (confirmed) routeAndNavigateDelayed.run();
                            }));
                        else routeAndNavigateDelayed.run();
                        break;
                    case INTENT_NAV_DEMO: //Route and start demo if a location is already chosen
                        // Demo navigation: coordinates navigate with simulation true; addresses
                        // open the first search result with mode 31.
                        Runnable routeAndNavigateDemo = (() -> {
                            this.getSharedManager().getDataProviderComponent().mapDataProvider().setNextRoutingFromIntentWithSpecialRights(specialRights);

                            if (kindOfAddress == DESTINATION_EMPTY || (kindOfAddress == DESTINATION_ADDRESS && !this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())) {
                                this.showMapScreen();
                                this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                                noTrafficUntilRouteRequest = false;
                            } else if (kindOfAddress == DESTINATION_COORDINATE) {
                                Location loc = this.getSdkManager().createNewLocation(intentCoordinate, addressTitle);
                                this.getScreenManager().showNavigationTo(new DrawableLocation(loc, navigationCoordinate, addressTitle, getTranslationManager()), true, true);
                            } else if (kindOfAddress == DESTINATION_ADDRESS) {
                                this.showMapScreen();
                                this.getSharedManager().getInternalCommunicationsManager().Search_openFirstResultFor(location, 31);
                            }
                        });

                        if (kindOfAddress != DESTINATION_EMPTY && this.getSharedManager().getRoutingController().isNavigationInProgress())
                            this.getNotificationManager().showStopNavigationDialog(destination, (confirmed -> {
                                if (confirmed) routeAndNavigateDemo.run();
                            }));
                        else routeAndNavigateDemo.run();
                        break;
                    case INTENT_NAV_DEMO_DELAY: //Route and start demo after delay if a location is already chosen
                        // Stored immediately here, unlike the other navigation states, even if the
                        // user later declines the stop-navigation dialog.
                        this.getSharedManager().getDataProviderComponent().mapDataProvider().setNextRoutingFromIntentWithSpecialRights(specialRights);

                        // Both valid kinds go through startNavigationAfterDelay with simulation
                        // true. This state stores no destination action or PendingIntent.
                        final Runnable routeAndNavigateDelayedDemo = (() -> {
                            if (kindOfAddress == DESTINATION_EMPTY || (kindOfAddress == DESTINATION_ADDRESS && !this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())) {
                                this.showMapScreen();
                                this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                                noTrafficUntilRouteRequest = false;
                            } else if (kindOfAddress == DESTINATION_COORDINATE)
                                this.startNavigationAfterDelay(navigationDelay, location, title, true, intentCoordinate, navigationCoordinate);
                            else if (kindOfAddress == DESTINATION_ADDRESS)
                                this.startNavigationAfterDelay(navigationDelay, location, title, true, intentCoordinate, navigationCoordinate);
                        });

                        if (kindOfAddress != DESTINATION_EMPTY && this.getSharedManager().getRoutingController().isNavigationInProgress())
                            this.getNotificationManager().showStopNavigationDialog(destination, (confirmed -> {
                                if (confirmed) routeAndNavigateDelayedDemo.run();
                            }));
                        else routeAndNavigateDelayedDemo.run();
                        break;
                    default:
                        break;
                }
            else if (tourIntentAppState != null)
                switch (tourIntentAppState) {
                    // Builds a temporary tour from the intent, either from coordinates or from
                    // addresses, and shows it on the map.
                    case INTENT_TOUR_CREATED: // Creates a temporary tour from intent locations
                        this.getSharedManager().getDataProviderComponent().mapDataProvider().setNextRoutingFromIntentWithSpecialRights(specialRights);

                        if (kindOfAddress == DESTINATION_EMPTY || (kindOfAddress == DESTINATION_ADDRESS && !this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())) {
                            this.showMapScreen();
                            this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
                        } else if (kindOfAddress == DESTINATION_COORDINATE) {
                            // At least one "&&&" separator is required, so a single "lat|lon" pair
                            // is rejected as invalid tour data.
                            if (!location.contains("&&&")) {
                                this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
                                break;
                            }
                            // Example: location "48.1|11.5&&&48.2|11.6" with title "A&&&B" gives
                            // two stops named A and B. Missing names become "".
                            List<String> coordinates = Arrays.asList(location.split("&&&"));
                            List<String> names = title != null && !title.isEmpty() ? Arrays.asList(title.split("&&&")) : new ArrayList<String>();
                            String[] parsedCoord;
                            ParsedCoordinateResult parsedCoordinate;

                            Tour temporaryTour = new Tour();

                            for (int i = 0; i < coordinates.size(); i++) {
                                parsedCoord = coordinates.get(i).split("\\|");
                                // Entries without a pipe, and entries that fail to parse, are
                                // skipped, and the rest of the tour is kept.
                                if (parsedCoord.length < 2) continue;
                                parsedCoordinate = CoordinateUtils.parseCoordinate(parsedCoord[0], parsedCoord[1]);

                                if (parsedCoordinate.resultCode == ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED) {
                                    String tourName = i < names.size() ? names.get(i) : "";
                                    temporaryTour.addLocation(this.getSdkManager().createNewLocation(parsedCoordinate.coord, tourName));
                                }
                            }

                            // A tour where every entry was skipped is invalid.
                            if (temporaryTour.getLocationCount() < 1)
                                this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
                            else if (this.getSharedManager().getRoutingController().isNavigationInProgress())
                                this.getNotificationManager().showStopNavigationDialog(temporaryTour, (confirmed -> {
                                    if (confirmed) this.getScreenManager().showSelectedTourOnMap(temporaryTour);
                                }));
                            else this.getScreenManager().showSelectedTourOnMap(temporaryTour);
                        } else if (kindOfAddress == DESTINATION_ADDRESS) {
                            // Addresses are resolved asynchronously; a null tour means resolution
                            // failed.
                            ConvertUtils.addressesStringToTour(location, this.getSharedManager().getInternalCommunicationsManager(), tour -> {
                                    if (tour != null) {
                                        if (this.getSharedManager().getRoutingController().isNavigationInProgress())
                                            this.getNotificationManager().showStopNavigationDialog(tour, (confirmed) -> {
                                                if (confirmed) this.getScreenManager().showSelectedTourOnMap(tour);
                                            });
                                        else this.getScreenManager().showSelectedTourOnMap(tour);
                                    } else this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
                            });
                        }
                        break;

                    // Shows a tour file passed as a Uri in the location extra;
                    // processImportIntentFromFile rejects other types.
                    case INTENT_TOUR_IMPORTED: // show pre-existing tour
                        this.getSharedManager().getDataProviderComponent().mapDataProvider().setNextRoutingFromIntentWithSpecialRights(specialRights);

                        if (kindOfAddress == DESTINATION_EMPTY) {
                            this.showMapScreen();
                            this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_ACTIVITY);
                        } else this.processImportIntentFromFile(objLocation);
                        break;
                    // b is non-null here because the location, which must be non-empty to get this
                    // far, came from it. An empty receiver means the result is shown on the map.
                    case INTENT_TOUR_CREATED_OPTIMIZE:
                        this.processOptimizationIntentFromList(location, title, "",
                                b.getBoolean("geo/extended/includeCurrentPosition", false),
                                b.getBoolean("geo/extended/optimizeLastStation", true));
                        break;
                    case INTENT_TOUR_IMPORTED_OPTIMIZE:
                        this.processOptimizationIntentFromFile(objLocation, title, "",
                                b.getBoolean("geo/extended/includeCurrentPosition", false),
                                b.getBoolean("geo/extended/optimizeLastStation", true));
                        break;
                    // The RETURN variants pass the caller's optimizationReceiver, so the result is
                    // sent back to that package. An empty value still falls back to the map.
                    case INTENT_TOUR_CREATED_RETURN:
                        boolean includeCurrentPosition = b.getBoolean("geo/extended/includeCurrentPosition", false);
                        boolean optimizeLastStation = b.getBoolean("geo/extended/optimizeLastStation", true);
                        this.processOptimizationIntentFromList(location, title,
                                b.getString("geo/extended/optimizationReceiver", ""),
                                includeCurrentPosition, optimizeLastStation);
                        break;
                    case INTENT_TOUR_IMPORTED_RETURN:
                        includeCurrentPosition = b.getBoolean("geo/extended/includeCurrentPosition", false);
                        optimizeLastStation = b.getBoolean("geo/extended/optimizeLastStation", true);
                        this.processOptimizationIntentFromFile(objLocation, title,
                                b.getString("geo/extended/optimizationReceiver", ""),
                                includeCurrentPosition, optimizeLastStation);
                        break;
                    default:
                        break;
                }
            else this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
        } else this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
    }

    /**
     * Routes web links by host: one pair of hosts carries deep links, the other pair carries
     * encoded shared locations. A link without a host is ignored silently.
     */
    public void processUrlIntent(final Uri intentData) {
        if (intentData != null) {
            String host = intentData.getHost();

            if (host != null)
                switch (host) {
                    case "staging.routes-app.example":
                    case "routes-app.example":
                        processDeepLink(intentData);
                        break;
                    case "share.placelinks.example":
                    case "old.placelinks.example":
                        // The encoded path without its leading slash is the payload.
                        this.processSharedLocationLink(intentData.getEncodedPath() != null ? intentData.getEncodedPath().replaceFirst("/", "") : null);
                        break;
                    default:
                        this.showInvalidIntentDialog();
                        break;
                }
        } else this.showInvalidIntentDialog();
    }

    /**
     * Decodes a shared-location payload into coordinates, an optional title and an optional
     * description, and shows the place on the map.
     */
    public void processSharedLocationLink(final String encodedData) {
        if (encodedData == null) {
            this.showInvalidIntentDialog();
            return;
        }

        this.log(LogTag.ACTIVITY, "Process shared location link " + encodedData);
        String decoded = Uri.decode(encodedData);
        this.log(LogTag.ACTIVITY, "Decode url " + decoded);
        // The payload is URI-decoded and then Base64-decoded into a "&&&"-separated text.
        String rawData = ResourceUtils.decodeFromBase64(decoded);
        this.log(LogTag.ACTIVITY, "Parse url " + rawData);
        // Example: "48.1&&&11.5&&&Home&&&Front door" gives latitude 48.1, longitude 11.5, title
        // Home and description Front door. Missing parts become "".
        String[] splittedData = rawData.split("&&&");
        String latitudeAsString, longitudeAsString, title, description;
        latitudeAsString = splittedData.length > 0 ? splittedData[0] : "";
        longitudeAsString = splittedData.length > 1 ? splittedData[1] : "";
        title = splittedData.length > 2 ? splittedData[2] : "";
        description = splittedData.length > 3 ? splittedData[3] : "";

        ParsedCoordinateResult result = CoordinateUtils.parseCoordinate(latitudeAsString, longitudeAsString);

        if (result.resultCode == ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED) {
            GeoCoord coord = new GeoCoord(result.coord.latitude, result.coord.longitude);
            // A description without a title gets the formatted coordinate as its title.
            if (title.isEmpty() && !description.isEmpty())
                title = SimpleTextUtils.getFormattedCoordinate(coord);
            // Without title and description, the location gets its own generated title.
            DrawableLocation location = title.isEmpty() && description.isEmpty()
                    ? new DrawableLocation(coord, this.getSdkManager(), getTranslationManager())
                    : new DrawableLocation(coord, title, description, this.getSdkManager());

            this.getScreenManager().showSelectedLocationOnMap(location);
        } else this.showInvalidIntentDialog();
    }

    /**
     * Handles app deep links: "job" loads a tour by id for a signed-in user, and "destination"
     * shows, routes or navigates to a coordinate.
     */
    void processDeepLink(final Uri intentData) {
        this.log(LogTag.ACTIVITY, "Process deep link " + intentData);

        String lastPathSegment = intentData.getLastPathSegment();

        if (lastPathSegment == null) {
            this.showInvalidIntentDialog();
            return;
        }

        if (lastPathSegment.equals("job")) {
            // Only version 1 is accepted. A missing version counts as 1 through the fallback
            // passed to stringToInt.
            if (ConvertUtils.stringToInt(intentData.getQueryParameter("version"), 1) != 1) {
                this.showInvalidIntentDialog();
                return;
            }

            String id = intentData.getQueryParameter("id");

            if (id == null) {
                this.showInvalidIntentDialog();
                return;
            }

            // The id must contain exactly one dash: "abc-def" gives "abc" and "def", while "a-b-c"
            // or "abc" is rejected.
            String[] idParts = id.split("-");

            if (idParts.length != 2) {
                this.showInvalidIntentDialog();
                return;
            }

            // A signed-out user is asked to sign in first; the link itself is not kept for later.
            if (this.getBackendManager().isLoggedIn())
                this.getScreenManager().showLoadTourScreen(idParts[0], idParts[1], false);
            else
                this.getNotificationManager().showDialog(NotificationManager.DialogType.TOUR_LOAD_NEED_TO_SIGN_IN, confirmed -> {
                    if (confirmed) this.getScreenManager().showSignInScreen();
                });
        } else if (lastPathSegment.equals("destination")) {
            // Versions up to 1, including a missing one, are accepted.
            if (ConvertUtils.stringToInt(intentData.getQueryParameter("version"), 1) > 1) {
                this.showInvalidIntentDialog();
                return;
            }

            String coordinateParameter = intentData.getQueryParameter("ll");
            String entryPointParameter = intentData.getQueryParameter("dll");
            String titleParameter = intentData.getQueryParameter("title");
            String descriptionParameter = intentData.getQueryParameter("description");
            LNDestinationUrlIntentBuilder.DestinationAction action = LNDestinationUrlIntentBuilder.DestinationAction.fromString(intentData.getQueryParameter("action"));

            try {
                // A missing "ll" parameter makes decode throw NullPointerException, and a value
                // without a comma throws IndexOutOfBoundsException. Both are caught below and
                // shown as invalid.
                String coordinates = URLDecoder.decode(coordinateParameter, StandardCharsets.UTF_8.toString());
                String latitude = coordinates.split(",")[0];
                String longitude = coordinates.split(",")[1];

                if (entryPointParameter != null)
                    entryPointParameter = URLDecoder.decode(entryPointParameter, StandardCharsets.UTF_8.toString());

                // The entry point is optional; without a comma both parts stay null.
                String entryLatitude = entryPointParameter != null && entryPointParameter.contains(",") ? entryPointParameter.split(",")[0] : null;
                String entryLongitude = entryPointParameter != null && entryPointParameter.contains(",") ? entryPointParameter.split(",")[1] : null;

                ParsedCoordinateResult coordinateResult = CoordinateUtils.parseCoordinate(latitude, longitude);
                ParsedCoordinateResult entryPointResult = CoordinateUtils.parseCoordinate(entryLatitude, entryLongitude);

                if (coordinateResult.resultCode != ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED) {
                    this.showInvalidIntentDialog();
                    return;
                }

                // With a valid entry point, the marker sits at the entry point; otherwise it sits
                // at the link coordinate.
                GeoCoord displayCoordinate = entryPointResult.resultCode == ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED
                        ? entryPointResult.coord
                        : coordinateResult.coord;

                if (titleParameter != null)
                    titleParameter = URLDecoder.decode(titleParameter, StandardCharsets.UTF_8.toString());

                if (descriptionParameter != null)
                    descriptionParameter = URLDecoder.decode(descriptionParameter, StandardCharsets.UTF_8.toString());

                final DrawableLocation location;

                // A non-empty description selects the constructor that shows it.
                if (descriptionParameter != null && !descriptionParameter.isEmpty())
                    location = new DrawableLocation(titleParameter, descriptionParameter, displayCoordinate, this.getSdkManager());
                else
                    location = new DrawableLocation(titleParameter, displayCoordinate, this.getSdkManager(), getTranslationManager());

                // with an entry point given, the link coordinate is used for the navigation
                if (entryPointResult.resultCode == ParsedCoordinateResult.ResultCode.PARSING_SUCCEEDED)
                    location.setNavigationCoordinates(coordinateResult.coord);

                // Every action except display asks before replacing a running navigation;
                // DEMO_NAVIGATION passes simulation true.
                switch (action) {
                    case DISPLAY:
                        this.getScreenManager().showSelectedLocationOnMap(location);
                        break;
                    case ROUTE:
                        if (this.getSharedManager().getRoutingController().isNavigationInProgress())
                            this.getNotificationManager().showStopNavigationDialog(location.getFullTitle(), confirmed -> {
                                if (confirmed) this.getScreenManager().showRouteTo(location);
                            });
                        else this.getScreenManager().showRouteTo(location);
                        break;
                    case NAVIGATION:
                        if (this.getSharedManager().getRoutingController().isNavigationInProgress())
                            this.getNotificationManager().showStopNavigationDialog(location.getFullTitle(), confirmed -> {
                                if (confirmed) this.getScreenManager().showNavigationTo(location, false, true);
                            });
                        else this.getScreenManager().showNavigationTo(location, false, true);
                        break;
                    case DEMO_NAVIGATION:
                        if (this.getSharedManager().getRoutingController().isNavigationInProgress())
                            this.getNotificationManager().showStopNavigationDialog(location.getFullTitle(), confirmed -> {
                                if (confirmed) this.getScreenManager().showNavigationTo(location, true, true);
                            });
                        else this.getScreenManager().showNavigationTo(location, true, true);
                        break;
                    default:
                        break;
                }
            } catch (NullPointerException | IndexOutOfBoundsException | UnsupportedEncodingException e) {
                e.printStackTrace();
                this.showInvalidIntentDialog();
            }
        } else this.showInvalidIntentDialog();
    }

    /**
     * Stops a running navigation on request of another app. Without one, only the hide request is
     * honoured.
     */
    private void processStopNavigationIntent(final Bundle bundle) {
        if (this.getSharedManager().getRoutingController().isNavigationInProgress()) {
            this.getSharedManager().getInternalCommunicationsManager().NavigationDelegate_onStopNavigation(false, false);

            // The notice is shown unless the caller set general/hide_dialog.
            if (bundle == null || !bundle.getBoolean("general/hide_dialog", false))
                this.getNotificationManager().showDialog(NotificationManager.DialogType.NAVIGATION_STOPPED_BY_OTHER_APP);
        }

        if (bundle != null && bundle.getBoolean("general/hide_navigator", false))
            this.moveTaskToBack(false);
    }

    /**
     * Shows wind data from another app. The values are applied only when the configuration enables
     * wind display.
     */
    private void processWindInformationIntent(final Bundle bundle) {
        double speed = bundle.getDouble("wind/speed");
        String unit = bundle.getString("wind/unit");
        int direction = bundle.getInt("wind/direction");
        boolean hideNavigator = bundle.getBoolean("general/hide_navigator");

        if (getConfigurationRepository().isDisplayWindInformation()) {
            this.getSharedManager().getDelegateComponent().mapDelegate().setWindInformation(speed, unit, direction);
        }

        if (hideNavigator)
            this.moveTaskToBack(false);
    }

    /**
     * Stores the requested rotation as the perspective setting and applies it to the map at once.
     */
    private void processRotateMapIntent(final Bundle bundle) {
        String rotation = bundle.getString("map/rotate/rotation");
        this.getSharedManager().getSettings().setPerspectiveTitle(rotation);
        this.getSharedManager().getDelegateComponent().mapDelegate().updatePerspective();
    }

    /**
     * Switches the theme mode from an extra; valid values are 0 to 4.
     */
    private void processUpdateThemeIntent(final Bundle bundle) {
        int mode = bundle != null ? bundle.getInt("themeMode", -1) : -1;

        // The ordinal maps to ThemeUpdate, and the map is switched to night colours only for
        // NIGHT.
        if (mode > -1 && mode < 5) {
            ThemeUpdate themeUpdate = ThemeUpdate.fromOrdinal(mode);
            this.getSettingsController().setNightMode(themeUpdate);
            this.getSettings().setNightMode(mode);
            this.getScreenManager().onMapNightModeChange(null, themeUpdate == ThemeUpdate.NIGHT);
        }

        // Runs even for a missing or invalid mode, so the current theme is re-applied.
        this.getScreenManager().updateTheme();

        if (bundle != null && bundle.getBoolean("general/hide_navigator"))
            moveTaskToBack(false);
    }

    /**
     * Checks for missing maps or updates and, if needed, starts the download or the sign-in it
     * requires. terminateAppAfterIntentExecution decides whether the app closes when done. With
     * login disabled nothing happens here while maps are missing.
     */
    private void processDownloadMapIntent() {
        // Nothing to download: the app only closes when this intent asked for it.
        if (!this.getSharedManager().getDownloadManager().areRequiredMapsMissing() && !this.getSharedManager().getDownloadManager().areRequiredUpdatesMissing()) {
            if (terminateAppAfterIntentExecution)
                this.terminate();
        } else {
            final boolean loginEnabled = this.getConfigurationRepository().isLoginEnabled();
            final boolean networkAvailable = this.getDeviceManager().isNetworkAvailable();
            final boolean wifiAvailable = this.getDeviceManager().isWlanAvailable();
            final ConnectionState state = this.getBackendManager().getConnectionState();

            if (loginEnabled) {
                if (networkAvailable) {
                    // Without Wi-Fi, with mobile downloads disallowed and closing requested, the
                    // app ends without downloading.
                    if (!wifiAvailable && !getConfigurationRepository().areMobileDownloadsAllowed() && terminateAppAfterIntentExecution) {
                        this.terminate();
                    } else if (state == ConnectionState.SIGNED_IN || state == ConnectionState.HANDLING_LICENCE) {
                        // The same action is used for both screen callbacks: close the app, or
                        // return to the map.
                        final Runnable closeOrShowMap = terminateAppAfterIntentExecution ? this::terminate : this::showMapScreen;
                        getScreenManager().showAutomaticDownloadScreen(closeOrShowMap,
                                closeOrShowMap, !this.getSharedManager().getDownloadManager().areRequiredMapsMissing());
                    } else if (this.getSystemSettings().doStoredCredentialsExist()) {
                        this.getSharedManager().getInternalCommunicationsManager().SignIn_setSignInAction(SignInAction.INTENT);
                        this.getScreenManager().showSignInScreen();
                    }
                    else if (!this.getBackendManager().signInAsVolumeUserViaConfigs(e -> {
                            getNotificationManager().handleSignInWithVolumeLicenseFailedDialog(e);
                        }
                    ))
                    {
                        this.getNotificationManager().showDialog(NotificationManager.DialogType.DOWNLOAD_REQUIRES_SIGN_IN, (dialog, confirmed) -> {
                            if (!confirmed && terminateAppAfterIntentExecution)
                                this.terminate();
                        });
                        // Also scheduled on the OS thread, so a caller that asked for closing gets
                        // it even without answering the dialog.
                        this.getSharedManager().runOnOSThread(() -> {
                                if (terminateAppAfterIntentExecution)
                                    this.terminate();
                        });
                    }
                } else {
                    // Without network the dialog closes the app on any answer. The scheduled task
                    // closes it as well when closing was requested.
                    this.getNotificationManager().showDialog(NotificationManager.DialogType.NO_NETWORK_NOT_AWS, confirmed -> {
                        this.terminate();
                    });
                    this.getSharedManager().runOnOSThread(() -> {
                        if (terminateAppAfterIntentExecution)
                            this.terminate();
                    });
                }
            }
        }
    }

    /**
     * Stores whether emergency-vehicle profiles are allowed, then reloads the vehicle profile list
     * off the OS thread so the list reflects the change.
     */
    private void processSpecialRightsIntent(final Bundle bundle) {
        if (bundle != null) {
            boolean allow = bundle.getBoolean("allow", false);
            this.getSettings().setAllowEmergencyVehicles(allow);
            this.getSharedManager().runOnNonOSThread(() -> this.getSharedManager().getDelegateComponent().vehicleProfilesDelegate().loadListFromSource());
        }
    }

    /**
     * Shared error path for malformed or unsupported intent data.
     */
    private void showInvalidIntentDialog() {
        this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
    }

    /**
     * Resumes the map when it is already on screen; otherwise it navigates back to it.
     */
    private void showMapScreen() {
        if (this.getScreenManager().getNameOfCurrentScreen().equals("MAP_SCREEN"))
            this.getScreenManager().resumeMapScreen();
        else this.getScreenManager().returnToMapScreen();
    }

    /**
     * Answers lb/single_request. Both the receiver class and the package must be given, or the
     * invalid-intent dialog is shown.
     */
    private void processGeoRequest(final Bundle bundle) {
            String returnReceiver = "";
            String returnPackage = "";

            if (bundle != null) {
                returnReceiver = bundle.getString("LB_INTENT_RECEIVER_CLASS", "");
            }

            if (bundle != null) {
                returnPackage = bundle.getString("LB_INTENT_RECEIVER_PACKAGE", "");
            }

            if (returnReceiver.isEmpty() || returnPackage.isEmpty()) {
                this.showInvalidIntentDialog();
            } else {
                sendSingleResponse(returnReceiver, returnPackage);
            }
    }

    /**
     * Starts tour optimization for a destination list given as coordinates or addresses. Failures
     * go back to the receiver, or to the map when none was given.
     */
    private void processOptimizationIntentFromList(String poiList, String name, String receiver, boolean includeCurrentPosition, boolean optimizeLastStation) {
        this.log(LogTag.ACTIVITY, "Process optimization intent from list " + poiList + ", " + name + ", " + receiver);

        // Empty or null receivers mean the result is shown on this app's map.
        final String finalReceiver = receiver == null || receiver.isEmpty() ? MainActivity.RECEIVER_MAP : receiver;

        // The raw receiver is passed on failure; processOptimizationFailure also treats an empty
        // one as the map.
        if (this.getLBKindOfAddress(poiList) == DESTINATION_EMPTY || (this.getLBKindOfAddress(poiList) == DESTINATION_ADDRESS && !this.getConfigurationRepository().isNonIterativeAddressSearchAllowed())) {
            this.showMapScreen();
            processOptimizationFailure("", receiver, null, true);
        } else if (this.getLBKindOfAddress(poiList) == DESTINATION_COORDINATE) {
            // Coordinates are converted directly into a tour named "OptimizationIntentTour".
            this.startOptimizationIfLicensed(new de.talvivio.navigator.models.Tour(ConvertUtils.coordinateStringToTour(poiList, name, this.getSdkManager()), "OptimizationIntentTour", ""),
                        includeCurrentPosition, optimizeLastStation, finalReceiver);
        } else if (this.getLBKindOfAddress(poiList) == DESTINATION_ADDRESS) {
            // Addresses are resolved asynchronously. A null result counts as invalid intent data.
            ConvertUtils.addressesStringToTour(poiList, this.getSharedManager().getInternalCommunicationsManager()
                    , result -> {
                        if (result != null) {
                            result.name = "OptimizationIntentTour";
                            startOptimizationIfLicensed(de.talvivio.navigator.models.Tour.fromSdkTour(result, null),
                                    includeCurrentPosition, optimizeLastStation, finalReceiver);
                        } else
                            processOptimizationFailure("", receiver, null, true);
                    });
        }
    }

    /**
     * Loads a tour file given as a Uri into a temporary SDK tour and shows it, asking first when a
     * navigation is running.
     */
    private void processImportIntentFromFile(Object parcelable) {
        this.log(LogTag.ACTIVITY, "Process import intent for file " + parcelable);
        if (parcelable instanceof Uri) {
            File exportedTour = DeviceUtils.copyUriToFile((Uri) parcelable, this.getSharedManager().getPublicDataPath() + "/User/TmpTours/", this);

            if (exportedTour != null && exportedTour.exists()) {
                Tour temporaryTour = this.getSdkManager().createNewTour();
                // The file is read into memory here, so the temporary copy can be deleted right
                // after.
                temporaryTour.loadFromFile(exportedTour.getPath());

                if (temporaryTour.getLocationCount() < 1)
                    this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
                else if (this.getSharedManager().getRoutingController().isNavigationInProgress())
                    this.getNotificationManager().showStopNavigationDialog(temporaryTour, (confirmed -> {
                        if (confirmed) this.getScreenManager().showSelectedTourOnMap(temporaryTour);
                    }));
                else this.getScreenManager().showSelectedTourOnMap(temporaryTour);

                // Deleted even while a stop-navigation dialog is pending, since the tour no longer
                // needs the file.
                exportedTour.delete();
            } else {
                this.showMapScreen();
                this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
            }
        } else {
            this.showMapScreen();
            this.getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
        }
    }

    /**
     * Optimization variant of the file import: the loaded tour is converted to the app's tour
     * model and passed to the license-checked optimization.
     */
    private void processOptimizationIntentFromFile(Object parcelable, String name, String receiver, boolean includeCurrentPosition, boolean optimizeLastStation) {
        this.log(LogTag.ACTIVITY, "Process optimization intent from file " + parcelable + ", " + name + ", " + receiver);

        // The normalised receiver goes to the optimization, while the failure paths get the raw
        // value.
        String optimizationReceiver = receiver != null && !receiver.isEmpty() ? receiver : MainActivity.RECEIVER_MAP;

        if (parcelable instanceof Uri) {
            File exportedTour = DeviceUtils.copyUriToFile((Uri) parcelable, this.getSharedManager().getPublicDataPath() + "/User/TmpTours/", this);

            if (exportedTour != null && exportedTour.exists()) {
                Tour temporaryTour = this.getSdkManager().createNewTour();
                temporaryTour.loadFromFile(exportedTour.getPath());
                this.startOptimizationIfLicensed(de.talvivio.navigator.models.Tour.fromSdkTour(temporaryTour, getTranslationManager()),
                                includeCurrentPosition, optimizeLastStation, optimizationReceiver);
            } else {
                this.showMapScreen();
                this.processOptimizationFailure("", receiver, null, true);
            }
        } else {
            this.showMapScreen();
            this.processOptimizationFailure("", receiver, null, true);
        }
    }

    /**
     * Checks the optimization license asynchronously. Only a valid license opens the optimization
     * screen. An invalid license and a failed check both report LICENSE_MISSING.
     */
    private void startOptimizationIfLicensed(de.talvivio.navigator.models.Tour tour, boolean includeCurrentPosition, boolean optimizeLastStation, final String receiver) {
        this.log(LogTag.ACTIVITY, "Start optimization if licensed for " + tour.stations.size() + " tour stations, currentPosition "
                + includeCurrentPosition + ", last station " + optimizeLastStation + " and receiver " + receiver);
        getLicenseManager().isTourOptimizationLicensed(new NavigatorApiManager.ValidityHandler() {
            @Override
            public void onValidityReceived(boolean valid) {
                MainActivity.this.log(LogTag.ACTIVITY, "Received validity for optimization: " + valid);
                if (valid) {
                    MainActivity.this.getScreenManager().showTourOptimization(tour, includeCurrentPosition, optimizeLastStation, receiver);
                } else
                    MainActivity.this.processOptimizationFailure("License could not be validated", receiver, TourOptimizationListener.OptimizationError.LICENSE_MISSING, false);
            }

            @Override
            public void onFailure(String message) {
                MainActivity.this.processOptimizationFailure("License could not be validated", receiver, TourOptimizationListener.OptimizationError.LICENSE_MISSING, false);
            }
        });
    }

    /**
     * Receives the computed order. For the map it reorders and shows the tour; for another package
     * it builds a response string and sends it.
     */
    @Override
    public void processOptimizationSuccess(de.talvivio.navigator.models.Tour requestedTour, boolean optimizeLastStation, String optimizationOrder, String receiver) {
        // A reordering that yields null is reported as an optimization failure.
        if (receiver.equals(MainActivity.RECEIVER_MAP)) {
            de.talvivio.navigator.models.Tour orderedTour = TourOptimizationUtils.optimizationJsonToTour(requestedTour, optimizationOrder, optimizeLastStation);

            if (orderedTour != null)
                getScreenManager().showSelectedTourOnMap(orderedTour.toSdkTour(this.getSdkManager()));
            else
                processOptimizationFailure("", receiver, TourOptimizationListener.OptimizationError.OPTIMIZATION_FAILURE, false);
        } else {
            // A null response means the order could not be applied to the tour, and the caller
            // receives "Invalid order".
            String responseAsString = TourOptimizationUtils.optimizationJsonToIntentResponse(requestedTour, optimizeLastStation, optimizationOrder);

            if (responseAsString != null)
                sendOptimizationResponse(true, responseAsString, receiver);
            else processOptimizationFailure("Invalid order", receiver, TourOptimizationListener.OptimizationError.OPTIMIZATION_FAILURE, false);
        }

        // The progress dialog is closed in every case.
        getNotificationManager().showOptimizationProgressDialog(false, null);
    }

    /**
     * Reports a failed optimization: on the map as a dialog, or to the calling package as an
     * unsuccessful response.
     */
    @Override
    public void processOptimizationFailure(String errorMessage, String receiver, TourOptimizationListener.OptimizationError failureType, boolean invalidIntentData) {
        this.log(LogTag.ACTIVITY, "Processing the optimization intent failed. Optional message is: " + errorMessage + ". Receiver is: " + receiver + ". Intent data is invalid: " + invalidIntentData);

        // Invalid intent data takes priority over the failure type. Without either flag no dialog
        // is shown.
        if (receiver == null || receiver.isEmpty() || receiver.equals(MainActivity.RECEIVER_MAP)) {
            getScreenManager().returnToMapScreen();

            if (invalidIntentData)
                getNotificationManager().showDialog(NotificationManager.DialogType.INVALID_INTENT_DATA);
            else if (failureType != null)
                getNotificationManager().showOptimizationDialog(failureType, errorMessage);
        } else {
            // An empty message is replaced by "Invalid intent data" or the failure type's name, so
            // the caller always gets a reason when one is known.
            if (errorMessage.isEmpty()) {
                if (invalidIntentData) errorMessage = "Invalid intent data";
                else if (failureType != null) errorMessage = failureType.name();
            }

            sendOptimizationResponse(false, errorMessage, receiver);
        }

        getNotificationManager().showOptimizationProgressDialog(false, null);
    }

    /**
     * Sends the optimization outcome to the receiver package as a send intent of type
     * lb/optimization_response.
     */
    protected void sendOptimizationResponse(final boolean success, final String response, final String receiver) {
        Intent optimizationIntent = createNewIntent(Intent.ACTION_SEND);
        optimizationIntent.setType("lb/optimization_response");
        // The package restricts delivery to the named receiver app.
        optimizationIntent.setPackage(receiver);
        optimizationIntent.putExtra("geo/extended/optimizationSuccess", success);
        optimizationIntent.putExtra("geo/extended/optimizationMessage", response);

        // Started only when an activity resolves; otherwise the response is only logged.
        if (getPackageManager() != null && optimizationIntent.resolveActivity(getPackageManager()) != null)
            ActivityCompat.startActivity(this, optimizationIntent, null);
        else
            this.log(LogTag.ACTIVITY, "No Activity found to handle Intent");
    }

    /**
     * Passing null clears the stored PendingIntent, as resetDestinationIntent does.
     */
    public void setDestinationIntent(final PendingIntent destinationIntent) {
        this.destinationIntent = destinationIntent;
    }
}
