/*
 * Connects the app's backend operations to an AWS AppSync GraphQL service. Each public method
 * builds a generated query or mutation, enqueues it on a shared client and turns the asynchronous
 * Apollo callback into model objects passed to a listener or handler. The shared client is created
 * lazily from the Cognito user pool, cached in one field and rebuilt only after resetClient. User
 * migration is the exception: it builds its own credentials-based client on every call. Several
 * getters are thin projections of one user-information query. Failures rarely surface as
 * exceptions; most paths report null, false or an empty list, and only a few use onFailure.
 */
package de.talvivio.navigator.managers;

import android.util.Log;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.amazonaws.mobileconnectors.appsync.sigv4.BasicCognitoUserPoolsAuthProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloNetworkException;

import de.talvivio.navigator.AddInstallationInformationMutation;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.DeleteSharedTourMutation;
import de.talvivio.navigator.FetchMarketingsCampaignsQuery;
import de.talvivio.navigator.FetchSharedToursQuery;
import de.talvivio.navigator.GetAllUserInformationQuery;
import de.talvivio.navigator.GetCompanyMediaQuery;
import de.talvivio.navigator.GetGroupResourceInformationQuery;
import de.talvivio.navigator.GetLicenseInformationQuery;
import de.talvivio.navigator.GetMapInformationQuery;
import de.talvivio.navigator.GetPrivacyPolicyUrlQuery;
import de.talvivio.navigator.GetReleaseInformationQuery;
import de.talvivio.navigator.GetTokenForCurrentUserQuery;
import de.talvivio.navigator.LoadTourQuery;
import de.talvivio.navigator.MigrateUserMutation;
import de.talvivio.navigator.SetUserInformationMutation;
import de.talvivio.navigator.ShareTourMutation;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.extensions.LBAWSConfiguration;
import de.talvivio.navigator.models.CognitoGroup;
import de.talvivio.navigator.models.DeviceInformation;
import de.talvivio.navigator.models.LicenseInformation;
import de.talvivio.navigator.models.Map;
import de.talvivio.navigator.models.MapProvider;
import de.talvivio.navigator.models.MarketingCampaign;
import de.talvivio.navigator.models.ReleaseInformation;
import de.talvivio.navigator.models.Resource;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.models.TourOptimizationApi;
import de.talvivio.navigator.models.TrafficApi;
import de.talvivio.navigator.models.UserInformation;
import de.talvivio.navigator.objects.ResourceBundleWrapper;
import de.talvivio.navigator.type.InstallationInformation;
import de.talvivio.navigator.utils.DateUtils;
import de.talvivio.navigator.utils.DeviceUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TransformationUtils;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Holds one mutable piece of state, the cached AppSync client. Everything else (backend,
 * configuration, paths, translation, device and resource managers) is reached through the shared
 * manager or inherited accessors.
 */
@ActivityScope
public class AndroidAppSyncManager extends AppSyncManager<AndroidManager> {

    /**
     * Lazily filled by getAppSyncClient and cleared by resetClient. Null means no client has been
     * built yet, or the last attempt to build one failed. Package-private so setAppSyncClient and
     * same-package code can replace it.
     */
    AWSAppSyncClient appSyncClient;

    /**
     * Empty injectable constructor. The shared manager must be set through setSharedManager before
     * any backend call, because client creation reads the user pool and configuration from it.
     */
    @Inject
    public AndroidAppSyncManager() {
    }

    @Override
    public AWSAppSyncClient getAppSyncClient() {
        // A failed creation leaves the field null, so every later call tries to build the client
        // again instead of keeping the failure.
        if (appSyncClient == null) {
            appSyncClient = createAppSyncClient(false);
            log(LogTag.APP_SYNC, "Initialized app sync service");
        }
        return appSyncClient;
    }

    /**
     * Only forwards to the base class. It is still the required first step, because
     * createAppSyncClient and getAwsConfiguration go through getSharedManager().
     */
    @Override
    public void setSharedManager(AndroidManager sharedManager) {
        super.setSharedManager(sharedManager);
    }

    /**
     * Builds a client in one of two auth modes. The true branch signs requests with the backend's
     * AWS credentials provider. The false branch authenticates with tokens from the Cognito user
     * pool and is the only mode cached by getAppSyncClient. Both take the region and endpoint from
     * the AWS configuration and the current living activity as context. Any RuntimeException,
     * including a NullPointerException from a missing shared manager, is logged and turned into
     * null, which every caller treats as "no client".
     */
    private AWSAppSyncClient createAppSyncClient(boolean useCredentialsProvider) {
        try {
            // Used only by migrateUser, where the user is not yet signed in to the user pool.
            if (useCredentialsProvider) {
                return AWSAppSyncClient.builder()
                        .context(getValidActivity())
                        .credentialsProvider(getBackendManager().getCredentialsProvider())
                        .region(getAwsConfiguration().getAppSyncRegion())
                        .serverUrl(getAwsConfiguration().getAppSyncEndpoint())
                        .build();
            } else {
                // The user pool comes from the backend manager, so after resetClient a rebuilt
                // client picks up whatever pool the backend manager holds at that moment.
                CognitoUserPool userPool = getSharedManager().getBackendManager().getUserPool();
                BasicCognitoUserPoolsAuthProvider basicCognitoUserPoolsAuthProvider = new BasicCognitoUserPoolsAuthProvider(userPool);
                return AWSAppSyncClient.builder()
                        .context(getValidActivity())
                        .cognitoUserPoolsAuthProvider(basicCognitoUserPoolsAuthProvider)
                        .region(getAwsConfiguration().getAppSyncRegion())
                        .serverUrl(getAwsConfiguration().getAppSyncEndpoint())
                        .build();
            }
        } catch (RuntimeException exception) {
            // The failure is both logged and reported, and the method returns null instead of
            // rethrowing so callers can fall back to their default results.
            log(LogTag.APP_SYNC, "Failed to create appsync client", exception);
            logException(LogTag.APP_SYNC, exception);
            return null;
        }
    }

    /**
     * Fetches the complete user-information record. networkOnly true forces a server round trip;
     * false lets a cached answer satisfy the call. The listener gets the wrapped UserInformation,
     * or null when there is no client, the request fails or the response has no data.
     */
    @Override
    public void getUserInformation(LBInterfaces.ResultListener<UserInformation> resultListener, boolean networkOnly) {
        log(LogTag.APP_SYNC, "getUserInformation : fetch " + networkOnly);
        AWSAppSyncClient appSyncClient = getAppSyncClient();
        if (appSyncClient != null) {
            GraphQLCall.Callback<GetAllUserInformationQuery.Data> callback = new GraphQLCall.Callback<GetAllUserInformationQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetAllUserInformationQuery.Data> response) {
                    // GraphQL errors are only logged here. Any partial data that came with them is
                    // still wrapped and delivered below.
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The user information query produced at least one error: " + response.errors());
                    }
                    resultListener.onResult(response.data() == null ? null : TransformationUtils.wrapUserInformationResponse(response.data().getInformationForCurrentUser()));
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onResult(null);
                }
            };
            // The shortened app version is sent as a query variable. Because it is part of the
            // query, cached answers are keyed by it, and a different app version does not reuse an
            // older cached entry.
            appSyncClient.query(GetAllUserInformationQuery.builder().appVersion(SimpleTextUtils.shortenVersion(DeviceUtils.getAppVersion())).build())
                    .responseFetcher(networkOnly ? AppSyncResponseFetchers.NETWORK_ONLY : AppSyncResponseFetchers.CACHE_FIRST)
                    .enqueue(callback);
        } else {
            // Without a client the listener is still answered, synchronously, so callers waiting
            // on a result never hang.
            resultListener.onResult(null);
        }
    }

    /**
     * Requests a token for the signed-in user and passes the raw string, or null on a missing
     * client, failure or absent data.
     */
    @Override
    public void fetchLicenseToken(LBInterfaces.ResultListener<String> resultListener) {
        AWSAppSyncClient appSyncClient = getAppSyncClient();
        if (appSyncClient != null) {
            GraphQLCall.Callback<GetTokenForCurrentUserQuery.Data> callback = new GraphQLCall.Callback<GetTokenForCurrentUserQuery.Data>() {
                @Override
                public void onResponse(Response<GetTokenForCurrentUserQuery.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The user information query produced at least one error: " + response.errors());
                    }
                    resultListener.onResult(response.data() == null ? null : response.data().getTokenForCurrentUser());
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onResult(null);
                }
            };
            // NETWORK_FIRST tries the server and falls back to the cache only when the network
            // request fails, so an offline device can still receive the last stored token.
            appSyncClient.query(GetTokenForCurrentUserQuery.builder().build())
                    .responseFetcher(AppSyncResponseFetchers.NETWORK_FIRST)
                    .enqueue(callback);
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Reads the release from the single-listener getUserInformation overload rather than querying
     * it separately. A null user record yields a null release.
     */
    @Override
    public void getReleaseInformation(LBInterfaces.ResultListener<ReleaseInformation> resultListener) {
        getUserInformation(userInformation -> resultListener.onResult(userInformation != null ? userInformation.getRelease() : null));
    }

    /**
     * Looks up the release with the given name directly, independent of the user record. The name
     * is passed unchanged as the query variable.
     */
    @Override
    public void getReleaseInformation(String queryReleaseName, LBInterfaces.ResultListener<ReleaseInformation> resultListener) {
        AWSAppSyncClient appSyncClient = getAppSyncClient();
        if (appSyncClient != null) {
            GraphQLCall.Callback<GetReleaseInformationQuery.Data> callback = new GraphQLCall.Callback<GetReleaseInformationQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetReleaseInformationQuery.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The release information query produced at least one error: " + response.errors());
                    }
                    resultListener.onResult(response.data() == null ? null : TransformationUtils.wrapFetchedReleaseResponse(response.data().getReleaseInformation()));
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    log(LogTag.APP_SYNC, "The release information query produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onResult(null);
                }
            };
            // Always goes to the server, so the answer reflects the backend's current release
            // data.
            appSyncClient.query(GetReleaseInformationQuery.builder().release(queryReleaseName).build()).responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY).enqueue(callback);
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Like the release, traffic, tour-optimisation and group getters below only project one field
     * of the user record, and all of them return null when the record is null.
     */
    @Override
    public void getTrafficApiInformation(LBInterfaces.ResultListener<TrafficApi> resultListener) {
        getUserInformation(userInformation -> resultListener.onResult(userInformation != null ? userInformation.getTrafficApi() : null));
    }

    @Override
    public void getTourOptimizationApi(LBInterfaces.ResultListener<TourOptimizationApi> resultListener) {
        getUserInformation(userInformation -> resultListener.onResult(userInformation != null ? userInformation.getTourOptimizationApi() : null));
    }

    @Override
    public void getGroupInformation(LBInterfaces.ResultListener<CognitoGroup> resultListener) {
        getUserInformation(userInformation -> resultListener.onResult(userInformation != null ? userInformation.getUserGroup() : null));
    }

    /**
     * Every missing link in the chain (user record, provider bundle, provider list) collapses to
     * an empty list, so the listener never receives null here.
     */
    @Override
    public void getMapProviders(LBInterfaces.ResultListener<List<MapProvider>> resultListener) {
        getUserInformation(userInformation -> resultListener.onResult(userInformation != null && userInformation.getProviderBundle() != null && userInformation.getProviderBundle().getProviders() != null ?
                userInformation.getProviderBundle().getProviders() : Collections.emptyList()));
    }

    /**
     * The interface default skips the cache and always asks the server.
     */
    @Override
    public void getMaps(LBInterfaces.ResultListenerWithExceptionHandling<List<Map>> resultListener) {
        getMaps(resultListener, false);
    }

    /**
     * useCache true selects CACHE_FIRST, false selects NETWORK_ONLY. Network or transport failures
     * go to onFailure, while a missing client and empty data both arrive as onResult(null), so
     * listeners must handle both channels.
     */
    public void getMaps(LBInterfaces.ResultListenerWithExceptionHandling<List<Map>> resultListener, boolean useCache) {
        AWSAppSyncClient appSyncClient = getAppSyncClient();
        if (appSyncClient != null) {
            GraphQLCall.Callback<GetMapInformationQuery.Data> callback = new GraphQLCall.Callback<GetMapInformationQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetMapInformationQuery.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The map information query produced at least one error: " + response.errors());
                    }
                    // The map bundle sits under the current user's information object. If either
                    // the data or that object is absent, the result is null rather than an empty
                    // list.
                    resultListener.onResult(response.data() != null && response.data().getInformationForCurrentUser() != null ? TransformationUtils.wrapFetchedMapBundleResponse(response.data().getInformationForCurrentUser().MapBundleObj()) : null);
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    log(LogTag.APP_SYNC, "The map information query produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onFailure(e);
                }
            };
            appSyncClient
                    .query(GetMapInformationQuery.builder().appVersion(SimpleTextUtils.shortenVersion(DeviceUtils.getAppVersion())).build())
                    .responseFetcher(useCache ? AppSyncResponseFetchers.CACHE_FIRST : AppSyncResponseFetchers.NETWORK_ONLY)
                    .enqueue(callback);
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Answers whether a map name appears in the user's map list, using CACHE_FIRST so a cached
     * list is enough. The returned Future is already scheduled on a background thread. Example:
     * maps named A and B with mapIdentifier B gives true; a failed fetch or a null list gives
     * false.
     */
    @Override
    public Future<Boolean> isMapReDownloadable(String mapIdentifier) {
        FutureTask<Boolean> mapFetchTask = new FutureTask<>(() -> {
            // The flag and latch bridge the callback-based getMaps into the task's return value.
            // The AtomicBoolean carries the answer across threads and starts at false, so any path
            // that never sets it reports false.
            AtomicBoolean mapEntitledToRedownload = new AtomicBoolean(false);
            CountDownLatch latch = new CountDownLatch(1);
            getMaps(new LBInterfaces.ResultListenerWithExceptionHandling<List<Map>>() {
                @Override
                public void onFailure(Throwable t) {
                    latch.countDown();
                }

                @Override
                public void onResult(List<Map> maps) {
                    // Matching is by exact, case-sensitive name equality with the identifier.
                    if (maps != null && maps.stream().anyMatch(map -> map.getName().equals(mapIdentifier))) {
                        mapEntitledToRedownload.set(true);
                    }
                    latch.countDown();
                }
            }, true);
            try {
                // Blocks the background task, never the caller, until either callback branch
                // counts down. Without a client, getMaps answers synchronously, so the latch is
                // already released before this wait.
                latch.await();
            } catch (InterruptedException e) {
                // If the wait is interrupted, the task proceeds with whatever the flag holds at
                // that moment, which is normally still false.
                e.printStackTrace();
            }
            return mapEntitledToRedownload.get();
        });
        // The task must be started here. Returning an unstarted FutureTask would leave get()
        // waiting forever.
        getSharedManager().runOnNonOSThread(mapFetchTask);
        return mapFetchTask;
    }

    /**
     * Loads the user group's resource bundle and returns a pair of bundle wrappers and flattened
     * resources. Three outcomes are possible: a group without a bundle gives two empty lists, a
     * group with a bundle gives one wrapper plus its resources, and anything missing gives null.
     * Failures also arrive as onResult(null), never onFailure.
     */
    @Override
    public void getGroupResources(LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>, List<Resource>>> resultListener) {
        AWSAppSyncClient appSyncClient = getAppSyncClient();
        if (appSyncClient != null) {
            GraphQLCall.Callback<GetGroupResourceInformationQuery.Data> callback = new GraphQLCall.Callback<GetGroupResourceInformationQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetGroupResourceInformationQuery.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The map information query produced at least one error: " + response.errors());
                    }
                    // Requires data, the user information and its user group together. If any of
                    // them is absent, the listener receives null instead of empty lists.
                    if (response.data() != null && response.data().getInformationForCurrentUser() != null && response.data().getInformationForCurrentUser().UserGroup() != null) {
                        List<ResourceBundleWrapper> resourceBundles;
                        List<Resource> resources;
                        // A group that exists but carries no bundle is a valid empty state,
                        // distinct from the null error result.
                        if (response.data().getInformationForCurrentUser().UserGroup().Bundle() == null) {
                            resourceBundles = Collections.emptyList();
                            resources = Collections.emptyList();
                        } else {
                            // The group name is needed to build the bundle's storage path. Without
                            // a known group the whole result is abandoned with null, even though
                            // the server data was present.
                            List<String> groupNames = getBackendManager().getGroupNames();
                            if (groupNames == null || groupNames.isEmpty()) {
                                resultListener.onResult(null);
                                return;
                            }
                            // Only the first group name is used. Example: names alpha and beta
                            // give the path prefix group/alpha/Extra/.
                            String groupName = groupNames.get(0);

                            // The wrapper joins the fetched bundle with the public and private
                            // data directories, the group-specific path and the translation
                            // manager. The list holds exactly one wrapper.
                            resourceBundles = Collections.singletonList(TransformationUtils.wrapInResourceBundleWrapper(
                                    response.data().getInformationForCurrentUser().UserGroup().Bundle(), getPublicDataPath(), getPrivateDataPath(), "group/" + groupName + "/Extra/", getTranslationManager()));
                            resources = TransformationUtils.wrapFetchedResourceBundleResponse(response.data().getInformationForCurrentUser().UserGroup().Bundle(), getTranslationManager());
                        }
                        // Both lists are handed over together so the caller sees the bundle and
                        // its resources from the same response.
                        resultListener.onResult(Pair.of(resourceBundles, resources));
                    } else {
                        resultListener.onResult(null);
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    log(LogTag.APP_SYNC, "The group resource query produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onResult(null);
                }
            };
            appSyncClient
                    .query(GetGroupResourceInformationQuery.builder().appVersion(SimpleTextUtils.shortenVersion(DeviceUtils.getAppVersion())).build())
                    .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                    .enqueue(callback);
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Returns the group's media resources, using cached data first. The listener never receives
     * null: a missing client, a failed request or absent data all produce an empty list.
     */
    @Override
    public void getGroupMedia(LBInterfaces.ResultListener<List<Resource>> resultListener) {
        AWSAppSyncClient appSyncClient = getAppSyncClient();
        if (appSyncClient != null) {
            GraphQLCall.Callback<GetCompanyMediaQuery.Data> callback = new GraphQLCall.Callback<GetCompanyMediaQuery.Data>() {
                @Override
                public void onResponse(Response<GetCompanyMediaQuery.Data> response) {
                    // GraphQL errors are not checked here. If data is present, the user group,
                    // which may itself be null, is passed on for conversion.
                    if (response.data() != null && response.data().getInformationForCurrentUser() != null) {
                        List<Resource> media = TransformationUtils.wrapFetchedGroupMediaResponse(response.data().getInformationForCurrentUser().UserGroup(), getTranslationManager());
                        resultListener.onResult(media);
                        return;
                    }
                    resultListener.onResult(Collections.emptyList());
                }

                @Override
                public void onFailure(ApolloException e) {
                    log(LogTag.APP_SYNC, "The company media query produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onResult(Collections.emptyList());
                }
            };
            appSyncClient.query(GetCompanyMediaQuery.builder().appVersion(SimpleTextUtils.shortenVersion(DeviceUtils.getAppVersion())).build())
                    .responseFetcher(AppSyncResponseFetchers.CACHE_FIRST)
                    .enqueue(callback);
        } else {
            resultListener.onResult(Collections.emptyList());
        }
    }

    /**
     * Derived from the group information. A missing group counts as not fully managed, so the
     * consumer always gets a non-null Boolean.
     */
    @Override
    public void isCustomerDataFullyManaged(Consumer<Boolean> resultConsumer) {
        getGroupInformation(group -> resultConsumer.accept(group != null ? group.isCustomerDataFullyManagedByTalvivio() : false));
    }

    /**
     * Sends the MD5 of the locally stored license and lets the server's answer decide. An update
     * flag calls onLicenseUpdateFound with path and name; anything else calls
     * onNoLicenseUpdateFound. Unlike most queries here, GraphQL errors count as a failure.
     */
    @Override
    public void isLicenseUpdateAvailable(NavigatorApiManager.LicenseUpdateHandler licenseUpdateHandler, boolean networkOnly) {
        AWSAppSyncClient appSyncClient = getAppSyncClient();
        if (appSyncClient != null) {
            GraphQLCall.Callback<GetLicenseInformationQuery.Data> callback = new GraphQLCall.Callback<GetLicenseInformationQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<GetLicenseInformationQuery.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The license information query produced at least one error: " + response.errors());
                        // Any error in the response is reported through onFailure, and the handler
                        // is not told whether an update exists.
                        licenseUpdateHandler.onFailure("LBNavigator.license", AwsError.PROGRESS_ERROR);
                    } else {
                        LicenseInformation license;
                        // Absent data or absent license information becomes a null license, which
                        // falls through to "no update found" below.
                        if (response.data() != null && response.data().getLicenseInformation() != null) {
                            license = TransformationUtils.wrapLicenseInformation(response.data().getLicenseInformation());
                        } else {
                            license = null;
                        }
                        log(LogTag.APP_SYNC, "license information : " + license);
                        if (license != null && license.isUpdate()) {
                            licenseUpdateHandler.onLicenseUpdateFound(license.getLicensePath(), license.getLicenseName());
                        } else {
                            licenseUpdateHandler.onNoLicenseUpdateFound();
                        }
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    log(LogTag.APP_SYNC, "The license information query produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                    licenseUpdateHandler.onFailure("LBNavigator.license", AwsError.PROGRESS_ERROR);
                }
            };
            // The MD5 is read when the query is built, so it reflects the license stored at that
            // moment. networkOnly chooses between NETWORK_ONLY and CACHE_FIRST.
            appSyncClient
                    .query(GetLicenseInformationQuery.builder().localmd5(getResourceManager().getMd5OfLicense()).build())
                    .responseFetcher(networkOnly ? AppSyncResponseFetchers.NETWORK_ONLY : AppSyncResponseFetchers.CACHE_FIRST)
                    .enqueue(callback);
        } else {
            // A missing client is reported as "no update", not as a failure, so callers proceed
            // without blocking on the license.
            licenseUpdateHandler.onNoLicenseUpdateFound();
        }
    }

    /**
     * Sets only the user id field of the user-information mutation. The listener gets the server's
     * Boolean, or false when there is no client, the request fails, or data or the flag is absent.
     */
    @Override
    public void updateUserId(String userId, LBInterfaces.OnSuccessListener resultListener) {
        AWSAppSyncClient client = getAppSyncClient();
        if (client != null) {
            SetUserInformationMutation mutation = SetUserInformationMutation.builder()
                    .userID(userId)
                    .build();

            GraphQLCall.Callback<SetUserInformationMutation.Data> mutationCallback = new GraphQLCall.Callback<SetUserInformationMutation.Data>() {
                @Override
                public void onResponse(@Nonnull Response<SetUserInformationMutation.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The license download mutation produced at least one error: " + response.errors());
                    }
                    // A null result flag is mapped to false, so the listener never sees null.
                    resultListener.onResult(response.data() != null && response.data().setUserInformation() != null ? response.data().setUserInformation() : false);
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    log(LogTag.APP_SYNC, "The update user id mutation produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onResult(false);
                }
            };

            client.mutate(mutation).enqueue(mutationCallback);
        } else {
            resultListener.onResult(false);
        }
    }

    /**
     * Collects this device's information records and uploads only the one with the highest device
     * id version. Example: versions 1, 3 and 2 upload only version 3; on a tie the earlier record
     * is kept. A null or empty collection uploads nothing.
     */
    @Override
    public void updateDeviceInformation() {
        // This check only decides whether to collect device information;
        // updateInstallationInformation fetches the client again itself.
        if (getAppSyncClient() != null) {
            getDeviceManager().constructDeviceInformation(deviceInformations -> {
                if (deviceInformations != null) {
                    deviceInformations.stream()
                            .max(Comparator.comparingInt(DeviceInformation::getDeviceIdVersion))
                            .ifPresent(this::updateInstallationInformation);
                }
            });
        } else {
            log(LogTag.APP_SYNC, "Updating the device information failed, because the app sync client doe not exist");
        }
    }

    /**
     * Builds the installation record from a device information object and sends it as a mutation.
     * The outcome is only logged; no listener is involved. The OS field is the word Android
     * followed by the device's Android version, and lastUse is the current time formatted with
     * date, time to milliseconds and zone offset.
     */
    private void updateInstallationInformation(DeviceInformation deviceInformation) {
        AWSAppSyncClient client = getAppSyncClient();
        if (client != null) {
            InstallationInformation installationInformation = InstallationInformation.builder()
                    .appVersion(deviceInformation.getAppVersion())
                    .installedMaps(deviceInformation.getInstalledMapIdentifiers())
                    .installedCustomerData(deviceInformation.getInstalledExtras())
                    .deviceID(deviceInformation.getDeviceId())
                    .deviceType(deviceInformation.getDeviceType())
                    .lastUse(DateUtils.getCurrentDate("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"))
                    .oS("Android " + deviceInformation.getAndroidVersion())
                    .build();

            AddInstallationInformationMutation mutation = AddInstallationInformationMutation.builder()
                    .installationInformation(installationInformation)
                    .build();
            GraphQLCall.Callback<AddInstallationInformationMutation.Data> mutationCallback = new GraphQLCall.Callback<AddInstallationInformationMutation.Data>() {
                @Override
                public void onResponse(@Nonnull Response<AddInstallationInformationMutation.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The add installation information mutation for the device id " + deviceInformation.getDeviceId() + " produced at least one error: " + response.errors());
                    }
                    // The log reports failure only for an explicit false from the server; a
                    // response without data is logged like a success.
                    if (response.data() == null || response.data().updateInstallationInformation()) {
                        log(LogTag.APP_SYNC, "Add installation information successfully");
                    } else {
                        log(LogTag.APP_SYNC, "Add installation information failed");
                    }
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    log(LogTag.APP_SYNC, "The device information mutation produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                }
            };

            client.mutate(mutation).enqueue(mutationCallback);
        }
    }

    /**
     * Same pattern as updateUserId but sets only the download date, passed through unchanged as
     * the string given. The listener receives the server flag or false.
     */
    @Override
    public void updateLicenseDownloadDate(String date, LBInterfaces.OnSuccessListener resultListener) {
        AWSAppSyncClient client = getAppSyncClient();
        if (client != null) {
            SetUserInformationMutation mutation = SetUserInformationMutation.builder()
                    .downloadDate(date)
                    .build();

            GraphQLCall.Callback<SetUserInformationMutation.Data> mutationCallback = new GraphQLCall.Callback<SetUserInformationMutation.Data>() {
                @Override
                public void onResponse(@Nonnull Response<SetUserInformationMutation.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The license download mutation produced at least one error: " + response.errors());
                    }
                    resultListener.onResult(response.data() != null && response.data().setUserInformation() != null ? response.data().setUserInformation() : false);
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    log(LogTag.APP_SYNC, "The license download mutation produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onResult(false);
                }
            };

            client.mutate(mutation).enqueue(mutationCallback);
        } else {
            resultListener.onResult(false);
        }
    }

    /**
     * Delegates to updateSecurityHintVisibility, so both names write the same securityHintEnabled
     * field on the backend.
     */
    @Override
    public void updateResponsibilityHintVisibility(boolean hintEnabled, LBInterfaces.OnSuccessListener resultListener) {
        updateSecurityHintVisibility(hintEnabled, resultListener);
    }

    /**
     * Sends a mutation carrying only the security hint flag. The listener gets the server flag, or
     * false on any missing client, failure or missing result.
     */
    @Override
    public void updateSecurityHintVisibility(boolean hintEnabled, LBInterfaces.OnSuccessListener resultListener) {
        AWSAppSyncClient client = getAppSyncClient();
        if (client != null) {
            SetUserInformationMutation mutation = SetUserInformationMutation.builder()
                    .securityHintEnabled(hintEnabled)
                    .build();

            GraphQLCall.Callback<SetUserInformationMutation.Data> mutationCallback = new GraphQLCall.Callback<SetUserInformationMutation.Data>() {
                @Override
                public void onResponse(@Nonnull Response<SetUserInformationMutation.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The security hint mutation produced at least one error: " + response.errors());
                    }
                    resultListener.onResult(response.data() != null && response.data().setUserInformation() != null ? response.data().setUserInformation() : false);
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    log(LogTag.APP_SYNC, "The security hint mutation produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onResult(false);
                }
            };

            client.mutate(mutation).enqueue(mutationCallback);
        } else {
            resultListener.onResult(false);
        }
    }

    /**
     * Sends a mutation carrying only the pull-settings flag, with the same result rules as the
     * other user-information mutations.
     */
    @Override
    public void updatePullSettings(boolean pullSetting, LBInterfaces.OnSuccessListener resultListener) {
        AWSAppSyncClient client = getAppSyncClient();
        if (client != null) {
            SetUserInformationMutation mutation = SetUserInformationMutation.builder()
                    .pullSettings(pullSetting)
                    .build();

            GraphQLCall.Callback<SetUserInformationMutation.Data> mutationCallback = new GraphQLCall.Callback<SetUserInformationMutation.Data>() {
                @Override
                public void onResponse(@Nonnull Response<SetUserInformationMutation.Data> response) {
                    if (!response.errors().isEmpty()) {
                        log(LogTag.APP_SYNC, "The pull settings mutation produced at least one error: " + response.errors());
                    }
                    resultListener.onResult(response.data() != null && response.data().setUserInformation() != null ? response.data().setUserInformation() : false);
                }

                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    log(LogTag.APP_SYNC, "The pull settings mutation produced an error: " + ExceptionUtils.getStackTrace(e));
                    logException(LogTag.APP_SYNC, e);
                    resultListener.onResult(false);
                }
            };

            client.mutate(mutation).enqueue(mutationCallback);
        } else {
            resultListener.onResult(false);
        }
    }

    /**
     * Asks the backend to migrate a user with the given username and password. It uses a separate,
     * credentials-based client instead of the cached user-pool one.
     */
    @Override
    public void migrateUser(String username, String password, LBInterfaces.OnSuccessListener resultListener) {
        MigrateUserMutation mutation = MigrateUserMutation.builder()
                .username(username)
                .password(password)
                .build();

        // Built fresh on every call and never stored, so it does not replace or disturb the cached
        // client used by the other methods.
        AWSAppSyncClient client = createAppSyncClient(true);

        GraphQLCall.Callback<MigrateUserMutation.Data> mutationCallback = new GraphQLCall.Callback<MigrateUserMutation.Data>() {
            @Override
            public void onResponse(@Nonnull Response<MigrateUserMutation.Data> response) {
                if (!response.errors().isEmpty()) {
                    log(LogTag.APP_SYNC, "The migrate user mutation produced at least one error: " + response.errors());
                }
                // Only an explicit true from the server counts as success. Null data or a null
                // flag both give false.
                resultListener.onResult(response.data() != null && response.data().migrateUser() != null && response.data().migrateUser());
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {
                log(LogTag.APP_SYNC, "The migrate user mutation produced an error: " + ExceptionUtils.getStackTrace(e));
                logException(LogTag.APP_SYNC, e);
                resultListener.onResult(false);
            }
        };

        if (client != null) {
            client.mutate(mutation).enqueue(mutationCallback);
        } else {
            resultListener.onResult(false);
        }
    }

    /**
     * Returns the privacy policy URL string, or null when there is no client, the request fails or
     * data is absent.
     */
    @Override
    public void getPrivacyPolicyUrl(LBInterfaces.ResultListener<String> resultListener) {
        AWSAppSyncClient client = getAppSyncClient();
        if (client != null) {
            // CACHE_AND_NETWORK can answer first from the cache and then again from the server, so
            // the listener may be called twice for one request.
            client
                    .query(GetPrivacyPolicyUrlQuery.builder().build())
                    .responseFetcher(AppSyncResponseFetchers.CACHE_AND_NETWORK)
                    .enqueue(new GraphQLCall.Callback<GetPrivacyPolicyUrlQuery.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<GetPrivacyPolicyUrlQuery.Data> response) {
                            if (!response.errors().isEmpty()) {
                                log(LogTag.APP_SYNC, "Getting the privacy policy url failed with at least one error: " + response.errors());
                            }
                            resultListener.onResult(response.data() != null ? response.data().getPrivacyPolicyUrl() : null);
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            log(LogTag.APP_SYNC, "Getting the privacy policy url failed with an error: " + ExceptionUtils.getStackTrace(e));
                            logException(LogTag.APP_SYNC, e);
                            resultListener.onResult(null);
                        }
                    });
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Starts paging with no token and a fresh mutable list that the recursive page calls fill.
     */
    @Override
    public void getAllSharedTours(LBInterfaces.ResultListener<List<Tour>> resultListener) {
        getSharedTours(null, new ArrayList<>(), resultListener);
    }

    // Fetches one page of shared tours and recurses with the next token until all pages are collected.
    private void getSharedTours(String cursor, List<Tour> oldTours, LBInterfaces.ResultListener<List<Tour>> resultListener) {
        // Every page uses the same cached client and NETWORK_ONLY. An error on any page abandons
        // the tours collected so far and reports null. Example: page one gives two tours and a
        // token, page two gives one tour and no token, and the listener receives all three in page
        // order.
        AWSAppSyncClient client = getAppSyncClient();
        if (client != null) {
            client
                    .query(FetchSharedToursQuery.builder().nextToken(cursor).build())
                    .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                    .enqueue(new GraphQLCall.Callback<FetchSharedToursQuery.Data>() {
                        @Override
                        public void onResponse(Response<FetchSharedToursQuery.Data> response) {
                            // Unlike the settings mutations, any GraphQL error here aborts the
                            // whole listing instead of using partial data.
                            if (!response.errors().isEmpty()) {
                                log(Log.WARN, LogTag.APP_SYNC, "Getting all shared tours failed with at least one error: " + response.errors());
                                resultListener.onResult(null);
                                return;
                            }

                            // A response without the shared-tours container is treated as a failed
                            // listing, not as an empty one.
                            if (response.data() == null || response.data().getSharedToursOfCurrentUser() == null) {
                                log(Log.WARN, LogTag.APP_SYNC, "Getting all shared tours failed with at least one error. Missing data");
                                resultListener.onResult(null);
                                return;
                            }
                            // The token is read before the loop; a null token marks the last page.
                            String nextToken = response.data().getSharedToursOfCurrentUser().nextToken();
                            // Tours that fail conversion are skipped and logged, so the final list
                            // can be shorter than the server's count.
                            for (FetchSharedToursQuery.Tour backendTour : response.data().getSharedToursOfCurrentUser().tours()) {
                                Tour tour = Tour.fromSharedTour(backendTour);
                                if (tour != null) {
                                    oldTours.add(tour);
                                } else {
                                    log(Log.WARN, LogTag.APP_SYNC, "Failed to convert fetched tour to tour.");
                                }
                            }
                            // The same list object is passed on, so each page appends to the
                            // accumulated result instead of copying it.
                            if (nextToken != null) {
                                getSharedTours(nextToken, oldTours, resultListener);
                            } else {
                                // The complete list is delivered on a non-OS thread. The error
                                // paths above answer directly on the callback thread instead.
                                getSharedManager().runOnNonOSThread(() -> resultListener.onResult(oldTours));
                            }

                        }

                        @Override
                        public void onFailure(ApolloException e) {
                            log(Log.WARN, LogTag.APP_SYNC, "Getting all shared tours failed with: " + ExceptionUtils.getStackTrace(e));
                            logException(e);
                            getSharedManager().runOnNonOSThread(() -> resultListener.onResult(null));
                        }
                    });
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Loads one shared tour by its link id and share id, always from the server. GraphQL errors go
     * to onFailure wrapped in an ApolloNetworkException; missing data, a missing client and
     * transport failures arrive as onResult(null).
     */
    @Override
    public void loadTour(String linkId, String shareId, LBInterfaces.ResultListenerWithExceptionHandling<Tour> resultListener) {
        AWSAppSyncClient client = getAppSyncClient();
        if (client != null) {
            client
                    .query(LoadTourQuery.builder().tourId(linkId).shareId(shareId).build())
                    .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                    .enqueue(new GraphQLCall.Callback<LoadTourQuery.Data>() {
                        @Override
                        public void onResponse(Response<LoadTourQuery.Data> response) {
                            if (!response.errors().isEmpty()) {
                                log(Log.WARN, LogTag.APP_SYNC, "Failed to load tour with at least one error: " + response.errors());
                                resultListener.onFailure(new ApolloNetworkException("Error in response: " + response.errors()));
                                return;
                            }

                            // A missing tour object is reported as a null result, not a failure,
                            // on the callback thread.
                            if (response.data() == null || response.data().getTour() == null) {
                                log(Log.WARN, LogTag.APP_SYNC, "Failed to load tour with at least one error. Missing data");
                                resultListener.onResult(null);
                                return;
                            }
                            // The conversion and delivery run on a non-OS thread. The value passed
                            // is whatever fromSharedTour returns, which the listener receives as
                            // is.
                            getSharedManager().runOnNonOSThread(() -> resultListener.onResult(Tour.fromSharedTour(response.data().getTour())));
                        }

                        @Override
                        public void onFailure(ApolloException e) {
                            log(Log.WARN, LogTag.APP_SYNC, "Failed to load tour: " + ExceptionUtils.getStackTrace(e));
                            logException(e);
                            getSharedManager().runOnNonOSThread(() -> resultListener.onResult(null));
                        }
                    });
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Publishes a local tour that is not yet shared. The mutation carries the backend id, title,
     * description, stations prepared for upload and the last change time in ISO offset date-time
     * form. On success the listener gets a new Tour built from the original with the returned tour
     * id, share id and link, keeping the original last change time.
     */
    @Override
    public void shareTour(Tour tour, LBInterfaces.ResultListenerWithExceptionHandling<Tour> resultListener) {
        AWSAppSyncClient client = getAppSyncClient();
        // An already shared tour is rejected before any network call, with a null result instead
        // of a failure.
        if (tour.isCurrentlyShared()) {
            log(LogTag.APP_SYNC, "Tried to share a tour that has a share id.");
            resultListener.onResult(null);
        } else if (client != null) {
            client
                    .mutate(
                            ShareTourMutation
                                    .builder()
                                    .tourId(tour.backendId)
                                    .title(tour.title)
                                    .description(tour.description)
                                    .stations(tour.getStationsForBackendUpload())
                                    .lastChange(tour.lastChange.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                                    .build())
                    .enqueue(new GraphQLCall.Callback<ShareTourMutation.Data>() {
                        @Override
                        public void onResponse(Response<ShareTourMutation.Data> response) {
                            if (!response.errors().isEmpty()) {
                                log(Log.WARN, LogTag.APP_SYNC, "Failed to load tour with at least one error: " + response.errors());
                                // The server marks a duplicate-title clash with errorType Exists.
                                // Only that case becomes TourWithTitleAlreadyExists through
                                // onFailure; an error without errorType never matches, and all
                                // other errors give null.
                                if (response.errors().stream().anyMatch(error -> Objects.equals(error.customAttributes().getOrDefault("errorType", ""), "Exists"))) {
                                    resultListener.onFailure(new TourWithTitleAlreadyExists());
                                } else {
                                    resultListener.onResult(null);
                                }
                                return;
                            }

                            // Missing data and a missing shareTour payload are checked separately,
                            // each giving a null result with its own log line.
                            if (response.data() == null) {
                                log(Log.WARN, LogTag.APP_SYNC, "Failed to share tour. No data.");
                                resultListener.onResult(null);
                                return;
                            }
                            ShareTourMutation.ShareTour shareTour = response.data().shareTour();
                            if (shareTour == null) {
                                log(Log.WARN, LogTag.APP_SYNC, "Failed to share tour. No share tour.");
                                resultListener.onResult(null);
                                return;
                            }
                            // The original tour object is not changed; a new Tour instance carries
                            // the share details.
                            getSharedManager().runOnNonOSThread(() -> resultListener.onResult(new Tour(tour, shareTour.TourId(), shareTour.ShareId(), tour.lastChange, shareTour.Link())));

                        }

                        @Override
                        public void onFailure(ApolloException e) {
                            log(Log.WARN, LogTag.APP_SYNC, "Failed to share tour: " + ExceptionUtils.getStackTrace(e));
                            logException(e);
                            getSharedManager().runOnNonOSThread(() -> resultListener.onResult(null));
                        }
                    });
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Removes the sharing of a tour on the backend. It needs both the backend id and the share id;
     * either one missing gives a null result without a network call.
     */
    @Override
    public void deleteSharedTour(Tour tour, LBInterfaces.ResultListener<Tour> resultListener) {
        AWSAppSyncClient client = getAppSyncClient();
        if (tour.backendId == null || tour.shareId == null) {
            log(LogTag.APP_SYNC, "Cannot remove sharing for a tour if the tour has not been shared");
            resultListener.onResult(null);
        } else if (client != null) {
            client
                    .mutate(DeleteSharedTourMutation.builder().tourId(tour.backendId).shareId(tour.shareId).build())
                    .enqueue(new GraphQLCall.Callback<DeleteSharedTourMutation.Data>() {
                        @Override
                        public void onResponse(Response<DeleteSharedTourMutation.Data> response) {
                            // Errors are only logged. The data that came with them still decides
                            // the outcome below.
                            if (!response.errors().isEmpty()) {
                                log(Log.WARN, LogTag.APP_SYNC, "Failed to load tour with at least one error: " + response.errors());
                            }

                            if (response.data() == null) {
                                log(Log.WARN, LogTag.APP_SYNC, "Failed to delete tours share. No data.");
                                resultListener.onResult(null);
                                return;
                            }
                            // Anything other than Boolean.TRUE, including null, counts as a failed
                            // removal.
                            if (!Boolean.TRUE.equals(response.data().deleteSharedTour())) {
                                log(Log.WARN, LogTag.APP_SYNC, "Failed to delete tours share. Response is false.");
                                resultListener.onResult(null);
                                return;
                            }
                            // The listener receives whatever tour.removeShare() returns, delivered
                            // on a non-OS thread.
                            getSharedManager().runOnNonOSThread(() -> resultListener.onResult(tour.removeShare()));

                        }

                        @Override
                        public void onFailure(ApolloException e) {
                            log(Log.WARN, LogTag.APP_SYNC, "Failed to delete shared tour: " + ExceptionUtils.getStackTrace(e));
                            logException(e);
                            getSharedManager().runOnNonOSThread(() -> resultListener.onResult(null));
                        }
                    });
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Fetches the marketing campaigns for the given ids. Each UUID is sent in its string form, in
     * the set's iteration order. No response fetcher is set, so the client's default fetch policy
     * applies.
     */
    @Override
    public void fetchMarketingCampaigns(Set<UUID> uuids, LBInterfaces.ResultListener<List<MarketingCampaign>> resultListener) {
        AWSAppSyncClient client = getAppSyncClient();
        if (client != null) {
            client
                    .query(FetchMarketingsCampaignsQuery.builder().ids(uuids.stream().map(UUID::toString).collect(Collectors.toList())).build())
                    .enqueue(new GraphQLCall.Callback<FetchMarketingsCampaignsQuery.Data>() {
                        @Override
                        public void onResponse(Response<FetchMarketingsCampaignsQuery.Data> response) {
                            // Any GraphQL error or missing data gives null. Only a clean response
                            // is converted into campaign models.
                            if (!response.errors().isEmpty()) {
                                log(LogTag.AWS_MANAGER, "Failed to fetch marketing campaigns. AppSync errors: " + response.errors());
                                resultListener.onResult(null);
                            } else if (response.data() == null || response.data().getMarketingCampaigns() == null) {
                                log(LogTag.AWS_MANAGER, "Failed to fetch marketing campaigns. No data.");
                                resultListener.onResult(null);
                            } else {
                                List<MarketingCampaign> campaigns = TransformationUtils.wrapFetchedMarketingCampaignsResponse(response.data().getMarketingCampaigns());
                                resultListener.onResult(campaigns);
                            }
                        }

                        @Override
                        public void onFailure(ApolloException e) {
                            log(LogTag.APP_SYNC, "Failed to fetch marketing campaigns", e);
                            logException(LogTag.APP_SYNC, e);
                            resultListener.onResult(null);
                        }
                    });
        } else {
            resultListener.onResult(null);
        }
    }

    /**
     * Replaces the cached client. A non-null value is returned by getAppSyncClient as is, without
     * building one; null makes the next call build one.
     */
    void setAppSyncClient(AWSAppSyncClient appSyncClient) {
        this.appSyncClient = appSyncClient;
    }

    /**
     * Region and endpoint for both client modes come from here, read through the backend manager
     * on each call.
     */
    protected LBAWSConfiguration getAwsConfiguration() {
        return getSharedManager().getBackendManager().getAwsConfiguration();
    }

    /**
     * Returns the shared manager's living instance, or null when there is none. This activity is
     * the builder's context.
     */
    protected LBActivity getValidActivity() {
        return getSharedManager().getLivingInstance() != null ? getSharedManager().getLivingInstance() : null;
    }

    /**
     * No work is tied to these lifecycle events; the cached client survives pause, resume and
     * stop.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Only drops the reference. The next getAppSyncClient call builds a new client from the user
     * pool the backend manager holds at that point.
     */
    @Override
    public void resetClient() {
        appSyncClient = null;
    }

    /**
     * Triggers a user-information fetch and discards its value with an empty callback, so only the
     * fetch's own side effects count.
     */
    @Override
    public void updateCache() {
        fetchUserInformation(information -> {

        });
    }

    /**
     * Passed to the shareTour listener's onFailure when the server rejects a share with errorType
     * Exists, so callers can tell a duplicate title apart from other share failures, which arrive
     * as null results.
     */
    public static class TourWithTitleAlreadyExists extends Exception {

        public TourWithTitleAlreadyExists() {
            super("Tour with title already exists");
        }
    }
}
