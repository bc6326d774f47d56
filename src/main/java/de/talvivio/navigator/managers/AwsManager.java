/*
 * Connects the app to its AWS backend and keeps the session state in volatile fields, which
 * Cognito's background callbacks and the app's own threads both read and write. initialize must
 * run first. It loads the JSON configuration, builds the user pool client and the identity-pool
 * credentials provider, and picks the Navigator API manager by configuration version. It then
 * starts S3 and restores a stored session, and tells the activity through awsInitialized. Sign-in,
 * new-password confirmation, restore and reconnect all end in applySession, which hands the ID
 * token to the credentials provider. S3, Lambda and API Gateway calls then run under the user's
 * Cognito identity. The later regions use that identity for private uploads, traffic files, tour
 * optimization and volume license requests.
 */
package de.talvivio.navigator.managers;

import android.content.Context;
import android.os.Looper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.NewPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoCodeExpiredException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.util.CognitoJWTParser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.util.CognitoServiceConstants;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient;
import com.amazonaws.services.cognitoidentityprovider.model.ExpiredCodeException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.lambda.AWSLambdaClient;

import de.talvivio.localion.location.GeoCoord;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.AwsToastType;
import de.talvivio.navigator.R;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.S3MetaInformationListener;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBNetworkState;
import de.talvivio.navigator.constants.ConnectionState;
import de.talvivio.navigator.constants.DataDirectories;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.SignInAction;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.extensions.LBAWSConfiguration;
import de.talvivio.navigator.extensions.LBApiClient;
import de.talvivio.navigator.interfaces.TourOptimizationListener;
import de.talvivio.navigator.interfaces.UserCreationListener;
import de.talvivio.navigator.interfaces.VolumeLicenseInfoListener;
import de.talvivio.navigator.managers.legacy.LegacyNavigatorApiManager;
import de.talvivio.navigator.models.RichLocation;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.models.TourOptimizationApi;
import de.talvivio.navigator.models.TrafficApi;
import de.talvivio.navigator.objects.AppUpdateTask;
import de.talvivio.navigator.objects.Credentials;
import de.talvivio.navigator.objects.ParsingRequest;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.objects.TrafficRequest;
import de.talvivio.navigator.request.ConfigUploadNotificationData;
import de.talvivio.navigator.request.LBApiRequestBuilder;
import de.talvivio.navigator.request.LBLambdaRequest;
import de.talvivio.navigator.request.VolumeLicenseCreateUserRequest;
import de.talvivio.navigator.request.VolumeLicenseInfoRequest;
import de.talvivio.navigator.utils.AWSConfigurationUtils;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TourOptimizationUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend connection over AWS: reads awsconfiguration.json, signs in and out with the Cognito
 * user pool, supplies the Cognito identity credentials for S3, Lambda and the API Gateway calls,
 * creates the Navigator API manager that matches the configuration, and requests traffic files and
 * tour optimizations from the APIs the user information names.
 * <p>
 * Every service endpoint comes from the configuration. The sections CognitoUserPool,
 * CredentialsProvider/CognitoIdentity, S3TransferUtility, LambdaInvoker and VolumeLicenseApi may
 * carry an "Endpoint" that replaces the AWS host of their region; AppSync uses its ApiUrl. The
 * "authenticationFlowType" of the "Auth" section selects USER_PASSWORD_AUTH instead of SRP.
 */
@ActivityScope
public class AwsManager extends BackendManager<AndroidManager> {

    /**
     * Names of the raw resources that hold the production and the development configuration.
     */
    static final String CONFIGURATION_NAME = "awsconfiguration";
    /**
     * Chosen only when the system settings store no configuration name and ask for the development
     * environment. loadAwsConfiguration then stores the chosen name, so later starts load the
     * stored name whatever the development flag says.
     */
    static final String DEV_CONFIGURATION_NAME = "awsconfiguration_dev";

    /**
     * Key of the inner object below each service section. It is handed to LBAWSConfiguration as
     * the root and also used directly to reach CredentialsProvider.CognitoIdentity.Default.
     */
    private static final String CONFIGURATION_ROOT = "Default";
    /**
     * Top-level section names of the configuration JSON; the keys from REGION_KEY on are looked up
     * inside those sections.
     */
    private static final String COGNITO_USER_POOL_KEY = "CognitoUserPool";
    private static final String CREDENTIALS_PROVIDER_KEY = "CredentialsProvider";
    private static final String COGNITO_IDENTITY_KEY = "CognitoIdentity";
    private static final String S3_TRANSFER_UTILITY_KEY = "S3TransferUtility";
    private static final String LAMBDA_INVOKER_KEY = "LambdaInvoker";
    private static final String VOLUME_LICENSE_API_KEY = "VolumeLicenseApi";
    private static final String AUTH_KEY = "Auth";
    private static final String AUTHENTICATION_FLOW_TYPE_KEY = "authenticationFlowType";
    /**
     * Optional host that replaces the regional AWS endpoint of a section. getEndpoint turns a
     * missing key or a missing section into an empty string, and every caller reads empty as "use
     * the region".
     */
    private static final String ENDPOINT_KEY = "Endpoint";
    private static final String REGION_KEY = "Region";
    private static final String POOL_ID_KEY = "PoolId";
    private static final String BUCKET_KEY = "Bucket";
    private static final String STAGE_KEY = "Stage";
    private static final String API_KEY_KEY = "ApiKey";
    private static final String USER_CREATION_PATH_KEY = "UserCreationPath";
    private static final String LICENSE_INFO_PATH_KEY = "LicenseInfoPath";

    /**
     * Claim in the ID token payload listing the user pool groups of the user. A token without it
     * yields an empty group list.
     */
    private static final String GROUPS_CLAIM = "cognito:groups";
    /**
     * S3 folders below the user's private directory. They end in a slash, so a date or a file name
     * can be appended directly.
     */
    private static final String CONFIGS_DIRECTORY_S3 = "Configs/";
    private static final String GPX_TRACKS_DIRECTORY_S3 = "GpxTracks/";
    /**
     * Header that carries the tour optimization API's key; it is sent only when that API names
     * one.
     */
    private static final String API_KEY_HEADER = "x-api-key";

    /**
     * Set last of the three clients in initialize, after the user pool and the credentials
     * provider were both built without an exception.
     */
    private volatile LBAWSConfiguration awsConfiguration;
    /**
     * Null until initialize has built it. signIn and forgotPassword check it first and fail at
     * once without it.
     */
    private volatile CognitoUserPool userPool;
    /**
     * Null when the configuration names no identity pool. Identity lookups then return null, and
     * S3 initialization and uploads do not run.
     */
    private volatile CognitoCachingCredentialsProvider credentialsProvider;

    /**
     * The user of the current or restored session; null when nobody signed in.
     */
    private volatile CognitoUser currentUser;
    /**
     * Together with currentUser it decides isLoggedIn. Its ID token feeds the identity pool login,
     * the group names and the volume license requests.
     */
    private volatile CognitoUserSession userSession;
    /**
     * UNKNOWN_USER while nobody is signed in. Otherwise it is the session's username, or the user
     * id when the session has none.
     */
    private volatile String userName = UNKNOWN_USER;
    /**
     * Always replaced as a whole by an unmodifiable list and never changed in place, so a caller
     * may keep the returned reference.
     */
    private volatile List<String> groupNames = Collections.emptyList();

    /**
     * Receives the outcome of the running sign-in. A new-password confirmation replaces it, since
     * it continues the same Cognito sign-in.
     */
    private volatile SignInResultHandler pendingSignInResultHandler;
    /**
     * Non-null only while a sign-in waits for a new password. It is cleared on success, on any
     * failure except a refused password, on sign-out, and when a sign-in screen gets a new answer.
     */
    private volatile NewPasswordContinuation newPasswordContinuation;
    /**
     * Username and old password of the sign-in that hit the new-password challenge, exposed
     * through the getters below. They are empty before the first challenge and are not reset by
     * signOut.
     */
    private volatile String usernameForPasswordConfirmation = "";
    private volatile String oldPasswordForPasswordConfirmation = "";

    /**
     * The user whose password reset was requested last.
     */
    private volatile CognitoUser forgotPasswordUser;

    /**
     * True while a known user could not be authenticated for lack of network. onStart and the
     * network callbacks use it to re-establish the session once a connection is back.
     */
    private volatile boolean waitingForConnection = false;
    /**
     * Uploads are refused until the resource manager reported a successful start of its S3
     * service.
     */
    private volatile boolean s3ServiceInitialized = false;

    /**
     * Id of the only tour optimization whose result is still wanted. A newer request overwrites it
     * and cancelling clears it, so late callbacks of older requests compare their id and report
     * nothing.
     */
    private volatile String currentOptimizationRequestId = null;
    /**
     * Kept so cancelCurrentTourOptimizationRequest can interrupt the running HTTP request. It is
     * replaced by each new submission.
     */
    private volatile Future<?> currentOptimization = null;

    /**
     * Remembers that observing was asked for, so onResume can schedule the periodic search again
     * after it stopped.
     */
    private volatile boolean updateObservingEnabled = false;
    /**
     * Stops the periodic update search; null while none is scheduled.
     */
    private RunnableTerminator updateObservingTerminator = null;

    /**
     * Created by injection; nothing is read or connected until initialize is called.
     */
    @Inject
    public AwsManager() {
    }

    // region *** Initialization ***

    /**
     * Reads the configuration, creates the Cognito clients and the Navigator API manager, starts
     * the S3 service and restores a stored session. Afterwards the activity is told through
     * awsInitialized. A configuration that cannot be read or used ends in the ERROR state.
     */
    public synchronized void initialize(LBActivity activity) {
        // A call during a running initialization returns at once. A call in any other state,
        // including ERROR or SIGNED_IN, starts the whole setup again.
        if (getConnectionState() == ConnectionState.INITIALIZING) {
            return;
        }
        log(LogTag.AWS_MANAGER, "Initialize AWS connection");
        setConnectionState(ConnectionState.INITIALIZING);

        // Registers for the network callbacks that onWifiAvailable, onMobileAvailable and
        // onConnectionLost handle below.
        if (activity.getNetworkReceiver() != null) {
            activity.getNetworkReceiver().registerNetworkObserver(this);
        }

        // Any RuntimeException ends here in the ERROR state. This includes a missing resource,
        // unreadable JSON, or an unknown region name rejected by Regions.fromName. The API
        // manager, S3 and the session restore are then not touched.
        try {
            LBAWSConfiguration configuration = loadAwsConfiguration(activity);
            userPool = createUserPool(activity, configuration);
            credentialsProvider = createCredentialsProvider(activity, configuration);
            awsConfiguration = configuration;
        } catch (RuntimeException exception) {
            log(LogTag.AWS_MANAGER, "The AWS configuration could not be used - " + exception.getMessage());
            logException(LogTag.AWS_MANAGER, exception);
            setConnectionState(ConnectionState.ERROR);
            return;
        }

        // These run only after awsConfiguration is set: setupNavigatorApiManager reads its
        // version, and restoreSession needs the user pool built above.
        setupNavigatorApiManager();
        initializeS3Service();
        restoreSession();
    }

    /**
     * The configuration named in the system settings, or, when none is stored yet, the production
     * or development one as the settings choose. It is read from the raw resources.
     */
    private LBAWSConfiguration loadAwsConfiguration(Context context) {
        // A stored name takes precedence over the development flag, so the flag only matters while
        // no name is stored.
        String configurationName = getSystemSettings().getAWSConfiguration();
        if (configurationName == null || configurationName.isEmpty()) {
            configurationName = getSystemSettings().isUseAwsDevEnvironment() ? DEV_CONFIGURATION_NAME : CONFIGURATION_NAME;
        }
        log(LogTag.AWS_MANAGER, "Load AWS configuration " + configurationName);

        // getIdentifier returns 0 when no raw resource of that name exists, for example a stored
        // name that this build does not contain.
        int resourceId = context.getResources().getIdentifier(configurationName, "raw", context.getPackageName());
        if (resourceId == 0) {
            throw new IllegalStateException("The AWS configuration " + configurationName + " does not exist");
        }
        JSONObject configurationJson;
        try (InputStream inputStream = context.getResources().openRawResource(resourceId)) {
            configurationJson = DataUtils.loadJson(inputStream);
        } catch (IOException exception) {
            throw new IllegalStateException("The AWS configuration " + configurationName + " could not be read", exception);
        }
        // A null result from the loader is treated as content that is not valid JSON.
        if (configurationJson == null) {
            throw new IllegalStateException("The AWS configuration " + configurationName + " is no valid JSON");
        }

        // Builds with another package name are customer apps.
        boolean isCustomerApp = !"de.talvivio.navigator".equals(context.getPackageName());
        LBAWSConfiguration configuration = new LBAWSConfiguration(configurationJson, CONFIGURATION_ROOT, isCustomerApp);
        // Stored only after the file was read and wrapped, so a name that fails to load is not
        // written by this call.
        getSystemSettings().setAWSConfiguration(configurationName);
        return configuration;
    }

    /**
     * Builds the user pool client with anonymous credentials, because the sign-in calls go to the
     * user pool without AWS keys of their own. The region is set first, and an endpoint from the
     * CognitoUserPool section then replaces its host.
     */
    private CognitoUserPool createUserPool(Context context, LBAWSConfiguration configuration) {
        final String region = AWSConfigurationUtils.getCognitoUserPoolRegion(configuration);
        AmazonCognitoIdentityProviderClient client = new AmazonCognitoIdentityProviderClient(new AnonymousAWSCredentials(), createClientConfiguration(configuration));
        client.setRegion(Region.getRegion(Regions.fromName(region)));
        final String endpoint = getEndpoint(configuration.optJsonObject(COGNITO_USER_POOL_KEY));
        if (!endpoint.isEmpty()) {
            client.setEndpoint(endpoint);
        }
        // An empty secret means the app client has none.
        final String clientSecret = AWSConfigurationUtils.getCognitoUserPoolClientSecret(configuration);
        // The pool handles the stored user on the device; restoreSession later reads it back
        // through getCurrentUser.
        return new CognitoUserPool(context,
                AWSConfigurationUtils.getCognitoUserPoolId(configuration),
                AWSConfigurationUtils.getCognitoUserPoolClientId(configuration),
                clientSecret.isEmpty() ? null : clientSecret,
                client);
    }

    /**
     * Null when the configuration names no identity pool.
     */
    private CognitoCachingCredentialsProvider createCredentialsProvider(Context context, LBAWSConfiguration configuration) {
        // The identity pool sits at CredentialsProvider.CognitoIdentity.Default. A missing level
        // on the way or an empty PoolId both return null.
        JSONObject identityConfiguration = null;
        JSONObject credentialsConfiguration = configuration.optJsonObject(CREDENTIALS_PROVIDER_KEY);
        if (credentialsConfiguration != null && credentialsConfiguration.optJSONObject(COGNITO_IDENTITY_KEY) != null) {
            identityConfiguration = credentialsConfiguration.optJSONObject(COGNITO_IDENTITY_KEY).optJSONObject(CONFIGURATION_ROOT);
        }
        if (identityConfiguration == null || identityConfiguration.optString(POOL_ID_KEY).isEmpty()) {
            log(LogTag.AWS_MANAGER, "No identity pool configured");
            return null;
        }

        // The identity client gets the region of the identity pool section, which may differ from
        // the user pool region.
        AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), createClientConfiguration(configuration));
        identityClient.setRegion(Region.getRegion(Regions.fromName(identityConfiguration.optString(REGION_KEY))));
        // Account id, both role names and the STS client are passed as null; only the pool id and
        // the identity client are given.
        CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(context, null,
                identityConfiguration.optString(POOL_ID_KEY), null, null, identityClient, null);
        // Set after the provider has read the region from the client.
        final String endpoint = getEndpoint(identityConfiguration);
        if (!endpoint.isEmpty()) {
            identityClient.setEndpoint(endpoint);
        }
        return provider;
    }

    /**
     * Shared by the user pool and identity clients, so both send the user agent that the
     * configuration defines.
     */
    private ClientConfiguration createClientConfiguration(LBAWSConfiguration configuration) {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setUserAgent(configuration.getUserAgent());
        clientConfiguration.setUserAgentOverride(configuration.getUserAgentOverride());
        return clientConfiguration;
    }

    /**
     * A null section and a missing key both give an empty string, never null, so callers test
     * isEmpty.
     */
    private static String getEndpoint(JSONObject section) {
        return section != null ? section.optString(ENDPOINT_KEY, "") : "";
    }

    /**
     * Configurations from version 2 on are served by AppSync, older ones by the DynamoDB tables.
     * An API manager of the right kind is kept and only reset.
     */
    private void setupNavigatorApiManager() {
        // Example: a configuration version of 1 keeps or creates a LegacyNavigatorApiManager, and
        // version 2 or above keeps or creates an AndroidAppSyncManager.
        final boolean useAppSync = awsConfiguration.getConfigurationVersion() >= 2;
        final NavigatorApiManager<?> apiManager = getSharedManager().getNavigatorApiManager();
        // A present manager of the matching kind is reused and only reset. A missing manager, or
        // one of the other kind, is replaced by a new one.
        if (apiManager != null && (useAppSync ? apiManager instanceof AndroidAppSyncManager : apiManager instanceof LegacyNavigatorApiManager)) {
            apiManager.resetClient();
        } else {
            log(LogTag.AWS_MANAGER, "Create the " + (useAppSync ? "AppSync" : "legacy") + " API manager");
            getSharedManager().setNavigatorApiManager(useAppSync ? new AndroidAppSyncManager() : new LegacyNavigatorApiManager());
        }
    }

    @Override
    protected void initializeS3Service() {
        // Runs only with a living activity and an identity pool; otherwise s3ServiceInitialized
        // keeps its value.
        final LBActivity activity = getSharedManager().getLivingInstance();
        // The resource manager builds the transfer utility from the configuration. A missing
        // S3TransferUtility section surfaces as IllegalArgumentException and leaves uploads
        // refused.
        if (activity != null && credentialsProvider != null) {
            try {
                s3ServiceInitialized = getSharedManager().getResourceManager().initializeService(activity);
            } catch (IllegalArgumentException exception) {
                // The transfer utility needs the S3TransferUtility section of the configuration.
                log(LogTag.AWS_MANAGER, "The S3 service could not be initialized - " + exception.getMessage());
                s3ServiceInitialized = false;
            }
            log(LogTag.AWS_MANAGER, "S3 service initialized: " + s3ServiceInitialized);
        }
    }

    /**
     * A stored session is taken over without network while its tokens are valid and refreshed
     * otherwise. Without a stored user, or when the stored one needs credentials again, nobody is
     * signed in.
     */
    private void restoreSession() {
        // No stored user, or one without an id, means there is no session to restore. The
        // initialization then ends signed out at once.
        final CognitoUser user = userPool.getCurrentUser();
        // A user object without a user id counts the same as no stored user.
        if (user == null || user.getUserId() == null) {
            finishInitialization(ConnectionState.INITIALIZED);
            return;
        }
        log(LogTag.AWS_MANAGER, "Restore the session of " + user.getUserId());
        // Set before the asynchronous lookup. If the network is missing, onConnectionAvailable can
        // retry with this user; isLoggedIn stays false until a session arrives.
        currentUser = user;
        // Each handler path below ends with finishInitialization, so the activity is told
        // whichever way Cognito answers.
        user.getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession session, CognitoDevice newDevice) {
                applySession(user, session);
                finishInitialization(ConnectionState.SIGNED_IN);
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                // The stored tokens are no longer usable, so the user has to sign in again.
                currentUser = null;
                finishInitialization(ConnectionState.INITIALIZED);
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                // Interactive steps cannot be answered while restoring, so the stored user is
                // dropped and a fresh sign-in is needed.
                currentUser = null;
                finishInitialization(ConnectionState.INITIALIZED);
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                currentUser = null;
                finishInitialization(ConnectionState.INITIALIZED);
            }

            @Override
            public void onFailure(Exception exception) {
                log(LogTag.AWS_MANAGER, "Restoring the session failed - " + exception.getMessage());
                // Without a connection the session is restored once the network is back.
                if (!getDeviceManager().isNetworkAvailable() || isConnectionProblem(exception)) {
                    // currentUser stays set in this branch, because onConnectionAvailable needs it
                    // to fetch the session once the network is back.
                    waitingForConnection = true;
                    setLoginSkippedBecauseOfPoorNetworkConnectivity(true);
                } else {
                    // The service answered with an error, so the stored user is given up instead
                    // of being retried.
                    currentUser = null;
                }
                finishInitialization(ConnectionState.INITIALIZED);
            }
        });
    }

    /**
     * The state is set before the drawer entry is refreshed and before the activity is told, so
     * both see the final state.
     */
    private void finishInitialization(ConnectionState state) {
        // INITIALIZED after a failed or missing restore, SIGNED_IN after a successful one.
        setConnectionState(state);
        updateLoginState();
        final LBActivity activity = getSharedManager().getLivingInstance();
        if (activity != null) {
            activity.awsInitialized();
        }
    }

    /**
     * Takes over the tokens of a successful sign-in: user name and groups come from the ID token,
     * which also signs the identity pool in.
     */
    private void applySession(CognitoUser user, CognitoUserSession session) {
        currentUser = user;
        userSession = session;
        // Falls back to the user id when the session carries no username.
        userName = session.getUsername() != null ? session.getUsername() : user.getUserId();
        groupNames = readGroupNames(session);
        // A valid session ends any waiting for the network and clears the skip flag for poor
        // connectivity.
        waitingForConnection = false;
        setLoginSkippedBecauseOfPoorNetworkConnectivity(false);

        // Without an identity pool the session still counts, but no AWS credentials are derived
        // from it.
        if (credentialsProvider != null) {
            // The identity pool accepts the ID token under the user pool's provider name as login.
            // Its credentials then belong to the authenticated identity instead of an anonymous
            // one.
            Map<String, String> logins = new HashMap<>();
            logins.put(getUserPoolProviderName(), session.getIdToken().getJWTToken());
            credentialsProvider.setLogins(logins);
            // The identity id is looked up once here, so later callers find it cached.
            getSharedManager().runOnNonOSThread(() -> {
                // The lookup blocks on the network, so it runs on a non-OS thread. A failure is
                // only logged, and getIdentityId tries again later off the UI thread.
                try {
                    log(LogTag.AWS_MANAGER, "Identity of " + userName + ": " + credentialsProvider.getIdentityId());
                } catch (AmazonClientException exception) {
                    log(LogTag.AWS_MANAGER, "The identity could not be determined - " + exception.getMessage());
                }
            });
        }
        log(LogTag.AWS_MANAGER, "Signed in as " + userName + " in the groups " + groupNames);
    }

    /**
     * Decodes the ID token payload and copies each entry of cognito:groups as a string. Example: a
     * claim ["a","b"] gives [a, b]. A missing claim or a token that cannot be parsed gives an
     * empty list, never an exception.
     */
    private List<String> readGroupNames(CognitoUserSession session) {
        List<String> groups = new ArrayList<>();
        try {
            // optJSONArray returns null when the claim is absent, which the check below turns into
            // an empty list.
            JSONArray groupArray = CognitoJWTParser.getPayload(session.getIdToken().getJWTToken()).optJSONArray(GROUPS_CLAIM);
            if (groupArray != null) {
                for (int i = 0; i < groupArray.length(); i++) {
                    groups.add(groupArray.optString(i));
                }
            }
        } catch (RuntimeException exception) {
            log(LogTag.AWS_MANAGER, "The groups could not be read from the token - " + exception.getMessage());
        }
        // Unmodifiable, matching the rule for groupNames that the list is replaced, never edited.
        return Collections.unmodifiableList(groups);
    }

    /**
     * The login key of the user pool for the identity pool, e.g.
     * "cognito-idp.eu-central-1.amazonaws.com/eu-central-1_abc".
     */
    private String getUserPoolProviderName() {
        // Uses the user pool region, not the identity pool's, because the key names the issuer of
        // the ID token.
        return "cognito-idp." + AWSConfigurationUtils.getCognitoUserPoolRegion(awsConfiguration) + ".amazonaws.com/" + userPool.getUserPoolId();
    }

    /**
     * The flow "authenticationFlowType" of the "Auth" section, e.g. "USER_PASSWORD_AUTH"; the
     * user pool's SRP flow otherwise.
     */
    private boolean isUserPasswordAuthenticationConfigured() {
        // Before initialization awsConfiguration is null, so the result is false and the SRP flow
        // is used.
        final JSONObject authConfiguration = awsConfiguration != null ? awsConfiguration.optJsonObject(AUTH_KEY) : null;
        return authConfiguration != null && CognitoServiceConstants.AUTH_TYPE_INIT_USER_PASSWORD.equals(authConfiguration.optString(AUTHENTICATION_FLOW_TYPE_KEY));
    }

    /**
     * AmazonServiceException extends AmazonClientException, so this is true only for client-side
     * failures such as a missing network or a timeout, where no service answer came. A service
     * answer such as a rejected token is not a connection problem.
     */
    private static boolean isConnectionProblem(Exception exception) {
        return exception instanceof AmazonClientException && !(exception instanceof AmazonServiceException);
    }

    // endregion

    // region *** Sign in ***

    @Override
    public void signIn(String username, String password, SignInResultHandler handler) {
        // Public sign-ins may migrate an unknown user once; the internal retry passes false.
        signIn(username, password, handler, true);
    }

    /**
     * @param migrationAllowed true to ask the API to migrate a user that the pool does not know yet
     */
    private void signIn(String username, String password, SignInResultHandler handler, boolean migrationAllowed) {
        // Fails before any state change when initialize has not built the pool.
        if (userPool == null) {
            handler.signInFailed(new IllegalStateException("The AWS connection is not initialized"));
            return;
        }
        log(LogTag.SIGN_IN_PROVIDER, "Sign in " + username);
        // Kept in a field, so confirmSignInWithNewPassword can replace the receiver while the
        // Cognito handler below keeps running for the same sign-in.
        pendingSignInResultHandler = handler;
        setConnectionState(ConnectionState.SIGNING_IN);

        // Only a user object for the name; nothing is sent until getSessionInBackground.
        final CognitoUser user = userPool.getUser(username);
        // With cached valid tokens for this name Cognito can answer with onSuccess directly;
        // otherwise it asks getAuthenticationDetails for the password.
        user.getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession session, CognitoDevice newDevice) {
                // A finished challenge is dropped, so a later confirmation attempt fails with "No
                // sign in waits for a new password".
                newPasswordContinuation = null;
                applySession(user, session);
                setConnectionState(ConnectionState.SIGNED_IN);
                updateLoginState();
                getNotificationManager().showAwsToast(AwsToastType.SIGNED_IN_SUCCEEDED);
                // Goes to the current receiver, which is the confirmation's handler when the
                // sign-in passed through a new-password challenge.
                pendingSignInResultHandler.signInSucceeded(userName);
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                // The third argument is the validation data, left null.
                AuthenticationDetails details = new AuthenticationDetails(username, password, null);
                // With USER_PASSWORD_AUTH the password itself is sent to Cognito instead of the
                // SRP exchange.
                if (isUserPasswordAuthenticationConfigured()) {
                    details.setAuthenticationType(CognitoServiceConstants.AUTH_TYPE_INIT_USER_PASSWORD);
                }
                continuation.setAuthenticationDetails(details);
                continuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                // Routed through onFailure, so state reset and reporting work the same as for any
                // other failure.
                onFailure(new IllegalStateException("Multi-factor authentication is not supported"));
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                // Only the new-password challenge is answered. Any other challenge name fails the
                // sign-in through onFailure.
                if (continuation instanceof NewPasswordContinuation) {
                    // Users created by an administrator have to replace their first password.
                    newPasswordContinuation = (NewPasswordContinuation) continuation;
                    usernameForPasswordConfirmation = username;
                    oldPasswordForPasswordConfirmation = password;
                    // The Cognito sign-in stays open in the stored continuation until
                    // confirmSignInWithNewPassword or a new answer on the sign-in screen.
                    setConnectionState(ConnectionState.NEW_PASSWORD_REQUIRED);
                    pendingSignInResultHandler.passwordChangeRequired();
                } else {
                    onFailure(new IllegalStateException("The challenge " + continuation.getChallengeName() + " is not supported"));
                }
            }

            @Override
            public void onFailure(Exception exception) {
                log(LogTag.SIGN_IN_PROVIDER, "Sign in of " + username + " failed - " + exception.getMessage());
                // A refused new password leaves the challenge open for another try.
                boolean newPasswordRefused = newPasswordContinuation != null && exception instanceof InvalidPasswordException;
                // Example: after passwordChangeRequired the user submits a password the pool
                // refuses with InvalidPasswordException. The continuation stays and the state
                // returns to NEW_PASSWORD_REQUIRED. A wrong old password or a network error clears
                // it and returns to INITIALIZED.
                newPasswordContinuation = newPasswordRefused ? newPasswordContinuation : null;
                // Set before the handler is called, so the handler already sees the state it may
                // act on.
                setConnectionState(newPasswordRefused ? ConnectionState.NEW_PASSWORD_REQUIRED : ConnectionState.INITIALIZED);
                // migrationAllowed is false on the retry, so a user still unknown after migration
                // fails instead of looping.
                if (migrationAllowed && exception instanceof UserNotFoundException && getNavigatorApiManager() != null) {
                    // A user of the former user management is moved to the pool and tried again.
                    getNavigatorApiManager().migrateUser(username, password, migrated -> {
                        if (migrated) {
                            // Starts a complete new sign-in with the same credentials; its outcome
                            // goes to the handler this sign-in began with.
                            signIn(username, password, handler, false);
                        } else {
                            handler.signInFailed(exception);
                        }
                    });
                } else {
                    // The current receiver, which the confirmation may have replaced.
                    pendingSignInResultHandler.signInFailed(exception);
                }
            }
        });
    }

    @Override
    public void confirmSignInWithNewPassword(String newPassword, SignInResultHandler handler) {
        // Read once, so the check and the use below see the same continuation even if a callback
        // clears the field meanwhile.
        final NewPasswordContinuation continuation = newPasswordContinuation;
        if (continuation == null) {
            handler.signInFailed(new IllegalStateException("No sign in waits for a new password"));
            return;
        }
        // The outcome arrives in the AuthenticationHandler of the signIn that raised the
        // challenge, which reports to the handler stored here.
        pendingSignInResultHandler = handler;
        setConnectionState(ConnectionState.SIGNING_IN);
        // A refused password comes back as InvalidPasswordException and keeps the challenge open,
        // as the sign-in's onFailure shows.
        continuation.setPassword(newPassword);
        continuation.continueTask();
    }

    /**
     * A new answer on a sign-in screen drops a sign-in that still waits for a new password, so
     * the next sign-in can start.
     */
    @Override
    public void setSignInResponseReceived(boolean signInResponseReceived) {
        // The base class records the flag first; then an open new-password challenge is abandoned.
        super.setSignInResponseReceived(signInResponseReceived);
        // Only an answer while a new password is pending matters; other states are left as they
        // are.
        if (signInResponseReceived && getConnectionState() == ConnectionState.NEW_PASSWORD_REQUIRED) {
            newPasswordContinuation = null;
            setConnectionState(ConnectionState.INITIALIZED);
        }
    }

    /**
     * Both values are kept from the sign-in that raised the new-password challenge and are empty
     * until the first challenge.
     */
    public String getUsernameForPasswordConfirmation() {
        return usernameForPasswordConfirmation;
    }

    public String getOldPasswordForPasswordConfirmation() {
        return oldPasswordForPasswordConfirmation;
    }

    @Override
    public void forgotPassword(String username, ForgotPasswordResultHandler handler) {
        // Without a pool the reset fails at once with false, and no handler of Cognito is
        // involved.
        if (userPool == null) {
            handler.receivedResult(false);
            return;
        }
        final CognitoUser user = userPool.getUser(username);
        // Cognito sends a reset code to the user and then calls getResetCode. The new password is
        // set later through confirmForgotPassword, not through the continuation given here.
        user.forgotPasswordInBackground(new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                // Reached only when the password is set through the continuation.
            }

            @Override
            public void getResetCode(ForgotPasswordContinuation continuation) {
                // The code is on its way to the user; confirmForgotPassword completes the reset.
                forgotPasswordUser = user;
                // A later request replaces the remembered user, so only the most recent reset can
                // be confirmed.
                handler.receivedResult(true);
            }

            @Override
            public void onFailure(Exception exception) {
                log(LogTag.SIGN_IN_PROVIDER, "Password reset of " + username + " failed - " + exception.getMessage());
                handler.receivedResult(false);
            }
        });
    }

    /**
     * Completes the password reset that forgotPassword requested last.
     *
     * @param password the new password
     * @param code     the verification code sent to the user
     */
    @Override
    public void confirmForgotPassword(String password, String code, ConfirmForgotPasswordResultHandler handler) {
        // Without a preceding forgotPassword, or after a successful confirmation cleared the user,
        // this fails at once.
        final CognitoUser user = forgotPasswordUser;
        if (user == null) {
            handler.receivedResult(false, new IllegalStateException("No password reset was requested"));
            return;
        }
        // Code and new password go to the same user object that asked for the reset.
        user.confirmPasswordInBackground(code, password, new ForgotPasswordHandler() {
            @Override
            public void onSuccess() {
                // Cleared only on success, so a wrong or expired code can be retried with another
                // call.
                forgotPasswordUser = null;
                getNotificationManager().showAwsToast(AwsToastType.PASSWORD_UPDATE_SUCCEEDED);
                handler.receivedResult(true, null);
            }

            @Override
            public void getResetCode(ForgotPasswordContinuation continuation) {
                // Not asked for when a code is confirmed.
            }

            @Override
            public void onFailure(Exception exception) {
                log(LogTag.SIGN_IN_PROVIDER, "Password confirmation failed - " + exception.getMessage());
                // An ExpiredCodeException of the service is wrapped in the connector's
                // CognitoCodeExpiredException; every other failure is passed on unchanged.
                handler.receivedResult(false, exception instanceof ExpiredCodeException
                        ? new CognitoCodeExpiredException(exception.getMessage(), exception) : exception);
            }
        });
    }

    @Override
    public boolean isUsingVolumeConfiguration() {
        // Needs both the stored flag and a current login; the flag alone does not count.
        return getSystemSettings().isUseVolumeLicenceConfiguration() && isLoggedIn();
    }

    /**
     * Signs in with the volume license user of the managed configuration, if it holds one.
     *
     * @return true if a sign-in was started; its failure goes to the exception handler
     */
    @Override
    public boolean signInAsVolumeUserViaConfigs(VolumeLicenseSignInExceptionHandler exceptionHandler) {
        // Without stored credentials nothing is changed, not even the volume flag, and false tells
        // the caller no sign-in started.
        final Credentials credentials = getConfigurationRepository().getVolumeLicenseUserCredentials();
        if (credentials == null) {
            return false;
        }
        log(LogTag.VOLUME_LICENSE_SIGN_IN_TAG, "Sign in as volume license user from the configuration");
        getSystemSettings().setUseVolumeLicenceConfiguration(true);
        // Signs any current user out first, then signs in without migration. Failures go through
        // VolumeLicenseSignInResultHandler to the given exception handler.
        final Runnable volumeSignIn = () -> {
            // Checked when the runnable runs, which may be later than this call.
            if (isLoggedIn()) {
                signOut();
            }
            signIn(credentials.getUserName(), credentials.getPassword(), new VolumeLicenseSignInResultHandler(exceptionHandler), false);
        };
        // A running initialization or sign-in is waited for.
        if (getConnectionState() == ConnectionState.INITIALIZED || isReady()) {
            volumeSignIn.run();
        } else {
            // The terminator stops the polling once the sign-in has started, so the runnable fires
            // only once.
            final RunnableTerminator terminator = new RunnableTerminator();
            // Polls with delay 0 and period 50 until the state is INITIALIZED or isReady holds.
            getSharedManager().runOnOSThread(() -> {
                if (getConnectionState() == ConnectionState.INITIALIZED || isReady()) {
                    // Cancelled before the sign-in, so a later tick cannot start a second one.
                    terminator.cancelExecution();
                    volumeSignIn.run();
                }
            }, 0, 50, terminator);
        }
        return true;
    }

    @Override
    public void signOut() {
        log(LogTag.SIGN_IN_PROVIDER, "Sign out " + userName);
        // Taken before anything is cleared, so the toast below appears only when a user was really
        // signed out.
        final boolean wasLoggedIn = isLoggedIn();
        if (currentUser != null) {
            // Clears the tokens that Cognito cached on the device for this user, so restoreSession
            // finds nothing afterwards.
            currentUser.signOut();
        }
        // Clears the cached credentials and identity id, so the next login starts from a fresh
        // identity lookup.
        if (credentialsProvider != null) {
            credentialsProvider.clear();
        }
        currentUser = null;
        userSession = null;
        userName = UNKNOWN_USER;
        groupNames = Collections.emptyList();
        newPasswordContinuation = null;
        waitingForConnection = false;
        getSystemSettings().setUseVolumeLicenceConfiguration(false);
        // Resetting the API client drops anything it holds for the former user.
        if (getNavigatorApiManager() != null) {
            getNavigatorApiManager().resetClient();
        }
        // Before a successful initialization the state is left as it was, for example ERROR.
        if (userPool != null) {
            setConnectionState(ConnectionState.INITIALIZED);
        }
        updateLoginState();
        // Signing out while nobody is signed in shows no toast.
        if (wasLoggedIn) {
            getNotificationManager().showAwsToast(AwsToastType.SIGNED_OUT_SUCCEEDED);
        }
    }

    @Override
    public void changeAccount() {
        // A full sign-out and a cleared skip flag, then the sign-in screen, so the user must enter
        // another account.
        signOut();
        setLoginSkipped(false);
        getScreenManager().showSignInScreen(true);
    }

    @Override
    public boolean isLoggedIn() {
        // Both are needed. During restore or reconnect currentUser is set before a session exists,
        // and the user does not count as signed in then.
        return currentUser != null && userSession != null;
    }

    /**
     * Shows the signed-in user in the drawer's login entry, which then asks for signing out, or the
     * sign-in entry otherwise.
     */
    @Override
    public void updateLoginState() {
        // Without a living activity there is no drawer to update, and the call does nothing.
        final LBActivity activity = getSharedManager().getLivingInstance();
        if (activity == null) {
            return;
        }
        final DesignManager<?> designManager = getDesignManager();
        final int titleColor = designManager.getOnDrawerColor();
        final int subtitleColor = designManager.getOnDrawerAlternateColor();
        if (isLoggedIn()) {
            // Sign-out can be blocked by the app settings or by the managed configuration. The
            // subtitle is then empty and a tap does nothing.
            final boolean logoutDeactivated = getSettings().isLogoutDeactivated() || getConfigurationRepository().isSignOutButtonDisabled();
            getScreenManager().updateLoginEntry(userName,
                    logoutDeactivated ? "" : activity.getString(R.string.lb_string_aws_logout),
                    titleColor, subtitleColor, titleColor, () -> {
                        // Read from the value captured when the entry was built, not rechecked at
                        // tap time.
                        if (!logoutDeactivated) {
                            getNotificationManager().showDialog(NotificationManager.DialogType.ASK_TO_LOG_OUT, confirmed -> {
                                if (confirmed) {
                                    signOut();
                                }
                            });
                        }
                        return false;
                    });
        } else {
            getScreenManager().updateLoginEntry(activity.getString(R.string.title_activity_sign_up), "",
                    titleColor, subtitleColor, titleColor, () -> {
                        // Records what the sign-in screen does after a sign-in, then opens it.
                        getInternalCommunicationsManager().SignIn_setSignInAction(SignInAction.PREVIOUS_SCREEN);
                        getScreenManager().showSignInScreen(true);
                        return true;
                    });
        }
    }

    @Override
    public String getUserName() {
        // While restoring or after onConnectionLost, userName may hold a name; only a complete
        // session exposes it.
        return isLoggedIn() ? userName : UNKNOWN_USER;
    }

    @Override
    public List<String> getGroupNames() {
        // Empty while signed out, because signOut and signedOutByBackend reset it.
        return groupNames;
    }

    /**
     * The Cognito identity of the current user, null while it is unknown. It is looked up over the
     * network only off the UI thread.
     */
    @Override
    public String getIdentityId() {
        if (credentialsProvider == null) {
            return null;
        }
        // The cached id needs no network and is returned even on the UI thread.
        String identityId = credentialsProvider.getCachedIdentityId();
        // The provider's getIdentityId may call the service, so it is used only off the main
        // looper and with network. Without either, null is returned until the cache fills.
        if (identityId == null && Looper.myLooper() != Looper.getMainLooper() && getDeviceManager().isNetworkAvailable()) {
            try {
                identityId = credentialsProvider.getIdentityId();
            } catch (AmazonClientException exception) {
                log(LogTag.AWS_MANAGER, "The identity could not be determined - " + exception.getMessage());
            }
        }
        return identityId;
    }

    @Override
    public String getSessionInformation() {
        // Read once, so the null checks and the expiration read below refer to the same session.
        final CognitoUserSession session = userSession;
        return "User: " + getUserName()
                + ", groups: " + groupNames
                + ", identity: " + (credentialsProvider != null ? credentialsProvider.getCachedIdentityId() : null)
                + ", state: " + getConnectionState()
                + ", valid until: " + (session != null && session.getIdToken() != null ? session.getIdToken().getExpiration() : "-");
    }

    @Override
    public LBAWSConfiguration getAwsConfiguration() {
        return awsConfiguration;
    }

    @Override
    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    public CognitoUserPool getUserPool() {
        return userPool;
    }

    @Override
    public String getBucketName() {
        final JSONObject transferConfiguration = awsConfiguration != null ? awsConfiguration.optJsonObject(S3_TRANSFER_UTILITY_KEY) : null;
        // An empty string, not null, when the configuration has no S3TransferUtility section or
        // bucket.
        return transferConfiguration != null ? transferConfiguration.optString(BUCKET_KEY, "") : "";
    }

    @Override
    public boolean isWaitingForConnection() {
        return waitingForConnection;
    }

    // endregion

    // region *** Network and life cycle ***

    @Override
    public void onWifiAvailable(LBNetworkState state) {
        // Wi-Fi and mobile data both lead to the same reconnect attempt.
        onConnectionAvailable();
    }

    @Override
    public void onMobileAvailable(LBNetworkState state) {
        onConnectionAvailable();
    }

    /**
     * A signed-in user counts as signed out while offline; the session is kept for the reconnect.
     */
    @Override
    public void onConnectionLost(LBNetworkState state) {
        // Only a ready backend reacts; a loss during sign-in or initialization is ignored here.
        if (isReady()) {
            log(LogTag.AWS_MANAGER, "Connection lost");
            // currentUser and userSession are kept, so onConnectionAvailable can renew the session
            // with them.
            waitingForConnection = true;
            setConnectionState(ConnectionState.INITIALIZED);
        }
    }

    private void onConnectionAvailable() {
        // Read once, so the check and the callbacks below use the same user even if sign-out
        // clears the field.
        final CognitoUser user = currentUser;
        // Example: after a failed restore because of missing network, waitingForConnection is
        // true, the user is set and the state is INITIALIZED, so the session is fetched. During
        // SIGNING_IN or after sign-out nothing happens.
        if (!waitingForConnection || user == null || getConnectionState() != ConnectionState.INITIALIZED) {
            return;
        }
        log(LogTag.AWS_MANAGER, "Connection available, re-establish the session of " + user.getUserId());
        // The toast tells the user a background re-authentication runs.
        getNotificationManager().showAwsToast(AwsToastType.RE_AUTHENTICATING);
        user.getSessionInBackground(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession session, CognitoDevice newDevice) {
                applySession(user, session);
                setConnectionState(ConnectionState.SIGNED_IN);
                updateLoginState();
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                // An interactive step means the stored tokens no longer suffice, so the user is
                // signed out locally.
                signedOutByBackend();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                signedOutByBackend();
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                signedOutByBackend();
            }

            @Override
            public void onFailure(Exception exception) {
                log(LogTag.AWS_MANAGER, "Re-establishing the session failed - " + exception.getMessage());
                // A connection problem keeps waitingForConnection true, so the next network event
                // or onStart tries again.
                if (!isConnectionProblem(exception)) {
                    signedOutByBackend();
                }
            }
        });
    }

    /**
     * The stored session is not accepted anymore; the user has to sign in again.
     */
    private void signedOutByBackend() {
        // Unlike signOut it does not call Cognito or the credentials provider, does not reset the
        // API manager, leaves the connection state and shows no toast. It only forgets the session
        // and refreshes the drawer.
        currentUser = null;
        userSession = null;
        userName = UNKNOWN_USER;
        groupNames = Collections.emptyList();
        waitingForConnection = false;
        updateLoginState();
    }

    @Override
    public void onStart() {
        // A network that came back while the app was stopped is caught here as well.
        if (waitingForConnection && getDeviceManager().isNetworkAvailable()) {
            onConnectionAvailable();
        }
    }

    @Override
    public void onResume() {
        onStart();
        // A stop ends the periodic update search; it runs again while observing is enabled.
        if (updateObservingEnabled && (updateObservingTerminator == null || !updateObservingTerminator.run())) {
            // When no terminator exists or its run() returns false, the old one is dropped so
            // enableUpdateObserving schedules a new periodic search.
            updateObservingTerminator = null;
            enableUpdateObserving(true);
        }
    }

    /**
     * Nothing to pause; the periodic search is handled in onResume.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    // endregion

    // region *** App updates ***

    /**
     * Searches the release of the user's group for a newer app version and shows it in the drawer.
     *
     * @param showToast      true to tell the user when the search has to wait for the connection
     * @param suppressDialog true to start the update at once instead of asking first
     */
    @Override
    public void searchForAppUpdate(boolean showToast, boolean suppressDialog) {
        // Without a ready backend no search is started. The optional toast only says that the app
        // is still connecting.
        if (!isReady()) {
            log(LogTag.UPDATE, "App update search skipped, the backend is not ready");
            if (showToast) {
                getNotificationManager().showAwsToast(AwsToastType.CONNECTING);
            }
            return;
        }
        // suppressDialog starts the update at once; otherwise the user is asked first.
        searchForAppUpdate(task -> {
            if (suppressDialog) {
                startAppUpdate(task);
            } else {
                showUpdateDialog(task);
            }
        });
    }

    /**
     * Updates the drawer entry and hands a found update to the action.
     */
    private void searchForAppUpdate(Consumer<AppUpdateTask> onUpdateFound) {
        // The result is handed to runOnOSThread before the drawer entry is touched.
        new AppUpdateTask(getSharedManager()).searchForUpdates(task -> getSharedManager().runOnOSThread(() -> {
            if (task.isAppUpdateAvailable()) {
                log(LogTag.UPDATE, "App update to " + task.getVersion() + " available");
                getScreenManager().updateAppUpdateEntry(task);
                // The periodic search passes null, so it only updates the drawer and never asks
                // the user.
                if (onUpdateFound != null) {
                    onUpdateFound.accept(task);
                }
            } else {
                getScreenManager().hideUpdateEntry();
            }
        }));
    }

    /**
     * Asks whether the update shall be downloaded and installed, or its changes shown. An update
     * that needs a newer Android version is only reported.
     */
    @Override
    public void showUpdateDialog(AppUpdateTask updateTask) {
        if (updateTask == null || !updateTask.isAppUpdateAvailable()) {
            return;
        }
        // An update that needs a newer Android version only shows that minimum version.
        if (!updateTask.isUpdateInstallable()) {
            getNotificationManager().showDialog(NotificationManager.DialogType.MINIMUM_VERSION_NOT_REACHED, String.valueOf(updateTask.getMinAndroidVersion()));
            return;
        }
        final LBActivity activity = getSharedManager().getLivingInstance();
        if (activity == null) {
            return;
        }
        // Built on the UI thread, because callers may arrive from the OS thread or a background
        // thread.
        activity.runOnUiThread(() -> {
            LBDialog dialog = new LBDialog(activity, getSharedManager());
            dialog.setTag("APP_UPDATE");
            dialog.setTitle(activity.getString(R.string.lb_string_app_update_available));
            dialog.setMessage(activity.getString(R.string.lb_string_appName) + " " + SimpleTextUtils.shortenVersion(updateTask.getVersion()));
            // "Later" only hides the dialog. The drawer entry set by the search stays, so the
            // update can be started from there.
            dialog.addButton(activity.getString(R.string.lb_string_button_later), (button, lbDialog) -> lbDialog.hide());
            dialog.addButton(activity.getString(R.string.lb_string_changelog_information), (button, lbDialog) -> {
                lbDialog.hide();
                getScreenManager().showChangelogScreen(updateTask);
            });
            dialog.addButton(activity.getString(R.string.lb_string_aws_update_found_download), (button, lbDialog) -> {
                lbDialog.hide();
                startAppUpdate(updateTask);
            });
            dialog.show();
        });
    }

    /**
     * The update is loaded from the user's bucket, so a user who is not signed in signs in first
     * and the update search runs again afterwards.
     */
    private void startAppUpdate(AppUpdateTask updateTask) {
        // A non-installable update falls back to the dialog, which then reports the required
        // Android version.
        if (!updateTask.isUpdateInstallable()) {
            showUpdateDialog(updateTask);
        } else if (isLoggedIn()) {
            updateTask.startUpdate(null, false);
        } else {
            // The sign-in action APP_UPDATE lets the sign-in flow come back to the update after
            // the user signed in.
            getInternalCommunicationsManager().SignIn_setSignInAction(SignInAction.APP_UPDATE);
            getScreenManager().showSignInScreen(true);
        }
    }

    /**
     * While enabled, the update search runs every APP_UPDATE_INTERVAL and keeps the drawer entry
     * current without asking the user.
     */
    @Override
    public void enableUpdateObserving(boolean enable) {
        // The flag is set first, so onResume knows to reschedule even if scheduling below is
        // skipped.
        updateObservingEnabled = enable;
        // A second enable while a search is scheduled only sets the flag. The first search runs
        // one interval after enabling, not at once.
        if (enable && updateObservingTerminator == null) {
            updateObservingTerminator = new RunnableTerminator();
            getSharedManager().runOnOSThread(() -> {
                if (isReady()) {
                    searchForAppUpdate((Consumer<AppUpdateTask>) null);
                }
            }, Duration.APP_UPDATE_INTERVAL, Duration.APP_UPDATE_INTERVAL, updateObservingTerminator);
        } else if (!enable && updateObservingTerminator != null) {
            // Disabling cancels and forgets the terminator, so the next enable schedules a fresh
            // search.
            updateObservingTerminator.cancelExecution();
            updateObservingTerminator = null;
        }
    }

    // endregion

    // region *** S3 transfers ***

    /**
     * Uploads the file into the user's private folder, keeping its path below the public data
     * path: "User/Logs/log0.log" becomes "private/IDENTITY/User/Logs/log0.log".
     */
    @Override
    public void transferFileToS3(File file, boolean overwrite, LBInterfaces.OnSuccessListener onSuccessTask) {
        // May be null, in which case every file goes up under its bare name.
        final String publicDataPath = getPublicDataPath();
        final String filePath = file.getAbsolutePath();
        // The trailing slash stops a sibling directory such as PublicData2 from matching
        // PublicData. A file outside the public path goes up as "private/IDENTITY/" plus its name
        // alone.
        final String relativePath = publicDataPath != null && filePath.startsWith(new File(publicDataPath).getAbsolutePath() + "/")
                ? filePath.substring(new File(publicDataPath).getAbsolutePath().length() + 1) : file.getName();
        final String privateDirectory = getPrivateDirectory();
        // Without a cached identity there is no private folder, and the upload fails at once with
        // false.
        if (privateDirectory == null) {
            log(LogTag.AWS_MANAGER, "No upload of " + file.getName() + " without an identity");
            if (onSuccessTask != null) {
                onSuccessTask.onResult(false);
            }
            return;
        }
        transferFileToS3(file, privateDirectory + relativePath, overwrite, onSuccessTask);
    }

    @Override
    public void transferFileToS3(File file, String key, boolean overwrite, LBInterfaces.OnSuccessListener onSuccessTask) {
        // Each refusal still calls the listener with false, so callers that count answers, like
        // dumpConfigs, always get one.
        if (!s3ServiceInitialized || !isReady() || file == null || !file.isFile()) {
            log(LogTag.AWS_MANAGER, "Upload of " + (file != null ? file.getName() : "null") + " not possible, S3 ready: " + s3ServiceInitialized + ", signed in: " + isReady());
            if (onSuccessTask != null) {
                onSuccessTask.onResult(false);
            }
            return;
        }
        final Runnable upload = () -> uploadFile(file, key, onSuccessTask);
        // With overwrite the metadata lookup is skipped and the object is replaced.
        if (overwrite) {
            upload.run();
        } else {
            // An object that already exists under the key is kept.
            getResourceManager().getMetaData(key, new S3MetaInformationListener() {
                @Override
                public void onSuccess(com.amazonaws.services.s3.model.ObjectMetadata metadata) {
                    log(LogTag.AWS_MANAGER, key + " exists already");
                    if (onSuccessTask != null) {
                        // An object already under the key counts as success without uploading.
                        onSuccessTask.onResult(true);
                    }
                }

                @Override
                public void onError(String filename, Exception exception) {
                    // Any metadata error leads to an upload, whether the object is missing or the
                    // lookup failed.
                    upload.run();
                }
            });
        }
    }

    private void uploadFile(File file, String key, LBInterfaces.OnSuccessListener onSuccessTask) {
        // Example: "private/ID/GpxTracks/a.gpx" gives folder "private/ID/GpxTracks/" and name
        // "a.gpx". A key without a slash gives -1, an empty folder and the whole key as name.
        final int separator = key.lastIndexOf('/');
        final S3Item item = new S3Item(key.substring(0, separator + 1), key.substring(separator + 1));
        // The local directory is given with a trailing slash, matching the S3 folder form.
        item.setDeviceDir(file.getParent() + "/");
        item.setLocalName(file.getName());
        getResourceManager().uploadFile(item, new ResourceManager.FileTransferHandler() {
            @Override
            public void onTransferFinished(S3Item transferredItem) {
                log(LogTag.AWS_MANAGER, "Uploaded " + key);
                if (onSuccessTask != null) {
                    onSuccessTask.onResult(true);
                }
            }

            @Override
            public void onTransferProgressChange(S3Item transferredItem, long bytesTransferred, long totalSize) {
            }

            @Override
            public void onTransferFailed(String optionalExceptionMessage, AwsError error) {
                log(LogTag.AWS_MANAGER, "Upload of " + key + " failed - " + error);
                if (onSuccessTask != null) {
                    onSuccessTask.onResult(false);
                }
            }
        });
    }

    /**
     * "private/IDENTITY/", or null while the identity is unknown.
     */
    private String getPrivateDirectory() {
        // Only the cached identity is used, with no network lookup. Uploads before applySession's
        // background lookup finished are refused.
        final String identityId = credentialsProvider != null ? credentialsProvider.getCachedIdentityId() : null;
        return identityId != null ? DataDirectories.DATA_DIRECTORY_PRIVATE + identityId + "/" : null;
    }

    @Override
    public void transferLogToS3() {
        final String privateDirectory = getPrivateDirectory();
        // listFiles returns null when the directory is missing or unreadable; subdirectories are
        // left out by the filter.
        final File[] logFiles = new File(getPublicDataPath() + DataDirectories.LOG_DATA_PATH).listFiles(File::isFile);
        if (privateDirectory == null || logFiles == null) {
            return;
        }
        // Each log file is uploaded on its own with no listener, so failures are only logged.
        for (File logFile : logFiles) {
            // Log files grow, so the stored copy is replaced.
            transferFileToS3(logFile, privateDirectory + DataDirectories.DATA_DIRECTORY_LOGS_S3 + logFile.getName(), true, null);
        }
    }

    /**
     * @param zipAndCompress true to send all tracks as one zip archive, otherwise each track that is
     *                       not stored yet is sent
     */
    @Override
    public void transferGpxTracksToS3(boolean zipAndCompress) {
        final String privateDirectory = getPrivateDirectory();
        final File[] trackFiles = new File(getPublicDataPath() + DataDirectories.GPX_DATA_PATH).listFiles(File::isFile);
        // Nothing is uploaded without an identity or without any track files.
        if (privateDirectory == null || trackFiles == null || trackFiles.length == 0) {
            return;
        }
        if (zipAndCompress) {
            // Zipping reads every track, so it runs on a non-OS thread.
            getSharedManager().runOnNonOSThread(() -> {
                // The date in the name lets each dump get its own archive in "User/Tmp/" of the
                // private data path.
                final File archive = new File(getPrivateDataPath() + "User/Tmp/", "GpxTracks_" + DateUtils.getCurrentDate(DateUtils.SPACELESS_DATE_FORMAT) + ".zip");
                if (zipFiles(trackFiles, archive)) {
                    // The local archive is deleted after the upload whatever its result.
                    transferFileToS3(archive, privateDirectory + GPX_TRACKS_DIRECTORY_S3 + archive.getName(), true, success -> DataUtils.deleteFile(archive));
                }
            });
        } else {
            for (File trackFile : trackFiles) {
                // Without overwrite, tracks already stored under their key are not sent again.
                transferFileToS3(trackFile, privateDirectory + GPX_TRACKS_DIRECTORY_S3 + trackFile.getName(), false, null);
            }
        }
    }

    private boolean zipFiles(File[] files, File archive) {
        final File parent = archive.getParentFile();
        // A missing parent directory is created; if that fails, no archive is written and nothing
        // is uploaded.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(archive))) {
            // Each entry is copied through this 8 KiB buffer.
            byte[] buffer = new byte[8192];
            for (File file : files) {
                zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream inputStream = new FileInputStream(file)) {
                    int read;
                    // read returns -1 at the end of a file; an empty file gives an empty entry.
                    while ((read = inputStream.read(buffer)) > 0) {
                        zipOutputStream.write(buffer, 0, read);
                    }
                }
                zipOutputStream.closeEntry();
            }
            return true;
        } catch (IOException exception) {
            log(LogTag.AWS_MANAGER, "Zipping the tracks failed - " + exception.getMessage());
            // The resources are already closed when the catch block runs, so the partial archive
            // can be deleted.
            DataUtils.deleteFile(archive);
            return false;
        }
    }

    /**
     * Uploads the settings files of the user and of the system into a new folder
     * "private/IDENTITY/Configs/DATE/" and notifies the backend through the config upload Lambda.
     * The task receives true once everything went up and the Lambda was reached.
     */
    @Override
    public void dumpConfigs(Consumer<Boolean> onSuccessTask) {
        final String privateDirectory = getPrivateDirectory();
        final List<File> files = new ArrayList<>();
        final List<String> keys = new ArrayList<>();
        // Example key of a user settings file: "private/ID/Configs/DATE/User/" plus its file name.
        final String dumpDirectory = privateDirectory + CONFIGS_DIRECTORY_S3 + DateUtils.getCurrentDate(DateUtils.SPACELESS_DATE_FORMAT) + "/";
        addFiles(new File(getPublicDataPath() + DataDirectories.SETTINGS_DATA_PATH), dumpDirectory + "User/", files, keys);
        // User settings come from the public data path under "User/", system settings from the
        // private data path under "System/".
        addFiles(new File(getPrivateDataPath() + DataDirectories.SETTINGS_DATA_PATH), dumpDirectory + "System/", files, keys);

        // No identity, no settings files or a backend that is not ready end at once with false,
        // and nothing is uploaded.
        if (privateDirectory == null || files.isEmpty() || !isReady()) {
            log(LogTag.AWS_MANAGER, "No configuration dump, identity known: " + (privateDirectory != null) + ", files: " + files.size());
            if (onSuccessTask != null) {
                onSuccessTask.accept(false);
            }
            return;
        }

        // Example with three files: each callback decrements the counter. Only the third reaches
        // 0, and it notifies the Lambda if none failed or reports false otherwise. The callbacks
        // may arrive on different threads, hence the atomics.
        final AtomicInteger pendingUploads = new AtomicInteger(files.size());
        final AtomicBoolean allUploaded = new AtomicBoolean(true);
        for (int i = 0; i < files.size(); i++) {
            transferFileToS3(files.get(i), keys.get(i), true, success -> {
                if (!success) {
                    allUploaded.set(false);
                }
                // The upload guard always calls back, so the counter reaches 0 even when a file is
                // refused.
                if (pendingUploads.decrementAndGet() == 0) {
                    if (allUploaded.get()) {
                        notifyConfigUpload(dumpDirectory, onSuccessTask);
                    } else if (onSuccessTask != null) {
                        onSuccessTask.accept(false);
                    }
                }
            });
        }
    }

    /**
     * Appends to both lists in step, so index i of files and keys always belong together.
     */
    private static void addFiles(File directory, String keyPrefix, List<File> files, List<String> keys) {
        final File[] directoryFiles = directory.listFiles(File::isFile);
        if (directoryFiles != null) {
            for (File file : directoryFiles) {
                files.add(file);
                keys.add(keyPrefix + file.getName());
            }
        }
    }

    private void notifyConfigUpload(String s3Path, Consumer<Boolean> onSuccessTask) {
        // Empty when the SDK is not ready. Otherwise the last non-empty device id reported wins,
        // in its formatted form.
        String deviceId = "";
        if (getSdkManager().isSdkReady()) {
            for (String id : getSdkManager().getTalvivioDeviceIds()) {
                if (!id.isEmpty()) {
                    deviceId = SimpleTextUtils.getFormattedDeviceId(id);
                }
            }
        }
        // The user id is the cached identity id, the same one whose folder holds the uploaded
        // files.
        final ConfigUploadNotificationData data = new ConfigUploadNotificationData.Builder()
                .withUserName(getUserName())
                .withUserId(credentialsProvider.getCachedIdentityId())
                .withDeviceId(deviceId)
                .withS3Path(s3Path)
                .withAppVersion(DeviceUtils.getAppVersion())
                .build();
        final AWSLambdaClient lambdaClient;
        try {
            // An empty or unknown region reaches Regions.fromName, which throws
            // IllegalArgumentException; the dump then counts as failed.
            lambdaClient = createLambdaClient();
        } catch (IllegalArgumentException exception) {
            log(LogTag.AWS_MANAGER, "No Lambda client - " + exception.getMessage());
            if (onSuccessTask != null) {
                onSuccessTask.accept(false);
            }
            return;
        }
        new LBLambdaRequest((response, exception) -> {
            // Success needs a response and no exception; the response's result is only logged.
            final boolean success = response != null && exception == null;
            log(LogTag.AWS_MANAGER, "Configuration dump " + s3Path + " notified: " + success + (response != null ? " - " + response.getResult() : ""));
            if (onSuccessTask != null) {
                onSuccessTask.accept(success);
            }
        }).execute(lambdaClient, awsConfiguration, data);
    }

    /**
     * Uses the identity's credentials. The LambdaInvoker endpoint wins over any region, and
     * without a region there the user pool region is used.
     */
    private AWSLambdaClient createLambdaClient() {
        final JSONObject lambdaConfiguration = awsConfiguration.optJsonObject(LAMBDA_INVOKER_KEY);
        final AWSLambdaClient client = new AWSLambdaClient(credentialsProvider);
        final String endpoint = getEndpoint(lambdaConfiguration);
        // With an endpoint no region is set on the client.
        if (!endpoint.isEmpty()) {
            client.setEndpoint(endpoint);
        } else {
            final String region = lambdaConfiguration != null ? lambdaConfiguration.optString(REGION_KEY, "") : "";
            // Example: a LambdaInvoker section without a Region takes the user pool region.
            client.setRegion(Region.getRegion(Regions.fromName(region.isEmpty() ? AWSConfigurationUtils.getCognitoUserPoolRegion(awsConfiguration) : region)));
        }
        return client;
    }

    // endregion

    // region *** Traffic ***

    @Override
    public void initializeTrafficService() {
        // The traffic setting is loaded on the OS thread; no connection is made here.
        getSharedManager().runOnOSThread(() -> getSettingsController().loadTrafficEnabled());
    }

    /**
     * Loads the traffic file for the request's bounding box from the traffic API named in the user
     * information, stores it as "User/Traffic/traffic(ID).xml" and hands it to the traffic
     * controller. A failure is reported to the controller, which retries once.
     */
    @Override
    public void requestTrafficFile(TrafficRequest trafficRequest) {
        final NavigatorApiManager<?> apiManager = getNavigatorApiManager();
        // Without an API manager the controller is told at once, as for any failed download.
        if (apiManager == null) {
            getTrafficController().requestRefreshAfterFailure(trafficRequest);
            return;
        }
        // The API information comes through a callback. The download and the file write run on a
        // non-OS thread, and the controller is called back on the OS thread.
        apiManager.getTrafficApiInformation(trafficApi -> getSharedManager().runOnNonOSThread(() -> {
            final String path = loadTrafficFile(trafficRequest, trafficApi);
            getSharedManager().runOnOSThread(() -> {
                if (path != null) {
                    getTrafficController().onTrafficDataAvailable(trafficRequest, path);
                } else {
                    getTrafficController().requestRefreshAfterFailure(trafficRequest);
                }
            });
        }));
    }

    /**
     * @return the path of the stored file, or null
     */
    private String loadTrafficFile(TrafficRequest trafficRequest, TrafficApi trafficApi) {
        if (trafficApi == null) {
            log(LogTag.TRAFFIC_TAG, "No traffic API available");
            return null;
        }
        // The V2 endpoint is preferred; an empty one falls back to the first endpoint.
        final String endpoint = !trafficApi.getEndPointV2().isEmpty() ? trafficApi.getEndPointV2() : trafficApi.getEndPoint();
        if (endpoint.isEmpty()) {
            log(LogTag.TRAFFIC_TAG, "The traffic API has no endpoint");
            return null;
        }
        try {
            final ClientConfiguration clientConfiguration = new ClientConfiguration();
            // The same timeout is used for connecting and for reading, cast to int.
            clientConfiguration.setConnectionTimeout((int) Duration.TIME_OUT_TRAFFIC_REQUEST);
            clientConfiguration.setSocketTimeout((int) Duration.TIME_OUT_TRAFFIC_REQUEST);
            // Gzip is requested only when the API asks for compression.
            clientConfiguration.setEnableGzip(trafficApi.getCompress());
            final LBApiClient apiClient = new LBApiClient.LBApiClientBuilder()
                    .withEndpoint(endpoint)
                    .withRegion(Region.getRegion(Regions.fromName(AWSConfigurationUtils.getCognitoUserPoolRegion(awsConfiguration))))
                    .withCredentials(credentialsProvider)
                    .withClientConfiguration(clientConfiguration)
                    .build();

            // The bounding box corners and the minimum jam length are sent as query parameters.
            final Map<String, String> parameters = new HashMap<>();
            parameters.put("lon1", String.valueOf(trafficRequest.getLongitude1()));
            parameters.put("lat1", String.valueOf(trafficRequest.getLatitude1()));
            parameters.put("lon2", String.valueOf(trafficRequest.getLongitude2()));
            parameters.put("lat2", String.valueOf(trafficRequest.getLatitude2()));
            parameters.put("minLength", String.valueOf(trafficApi.getTrafficJamMinLength()));
            // An API with its own authorization value is not signed with the identity's credentials.
            final Map<String, String> headers = new HashMap<>();
            // An API with its own authorization value gets it as header, and the request is not
            // signed with the identity's credentials.
            final boolean ownAuthorization = trafficApi.getAuthorization() != null && !trafficApi.getAuthorization().isEmpty();
            if (ownAuthorization) {
                headers.put("Authorization", trafficApi.getAuthorization());
            }

            // GET on the stage path, for example "/" without stage or "/v1" with stage "v1".
            final LBApiClient.LBApiResponse response = apiClient.execute(new LBApiRequestBuilder()
                    .withHttpMethod(HttpMethodName.GET)
                    .withResourcePath(getStagePath(trafficApi.getStage()))
                    .withParameters(parameters)
                    .withHeaders(headers)
                    .withCredentialsProvider(!ownAuthorization)
                    .build());
            final String body = response.getBody();
            // Only status 200 with a non-empty body counts; anything else returns null and leads
            // to requestRefreshAfterFailure.
            if (response.getHttpResponse().getStatusCode() != 200 || body == null || body.isEmpty()) {
                log(LogTag.TRAFFIC_TAG, "The traffic API answered " + response.getHttpResponse().getStatusCode() + " without content");
                return null;
            }
            final String directory = getPublicDataPath() + DataDirectories.TRAFFIC_FILE_PATH;
            // Prefix, request id and postfix form the file name, so each request writes its own
            // file.
            final String fileName = DataDirectories.TRAFFIC_FILE_PREFIX + trafficRequest.getRequestId() + DataDirectories.TRAFFIC_FILE_POSTFIX;
            if (!DataUtils.writeToFile(body, directory, fileName)) {
                log(LogTag.TRAFFIC_TAG, "The traffic file could not be stored");
                return null;
            }
            return directory + fileName;
        } catch (AmazonClientException | IllegalArgumentException exception) {
            // Client errors such as timeouts, and an unknown region rejected by Regions.fromName,
            // end as a failed request without a file.
            log(LogTag.TRAFFIC_TAG, "The traffic request failed - " + exception.getMessage());
            return null;
        }
    }

    private static String getStagePath(String stage) {
        // A null or empty stage gives "/", and "prod" gives "/prod".
        return stage == null || stage.isEmpty() ? "/" : "/" + stage;
    }

    @Override
    public boolean loadTrafficFromPreviousSession() {
        // Loads regardless of login and age.
        return loadTrafficFromPreviousSession(false, 0);
    }

    /**
     * Parses the traffic file parsed last, or else the newest one in "User/Traffic/".
     *
     * @param onlyLogin true to load it only for a signed-in user
     * @param minutes   the maximum age of the file in minutes, 0 or less for any age
     * @return true if a file was loaded
     */
    @Override
    public boolean loadTrafficFromPreviousSession(boolean onlyLogin, int minutes) {
        // With onlyLogin nothing is loaded for a user who is not signed in.
        if (onlyLogin && !isLoggedIn()) {
            return false;
        }
        File trafficFile = null;
        final ParsingRequest lastRequest = getSystemSettings().getLastParsedTrafficRequest();
        // The file parsed last wins as long as it still exists.
        if (lastRequest != null && new File(lastRequest.getPath()).isFile()) {
            trafficFile = new File(lastRequest.getPath());
        } else {
            // Otherwise every ".xml" file in the traffic folder is a candidate.
            final File[] files = new File(getPublicDataPath() + DataDirectories.TRAFFIC_FILE_PATH).listFiles(file -> file.isFile() && file.getName().endsWith(".xml"));
            if (files != null) {
                for (File file : files) {
                    // Keeps the file with the latest modification time.
                    if (trafficFile == null || file.lastModified() > trafficFile.lastModified()) {
                        trafficFile = file;
                    }
                }
            }
        }
        if (trafficFile == null) {
            return false;
        }
        // Example: minutes 15 and a file changed 20 minutes ago gives 1,200,000 ms against 900,000
        // ms, so nothing is loaded.
        if (minutes > 0 && System.currentTimeMillis() - trafficFile.lastModified() > TimeUnit.MINUTES.toMillis(minutes)) {
            log(LogTag.TRAFFIC_TAG, "The previous traffic file is older than " + minutes + " minutes");
            return false;
        }
        // The stored request is reused when it names the same file, so its other data is kept;
        // otherwise a new request with only the path is built.
        final ParsingRequest parsingRequest = lastRequest != null && trafficFile.getPath().equals(lastRequest.getPath())
                ? lastRequest : new ParsingRequest(trafficFile.getPath());
        // The result of the traffic controller is the result of this method.
        return getTrafficController().loadOpenLRFile(parsingRequest);
    }

    // endregion

    // region *** Tour optimization ***

    /**
     * Sends the tour to the optimization API named in the user information. The stage is the first
     * one whose limits the tour keeps, unless the API forces one.
     *
     * @param tour             the tour to optimize
     * @param locationIncluded true if the current position is the tour's first station
     * @param lastDestination  true if the final destination may be moved as well
     * @param tourJson         the request body
     * @param externalId       the id of an optimization requested by another app, or empty
     * @param requestId        the id of this request
     */
    @Override
    public void requestTourOptimization(Tour tour, boolean locationIncluded, boolean lastDestination, String tourJson, String externalId, String requestId, TourOptimizationListener listener) {
        // Set first, so a cancel or a newer request made while the API information is pending
        // already wins over this one.
        currentOptimizationRequestId = requestId;
        final NavigatorApiManager<?> apiManager = getNavigatorApiManager();
        if (apiManager == null) {
            listener.onOptimizationFailed(tour, locationIncluded, lastDestination, TourOptimizationListener.OptimizationError.MISSING_API_INFORMATION, externalId, "");
            return;
        }
        apiManager.getTourOptimizationApi(optimizationApi -> {
            // A newer request or a cancel arrived meanwhile, so this one is dropped before any
            // network work.
            if (!requestId.equals(currentOptimizationRequestId)) {
                return;
            }
            // The future is kept so a cancel can interrupt the blocking HTTP request.
            currentOptimization = getSharedManager().getNonOsExecutorService().submit(
                    () -> optimizeTour(tour, locationIncluded, lastDestination, tourJson, externalId, requestId, optimizationApi, listener));
        });
    }

    private void optimizeTour(Tour tour, boolean locationIncluded, boolean lastDestination, String tourJson, String externalId, String requestId, TourOptimizationApi optimizationApi, TourOptimizationListener listener) {
        // Without an endpoint the request fails with MISSING_API_INFORMATION, reported only if it
        // is still current.
        if (optimizationApi == null || optimizationApi.getEndPoint() == null || optimizationApi.getEndPoint().isEmpty()) {
            reportOptimizationFailure(tour, locationIncluded, lastDestination, TourOptimizationListener.OptimizationError.MISSING_API_INFORMATION, externalId, requestId, "", listener);
            return;
        }

        // A forced stage skips the limit check entirely, whatever the tour's size.
        String stage = optimizationApi.getForceStage();
        if (stage == null || stage.isEmpty()) {
            // Missing lists count as empty, and missing or null limits count as Integer.MAX_VALUE
            // below.
            final List<String> stageNames = optimizationApi.getStageNames() != null ? optimizationApi.getStageNames() : Collections.emptyList();
            final List<Integer> maxCounts = optimizationApi.getStageMaxCount() != null ? optimizationApi.getStageMaxCount() : Collections.emptyList();
            final List<Integer> maxSizes = optimizationApi.getStageMaxSize() != null ? optimizationApi.getStageMaxSize() : Collections.emptyList();
            final int stationCount = tour.stations.size();
            // Straight-line length of the tour in kilometres.
            final List<GeoCoord> coordinates = new ArrayList<>();
            for (RichLocation station : tour.stations) {
                coordinates.add(station.location.coordinate.toSdkCoordinate());
            }
            final double tourLength = ConvertUtils.getDistanceForCoordinates(coordinates) / 1000.0;
            int largestCount = 0;
            int largestSize = 0;
            // No stage names means the empty stage, and the path then starts at the method name.
            // Otherwise null marks "not found yet" and ends the loop once a stage fits.
            stage = stageNames.isEmpty() ? "" : null;
            for (int i = 0; i < stageNames.size() && stage == null; i++) {
                // Example: stages [s, m, l] with counts [10, 50, 200] and sizes [100, 500, null].
                // A tour of 30 stations and 250 km fails s on the count and fits m, so stage is
                // "m".
                final int maxCount = i < maxCounts.size() && maxCounts.get(i) != null ? maxCounts.get(i) : Integer.MAX_VALUE;
                final int maxSize = i < maxSizes.size() && maxSizes.get(i) != null ? maxSizes.get(i) : Integer.MAX_VALUE;
                largestCount = Math.max(largestCount, maxCount);
                largestSize = Math.max(largestSize, maxSize);
                // Both the station count and the straight-line length must keep a stage's limits.
                if (stationCount <= maxCount && tourLength <= maxSize) {
                    stage = stageNames.get(i);
                }
            }
            // No stage fits. Since a match ends the loop, every stage was examined and the largest
            // limits cover all of them.
            if (stage == null) {
                // Example: 300 stations against the largest count 200 gives STATION_COUNT_EXCEEDED
                // with "200". A tour with few stations but too long gives DISTANCE_EXCEEDED with
                // the largest size.
                if (stationCount > largestCount) {
                    reportOptimizationFailure(tour, locationIncluded, lastDestination, TourOptimizationListener.OptimizationError.STATION_COUNT_EXCEEDED, externalId, requestId, String.valueOf(largestCount), listener);
                } else {
                    reportOptimizationFailure(tour, locationIncluded, lastDestination, TourOptimizationListener.OptimizationError.DISTANCE_EXCEEDED, externalId, requestId, String.valueOf(largestSize), listener);
                }
                return;
            }
        }

        try {
            final ClientConfiguration clientConfiguration = new ClientConfiguration();
            // The API's timeout is in seconds. Zero or less keeps the client's default socket
            // timeout.
            if (optimizationApi.getTimeout() > 0) {
                clientConfiguration.setSocketTimeout((int) TimeUnit.SECONDS.toMillis(optimizationApi.getTimeout()));
            }
            // The signing region is the API's own, or the user pool region when it names none.
            final String region = optimizationApi.getRegion() != null && !optimizationApi.getRegion().isEmpty()
                    ? optimizationApi.getRegion() : AWSConfigurationUtils.getCognitoUserPoolRegion(awsConfiguration);
            final LBApiClient apiClient = new LBApiClient.LBApiClientBuilder()
                    .withEndpoint(optimizationApi.getEndPoint())
                    .withRegion(Region.getRegion(Regions.fromName(region)))
                    .withCredentials(credentialsProvider)
                    .withClientConfiguration(clientConfiguration)
                    .build();
            final Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            // The API key header is added only when the API names a key.
            if (optimizationApi.getApiKey() != null && !optimizationApi.getApiKey().isEmpty()) {
                headers.put(API_KEY_HEADER, optimizationApi.getApiKey());
            }
            final String methodName = optimizationApi.getMethodName() != null ? optimizationApi.getMethodName() : "";
            // Example: stage "m" and method "optimize" give "/m/optimize", and an empty stage
            // gives "/optimize".
            final String resourcePath = (stage.isEmpty() ? "" : "/" + stage) + "/" + methodName;
            final byte[] body = tourJson.getBytes(StandardCharsets.UTF_8);
            // The length counts UTF-8 bytes, not characters; "ä" adds 2.
            headers.put("Content-Length", String.valueOf(body.length));

            log(LogTag.TOUR_CONFIGURATION, "Request optimization " + requestId + " at " + resourcePath);
            final LBApiClient.LBApiResponse response = apiClient.execute(new LBApiRequestBuilder()
                    .withHttpMethod(HttpMethodName.POST)
                    .withResourcePath(resourcePath)
                    .withHeaders(headers)
                    .withBody(new ByteArrayInputStream(body))
                    .build());
            final String optimizedTourJson = response.getBody();
            // An empty answer counts as OPTIMIZATION_FAILURE.
            if (optimizedTourJson == null || optimizedTourJson.isEmpty()) {
                reportOptimizationFailure(tour, locationIncluded, lastDestination, TourOptimizationListener.OptimizationError.OPTIMIZATION_FAILURE, externalId, requestId, "", listener);
            } else if (requestId.equals(currentOptimizationRequestId)) {
                currentOptimizationRequestId = null;
                getSharedManager().runOnOSThread(() -> listener.onOptimizationSucceeded(tour, locationIncluded, externalId, optimizedTourJson));
            }
        } catch (AmazonClientException | IllegalArgumentException exception) {
            log(LogTag.TOUR_CONFIGURATION, "Optimization " + requestId + " failed - " + exception.getMessage());
            // A socket timeout as cause becomes TIME_OUT; any other exception is mapped by
            // TourOptimizationUtils.
            final TourOptimizationListener.OptimizationError error = exception.getCause() instanceof SocketTimeoutException
                    ? TourOptimizationListener.OptimizationError.TIME_OUT
                    : TourOptimizationUtils.getOptimizationErrorOfException(exception);
            reportOptimizationFailure(tour, locationIncluded, lastDestination, error, externalId, requestId, "", listener);
        }
    }

    /**
     * A cancelled request reports nothing.
     */
    private void reportOptimizationFailure(Tour tour, boolean locationIncluded, boolean lastDestination, TourOptimizationListener.OptimizationError error, String externalId, String requestId, String message, TourOptimizationListener listener) {
        // Reports only while the request is current, then clears the id, so each request reports
        // at most once.
        if (requestId.equals(currentOptimizationRequestId)) {
            currentOptimizationRequestId = null;
            getSharedManager().runOnOSThread(() -> listener.onOptimizationFailed(tour, locationIncluded, lastDestination, error, externalId, message));
        }
    }

    @Override
    public String getCurrentOptimizationRequestId() {
        return currentOptimizationRequestId;
    }

    @Override
    public void cancelCurrentTourOptimizationRequest() {
        log(LogTag.TOUR_CONFIGURATION, "Cancel optimization " + currentOptimizationRequestId);
        // The id is cleared first, so a task that finishes despite the interrupt reports nothing.
        currentOptimizationRequestId = null;
        final Future<?> optimization = currentOptimization;
        if (optimization != null) {
            // true interrupts the running optimization thread.
            optimization.cancel(true);
            currentOptimization = null;
        }
    }

    // endregion

    // region *** Volume licenses ***

    /**
     * Creates a user for the volume license of the signed-in user through the volume license API.
     */
    @Override
    public void requestUserCreation(String email, String group, UserCreationListener listener) {
        final JSONObject api = getVolumeLicenseApi();
        final CognitoUserSession session = userSession;
        // Needs a configured API with an endpoint and a session whose ID token authorizes the
        // call.
        if (api == null || session == null) {
            listener.onFinished(false, "", new IllegalStateException("The volume license API needs a signed-in user and its configuration"));
            return;
        }
        // Email and group go as query parameters.
        final Map<String, String> queryParameters = new HashMap<>();
        queryParameters.put("email", email);
        queryParameters.put("group", group);
        // The timeout goes to the request in milliseconds and to execute in seconds; for example,
        // 30000 ms gives 30.
        new VolumeLicenseCreateUserRequest((hasSucceeded, response, exception) -> {
            if (hasSucceeded) {
                getNotificationManager().showAwsToast(AwsToastType.SIGNED_UP_SUCCEEDED);
            }
            listener.onFinished(hasSucceeded, response, exception);
        }, Duration.TIME_OUT_CREATE_VOLUME_LICENSE_USER_REQUEST).execute(
                api.optString(STAGE_KEY),
                getVolumeLicenseApiRegion(api),
                getEndpoint(api),
                api.optString(USER_CREATION_PATH_KEY),
                session.getIdToken().getJWTToken(),
                queryParameters,
                TimeUnit.MILLISECONDS.toSeconds(Duration.TIME_OUT_CREATE_VOLUME_LICENSE_USER_REQUEST),
                api.optString(API_KEY_KEY));
    }

    /**
     * Asks the volume license API about the license with the given number, e.g. its remaining
     * users. The path is "LicenseInfoPath/NUMBER/EMAIL".
     */
    @Override
    public void requestVolumeLicenseInfo(String email, String licenseNumber, VolumeLicenseInfoListener listener) {
        final JSONObject api = getVolumeLicenseApi();
        final CognitoUserSession session = userSession;
        if (api == null || session == null) {
            listener.onFinished(false, "", new IllegalStateException("The volume license API needs a signed-in user and its configuration"));
            return;
        }
        final String resourcePath;
        try {
            // Both path parts are URL-encoded; for example, "a b@c" becomes "a+b%40c".
            resourcePath = api.optString(LICENSE_INFO_PATH_KEY) + "/" + URLEncoder.encode(licenseNumber, "UTF-8") + "/" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            // Encoding failures are reported through the listener like any failed request.
            listener.onFinished(false, "", exception);
            return;
        }
        // The listener receives the request's answer directly, with no toast.
        new VolumeLicenseInfoRequest(listener::onFinished, Duration.TIME_OUT_CREDIT_COUNT_REQUEST).execute(
                api.optString(STAGE_KEY),
                getVolumeLicenseApiRegion(api),
                getEndpoint(api),
                resourcePath,
                session.getIdToken().getJWTToken(),
                TimeUnit.MILLISECONDS.toSeconds(Duration.TIME_OUT_CREDIT_COUNT_REQUEST),
                api.optString(API_KEY_KEY));
    }

    private JSONObject getVolumeLicenseApi() {
        final JSONObject api = awsConfiguration != null ? awsConfiguration.optJsonObject(VOLUME_LICENSE_API_KEY) : null;
        // A section without an endpoint counts as no API at all.
        return api != null && !getEndpoint(api).isEmpty() ? api : null;
    }

    private String getVolumeLicenseApiRegion(JSONObject api) {
        final String region = api.optString(REGION_KEY, "");
        // An empty Region falls back to the user pool region.
        return region.isEmpty() ? AWSConfigurationUtils.getCognitoUserPoolRegion(awsConfiguration) : region;
    }

    // endregion
}
