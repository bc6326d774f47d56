/*
 * Implements the backend API for the Android platform on top of an AndroidDynamoManager,
 * converting its legacy entries into model objects through TransformationUtils and reporting most
 * failures as null, false or empty results rather than exceptions. Map and group-resource listings
 * run as chains of callbacks. The resource manager first lists cloud items, then bundle
 * definitions are followed breadth-first through Dynamo until no unseen bundle remains, and the
 * items are filtered by the collected inclusion and exclusion validators and grouped into AddOns.
 * The map validators from the last completed map listing are kept in fields that
 * isMapReDownloadable reads later. The license update check walks a fixed list of three license
 * files through one listener, advancing a shared counter each time a file cannot be judged. Tours,
 * marketing campaigns, map providers, the license token and user migration answer at once with
 * empty, null or false values.
 */
package de.talvivio.navigator.managers.legacy;

import com.amazonaws.services.s3.model.ObjectMetadata;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.S3MetaInformationListener;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.constants.AddOnType;
import de.talvivio.navigator.constants.LocalAddOnAvailability;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dbentries.LegacyCognitoGroup;
import de.talvivio.navigator.dbentries.LegacyLicenseInformation;
import de.talvivio.navigator.dbentries.LegacyMapBundle;
import de.talvivio.navigator.dbentries.LegacyReleaseInformation;
import de.talvivio.navigator.dbentries.LegacyResourceBundle;
import de.talvivio.navigator.dbentries.LegacyResourceName;
import de.talvivio.navigator.dbentries.LegacyTourOptimizationApi;
import de.talvivio.navigator.dbentries.LegacyTrafficApi;
import de.talvivio.navigator.managers.AndroidDynamoManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.DownloadManager;
import de.talvivio.navigator.managers.DynamoManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.managers.ResourceManager;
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
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.ResourceBundleWrapper;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TransformationUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The legacy implementation of the NavigatorApiManager based on the AWS Dynamo DB for the android platform.
 */

public class LegacyNavigatorApiManager extends NavigatorApiManager<AndroidManager> {

    /**
     * Every Dynamo-backed request goes through this manager. setSharedManager forwards the shared
     * manager to it, and setDynamoManager can replace it.
     */
    private AndroidDynamoManager dynamoManager;
    /**
     * Holds the inclusion validators from the most recent map listing. checkReceivedMapData
     * overwrites it and isMapReDownloadable reads it. It stays empty until a map listing has
     * finished, so isMapReDownloadable answers false before then.
     */
    private List<DownloadManager.AddOnValidator> mapBundleInclusions;
    /**
     * Holds the exclusion validators from the most recent map listing. It is written and read at
     * the same points as the inclusion list above.
     */
    private List<DownloadManager.AddOnValidator> mapBundleExclusions;

    /**
     * Creates its own Dynamo manager. Both validator lists start empty so that isMapReDownloadable
     * can iterate them before any map listing has run.
     */
    public LegacyNavigatorApiManager() {
        dynamoManager = new AndroidDynamoManager();
        mapBundleInclusions = new ArrayList<>();
        mapBundleExclusions = new ArrayList<>();
    }

    /**
     * Uses the given Dynamo manager as it is. The shared manager reaches it only through a later
     * setSharedManager call.
     */
    public LegacyNavigatorApiManager(AndroidDynamoManager dynamoManager) {
        this.dynamoManager = dynamoManager;
        mapBundleInclusions = new ArrayList<>();
        mapBundleExclusions = new ArrayList<>();
    }

    @Override
    public void setSharedManager(AndroidManager sharedManager) {
        super.setSharedManager(sharedManager);
        // Passes the same shared manager to the Dynamo manager, so that both layers work against
        // one platform manager.
        dynamoManager.setSharedManager(sharedManager);
    }

    @Override
    public void onResume() {
        // Lifecycle calls are only forwarded to the Dynamo manager.
        dynamoManager.onResume();
    }

    @Override
    public void onPause() {
        dynamoManager.onPause();
    }

    @Override
    public void onStop() {
        dynamoManager.onStop();
    }

    @Override
    public void getUserInformation(LBInterfaces.ResultListener<UserInformation> resultListener, boolean useCache) {
        // Reads the license information entry and converts it into UserInformation. The useCache
        // flag is passed through unchanged, and a failed lookup is reported as a null result.
        dynamoManager.getLicenseInformation(
                new DynamoManager.EntryResponseHandler<LegacyLicenseInformation>() {
                    @Override
                    public void onResponseReceived(LegacyLicenseInformation licenseInformation) {
                        resultListener.onResult(TransformationUtils.wrapLegacyUserInformationResponse(licenseInformation));
                    }

                    @Override
                    public void onFailure(String error) {
                        resultListener.onResult(null);
                    }
                }, useCache
        );
    }

    @Override
    public void fetchLicenseToken(LBInterfaces.ResultListener<String> listener) {
        // The legacy backend offers no license token, so the listener gets null at once.
        listener.onResult(null);
    }

    @Override
    public void getReleaseInformation(LBInterfaces.ResultListener<ReleaseInformation> resultListener) {
        // Resolves the release in up to three Dynamo lookups: the license entry, then the release
        // entry named by its release version, and then possibly one more. If the release entry's
        // app path starts with "App/", that entry is the answer. Otherwise the app path is used as
        // the key of a second release entry, which is wrapped whatever its own app path is, so the
        // chain goes only one level deep. For example, version key "2.1" whose app path is "2.3"
        // leads to a lookup of "2.3".
        dynamoManager.getLicenseInformation(
                new DynamoManager.EntryResponseHandler<LegacyLicenseInformation>() {
            @Override
            public void onResponseReceived(LegacyLicenseInformation licenseInformation) {
                // Without license information there is no release version to look up, so the
                // result is null.
                if (licenseInformation != null) {
                    dynamoManager.getLegacyReleaseInformation(
                            licenseInformation.getReleaseVersion(),
                            new DynamoManager.EntryResponseHandler<LegacyReleaseInformation>() {
                                @Override
                                public void onResponseReceived(LegacyReleaseInformation appRelease) {
                                    if (appRelease != null) {
                                        log(LogTag.AWS_MANAGER, "entry.getAppPath() " + appRelease.getAppPath());
                                        // The "App/" prefix marks an entry that already points at
                                        // an app file and not at another release key.
                                        if (appRelease.getAppPath().startsWith("App/")) {
                                            resultListener.onResult(TransformationUtils.wrapLegacyReleaseResponse(appRelease));
                                        } else {
                                            dynamoManager.getLegacyReleaseInformation(
                                                    appRelease.getAppPath(),
                                                    new DynamoManager.EntryResponseHandler<LegacyReleaseInformation>() {
                                                        @Override
                                                        public void onResponseReceived(LegacyReleaseInformation appRelease) {
                                                            // The entry from the second lookup is wrapped
                                                            // without a null check and without following its app
                                                            // path again.
                                                            resultListener.onResult(TransformationUtils.wrapLegacyReleaseResponse(appRelease));
                                                        }

                                                        @Override
                                                        public void onFailure(String error) {
                                                            resultListener.onResult(null);
                                                        }
                                                    }
                                            );
                                        }
                                    } else {
                                        resultListener.onResult(null);
                                    }
                                }

                                @Override
                                public void onFailure(String error) {
                                    resultListener.onResult(null);
                                }
                            }
                    );
                } else {
                    resultListener.onResult(null);
                }
            }

            @Override
            public void onFailure(String error) {
                resultListener.onResult(null);
            }
        });
    }

    @Override
    public void getReleaseInformation(String path, LBInterfaces.ResultListener<ReleaseInformation> resultListener) {
        // Looks up a release entry directly by key, skipping the license indirection of the
        // overload above.
        dynamoManager.getLegacyReleaseInformation(
                path,
                new DynamoManager.EntryResponseHandler<LegacyReleaseInformation>() {
                    @Override
                    public void onResponseReceived(LegacyReleaseInformation appRelease) {
                        resultListener.onResult(TransformationUtils.wrapLegacyReleaseResponse(appRelease));
                    }

                    @Override
                    public void onFailure(String error) {
                        resultListener.onResult(null);
                    }
                }
        );
    }

    @Override
    public void getTrafficApiInformation(LBInterfaces.ResultListener<TrafficApi> resultListener) {
        // Converts the legacy traffic API entry. Any Dynamo failure becomes a null result.
        dynamoManager.getLegacyTrafficApiInformation(
                new DynamoManager.EntryResponseHandler<LegacyTrafficApi>() {
                    @Override
                    public void onResponseReceived(LegacyTrafficApi trafficApi) {
                        resultListener.onResult(TransformationUtils.wrapLegacyTrafficApiResponse(trafficApi));
                    }

                    @Override
                    public void onFailure(String error) {
                        resultListener.onResult(null);
                    }
                }
        );
    }

    @Override
    public void getTourOptimizationApi(LBInterfaces.ResultListener<TourOptimizationApi> resultListener) {
        // Converts the legacy tour optimization entry. Any Dynamo failure becomes a null result.
        dynamoManager.getLegacyTourOptimizationApi(
                new DynamoManager.EntryResponseHandler<LegacyTourOptimizationApi>() {
                    @Override
                    public void onResponseReceived(LegacyTourOptimizationApi optimizationApi) {
                        resultListener.onResult(TransformationUtils.wrapLegacyTourOptimizationApiResponse(optimizationApi));
                    }

                    @Override
                    public void onFailure(String error) {
                        resultListener.onResult(null);
                    }
                }
        );
    }

    @Override
    public void getGroupInformation(LBInterfaces.ResultListener<CognitoGroup> resultListener) {
        // Only the first group in the returned list is converted. A null or empty list passes null
        // into the conversion, and the second argument to the Dynamo call is fixed to true.
        dynamoManager.getGroupInformation(new DynamoManager.EntryResponseHandler<List<LegacyCognitoGroup>>() {
            @Override
            public void onResponseReceived(List<LegacyCognitoGroup> entries) {
                resultListener.onResult(TransformationUtils.wrapLegacyUserGroupResponse(entries != null && !entries.isEmpty() ? entries.get(0) : null));
            }

            @Override
            public void onFailure(String error) {
                resultListener.onResult(null);
            }
        }, true);
    }

    @Override
    public void getMapProviders(LBInterfaces.ResultListener<List<MapProvider>> listener) {
        // The legacy backend has no map providers, so the answer is always an empty list.
        listener.onResult(Collections.emptyList());
    }

    @Override
    public void getMaps(LBInterfaces.ResultListenerWithExceptionHandling<List<Map>> resultListener) {
        // Starts the map listing chain: cloud map items, then bundle resolution, then filtering
        // and grouping. A listing failure is logged with the failing file name and reported as a
        // hard connection failure.
        getResourceManager().loadMapData(new ResourceManager.MapUpdateHandler() {
            @Override
            public void onMapDataFound(List<S3Item> mapItems) {
                LegacyNavigatorApiManager.this.onMapDataFound(mapItems, resultListener);
            }

            @Override
            public void onFailure(String fileName, AwsError e) {
                log(LogTag.DOWNLOAD_DELEGATE, "Loading map files failed during file " + fileName
                        + ", following error occurred: " + e.toString());
                resultListener.onFailure(new DownloadManager.HardConnectionFailureException());
            }
        });
    }

    private void onMapDataFound(List<S3Item> mapItems, LBInterfaces.ResultListenerWithExceptionHandling<List<Map>> resultListener) {
        // Checks login before doing any work. A logged-out user gets LoginRequiredException, while
        // an empty cloud listing counts as a hard connection failure.
        log(LogTag.DOWNLOAD_DELEGATE, "Found " + mapItems.size() + " map components");
        if (getBackendManager().isLoggedIn()) {
            if (mapItems.size() > 0) {
                // Sorts the items in descending collation order. checkReceivedMapData handles them
                // in this order, so the order decides which file starts each AddOn and which files
                // are later merged into it.
                Collections.sort(mapItems, new S3ItemComparator());
                checkMapBundleName(mapItems, resultListener);
            } else {
                log(LogTag.DOWNLOAD_DELEGATE, "found no maps on S3");
                resultListener.onFailure(new DownloadManager.HardConnectionFailureException());
            }
        } else {
            resultListener.onFailure(new DownloadManager.LoginRequiredException());
        }
    }

    /**
     * Requests the map bundle for the current user and initiates the load of the required map files
     * @param mapItems the list of found map items fetched from the cloud
     * @param resultListener the listener to deliver the results to
     */
    private void checkMapBundleName(List<S3Item> mapItems, LBInterfaces.ResultListenerWithExceptionHandling<List<Map>> resultListener) {
        // The user's legacy map bundle name is the single root of the bundle recursion. Missing
        // user information ends the chain with a hard connection failure.
        getUserInformation(userInformation -> {
            if (userInformation != null) {
                List<String> rootBundle = new ArrayList<>();
                log(LogTag.DOWNLOAD_DELEGATE, "Rootbundle " + userInformation.getLegacyMapBundle());
                rootBundle.add(userInformation.getLegacyMapBundle());
                loadMapsFromBundle(rootBundle, mapItems, resultListener);
            } else {
                log(LogTag.DOWNLOAD_DELEGATE, "failed to get licence information");
                resultListener.onFailure(new DownloadManager.HardConnectionFailureException());
            }
        });
    }

    /**
     * Returns the list of map that the selected bundles hold
     * @param mapBundles the requested bundles containing the maps
     * @param mapItems the list of map items loaded from the cloud
     * @param resultListener the listener to pass the results on
     */
    private void loadMapsFromBundle(List<String> mapBundles, List<S3Item> mapItems, LBInterfaces.ResultListenerWithExceptionHandling<List<Map>> resultListener) {
        // Copies the root names into a set and starts the recursion with no bundles checked and
        // empty inclusion and exclusion lists.
        loadMapsFromBundle(new HashSet<>(mapBundles), new HashSet<>(), new ArrayList<>(), new ArrayList<>(), mapItems, resultListener);
    }

    /**
     * Asks for the map recursively from DynamoDb
     * @param mapBundles the requested bundles containing the maps
     * @param checkedBundles the bundles that already have been checked recursively
     * @param receivedMapWhiteList the list containing the collected inclusions
     * @param receivedMapBlackList the list containing the collected exclusions
     * @param mapItems the list of cloud available map items
     * @param resultListener the listener to deliver the requested results to
     */
    private void loadMapsFromBundle(Set<String> mapBundles, Set<String> checkedBundles, List<String> receivedMapWhiteList, List<String> receivedMapBlackList, List<S3Item> mapItems, LBInterfaces.ResultListenerWithExceptionHandling<List<Map>> resultListener) {
        // Each round requests every pending bundle in one Dynamo call. It merges their included
        // bundles, included maps and excluded maps, then recurses with only the bundles not seen
        // before. Example: root A includes B and C, and B includes A. Round one takes {A} and
        // yields {B,C}. Round two takes {B,C} and yields {A}, but A is already checked, so the set
        // is empty and the filtering starts. The inclusion and exclusion lists can hold
        // duplicates.
        log(LogTag.DOWNLOAD_DELEGATE, "loadMapsFromBundle " + mapBundles + " - " + checkedBundles + " - " + receivedMapWhiteList + " - " + receivedMapBlackList);
        if (mapBundles.isEmpty()) {
            // done with all recursive searches (integrated all map bundles)
            checkReceivedMapData(receivedMapWhiteList, receivedMapBlackList, mapItems, resultListener);
        } else {
            dynamoManager.getLegacyMapBundles(mapBundles, new DynamoManager.EntryResponseHandler<List<LegacyMapBundle>>() {
                @Override
                public void onResponseReceived(List<LegacyMapBundle> responseList) {
                    // A null list is treated like an unreachable Dynamo and ends the chain with a
                    // hard connection failure.
                    if (responseList != null) {
                        Set<String> newBundles = new HashSet<>();
                        for (LegacyMapBundle mapBundle : responseList) {
                            newBundles.addAll(mapBundle.getIncludedBundles());
                            receivedMapWhiteList.addAll(mapBundle.getIncludedMaps());
                            receivedMapBlackList.addAll(mapBundle.getExcludedMaps());
                        }
                        // Only process unchecked map bundles
                        checkedBundles.addAll(mapBundles);
                        // Because the bundles just requested are added to the checked set before
                        // the subtraction, no bundle is fetched twice and cyclic includes still
                        // end the recursion.
                        newBundles.removeAll(checkedBundles);
                        loadMapsFromBundle(newBundles, checkedBundles, receivedMapWhiteList, receivedMapBlackList, mapItems, resultListener);
                    } else {
                        log(LogTag.DOWNLOAD_DELEGATE, "failed to get map bundles");
                        resultListener.onFailure(new DownloadManager.HardConnectionFailureException());
                    }
                }

                @Override
                public void onFailure(String error) {
                    // Dynamo DB can not be reached
                    resultListener.onFailure(new DownloadManager.HardConnectionFailureException());
                }
            });
        }
    }

    /**
     * Processes the received map data for the selected inclusions and exclusions
     * @param inclusions the list of inclusions that where selected for this user
     * @param exclusions the list of exclusions that where selected for this user
     * @param mapItems the list of  map items available in the cloud
     * @param resultListener the listener to deliver the results to
     */
    private void checkReceivedMapData(List<String> inclusions, List<String> exclusions, List<S3Item> mapItems, LBInterfaces.ResultListenerWithExceptionHandling<List<Map>> resultListener) {
        // Builds validators from the collected names and stores them in the fields, so that later
        // isMapReDownloadable calls see this listing's bundle rules.
        List<DownloadManager.AddOnValidator> mapWhiteList = DownloadManager.AddOnValidator.constructValidators(inclusions);
        List<DownloadManager.AddOnValidator> mapBlackList = DownloadManager.AddOnValidator.constructValidators(exclusions);
        mapBundleInclusions = mapWhiteList;
        mapBundleExclusions = mapBlackList;
        List<AddOn> mapFound = new ArrayList<>();
        boolean processed;

        // Each item is reduced to its name without the file ending, a name-and-type key and a
        // validator. Items whose name yields no validator or that fail the validators are dropped.
        // The rest are either merged into an AddOn already collected under the same name-and-type
        // key or start a new AddOn.
        for (S3Item mapItem : mapItems) {
            if (mapItem != null) {
                String fileName = mapItem.getFileName();
                String mapName = SimpleTextUtils.removeFileEnding(fileName);
                String mapNameAndType = SimpleTextUtils.extractMapNameAndType(fileName);
                DownloadManager.AddOnValidator parts = DownloadManager.AddOnValidator.createValidator(mapName);
                if(parts != null && DownloadManager.AddOnValidator.isAddOnAvailable(mapWhiteList, mapBlackList, parts)) {
                    // Iterates a snapshot so that AddOns appended for updates during this item are
                    // not visited again for it. Index j still addresses the same entry in
                    // mapFound, because entries are only ever appended.
                    List<AddOn> mapFoundSnapShot = new ArrayList<>(mapFound);
                    processed = false;
                    // The search over AddOns ends at the first one that marks the item as
                    // processed. Candidates with a different name-and-type key are skipped.
                    for(int j = 0; j < mapFoundSnapShot.size() && !processed; j++) {
                        AddOn map = mapFoundSnapShot.get(j);
                        String nameAndTypeSplit = SimpleTextUtils.extractMapNameAndType(map.getIdentifier());
                        if(mapNameAndType.equals(nameAndTypeSplit)) {
                            String mapComponent = SimpleTextUtils.extractMapComponent(fileName);
                            boolean replaced = false;
                            // Looks for a component of the same kind, taken from the file name,
                            // inside the matching AddOn.
                            for(int i = 0; i < map.getComponents().size() && !processed; i++) {
                                S3Item oldItem = map.getComponents().get(i);
                                if(mapComponent.equals(SimpleTextUtils.extractMapComponent(oldItem.getFileName()))) {
                                    // For an AddOn that reports isLoadedBySdk, components are
                                    // never swapped in place. An equal version only refreshes
                                    // metadata, a newer version creates a separate linked update
                                    // AddOn, and an older version is ignored.
                                    if(map.isLoadedBySdk()) {
                                        if(oldItem.getVersion() == mapItem.getVersion()) {
                                            // At equal versions only the cloud directory changes.
                                            // The size is refreshed only while extraction is still
                                            // required.
                                            oldItem.setCloudDir(mapItem.getCloudDir()); // Update the cloud dir if needed
                                            if(oldItem.isExtractionRequired()) {
                                                // Update size if the extraction is still required
                                                oldItem.setSize(mapItem.getSize());
                                            }
                                            processed = true;
                                        } else if(oldItem.getVersion() < mapItem.getVersion()) {
                                            // Reference version of the cloud entry
                                            if(!map.doesUpdateExist()) {
                                                // When no update is recorded yet, the newer file
                                                // becomes its own AddOn and the two AddOns point at
                                                // each other's version through setLinkedVersion. If
                                                // an update already exists, processed stays false,
                                                // so the search moves on to later AddOns with the
                                                // same key, which can be the update created earlier.
                                                AddOn reUpdate = generateDownloadableMap(mapName, mapItem, mapItem.getVersion());
                                                reUpdate.setLinkedVersion(map.getVersion());
                                                mapFound.get(j).setLinkedVersion(mapItem.getVersion());
                                                mapFound.add(reUpdate);
                                                log(LogTag.DOWNLOAD_DELEGATE, "Found update for " + oldItem.getFileName() + ": " + fileName);
                                                processed = true;
                                            }
                                        } else {
                                            // Old map is higher -> ignore it
                                            processed = true;
                                        }
                                        // Marks that a component of this kind was found, even when
                                        // the item is still unprocessed, so the missing-component
                                        // handling below is skipped for this AddOn.
                                        replaced = true;
                                    } else {
                                        // For other AddOns a newer component replaces the older
                                        // one in place. The AddOn version and identifier are
                                        // raised only when the file is newer than the AddOn as a
                                        // whole. An older or equal file is simply consumed.
                                        if(oldItem.getVersion() < mapItem.getVersion()) {
                                            // Can be replaced
                                            mapFound.get(j).replaceComponent(oldItem, mapItem);
                                            if(map.getVersion() < mapItem.getVersion()) {
                                                mapFound.get(j).setVersion(mapItem.getVersion());
                                                mapFound.get(j).setIdentifier(mapName);
                                            }
                                            // The description is rebuilt after each change because
                                            // it is derived from the AddOn's current version and
                                            // identifier.
                                            mapFound.get(j).setDescription(getTranslationManager().getMapDescription(mapFound.get(j), "ptrs"));
                                            log(LogTag.DOWNLOAD_DELEGATE, "Replaced existing component " + oldItem.getFileName() + " with " + fileName);
                                        }
                                        processed = true;
                                        replaced = true;
                                    }
                                }
                            }
                            if(!replaced) {
                                // No component of this kind exists yet. For an AddOn that reports
                                // isLoadedBySdk, a newer file creates a linked update AddOn, just
                                // as a newer component does above.
                                if(map.isLoadedBySdk()) {
                                    if(map.getVersion() >= mapItem.getVersion() || map.doesUpdateExist()) {
                                        // Moves on to the next candidate AddOn with processed
                                        // still false. If no candidate takes the item, it becomes
                                        // a new map at the end.
                                        continue;
                                    }
                                    // Has a missing component and newer version exists in cloud
                                    AddOn reUpdate = generateDownloadableMap(mapName, mapItem, mapItem.getVersion());
                                    reUpdate.setLinkedVersion(map.getVersion());
                                    mapFound.get(j).setLinkedVersion(mapItem.getVersion());
                                    mapFound.add(reUpdate);
                                    log(LogTag.DOWNLOAD_DELEGATE, "Found missing map " + map.getIdentifier() + ": " + fileName);
                                } else {
                                    // Compare only the leading digits (at most 1000) of both versions
                                    int currentVersion = map.getVersion();
                                    // Both versions are divided by ten until they are at most
                                    // 1000, and only these leading digits are compared. Example:
                                    // 345678 becomes 34567, then 3456, then 345, while 349999
                                    // becomes 349. The second file therefore counts as a newer
                                    // major version and replaces all previously collected parts.
                                    int receivedVersion = mapItem.getVersion();
                                    while (currentVersion > 1000) currentVersion /= 10;
                                    while (receivedVersion > 1000) receivedVersion /= 10;
                                    if(currentVersion == receivedVersion) {
                                        // At the same leading digits the file is added as one more
                                        // part. The AddOn takes the highest full version seen, and
                                        // its identifier is renamed to match.
                                        mapFound.get(j).addPart(mapItem);
                                        if(map.getVersion() < mapItem.getVersion()) {
                                            mapFound.get(j).setVersion(mapItem.getVersion());
                                            // Update map name in case the version is part of the name
                                            mapFound.get(j).setIdentifier(mapName);
                                        }
                                        mapFound.get(j).setDescription(getTranslationManager().getMapDescription(mapFound.get(j), "ptrs"));
                                        log(LogTag.DOWNLOAD_DELEGATE, "Found part for " + map.getIdentifier()+ ": " + fileName);
                                    } else if(currentVersion < receivedVersion) {
                                        //Found a component with newer version -> remove the previously collected components
                                        String oldMapIdentifier = map.getIdentifier();
                                        // A newer major version drops every earlier part, so an
                                        // AddOn never mixes parts of different major versions.
                                        mapFound.get(j).clearComponents();
                                        mapFound.get(j).addPart(mapItem);
                                        mapFound.get(j).setVersion(mapItem.getVersion());
                                        // Update map name in case the version is part of the name
                                        mapFound.get(j).setIdentifier(mapName);
                                        mapFound.get(j).setDescription(getTranslationManager().getMapDescription(mapFound.get(j), "ptrs"));
                                        log(LogTag.DOWNLOAD_DELEGATE, "Found component " + fileName + " with newer major version "
                                                + receivedVersion + " than was found previously found (" + currentVersion + ") for: " + oldMapIdentifier);
                                    }
                                }
                                // Every branch for other AddOns consumes the item, including a
                                // file with an older major version, which is dropped without
                                // creating a new map.
                                processed = true;
                            }
                        }
                    }
                    // The item matched no AddOn with the same key, or no candidate accepted it, so
                    // it starts a new map.
                    if(!processed) {
                        // New Map
                        mapFound.add(generateDownloadableMap(mapName, mapItem, mapItem.getVersion()));
                        log(LogTag.DOWNLOAD_DELEGATE, "Found new map " + fileName);
                    }
                }
            }
        }
        // Delivered only after every item has been handled. The AddOns are converted into Map
        // models for the listener.
        resultListener.onResult(TransformationUtils.transformAddOnToMap(mapFound)); // Map ready
    }

    /**
     * Creates a single-part map AddOn that starts as NOT_LOADABLE. FormatUtils.parseMapName fills
     * in the remaining display fields from the map name.
     */
    private AddOn generateDownloadableMap(String mapName, S3Item component, int version) {
        AddOn addOn = new AddOn();
        addOn.setIdentifier(mapName);
        addOn.setVersion(version);
        addOn.setAvailability(LocalAddOnAvailability.NOT_LOADABLE);
        addOn.setType(AddOnType.ADD_ON_TYPE_MAP);
        addOn.addPart(component);
        FormatUtils.parseMapName(addOn, mapName, getTranslationManager());
        return addOn;
    }

    @Override
    public Future<Boolean> isMapReDownloadable(final String mapFileName) {
        // A file counts as re-downloadable when its name contains the name of any stored inclusion
        // and of no stored exclusion; matching is by plain substring. Example: "Alpha_East_5.map"
        // with inclusion "Alpha" and exclusion "Alpha_East" gives false. The task runs through
        // runOnNonOSThread, and get() on the returned Future blocks until it has run.
        FutureTask<Boolean> task = new FutureTask<>(() -> {
            boolean isInclusion = false;
            for (DownloadManager.AddOnValidator mapBundleInclusion : mapBundleInclusions) {
                if (mapFileName.contains(mapBundleInclusion.getName())) {
                    isInclusion = true;
                    break;
                }
            }
            boolean isExclusion = false;
            for (DownloadManager.AddOnValidator mapBundleExclusion : mapBundleExclusions) {
                if (mapFileName.contains(mapBundleExclusion.getName())) {
                    isExclusion = true;
                    break;
                }
            }
            return isInclusion && !isExclusion;
        });
        getSharedManager().runOnNonOSThread(task);
        return task;
    }

    @Override
    public void getGroupResources(LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>, List<Resource>>> resultListener) {
        // The public variant leaves company images out and only returns files admitted by the
        // bundle validators.
        getGroupResources(resultListener, false);
    }

    private void getGroupResources(LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>, List<Resource>>> resultListener, boolean alsoCompanyImages) {
        // Starts the resource chain: shared extra items from the cloud, then the user's groups,
        // then recursive resource bundles, then filtering and name lookup.
        getResourceManager().loadSharedExtraData(new ResourceManager.SharedExtraUpdateHandler() {
            @Override
            public void onSharedExtraDataFound(List<S3Item> extraItems) {
                LegacyNavigatorApiManager.this.onSharedExtraDataFound(extraItems, resultListener, alsoCompanyImages);
            }

            @Override
            public void onFailure(String fileName, AwsError e) {
                log(LogTag.DOWNLOAD_DELEGATE, "Loading shared extra files failed during touching file " + fileName
                        + ", following error occurred: " + e.toString());
                resultListener.onFailure(new DownloadManager.HardConnectionFailureException());
            }
        });
    }

    @Override
    public void getGroupMedia(LBInterfaces.ResultListener<List<Resource>> resultListener) {
        // Requests resources including company images and keeps only those whose name starts with
        // "company_icon", the part of "company_icon.png" before the dot. Any failure is reported
        // as an empty list, never as an error.
        getGroupResources(new LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>, List<Resource>>>() {
            @Override
            public void onFailure(Throwable e) {
                resultListener.onResult(Collections.emptyList());
            }

            @Override
            public void onResult(Pair<List<ResourceBundleWrapper>, List<Resource>> result) {
                List<Resource> toReturn = new ArrayList<>();
                // A null pair or a null resource list gives an empty result.
                if (result != null) {
                    if (result.getRight() != null) {
                        toReturn.addAll(result.getRight().stream()
                                .filter(resource -> resource.getName().startsWith("company_icon.png".split("\\.")[0]))
                                .collect(Collectors.toList()));
                    }
                }
                resultListener.onResult(toReturn);
            }
        }, true);
    }

    @Override
    public void isCustomerDataFullyManaged(Consumer<Boolean> resultListener) {
        // Legacy customers are never treated as fully managed, so the answer is always false.
        resultListener.accept(false);
    }

    private void onSharedExtraDataFound(List<S3Item> extraItems, LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>, List<Resource>>> resultListener, boolean alsoCompanyImages) {
        // Unlike the map listing, an empty cloud listing counts as success and yields a pair of
        // empty lists. Logging in is still required.
        log(LogTag.DOWNLOAD_DELEGATE, "Found " + extraItems.size() + " extra components");
        if (getBackendManager().isLoggedIn()) {
            if (extraItems.size() > 0) {
                // Uses the same descending order as the map listing, which decides which file
                // starts each extra AddOn in addComponentToAddOnList.
                Collections.sort(extraItems, new S3ItemComparator());
                checkGroupBundleNames(extraItems, resultListener, alsoCompanyImages);
            } else {
                resultListener.onResult(Pair.of(Collections.emptyList(), Collections.emptyList()));
            }
        } else {
            resultListener.onFailure(new DownloadManager.LoginRequiredException());
        }
    }

    /**
     * Gets the groups of the current user, to get the group resource bundle from DynamoDb
     * @param extraItems the received extraItems
     * @param resultListener the listener to deliver the results to
     * @param alsoCompanyImages whether the company image has to be taken into account
     */
    private void checkGroupBundleNames(List<S3Item> extraItems, LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>,
            List<Resource>>> resultListener, boolean alsoCompanyImages) {
        // Collects the resource bundle of every group the user belongs to as a root of the
        // recursion, not only that of the first group.
        final List<String> rootBundles = new ArrayList<>();
        log(LogTag.DOWNLOAD_DELEGATE, "check groupe bundle names");
        dynamoManager.getGroupInformation(new DynamoManager.EntryResponseHandler<List<LegacyCognitoGroup>>() {
            @Override
            public void onResponseReceived(List<LegacyCognitoGroup> entries) {
                log(LogTag.DOWNLOAD_DELEGATE, "check group bundle names - done");
                // Having no group at all is reported as a hard connection failure, just like an
                // unreachable Dynamo.
                if (entries != null && !entries.isEmpty()) {
                    // All bundles in the list will be added
                    for (LegacyCognitoGroup group : entries) {
                        if (group != null) {
                            rootBundles.add(group.getResourceBundle());
                        }
                    }
                    loadSharedExtrasFromBundle(rootBundles, extraItems, resultListener, alsoCompanyImages);
                } else {
                    resultListener.onFailure(new DownloadManager.HardConnectionFailureException());
                }
            }

            @Override
            public void onFailure(String error) {
                log(LogTag.DOWNLOAD_DELEGATE, "Group bundle could not be determined - " + error);
                resultListener.onFailure(new DownloadManager.HardConnectionFailureException());
            }
        }, true);
    }

    /**
     * Begins the recursive stage of requesting the resource bundles from DynamoDb
     * @param bundleNames the root resource bundle names of the current group
     * @param extraItems the received resources
     * @param resultListener the listener to deliver the result to
     * @param alsoCompanyImages whether company images have to be taken into account
     */
    private void loadSharedExtrasFromBundle(List<String> bundleNames, List<S3Item> extraItems, LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>,
            List<Resource>>> resultListener, boolean alsoCompanyImages) {
        log(LogTag.DOWNLOAD_DELEGATE, "load shared extras from bundle");
        // Starts the recursion with no bundles checked and an empty list of bundle wrappers.
        loadSharedExtrasFromBundle(new HashSet<>(bundleNames), new HashSet<>(), extraItems, new ArrayList<>(), resultListener, alsoCompanyImages);
    }

    /**
     * Requests the different resources recursively from DynamoDb
     * @param resourceBundles the list of root bundles that have to be requested
     * @param checkedResourceBundles the bundles that have already been checked
     * @param extraItems the list of received extra S3 items
     * @param resultBundles the result list of bundles wrapping the associated extras
     * @param resultListener the listener to deliver the result to
     * @param alsoCompanyImages whether to include company images or not
     */
    private void loadSharedExtrasFromBundle(Set<String> resourceBundles, Set<String> checkedResourceBundles,
                                            List<S3Item> extraItems, List<ResourceBundleWrapper> resultBundles,
                                            LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>,
            List<Resource>>> resultListener, boolean alsoCompanyImages) {
        // Follows included resource bundles breadth-first, the same way the map bundles are
        // followed. Along the way it builds one wrapper per fetched bundle and links each wrapper
        // to its parents and children among the wrappers already collected. Once no unseen bundle
        // remains, the extra items are filtered against the collected wrappers.
        if (resourceBundles.isEmpty()) {
            // done with all recursive searches (integrated all resource bundles)
            checkReceivedExtraData(extraItems, resultBundles, resultListener, alsoCompanyImages);
        } else {
            dynamoManager.getLegacyResourceBundles(resourceBundles, new DynamoManager.EntryResponseHandler<List<LegacyResourceBundle>>() {
                @Override
                public void onResponseReceived(List<LegacyResourceBundle> mapBundles) {
                    Set<String> newBundles = new HashSet<>();
                    for (LegacyResourceBundle mapBundle : mapBundles) {
                        newBundles.addAll(mapBundle.getIncludedBundles());
                        // Add the current bundle wrapper
                        ResourceBundleWrapper newWrapper = new ResourceBundleWrapper();
                        newWrapper.setResourceBundle(TransformationUtils.wrapInResourceBundle(mapBundle));
                        // Links are checked in both directions against every wrapper collected so
                        // far, so parent and child are connected whichever arrives first. Example:
                        // "Base 2" includes "Extra 1". When the bundle Extra with version 1
                        // arrives after Base, it becomes Base's child; if it arrived first, Base
                        // would adopt it on arrival.
                        for (ResourceBundleWrapper listMember : resultBundles) {
                            // Included bundles are referenced by name and version joined with one
                            // space, so the keys are built in that form.
                            String setName = newWrapper.getResourceBundle().getName() + " " + newWrapper.getResourceBundle().getVersion();
                            String listMemberName = listMember.getResourceBundle().getName() + " " + listMember.getResourceBundle().getVersion();
                            // Check if this is a child of a previous bundle
                            if (listMember.getResourceBundle().getIncludedBundles().contains(setName)) {
                                listMember.addChildBundle(newWrapper);
                            }
                            // Check if the current is a child of an existing bundle
                            if (newWrapper.getResourceBundle().getIncludedBundles().contains(listMemberName)) { // may be both -> add children
                                newWrapper.addChildBundle(listMember);
                            }
                        }
                        resultBundles.add(newWrapper);
                    }
                    // Only process unchecked resource bundles
                    checkedResourceBundles.addAll(resourceBundles);
                    // Subtracting every bundle already requested ensures that each bundle is
                    // fetched and wrapped only once and that cyclic includes end the recursion.
                    newBundles.removeAll(checkedResourceBundles);
                    loadSharedExtrasFromBundle(newBundles, checkedResourceBundles, extraItems, resultBundles, resultListener, alsoCompanyImages);
                }

                @Override
                public void onFailure(String error) {
                    // Dynamo DB can not be reached
                    resultListener.onFailure(new DownloadManager.HardConnectionFailureException());
                }
            });
        }
    }

    /**
     * Processes the content of the received extras by syncing them with the resource bundles
     * @param extras_received the list of received extras S3 items
     * @param resourceBundles the list of resource bundles
     * @param resultListener the listener to deliver the result to
     * @param alsoCompanyImages whether company icons are to be taken into account
     */
    private void checkReceivedExtraData(List<S3Item> extras_received,
                                        List<ResourceBundleWrapper> resourceBundles,
                                        LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>, List<Resource>>> resultListener,
                                        boolean alsoCompanyImages) {
        log(LogTag.DOWNLOAD_DELEGATE, "Start checking the received extra data");
        // The inclusion validators of every collected bundle are combined into one list for
        // filtering the items.
        List<DownloadManager.AddOnValidator> inclusionValidators = resourceBundles.stream()
                .map(ResourceBundleWrapper::getInclusionValidators)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        // The exclusion validators of every collected bundle are combined the same way.
        List<DownloadManager.AddOnValidator> exclusionValidators = resourceBundles.stream()
                .map(ResourceBundleWrapper::getExclusionValidators)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        List<AddOn> parsedExtras = new ArrayList<>();
        for (S3Item item : extras_received) {
            if (item != null) {
                String fileName = SimpleTextUtils.removeFileEnding(item.getFileName());
                DownloadManager.AddOnValidator parts = DownloadManager.AddOnValidator.createValidator(fileName);
                // An item passes either through the combined validators or, when company images
                // are requested, by a name starting with "company_icon", whatever the validators
                // say.
                if((parts != null && DownloadManager.AddOnValidator.isAddOnAvailable(inclusionValidators, exclusionValidators, parts))
                    || (alsoCompanyImages && fileName.startsWith("company_icon.png".split("\\.")[0]))) { // TODO: place identifier somewhere where all parts can find it
                    addComponentToAddOnList(item, parsedExtras);
                }
            }
        }
        // Items are grouped into AddOns first, then the AddOns are assigned to bundles, and only
        // then are titles and descriptions looked up.
        addAddOnsToResourceBundles(resourceBundles, parsedExtras);
        loadExtraTitlesAndDescriptions(parsedExtras, resourceBundles, resultListener);
    }

    /**
     * Adds a new component to the internal list of add ons. Replaces a component if the version of the current is higher.
     * Creates a new add on if there was no add on with the sam identifier yet.
     * @param item the item to potentially add
     * @param addOns the internal list of add ons
     */
    private void addComponentToAddOnList(S3Item item, List<AddOn> addOns) {
        // An AddOn is found by the resource identifier taken from the file name, and its parts are
        // told apart by the component taken from the file name. Example: two files with the same
        // identifier and component at versions 3 and 5 leave only the version 5 file, and a
        // further component at version 4 is added as a new part while the AddOn version stays 5.
        String fileName = item.getFileName();
        String identifier = SimpleTextUtils.extractResourceIdentifier(fileName);
        String component = SimpleTextUtils.extractResourceComponent(fileName);

        boolean added = false;
        for (int i = 0; i < addOns.size(); i++) {
            AddOn addOn = addOns.get(i);
            if (addOn.getIdentifier().equals(identifier)) {
                boolean replaced = false;
                for (int j = 0; j < addOn.getComponents().size(); j++) {
                    S3Item comp = addOn.getComponents().get(j);
                    if (component.equals(SimpleTextUtils.extractResourceComponent(comp.getFileName()))) {
                        // Only a strictly newer file replaces a component. An equal or older one
                        // is consumed without any change.
                        if (comp.getVersion() < item.getVersion()) {
                            // replace current one with newer version
                            addOn.replaceComponent(comp, item);
                            // The AddOn version is the highest version among its parts.
                            addOn.setVersion(Math.max(item.getVersion(), addOn.getVersion()));
                        }
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    // add new component
                    addOn.addPart(item);
                    addOn.setVersion(Math.max(item.getVersion(), addOn.getVersion()));
                }
                added = true;
                break;
            }
        }

        if (!added) {
            // create new entry with component
            addOns.add(generateDownloadableExtra(fileName, item, item.getVersion()));
        }
    }

    /**
     * Adds the add ons to the corresponding resource bundles in the list
     * @param resourceBundles the list of resource bundles
     * @param addOns the list of created add on objects
     */
    private void addAddOnsToResourceBundles(List<ResourceBundleWrapper> resourceBundles, List<AddOn> addOns) {
        // Each AddOn is checked by identifier and version against every bundle's own validators.
        // It can therefore join several bundles, or none, even though it passed the combined
        // filter.
        for (AddOn addOn : addOns) {
            DownloadManager.AddOnValidator validator = new DownloadManager.AddOnValidator(addOn.getIdentifier(), addOn.getVersion());
            for (ResourceBundleWrapper wrapper : resourceBundles) {
                if (DownloadManager.AddOnValidator.isAddOnAvailable(wrapper.getInclusionValidators(), wrapper.getExclusionValidators(), validator)) {
                    wrapper.addAddOn(addOn);
                }
            }
        }
    }

    /**
     * Loads the corresponding titles and descriptions for the provided extras and delivers the result to the listener
     * @param parsedExtras the parsed list of extras
     * @param resourceBundles the list of resource bundles
     * @param resultListener the listener to deliver the result to
     */
    private void loadExtraTitlesAndDescriptions(List<AddOn> parsedExtras, List<ResourceBundleWrapper> resourceBundles,
                                                LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>, List<Resource>>> resultListener) {
        // Replace the description and send to user
        // Replace description with the correct translation
        log(LogTag.DOWNLOAD_DELEGATE, "loadExtraTitlesAndDescriptions " + parsedExtras.size());
        // Requests the display names of all AddOns in one Dynamo call, keyed by identifier.
        dynamoManager.getLegacyResourceNames(parsedExtras.stream().map(AddOn::getIdentifier).collect(Collectors.toList()), new DynamoManager.EntryResponseHandler<List<LegacyResourceName>>() {
            @Override
            public void onResponseReceived(List<LegacyResourceName> resourceNames) {
                if (resourceNames != null) {
                    log(LogTag.DOWNLOAD_DELEGATE, "Found " + resourceNames.size() + " resource names for extras");
                    // Collectors.toMap throws IllegalStateException when two returned names share
                    // a resource id.
                    java.util.Map<String, LegacyResourceName> existingNames = resourceNames.stream()
                            .collect(Collectors.toMap(LegacyResourceName::getResourceId, l -> l));
                    for (AddOn addOn : parsedExtras) {
                        // AddOns with a stored name get a translated description and that name as
                        // title. The others are described from their first component's file name,
                        // which always exists because every AddOn here is created with one part.
                        if (existingNames.containsKey(addOn.getIdentifier())) {
                            LegacyResourceName name = existingNames.get(addOn.getIdentifier());
                            if (name != null) {
                                addOn.setDescription(getTranslationManager().getExtraDescription(addOn, name));
                                addOn.setTitle(name.getResourceName());
                            }
                        } else {
                            FormatUtils.parseAddonDescription(addOn, addOn.getComponents().get(0).getFileName(), getTranslationManager());
                        }
                    }
                } else {
                    // Without a name response, every AddOn is described from its file name.
                    for (AddOn addOn : parsedExtras) {
                        FormatUtils.parseAddonDescription(addOn, addOn.getComponents().get(0).getFileName(), getTranslationManager());
                    }
                }
                resultListener.onResult(Pair.of(resourceBundles, TransformationUtils.transformAddOnToResource(parsedExtras)));
            }

            @Override
            public void onFailure(String error) {
                // A failed name lookup still delivers the bundles and the resources, only without
                // the stored titles.
                resultListener.onResult(Pair.of(resourceBundles, TransformationUtils.transformAddOnToResource(parsedExtras)));
            }
        });
    }

    /**
     * Creates a new add on object for the provided parameters
     * @param identifier the extra identifier
     * @param extraComponent the component with version
     * @param version the version to store in the add on
     * @return the add on
     */
    private AddOn generateDownloadableExtra(String identifier, S3Item extraComponent, int version) {
        // Builds a single-part extra AddOn that starts as NOT_LOADABLE.
        // FormatUtils.parseResourceName fills in the naming fields from the given file name.
        AddOn addOn = new AddOn();
        FormatUtils.parseResourceName(addOn, identifier);
        addOn.setVersion(version);
        addOn.setAvailability(LocalAddOnAvailability.NOT_LOADABLE);
        addOn.setType(AddOnType.ADD_ON_TYPE_EXTRA);
        addOn.addPart(extraComponent);
        return addOn;
    }

    @Override
    public void isLicenseUpdateAvailable(LicenseUpdateHandler updateHandler, boolean useCache) {
        log(LogTag.LEGACY_API_MANAGER, "Request license update information");
        // Needs both user information and an identity id. A set re-download flag reports an update
        // at once, with an empty file name. Otherwise the stored checksums are compared. A failure
        // of either prerequisite is reported against "LBNavigator.license" as
        // NO_CONNECTION_CLIENT.
        getUserInformation(new LBInterfaces.ResultListener<UserInformation>() {
            @Override
            public void onResult(UserInformation userInformation) {
                if (userInformation != null) {
                    String userId = getBackendManager().getIdentityId();
                    if (userId != null) {
                        if (userInformation.getReDownload()) {
                            log(LogTag.LEGACY_API_MANAGER, "Received response with redownload flag - true");
                            updateHandler.onLicenseUpdateFound(determineFullLicensePath(userInformation.getLicensePath(), userId), "");
                        } else {
                            isLicenseUpdateAvailable(userId, userInformation, updateHandler);
                        }
                    } else {
                        log(LogTag.LEGACY_API_MANAGER, "Can not determine user id for license update");
                        updateHandler.onFailure("LBNavigator.license", AwsError.NO_CONNECTION_CLIENT);
                    }
                } else {
                    log(LogTag.LEGACY_API_MANAGER, "Received empty update response");
                    updateHandler.onFailure("LBNavigator.license", AwsError.NO_CONNECTION_CLIENT);
                }
            }
        }, useCache);
    }

    /**
     * Deep check and handling of license files the requested user, to check if an update is available and which files are affected by the update
     * @param userId the current user identifier
     * @param userInformation the current user information
     * @param updateHandler the handler to deliver the results to
     */
    private void isLicenseUpdateAvailable(String userId, UserInformation userInformation, LicenseUpdateHandler updateHandler) {
        if (userInformation != null) {
            // The files are checked in the listed order, but only until one can be judged. The
            // first file whose metadata arrives with an ETag decides the result. A match means no
            // update; a mismatch reports that file as updated. A metadata error or a missing ETag
            // moves the check on to the next file.
            String licensePath = determineFullLicensePath(userInformation.getLicensePath(), userId);
            String[] files = new String[]{"LBNavigator.license", "LBNavigator.RSAkey", "LBNavigator.key"};
            // The index is shared by the listener callbacks across the chained metadata requests
            // and shows which file the current response belongs to.
            AtomicInteger fileIndex = new AtomicInteger(0);

            S3MetaInformationListener s3Reference = new S3MetaInformationListener() {
                @Override
                public void onSuccess(ObjectMetadata objectMetadata) {
                    String newMd5Info;
                    if (objectMetadata.getETag() != null) {
                        newMd5Info = objectMetadata.getETag();
                    } else {
                        newMd5Info = "unknown";
                    }
                    // The ETag is compared as it is with the MD5 of the local copy under the
                    // public data path's "User/" folder.
                    String oldMd5Info = DataUtils.calculateMD5ForFile(new File(getPublicDataPath() + "User/" + files[fileIndex.get()]));
                    log(LogTag.LEGACY_API_MANAGER, "Received response with new checksum - %s, current is %s", newMd5Info, oldMd5Info);
                    if (newMd5Info.equals(oldMd5Info)) {
                        updateHandler.onNoLicenseUpdateFound();
                    } else {
                        // A missing ETag cannot prove a difference, so it counts as a failure for
                        // this file and the next file is tried.
                        if (newMd5Info.equals("unknown")) {
                            failureHandling(AwsError.MD5_EMPTY);
                        } else {
                            updateHandler.onLicenseUpdateFound(licensePath, files[fileIndex.get()]);
                        }
                    }
                }

                @Override
                public void onError(String fileName, Exception e) {
                    log(LogTag.LEGACY_API_MANAGER, "Can not determine resource information for " + fileName + " - following error occurred - "
                            + e.getMessage());
                    failureHandling(AwsError.NO_CONNECTION_CLIENT);
                }

                // Handle the generic failure case and continue with the next file if needed
                private void failureHandling(AwsError error) {
                    // getAndIncrement keeps the failed file's index for the report and advances to
                    // the next file. Example: if all three requests fail, the third failure leaves
                    // the index at 3, so onFailure is called with "LBNavigator.key". Otherwise the
                    // next file's metadata is requested with this same listener.
                    int errorFileIndex = fileIndex.getAndIncrement();
                    if (fileIndex.get() >= files.length) {
                        updateHandler.onFailure(files[errorFileIndex], error);
                    } else {
                        getResourceManager().getMetaData(licensePath + files[fileIndex.get()], this);
                    }
                }
            };
            // Starts the chain with the first file. Later files are requested only from
            // failureHandling.
            getResourceManager().getMetaData(licensePath + files[0], s3Reference);
        } else {
            updateHandler.onFailure("LBNavigator.license", AwsError.NO_CONNECTION_CLIENT);
        }
    }

    /**
     * Tries to determine the correct license path depending on the provided information
     * @param originalLicensePath the original license path provided by the DynamoDb
     * @param userId the current user identifier
     * @return the full path already containing the protected or private folder
     */
    private String determineFullLicensePath(String originalLicensePath, String userId) {
        String result;
        // Uses "private/" only when the id is known and appears in the stored path, and
        // "protected/" otherwise. Example: id "abc" with path "abc/License/" gives
        // "private/abc/License/", while path "shared/License/" gives "protected/shared/License/".
        // The caller checks the id for null before calling.
        if (!(userId.equals("unknown") || !originalLicensePath.contains(userId))) {
            result = "private/" + originalLicensePath;
        } else {
            result = "protected/" + originalLicensePath;
        }
        return result;
    }

    @Override
    public void updateUserId(String userId, LBInterfaces.OnSuccessListener updateHandler) {
        // The user's license folder is created under the identity id first. The Dynamo user id is
        // updated only after the folder exists, and either failure is reported as false.
        String userFolderPath = getBackendManager().getIdentityId() + "/License/";
        getResourceManager().createUserDirectory(userFolderPath, new LBInterfaces.OnResultListener() {
            @Override
            public void onSuccess() {
                dynamoManager.updateUserId(userId, new DynamoManager.LicenseInformationUpdate() {
                    @Override
                    public void onResponseReceived(boolean success) {
                        updateHandler.onResult(success);
                    }

                    @Override
                    public void onFailure(String error) {
                        updateHandler.onResult(false);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                log(LogTag.AWS_MANAGER, "Failed creating the user folder - " + error);
                updateHandler.onResult(false);
            }
        });
    }

    @Override
    public void updateDeviceInformation() {
        // Forwards the device information update without waiting for or reporting its result.
        dynamoManager.updateDeviceInformation();
    }

    @Override
    public void updateLicenseDownloadDate(String dateString, LBInterfaces.OnSuccessListener updateHandler) {
        // Forwards the Dynamo update result. An error is reported as false instead of the error
        // text.
        dynamoManager.updateLicenseDownloadDate(dateString, new DynamoManager.LicenseInformationUpdate() {
            @Override
            public void onResponseReceived(boolean success) {
                updateHandler.onResult(success);
            }

            @Override
            public void onFailure(String error) {
                updateHandler.onResult(false);
            }
        });
    }

    @Override
    public void updateResponsibilityHintVisibility(boolean isVisible, LBInterfaces.OnSuccessListener updateHandler) {
        // Stores the hint visibility in Dynamo. An error is reported as false.
        dynamoManager.updateResponsibilityHintVisibility(isVisible, new DynamoManager.LicenseInformationUpdate() {
            @Override
            public void onResponseReceived(boolean success) {
                updateHandler.onResult(success);
            }

            @Override
            public void onFailure(String error) {
                updateHandler.onResult(false);
            }
        });
    }

    @Override
    public void updateSecurityHintVisibility(boolean isVisible, LBInterfaces.OnSuccessListener updateHandler) {
        // Stores the hint visibility in Dynamo. An error is reported as false.
        dynamoManager.updateSecurityHintVisibility(isVisible, new DynamoManager.LicenseInformationUpdate() {
            @Override
            public void onResponseReceived(boolean success) {
                updateHandler.onResult(success);
            }

            @Override
            public void onFailure(String error) {
                updateHandler.onResult(false);
            }
        });
    }

    @Override
    public void updatePullSettings(boolean pull, LBInterfaces.OnSuccessListener updateHandler) {
        // Stores the pull setting in Dynamo. An error is reported as false.
        dynamoManager.updatePullSettings(pull, new DynamoManager.LicenseInformationUpdate() {
            @Override
            public void onResponseReceived(boolean success) {
                updateHandler.onResult(success);
            }

            @Override
            public void onFailure(String error) {
                updateHandler.onResult(false);
            }
        });
    }

    @Override
    public void migrateUser(String username, String password, LBInterfaces.OnSuccessListener listener) {
        // Migrating a user is not supported by the legacy backend, so the answer is always false.
        listener.onResult(false); // not possible
    }

    @Override
    public void getPrivacyPolicyUrl(LBInterfaces.ResultListener<String> listener) {
        // The listener goes straight to the Dynamo manager, which delivers the URL.
        dynamoManager.getPrivacyPolicyUrl(listener);
    }

    @Override
    public void getAllSharedTours(LBInterfaces.ResultListener<List<Tour>> listener) {
        // Shared tours are not supported, so the list is always empty.
        listener.onResult(Collections.emptyList());
    }

    @Override
    public void shareTour(Tour tour, LBInterfaces.ResultListenerWithExceptionHandling<Tour> listener) {
        // Sharing is not supported; null is returned instead of a shared tour.
        listener.onResult(null);
    }

    @Override
    public void deleteSharedTour(Tour tour, LBInterfaces.ResultListener<Tour> listener) {
        // Deleting is not supported; null is returned without any request.
        listener.onResult(null);
    }

    @Override
    public void loadTour(String sharedTourId, String sharedTourUserId, LBInterfaces.ResultListenerWithExceptionHandling<Tour> listener) {
        // Loading a shared tour is not supported; the result is null.
        listener.onResult(null);
    }

    @Override
    public void fetchMarketingCampaigns(Set<UUID> campaignIds, LBInterfaces.ResultListener<List<MarketingCampaign>> listener) {
        // Campaigns are not supported; unlike the tour list, the result here is null and not an
        // empty list.
        listener.onResult(null);
    }

    @Override
    public void resetClient() {
        // Only the Dynamo client is reset.
        dynamoManager.resetDynamoClient();
    }

    @Override
    public void updateCache() {
        // Cache refresh is handled entirely by the Dynamo manager.
        dynamoManager.updateCache();
    }

    public void setDynamoManager(AndroidDynamoManager dynamoManager) {
        // The replacement does not receive the shared manager here. setSharedManager forwards it
        // only to the manager present when it is called.
        this.dynamoManager = dynamoManager;
    }

    /**
     * Orders S3 items by file name with German collation in descending order, because compare
     * swaps its arguments.
     */
    static class S3ItemComparator implements Comparator<S3Item> {

        /**
         * One collator instance is created per comparator and reused for every comparison.
         */
        final Collator collator;

        S3ItemComparator() {
            collator = Collator.getInstance(Locale.GERMAN);
        }

        @Override
        public int compare(S3Item mapItem, S3Item t1) {
            // The arguments are reversed, so "b.map" sorts before "a.map": compare(a, b) returns
            // collator.compare("b.map", "a.map"), which is positive.
            return collator.compare(t1.getFileName(), mapItem.getFileName());
        }
    }
}
