package de.talvivio.navigator.managers;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;

import de.talvivio.localion.GeoDbManager;
import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.constants.AddOnState;
import de.talvivio.navigator.constants.AddOnType;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LocalAddOnAvailability;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.models.Resource;
import de.talvivio.navigator.objects.AddOn;
import de.talvivio.navigator.objects.ExtractionTask;
import de.talvivio.navigator.objects.HostedFile;
import de.talvivio.navigator.objects.InstalledAddOnArchive;
import de.talvivio.navigator.objects.ResourceBundleWrapper;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.SettingsUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.TransformationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.collections4.MultiMapUtils;
import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ActivityScope
public class DownloadManager extends LBManager<AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> {

    /**
     * Base names of files that removeFullyManagedCompanyFiles keeps; identifyFilesInFolder
     * compares them with on-disk names after any ".downloading" suffix is stripped.
     */
    private static final List<String> FILES_TO_KEEP = new ArrayList<>(Arrays.asList(
            "Worldmap.db",
            "X.lpc",
            "mapdesignClassic.xmd",
            "mapdesignModern.xmd",
            "mapdesignGrey.xmd"));

    /**
     * Extraction tasks in flight, keyed by archive file name. extractionFinished treats a missing
     * key as "no extraction running", so callers start extractComponent only when no entry exists;
     * entries are removed on successful extraction and on cancelDownload.
     */
    final HashMap<String, ExtractionTask> extraTasks = new HashMap<>();
    /**
     * Country ids of installed maps from the geo database. createInstalledMapsList rescans via
     * determineInstalledMaps only when this list is empty, so callers clear it to force a fresh
     * scan.
     */
    List<Integer> installedIds = new ArrayList<>();
    /**
     * CountryInfo for each id in installedIds; determineInstalledMaps replaces both fields
     * together so they stay consistent.
     */
    Map<Integer, GeoDbManager.CountryInfo> installedCountries;
    /**
     * Maps found installed on the device; rebuilt by createOfflineAddOnList and mergeOfflineMaps,
     * and also consulted by determineSafeToDeleteSubComponents to protect shared archive files.
     */
    Set<AddOn> offlineMapList = new HashSet<>();
    /**
     * Extras found installed on the device; replaced wholesale at the start of each merge in
     * mergeOfflineAndOnlineAddOns.
     */
    Set<AddOn> offlineExtraList = new HashSet<>();
    /**
     * Resource bundles from the latest successful group-resource response; stays null until then,
     * and getExtraResourceBundles starts a load while it is null and a group exists.
     */
    List<ResourceBundleWrapper> extraResourceBundles;
    /**
     * Receiver of list, progress and failure callbacks; may be null at any time, so every use is
     * guarded by a null check.
     */
    DownloadManagerCallbackHandler handler;
    /**
     * Cancels the pending timeout runnable scheduled by startTimeOutObserver; null when no timeout
     * is scheduled.
     */
    RunnableTerminator timeoutTaskTerminator = null;
    /**
     * Set when a download finished while navigation was running and installation was deferred;
     * reloadDownloadedContents clears it only after a successful map reload.
     */
    boolean reloadRequired = false;
    /**
     * Current merged map list shown to the handler; replaced, not mutated in place, by
     * onMapListLoadComplete.
     */
    List<AddOn> mapList = new ArrayList<>();
    /**
     * Current merged extra list. resetListData sets it to null, which makes getExtraList and
     * getExtraUpdateCount start a new load on their next call.
     */
    List<AddOn> extraList = new ArrayList<>();
    /**
     * Guards against overlapping extra-list loads; read and written only inside synchronized(this)
     * blocks.
     */
    boolean extraListLoadOnGoing = false;
    /**
     * Allows exactly one automatic retry per timeout: startTimeOutObserver sets it and the timeout
     * runnable consumes it.
     */
    boolean retryAllowed;
    /**
     * Listeners told about new update counts; updateMapUpdateCount and updateExtraUpdateCount
     * notify them only when a count actually changes.
     */
    List<UpdateCountHandler> updateCountHandlers = new ArrayList<>();
    /**
     * Add-ons with transfers started or reattached here; isExtraDataUpdateInProgress and
     * isAddOnDownloading read it, and cancelDownload and onDownloaded remove entries.
     */
    private final Set<AddOn> activeDownloads = new HashSet<>();
    /**
     * Last map update count reported to listeners, used to suppress repeated notifications.
     */
    private int mapUpdateCount = 0;
    /**
     * Last extra update count reported to listeners, used the same way as mapUpdateCount.
     */
    private int extraUpdateCount = 0;

    @Inject
    public DownloadManager() {
        // Field initializers have already run, but installedCountries has none; without this call
        // it would be null and determineInstalledMaps would fail on clear().
        initCollections();
    }

    @Override
    public void setSharedManager(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> sharedManager) {
        super.setSharedManager(sharedManager);
        // Drops deferred-install markers left in settings by an earlier session, so
        // reloadDownloadedContents only sees downloads finished since this manager was attached.
        SettingsUtils.remove("SYSTEM_MAP_RELOADS");
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * True only when login is enabled, the user is logged in and a network is available;
     * deleteAddOn uses it to decide whether a deleted entry stays in the list for re-download.
     */
    boolean isConnected() {
        return getConfigurationRepository().isLoginEnabled() && getBackendManager().isLoggedIn() && getSharedManager().getDeviceManager().isNetworkAvailable();
    }

    /**
     * Replaces the installed-content collections with fresh empty ones, so objects handed out
     * earlier are no longer updated.
     */
    void initCollections() {
        installedIds = new ArrayList<>();
        installedCountries = new HashMap<>();
        offlineMapList = new HashSet<>();
        offlineExtraList = new HashSet<>();
    }

    /**
     * Used before a timeout retry. The map side gets an empty list, while the extra side becomes
     * null so getters trigger another load.
     */
    void resetListData(boolean isMapData) {
        if (isMapData) {
            mapList = new ArrayList<>();
            offlineMapList = new HashSet<>();
        } else {
            extraList = null;
            offlineExtraList = new HashSet<>();
        }
    }

    /**
     * Checks run in a fixed order (login enabled, network available, logged in) and each failed
     * check reports its own handler callback without loading; reload is passed on as the
     * startTimeOut flag.
     */
    public void loadListFromSource(boolean isMapData, boolean reload) {
        if (getConfigurationRepository().isLoginEnabled()) {
            if (getSharedManager().getDeviceManager().isNetworkAvailable()) {
                if (getBackendManager().isLoggedIn()) {
                    if (handler != null)
                        handler.showLoadingProgress(true, isMapData);
                    if (isMapData)
                        loadMapsFromSource(reload);
                    else
                        loadResourcesFromSource(reload);
                } else {
                    if (handler != null)
                        handler.onLoginRequired();
                }
            } else {
                if (handler != null)
                    handler.onLightConnectionFailure();
            }
        } else {
            if (handler != null)
                handler.onLoginDisabled();
        }
    }

    /**
     * The handler decides which lists need reloading; the map reload passes skipLicenseCheck=true
     * so checkLicenseVersion is not called again, and neither reload starts a timeout observer.
     */
    public void notifyLicenseUpdated() {
        if (handler == null)
            return;
        Set<DownloadManagerCallbackHandler.ReloadWanted> list = handler.determineListToUpdateAfterLicenseUpdate();
        if (list.contains(DownloadManagerCallbackHandler.ReloadWanted.MAPS))
            loadMapsFromSource(false, true);
        if (list.contains(DownloadManagerCallbackHandler.ReloadWanted.CUSTOMER))
            loadResourcesFromSource(false);
    }

    public void loadMapsFromSource(boolean startTimeOut) {
        loadMapsFromSource(startTimeOut, false);
    }

    /**
     * Clearing installedIds makes createInstalledMapsList rescan the geo database when
     * mergeOfflineMaps runs. Without an API manager nothing is requested, no timeout is started
     * and no callback follows.
     */
    private void loadMapsFromSource(boolean startTimeOut, boolean skipLicenseCheck) {
        installedIds.clear();
        if (getNavigatorApiManager() != null) {
            if (startTimeOut)
                startTimeOutObserver(true);
            if (!skipLicenseCheck)
                getLicenseManager().checkLicenseVersion();
            // Each backend map is wrapped into an AddOn with local paths; maps that cannot be
            // wrapped (null) are skipped before merging with installed maps.
            getNavigatorApiManager().getMaps(new LBInterfaces.ResultListenerWithExceptionHandling<List<de.talvivio.navigator.models.Map>>() {
                @Override
                public void onResult(List<de.talvivio.navigator.models.Map> maps) {
                    List<AddOn> addOns = new ArrayList<>();
                    if (maps != null) {
                        for (de.talvivio.navigator.models.Map map : maps) {
                            AddOn addOn = TransformationUtils.wrapInformationInAddon(map, getTranslationManager(), getPublicDataPath());
                            if (addOn != null)
                                addOns.add(addOn);
                        }
                    }
                    mergeOfflineMaps(addOns);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A failed request is treated as an empty response, so the merge still runs
                    // and the list shows installed maps only.
                    onResult(Collections.emptyList());
                }
            });
        }
    }

    /**
     * With no group, the merge runs at once with no online resources and without touching
     * extraListLoadOnGoing; otherwise only one load may be in flight at a time.
     */
    public void loadResourcesFromSource(boolean startTimeOut) {
        if (getBackendManager().getGroupNames().isEmpty()) {
            mergeOfflineAndOnlineAddOns(Collections.emptyList());
            return;
        }
        // Check and set happen under one lock, so two callers cannot both start a request; the
        // second simply returns.
        synchronized (this) {
            if (extraListLoadOnGoing)
                return;
            else
                extraListLoadOnGoing = true;
        }
        // Serves as both lock and flag, so whichever of onResult or onFailure arrives first wins
        // and any later delivery is ignored.
        AtomicBoolean groupResourcesDone = new AtomicBoolean(false);
        if (getNavigatorApiManager() != null) {
            if (startTimeOut)
                startTimeOutObserver(false);
            getNavigatorApiManager().getGroupResources(new LBInterfaces.ResultListenerWithExceptionHandling<Pair<List<ResourceBundleWrapper>, List<Resource>>>() {
                @Override
                public void onResult(Pair<List<ResourceBundleWrapper>, List<Resource>> result) {
                    // A result arriving after a failure or an earlier result is dropped here.
                    synchronized (groupResourcesDone) {
                        if (groupResourcesDone.get())
                            return;
                    }
                    final List<AddOn> result1 = new ArrayList<>();
                    // Only a response with a bundle list counts as success; otherwise control
                    // falls through to onFailure with a RuntimeException that matches no handler
                    // case, so only the load guard is released.
                    if (result != null && result.getLeft() != null) {
                        extraResourceBundles = result.getLeft();
                        List<String> l = getBackendManager().getGroupNames();
                        // Resource paths are built from the first group name; with no group name
                        // or no resource list the merge still runs, using local extras only.
                        String name = l.isEmpty() ? null : l.get(0);
                        if (result.getRight() != null && name != null) {
                            for (Resource resource : result.getRight()) {
                                AddOn addOn = TransformationUtils.wrapInformationInAddon(resource, getPublicDataPath(), getPrivateDataPath(), "group/" + name + "/Extra/");
                                // "company_icon.png".split("\\.")[0] yields "company_icon", so
                                // resources whose names start with that prefix never enter the
                                // extra list.
                                if (!resource.getName().startsWith("company_icon.png".split("\\.")[0]))
                                    result1.add(addOn);
                            }
                        }
                        // Setting the flag and merging under the same lock keeps a concurrent
                        // onFailure from reporting a failure for a load that is already merging.
                        synchronized (groupResourcesDone) {
                            groupResourcesDone.set(true);
                            mergeOfflineAndOnlineAddOns(result1);
                            return;
                        }
                    }
                    // Also reached when result is null; onFailure then sets the done flag and
                    // releases the load guard.
                    onFailure(new RuntimeException("Received null for the result of resources available"));
                }

                @Override
                public void onFailure(Throwable throwable) {
                    synchronized (groupResourcesDone) {
                        groupResourcesDone.set(true);
                        handleThrowableDuringFetch(throwable, true);
                    }
                }
            });
            // extraListLoadOnGoing stays true here; onExtraListLoadComplete or
            // extraListLoadStopped clears it when the request ends.
            return;
        }
        // No API manager means no request was sent, so the guard is released at once to let later
        // calls load.
        synchronized (this) {
            extraListLoadOnGoing = false;
        }

    }

    /**
     * Maps each known marker exception to its handler callback; other throwables get no callback.
     * With stopOnFailure the load guard is released even when no handler is set.
     */
    private void handleThrowableDuringFetch(Throwable throwable, boolean stopOnFailure) {
        if (handler != null) {
            if (throwable instanceof LoginRequiredException)
                handler.onLoginRequired();
            else if (throwable instanceof LoginDisabledException)
                handler.onLoginDisabled();
            else if (throwable instanceof HardConnectionFailureException)
                handler.onHardConnectionFailure(stopOnFailure);
            else if (throwable instanceof LightConnectionFailureException)
                handler.onLightConnectionFailure();
            else if (throwable instanceof ExtractionFailedException)
                handler.onExtractionFailed();
        }
        if (stopOnFailure)
            extraListLoadStopped();
    }

    /**
     * Result per identifier: an online entry newer than the installed one is listed beside it with
     * both linked, an equal version is replaced by the installed entry with cloud directories
     * copied over, and an older online entry is dropped. Installed extras are also matched against
     * bundle deletion validators. Example: installed v2 with online v3 lists both, the installed
     * one linked to 3 and the online one to 2.
     */
    protected void mergeOfflineAndOnlineAddOns(Collection<AddOn> result1) {
        log(LogTag.DOWNLOAD_DELEGATE, "Start merging offline addons");
        // Online add-ons keyed by identifier; a list-valued multimap keeps duplicates so they can
        // be detected below.
        MultiValuedMap<String, AddOn> onlneAddons = MultiMapUtils.newListValuedHashMap();
        for (AddOn onlineAddon : result1) {
            onlneAddons.put(onlineAddon.getIdentifier(), onlineAddon);
        }
        // Persisted extras, already pruned of entries whose files are missing and reduced to the
        // highest version per identifier.
        List<AddOn> installedAddons = createInstalledExtrasList();
        // createCopiedExtrasList may also remove older entries from installedAddons when a newer
        // copied file replaces them, so it must run before addAll.
        List<AddOn> copiedAddOns = createCopiedExtrasList(result1, installedAddons);
        installedAddons.addAll(copiedAddOns);
        // Replaced before the loop; the duplicate check below can return early without changing
        // extraList, but this set is already updated.
        offlineExtraList = new HashSet<>(installedAddons);
        for (AddOn addOn : installedAddons) {
            AddOnValidator installedAddonValidator;
            // A version of -1 means no version is known, so only the bare identifier is passed;
            // e.g. "poi" with version 12 becomes "poi_12", giving a validator with name "poi" and
            // version 12999.
            if (addOn.getVersion() != -1) {
                installedAddonValidator = createValidator(addOn.getIdentifier() + "_" + addOn.getVersion());
            } else {
                installedAddonValidator = createValidator(addOn.getIdentifier());
            }
            // A null validator (identifier without a usable "_version" part) or bundles not yet
            // loaded skip the deletion check.
            if (installedAddonValidator != null && extraResourceBundles != null) {
                for (ResourceBundleWrapper bundle : extraResourceBundles) {
                    // With no local validators the add-on is marked for deletion when any deletion
                    // validator has the same name and a version at least as high as the installed
                    // one.
                    boolean isAddOnAvailable = AddOnValidator.isAddOnAvailable(
                            bundle.getDeletionValidators(),
                            Collections.emptyList(),
                            installedAddonValidator);
                    if (isAddOnAvailable) {
                        bundle.addToDeleteAddOn(addOn);
                    }
                }
            }
            // 1. Check if addon is in the online list
            Collection<AddOn> listItem = onlneAddons.get(addOn.getIdentifier());
            // Only identifiers also offered online need reconciling; installed-only extras fall
            // through to be added as they are.
            if (!listItem.isEmpty()) {
                // Two or more online entries for one identifier abort the whole merge: a hard
                // connection failure is reported, the load guard is released and extraList keeps
                // its previous value.
                if (listItem.size() != 1) {
                    if (handler != null)
                        handler.onHardConnectionFailure(true);
                    extraListLoadStopped();
                    logException(new IllegalStateException("There should only be a single version of each online addon in the list: " + listItem));
                    return;
                }
                // Exactly one online entry exists at this point.
                AddOn listAddOn = listItem.iterator().next();
                // 2. Check if versions differ
                if (listAddOn.getVersion() > addOn.getVersion()) {
                    // version from server is higher, so remember both versions
                    addOn.setLinkedVersion(listAddOn.getVersion());
                    // Each side records the other's version so getLinkedAddOn and
                    // deleteUpdatedAddOn can later find and remove the older installed copy.
                    listAddOn.setLinkedVersion(addOn.getVersion());
                } else if (listAddOn.getVersion() == addOn.getVersion()) {
                    // Same version: the installed entry replaces the online one, so components are
                    // marked as on the device while still knowing their cloud location.
                    onlneAddons.remove(addOn.getIdentifier());
                    // Matches components by file name; installed components without an online
                    // counterpart keep their current cloud directory.
                    for (S3Item onLibraryComponent : addOn.getComponents()) {
                        S3Item onlineComponent = listAddOn.getComponent(onLibraryComponent.getFileName());
                        if (onlineComponent != null) {
                            onLibraryComponent.setCloudDir(onlineComponent.getCloudDir());
                            if (onLibraryComponent.isExtractionRequired()) {
                                onLibraryComponent.setSize(onLibraryComponent.getSize());
                            }
                        }
                    }
                } else {
                    // Installed version is higher than the server's, so the online entry is
                    // dropped and only the installed one remains.
                    onlneAddons.remove(addOn.getIdentifier());
                }
            }
            // Every installed extra is added, whatever happened above, so the merged list always
            // contains all local extras.
            onlneAddons.put(addOn.getIdentifier(), addOn);
        }
        // Order follows the multimap's hash iteration, not server or install order.
        List<AddOn> list = new ArrayList<>(onlneAddons.values());
        // For extras no hosted files are used, so this call leaves the list unchanged.
        updateAvailableAddOnsWithCustomUrls(list, false);
        onExtraListLoadComplete(list);
    }

    /**
     * Refused while navigation runs. Otherwise the SDK's data is unloaded around file deletion,
     * and on success the add-on stays listed as NOT_LOADABLE when it can be fetched again or is
     * removed from the lists when it cannot; the persisted downloaded list and update counts are
     * refreshed. Returns true only when file deletion succeeded.
     */
    public boolean deleteAddOn(String identifier) {
        if (!getRoutingController().isNavigationInProgress()) {
            AddOn addOn = getEffectiveAddOn(identifier);
            log(LogTag.DOWNLOAD_DELEGATE, "Delete add on - " + addOn.getIdentifier());
            // Data is unloaded before deletion and reloaded afterwards even when deletion fails.
            getSdkManager().unloadData();
            boolean result = deleteAddOn(addOn);
            // Road blocks are reloaded for any add-on that is a map or carries a map file, whether
            // or not deletion succeeded.
            getSdkManager().reloadData();
            if (addOn.isMap() || addOn.containsMapFile())
                getInternalCommunicationsManager().MapDelegate_reloadRoadBlocks();
            if (result) {
                log(LogTag.DOWNLOAD_DELEGATE, "Deleted " + addOn.getIdentifier());
                boolean reDownloadAllowed;
                // Maps ask the backend whether they may be downloaded again; extras always may.
                if (addOn.isMap()) {
                    if (getNavigatorApiManager() != null) {
                        try {
                            // Blocks the calling thread until the backend answers; an execution
                            // failure or interrupt counts as not downloadable, so the entry is
                            // removed from the lists.
                            reDownloadAllowed = (Boolean) getNavigatorApiManager().isMapReDownloadable(addOn.getIdentifier()).get();
                        } catch (ExecutionException | InterruptedException e) {
                            reDownloadAllowed = false;
                        }
                    } else {
                        reDownloadAllowed = false;
                    }
                } else {
                    reDownloadAllowed = true;
                }

                // The entry is looked up again by identifier so its reset lands on the object
                // currently in the lists.
                if (isConnected() && reDownloadAllowed) {
                    getEffectiveAddOn(identifier).resetComponentsProgress();
                    getEffectiveAddOn(identifier).setStartingDownload(false);
                    getEffectiveAddOn(identifier).setExtractionOfArchiveComponents(false);
                    getEffectiveAddOn(identifier).setAvailability(LocalAddOnAvailability.NOT_LOADABLE);
                } else {
                    // Entries that cannot be downloaded again disappear from both lists rather
                    // than showing as available.
                    if (mapList != null)
                        mapList.remove(addOn);
                    if (extraList != null)
                        extraList.remove(addOn);
                }
                try {
                    // Loading the list also prunes entries whose files are now missing, before the
                    // deleted add-on is removed and the list is written back.
                    List<AddOn> downloadedList = loadDownloadedList(AddOnType.ADD_ON_TYPE_ANY);
                    downloadedList.remove(addOn);
                    saveDownloadedList(downloadedList);
                } catch (JSONException e) {
                    getSharedManager().logException(e);
                }
                getInternalCommunicationsManager().SearchDelegate_resetSearchCountries();
                updateMapUpdateCount();
                updateExtraUpdateCount();
                return true;
            }
        } else
            getNotificationManager().showToast(NotificationManager.ToastType.DELETION_DURING_NAVIGATION);
        return false;
    }

    /**
     * getEffectiveAddOn returns a fresh AddOn for unknown identifiers, so the call goes through
     * even for identifiers not in any list.
     */
    public void downloadAddOn(String addOnIdentifier, boolean isMobileDataAllowed) {
        AddOn addOn = getEffectiveAddOn(addOnIdentifier);
        if (addOn != null)
            downloadAddOn(addOn, isMobileDataAllowed);
    }

    /**
     * Starts one transfer per non-null component, each with its own handler, stores the returned
     * transfer id on the component, then records the add-on in activeDownloads.
     */
    private void downloadAddOn(AddOn addOn, boolean isMobileDataAllowed) {
        String addOnIdentifier = addOn.getIdentifier();
        log(LogTag.DOWNLOAD_DELEGATE, "Download add on " + addOnIdentifier + "  " + addOn);
        // Components that are null are logged and skipped; no transfer is started for them.
        for (S3Item component : addOn.getComponents()) {
            log(LogTag.DOWNLOAD_DELEGATE, "Download component " + component);
            if (component != null) {
                // Handlers look the add-on up again by identifier on each callback, so progress
                // and completion reach the object held by the lists even if a list reload replaced
                // it meanwhile.
                ResourceManager.FileTransferHandler handler = new ResourceManager.FileTransferHandler() {
                    @Override
                    public void onTransferFinished(final S3Item c) {
                        // The transfer id is released before anything else so a later attach or
                        // cancel does not treat the component as still transferring.
                        component.releaseTransferID();
                        // If the add-on is no longer in any list, getEffectiveAddOn yields a fresh
                        // AddOn and the calls below act on that object instead.
                        AddOn addOnn = getEffectiveAddOn(addOnIdentifier);
                        if (addOnn != null) {
                            addOnn.markComponentAsDownloaded(c.getFileName());
                            // Archives start extracting only when no extraction task for that file
                            // exists yet, so repeated finish callbacks do not start a second
                            // extraction.
                            if (component.isExtractionRequired() && !component.isExtracted()) {
                                if (extractionFinished(c.getFileName())) {
                                    extractComponent(component, addOnIdentifier);
                                }
                            }
                            if (DownloadManager.this.handler != null)
                                DownloadManager.this.handler.onProgressUpdateTick();
                            // Completion is also checked in extractComponent's success handler, so
                            // installation starts from whichever of the two steps finishes last.
                            if (addOnn.areDownloadsCompleted()) {
                                addOnn.renameCompletedDownloads();
                                onDownloaded(addOnn);
                            }
                        }
                    }

                    @Override
                    public void onTransferFailed(String message, AwsError error) {
                        AddOn addOnn = getEffectiveAddOn(addOnIdentifier);
                        component.releaseTransferID();
                        if (addOnn != null) {
                            log(LogTag.DOWNLOAD_DELEGATE, "Download of " + addOnIdentifier + " failed, because" + error);
                            // DOWNLOAD_IN_PROGRESS only triggers a progress tick; every other
                            // error shows the failure dialog and cancels the whole add-on,
                            // deleting its partial files.
                            if (error != AwsError.DOWNLOAD_IN_PROGRESS) {
                                getNotificationManager().showDialog(NotificationManager.DialogType.DOWNLOAD_HARD_FAILURE, showSupport -> {
                                    if (showSupport)
                                        getNotificationManager().showContactSupportDialog();
                                }, "");
                                cancelDownload(addOnIdentifier, true);
                            }
                            if (DownloadManager.this.handler != null)
                                DownloadManager.this.handler.onProgressUpdateTick();
                        }
                    }

                    @Override
                    public void onTransferProgressChange(S3Item c, long current, long total) {
                        AddOn addOnn = getEffectiveAddOn(addOnIdentifier);
                        if (addOnn != null) {
                            addOnn.setDownloadProgressOfComponent(c.getFileName(), current, total);
                            if (DownloadManager.this.handler != null)
                                DownloadManager.this.handler.onProgressUpdateTick();
                        }
                    }
                };

                // Arguments: the component, whether mobile data may be used, a true flag and the
                // per-component handler; the returned id is what cancelDownload later passes back.
                long id = getResourceManager().downloadFile(
                        component,
                        isMobileDataAllowed,
                        true,
                        handler);
                log(LogTag.DOWNLOAD_DELEGATE, "Started download with id " + id);
                component.setDownloadId(id);
            }
        }
        // Added after all transfers have been started.
        activeDownloads.add(addOn);
    }

    /**
     * Reconnects a transfer reported by the transfer service to its add-on by S3 key and attaches
     * handlers that behave like those in downloadAddOn; transfers whose key matches no listed
     * component are ignored.
     */
    public void resumedDownload(TransferObserver transfer) {
        log(LogTag.DOWNLOAD_DELEGATE, "Resumed download " + transfer);
        if (transfer == null)
            return;
        String key = transfer.getKey();
        // Searches maps before extras; getMapList and getExtraList may start a list load when
        // their list is null.
        AddOn addOn = getAddOnForKey(key);
        if (addOn != null) {
            String identifier = addOn.getIdentifier();
            // Cannot be null here, because getAddOnForKey only returns an add-on with a component
            // for this key.
            S3Item component = getS3ItemForKey(key, addOn);
            // Unlike downloadAddOn, these handlers mark the captured add-on object and cancel on
            // every error type, including DOWNLOAD_IN_PROGRESS.
            getResourceManager().attachDownloadTransferListener(component, new ResourceManager.FileTransferHandler() {
                @Override
                public void onTransferFinished(final S3Item c) {
                    component.releaseTransferID();
                    // The lookup only checks that some entry exists; since getEffectiveAddOn never
                    // returns null, the block always runs.
                    if (getEffectiveAddOn(identifier) != null) {
                        addOn.markComponentAsDownloaded(c.getFileName());
                        // Uses the component passed back by the callback to decide on extraction,
                        // under the same one-task-per-file rule as downloadAddOn.
                        if (c.isExtractionRequired() && !c.isExtracted()) {
                            if (extractionFinished(c.getFileName())) {
                                extractComponent(c, identifier);
                            }
                        }
                        if (handler != null)
                            handler.onProgressUpdateTick();
                        if (addOn.areDownloadsCompleted()) {
                            addOn.renameCompletedDownloads();
                            onDownloaded(addOn);
                        }
                    }
                }

                @Override
                public void onTransferFailed(String message, AwsError error) {
                    log(LogTag.DOWNLOAD_DELEGATE, "Download of " + identifier + " failed, because" + error.toString());
                    // As above, the condition always holds, so a failure always shows the dialog
                    // and cancels with file deletion.
                    if (getEffectiveAddOn(identifier) != null) {
                        getNotificationManager().showDialog(NotificationManager.DialogType.DOWNLOAD_HARD_FAILURE, showSupport -> {
                            if (showSupport)
                                getNotificationManager().showContactSupportDialog();
                        }, "");
                        cancelDownload(identifier, true);
                        if (handler != null)
                            handler.onProgressUpdateTick();
                    }
                }

                @Override
                public void onTransferProgressChange(S3Item c, long current, long total) {
                    if (getEffectiveAddOn(identifier) != null) {
                        getEffectiveAddOn(identifier).setDownloadProgressOfComponent(c.getFileName(), current, total);
                        if (handler != null)
                            handler.onProgressUpdateTick();
                    }
                }
            });
            // Recorded as active so isAddOnDownloading and isExtraDataUpdateInProgress see resumed
            // transfers.
            activeDownloads.add(addOn);
        }
    }

    /**
     * Returns the first add-on, maps before extras, that owns a component with exactly this S3
     * key; null or empty keys return null without touching the lists.
     */
    private AddOn getAddOnForKey(String key) {
        if (key == null || key.isEmpty())
            return null;

        // getMapList returns a copy, so iterating cannot clash with a concurrent list replacement.
        for (AddOn addOn : getMapList()) {
            S3Item component = getS3ItemForKey(key, addOn);
            if (component != null)
                return addOn;
        }
        for (AddOn addOn : getExtraList()) {
            S3Item component = getS3ItemForKey(key, addOn);
            if (component != null)
                return addOn;
        }
        return null;
    }

    /**
     * Exact string match on the S3 key; null components are skipped, and an add-on without
     * components yields null.
     */
    private S3Item getS3ItemForKey(String key, AddOn addOn) {
        if (key == null || key.isEmpty() || addOn == null || addOn.getComponents().isEmpty())
            return null;

        for (S3Item s3Item : addOn.getComponents()) {
            if (s3Item != null)
                if (key.equals(s3Item.getS3Key()))
                    return s3Item;
        }

        return null;
    }

    /**
     * Fetches the group's media, picks the company icon with the highest version above the stored
     * one, removes images from a different earlier group, then downloads the new icon into User/
     * and records filename, group and version only after the transfer finishes. Example: stored
     * version 3 and icons with versions 4 and 5 selects version 5; stored version 5 selects none.
     */
    public void loadCompanyImages() {
        List<String> l = getBackendManager().getGroupNames();
        // Only the first group name is used; with no groups nothing is fetched.
        final String group = l == null || l.isEmpty() ? null : l.get(0);
        if (getNavigatorApiManager() != null && group != null) {
            getNavigatorApiManager().getGroupMedia((resources -> {
                if (resources != null) {
                    S3Item companyIcon = null;
                    int version = -1;
                    // Each media resource is wrapped with the group path so its components carry
                    // device and cloud directories.
                    for (Resource resource : resources) {
                        AddOn addOn = TransformationUtils.wrapInformationInAddon(
                                resource,
                                getPublicDataPath(),
                                getPrivateDataPath(),
                                "group/" + group + "/");
                        List<S3Item> items = addOn.getComponents();
                        for (S3Item item : items) {
                            String itemName = SimpleTextUtils.removeFileEnding(item.getFileName());
                            int itemVersion = SimpleTextUtils.extractMapVersion(itemName);
                            // The prefix is "company_icon"; an icon is taken only if newer than
                            // both the best found so far and the stored icon version.
                            if (itemName.startsWith("company_icon.png".split("\\.")[0]) && itemVersion > version && itemVersion > getSettings().getCompanyIconVersion()) {
                                companyIcon = item;
                                version = itemVersion;
                            }
                        }
                    }
                    // Group information is fetched even when no new icon was found, so outdated
                    // images from another group are still removed.
                    if (getNavigatorApiManager() != null) {
                        final S3Item finalCompanyIcon = companyIcon;
                        final int finalCompanyIconVersion = version;
                        getNavigatorApiManager().getGroupInformation(info -> {
                            String oldGroup = null;
                            if (info != null) {
                                oldGroup = info.getGroupName();
                            }
                            // The stored images group is compared with the group name just
                            // returned; any mismatch, including a null current group, removes the
                            // stored images.
                            String oldImagesGroup = getSettings().getCompanyImagesGroup();
                            if (oldImagesGroup != null && !oldImagesGroup.equals(oldGroup)) {
                                removeCompanyImages();
                            }
                            // Without current group information nothing is downloaded, even if a
                            // newer icon was found.
                            if (oldGroup == null)
                                return;

                            // The old icon file is deleted before the new one is downloaded, so a
                            // failed transfer leaves no icon file, while the stored settings still
                            // name the old one.
                            if (finalCompanyIcon != null) {
                                new File(getPublicDataPath() + "User/" + getSettings().getCompanyIconFilename()).delete();
                                log(LogTag.AWS_MANAGER, "download company icon from group " + oldGroup + " with filename " + finalCompanyIcon.getFileName());
                                finalCompanyIcon.setDeviceDir(getPublicDataPath() + "User/");
                                String downloadGroup = oldGroup;
                                getResourceManager().downloadFile(
                                        finalCompanyIcon,
                                        true,
                                        false,
                                        new ResourceManager.FileTransferHandler() {
                                            // Settings change only on success; the failure and
                                            // progress callbacks do nothing.
                                            @Override
                                            public void onTransferFinished(S3Item item) {
                                                getSettings().setCompanyIconFilename(finalCompanyIcon.getFileName());
                                                getSettings().setCompanyImagesGroup(downloadGroup);
                                                getSettings().setCompanyIconVersion(finalCompanyIconVersion);
                                            }

                                            @Override
                                            public void onTransferFailed(String message, AwsError error) {

                                            }

                                            @Override
                                            public void onTransferProgressChange(S3Item item, long current, long total) {

                                            }
                                        });
                            }
                        });
                    }
                }
            }));
        }
    }

    /**
     * Cancels every component's transfer and extraction, optionally deletes downloaded and partial
     * files plus extracted archive contents, then restores the add-on's state from a saved
     * SYSTEM_MAP_UPDATES entry if one exists, or resets it to NOT_LOADABLE. getEffectiveAddOn must
     * find the add-on, since its components drive the cancellation.
     */
    public void cancelDownload(String addOnIdentifier, boolean alsoDeleteFiles) {
        log(LogTag.DOWNLOAD_DELEGATE, "Cancel button clicked - " + addOnIdentifier + ", " + alsoDeleteFiles);
        AddOn addOn = getEffectiveAddOn(addOnIdentifier);
        // Every component is cancelled, whether or not its transfer is still running; the log
        // records the resource manager's answer.
        for (S3Item component : addOn.getComponents()) {
            boolean result = getResourceManager().cancelDownload(component);
            component.releaseTransferID();
            log(LogTag.DOWNLOAD_DELEGATE, "Canceled component " + component.getFileName() + " - " + result);
            // Cancel Extraction
            if (component.getFileName().endsWith(".zip")) {
                // Cancellation is requested on a running extraction task and its entry is dropped,
                // so extractionFinished reports true for that archive afterwards.
                ExtractionTask task = extraTasks.get(component.getFileName());
                if (task != null)
                    task.cancel(true);
                extraTasks.remove(component.getFileName());
            }
            // The ".downloading" path is the partial file written during transfer, so both the
            // finished and unfinished forms are removed.
            if (alsoDeleteFiles) {
                DataUtils.deletePath(component.getDevicePath());
                DataUtils.deletePath(component.getDevicePath() + ".downloading");
                if (component.getFileName().endsWith(".zip")) {
                    // Only extracted files not also recorded for another installed map are
                    // deleted.
                    deleteArchiveOfComponent(component, null);
                }
            }
        }
        // Removal uses the object looked up at the start; the state reset below looks the add-on
        // up again by identifier.
        activeDownloads.remove(addOn);
        addOn.setStartingDownload(false);
        // A saved entry holds the add-on's JSON form from before this download; restoring it and
        // deleting the entry returns the list item to that state.
        Object downloadedAddOnFromSettings = SettingsUtils.getObject("SYSTEM_MAP_UPDATES", addOnIdentifier, null);
        // No saved entry: the item goes back to a not-yet-downloaded state.
        if (downloadedAddOnFromSettings == null) {
            getEffectiveAddOn(addOnIdentifier).resetComponentsProgress();
            getEffectiveAddOn(addOnIdentifier).setStartingDownload(false);
            getEffectiveAddOn(addOnIdentifier).setAvailability(LocalAddOnAvailability.NOT_LOADABLE);
        } else {
            // Values of other types are ignored, but the entry is still removed.
            if (downloadedAddOnFromSettings instanceof JSONObject)
                getEffectiveAddOn(addOnIdentifier).fromJson((JSONObject) downloadedAddOnFromSettings);
            SettingsUtils.remove("SYSTEM_MAP_UPDATES", addOnIdentifier);
        }
    }

    /**
     * Synchronized so completions arriving from several transfer threads run the first steps one
     * at a time. Install work then moves off the OS thread for the license update and back onto it
     * for reload and UI, installing at once or deferring while navigation runs; in both cases the
     * add-on is persisted and counts are refreshed.
     */
    synchronized void onDownloaded(AddOn addOn) {
        log(LogTag.DOWNLOAD_DELEGATE, "Downloaded " + addOn.getTitle());
        // Hashes of plain files are computed on background threads, so they may not be stored yet
        // when the steps below run.
        storeDownloadedHash(addOn);
        String identifier = addOn.getIdentifier();
        // LOADABLE marks the files as complete but not yet installed; LOADED is set only after a
        // successful install below.
        getEffectiveAddOn(identifier).setAvailability(LocalAddOnAvailability.LOADABLE);
        getEffectiveAddOn(identifier).releaseTransferIDs();
        getEffectiveAddOn(identifier).setStartingDownload(false);
        activeDownloads.remove(addOn);
        // The license update runs only when no extra download is still active, so a multi-add-on
        // bundle update triggers it once the last extra has finished.
        getSharedManager().runOnNonOSThread(() -> {
            if (!isExtraDataUpdateInProgress())
                getLicenseManager().updateLicensedContents();
            getSharedManager().runOnOSThread(() -> {
                // While navigation runs, installation waits until reloadDownloadedContents.
                if (!getRoutingController().isNavigationInProgress()) {
                    // Removes the older installed version linked to this add-on before the map
                    // data reload, so the reload does not load both.
                    deleteUpdatedAddOn(addOn);
                    SettingsUtils.remove("SYSTEM_MAP_RELOADS", addOn.getIdentifier());
                    // The reload result is not checked; the add-on is marked LOADED regardless.
                    reloadMapData();
                    getSettingsController().applyStoredMapSettings();
                    getEffectiveAddOn(identifier).setAvailability(LocalAddOnAvailability.LOADED);
                    getScreenManager().updateUserPoiExistence();
                    if (addOn.isMap())
                        getNotificationManager().showToast(NotificationManager.ToastType.DOWNLOAD_INSTALLED, addOn.getTitle());
                    log(LogTag.DOWNLOAD_DELEGATE, "Installation of " + addOn.getTitle() + " completed successfully");
                    if (addOn.isMap() || addOn.containsMapFile()) {
                        getBackendManager().initializeTrafficService();
                        getInternalCommunicationsManager().MapDelegate_reloadRoadBlocks();
                    }
                    if (handler != null)
                        handler.onDownloaded(addOn);
                    getInternalCommunicationsManager().SearchDelegate_resetSearchCountries();
                } else if (!SettingsUtils.getAllStringsOf("SYSTEM_MAP_RELOADS").contains(addOn.getIdentifier())) {
                    reloadRequired = true;
                    SettingsUtils.put("SYSTEM_MAP_RELOADS", addOn.getIdentifier(), addOn.getIdentifier());
                    if (handler != null)
                        handler.onDownloaded(addOn);
                    log(LogTag.DOWNLOAD_DELEGATE, "Download of " + addOn.getTitle() + " completed successfully, could not install because navigation is running.");
                    if (addOn.isMap())
                        getNotificationManager().showToast(NotificationManager.ToastType.MAP_DOWNLOAD_COMPLETED, addOn.getTitle());
                }
                // Runs for installed and deferred add-ons alike, so the persisted list includes
                // deferred downloads.
                storeDownloadedAddOn(addOn);
                // Device information and the extras toast wait until no hosted transfer is
                // running, so a batch reports once at its end.
                if (!getResourceManager().areHostedTransfersInProgress()) {
                    if (getNavigatorApiManager() != null)
                        getNavigatorApiManager().updateDeviceInformation();
                    if (addOn.isExtra())
                        getNotificationManager().showToast(NotificationManager.ToastType.DOWNLOAD_INSTALLED, getUpdateBundleName());
                }
                // Applies a downloaded map design immediately, even when installation was
                // deferred.
                checkInstantActions(addOn);
                updateMapUpdateCount();
                updateExtraUpdateCount();
            });
        });
    }

    /**
     * Returns the SDK's success flag for reloading map data.
     */
    private boolean reloadMapData() {
        return getSdkManager().reloadMapData();
    }

    /**
     * Starts extraction of a downloaded archive and registers the task under the archive name.
     * Extra archives are unpacked into the public and private data paths, other archives into
     * GeoData/Custom/. On success the extracted files are recorded for the archive with version
     * -1, each file's SHA-256 is stored, and the add-on is completed if all components are done.
     */
    void extractComponent(final S3Item component, final String addOnIdentifier) {
        log(LogTag.DOWNLOAD_DELEGATE, "Start extraction of " + component.getFileName());
        final String componentName = component.getFileName();
        ResourceManager.FileExtractionHandler extractionHandler = new ResourceManager.FileExtractionHandler() {
            @Override
            public void onTransferFinished(final S3Item c, List<String> installedFiles) {
                // Only a non-empty file list counts as success; an empty list leaves the task
                // registered, so extractionFinished keeps reporting false for this archive.
                if (!installedFiles.isEmpty()) {
                    log(LogTag.DOWNLOAD_DELEGATE, "Finished extraction of " + component.getFileName());
                    // Recording the extracted files lets deleteArchiveOfComponent,
                    // isExtraItemInstalled and checkDownloadedAddOnsStillExist find them later.
                    SettingsUtils.putAddOnArchiveComponents(new InstalledAddOnArchive(componentName, -1, installedFiles));
                    for (String file : installedFiles) {
                        // Files whose hash comes back empty get no stored hash.
                        String hash = DataUtils.calculateSha256ForFile(new File(file));
                        if (!hash.isEmpty())
                            SettingsUtils.storeDownloadHash(file, hash);
                    }
                    // Removing the task lets a later finished transfer of the same archive extract
                    // again.
                    extraTasks.remove(c.getFileName());
                    getEffectiveAddOn(addOnIdentifier).markComponentAsExtracted(componentName);
                    AddOn addOn = getEffectiveAddOn(addOnIdentifier);
                    // Mirrors the completion check in the transfer handlers, which covers archives
                    // that finish extracting after their transfer completed.
                    if (addOn.areDownloadsCompleted()) {
                        addOn.renameCompletedDownloads();
                        onDownloaded(addOn);
                    }
                    if (handler != null)
                        handler.onExtractionFinished();
                }
            }

            // A failed extraction cancels the whole add-on and deletes its files, including other
            // components already downloaded.
            @Override
            public void onTransferFailed(String message, AwsError error) {
                log(LogTag.DOWNLOAD_DELEGATE, "Extraction of " + component.getFileName() + " failed with exception - " + error.toString());
                getNotificationManager().showAwsDialog(message, error);
                cancelDownload(addOnIdentifier, true);
                if (handler != null)
                    handler.onExtractionFailed();
            }

            @Override
            public void onTransferProgressChange(S3Item c, long current, long total) {
                getEffectiveAddOn(addOnIdentifier).updateExtractionProgressOfComponent(componentName, current, total);
                if (handler != null)
                    handler.onExtractionProgressUpdated();
            }
        };
        // DataUtils.isExtraArchive decides by the component's device path which extractor and
        // target directories to use.
        ExtractionTask task;
        if (DataUtils.isExtraArchive(component.getDevicePath()))
            task = getResourceManager().extractExtraArchiveFile(
                    component,
                    extractionHandler,
                    getPublicDataPath(),
                    getPrivateDataPath());
        else
            task = getResourceManager().extractFile(
                    component,
                    extractionHandler,
                    getPublicDataPath() + "GeoData/Custom/");
        // Registered after the task is returned; extractionFinished returns false from here until
        // the task is removed.
        extraTasks.put(component.getFileName(), task);
    }

    /**
     * A downloaded map design (.xmd) under the LocalionM/Settings/Map/ folder is applied as the
     * current map style; path and suffix are compared case-insensitively, and with several designs
     * the last one wins.
     */
    private void checkInstantActions(AddOn addOn) {
        for (S3Item item : addOn.getComponents()) {
            if (item.getFileName().toLowerCase().endsWith(".xmd") && item.getDevicePath().toLowerCase().contains("LocalionM/Settings/Map/".toLowerCase())) {
                String styleDescriptor = DataUtils.getDesignNameOf(item.getDevicePath());
                getInternalCommunicationsManager().MapSettings_setMapStyle(styleDescriptor);
            }
        }
    }

    /**
     * Installs add-ons whose installation was deferred during navigation. Each remembered
     * identifier still found in the lists is marked LOADED, its older linked version is removed
     * and its title is collected, then map data is reloaded once. Markers and reloadRequired are
     * cleared only after a successful reload, so a failed reload is retried on the next call. Does
     * nothing while navigation runs.
     */
    public void reloadDownloadedContents() {
        if (!getRoutingController().isNavigationInProgress()) {
            getSettingsController().applyStoredMapSettings();
            StringBuilder mapUpdateMessage = new StringBuilder();
            // Read once and used both for installing and for clearing, so markers added during
            // this call remain for the next call.
            List<String> storedIdentifiers = SettingsUtils.getAllStringsOf("SYSTEM_MAP_RELOADS");
            boolean isAnyMapAddOnInBundle = false;
            for (String storedIdentifier : storedIdentifiers) {
                if (storedIdentifier != null && !storedIdentifier.isEmpty()) {
                    AddOn addOn = getEffectiveAddOn(storedIdentifier);
                    // Guards against an identifier no longer in any list, in which case
                    // getEffectiveAddOn returns a new AddOn with a different identifier.
                    if (addOn.getIdentifier().equals(storedIdentifier)) {
                        getEffectiveAddOn(storedIdentifier).setAvailability(LocalAddOnAvailability.LOADED);
                        deleteUpdatedAddOn(addOn);
                        // Builds a comma-separated title list; e.g. titles "A" and "B" give "A,
                        // B".
                        mapUpdateMessage.append(mapUpdateMessage.length() > 0 ? ", " + addOn.getTitle() : addOn.getTitle());
                        isAnyMapAddOnInBundle |= addOn.isMap();
                    }
                }
            }
            // One reload covers all deferred add-ons.
            boolean result = reloadMapData();
            // On failure, reloadRequired and the markers stay set.
            if (result) {
                setReloadRequired(false);
                for (String storedIdentifier : storedIdentifiers) {
                    if (storedIdentifier != null && !storedIdentifier.isEmpty())
                        SettingsUtils.remove("SYSTEM_MAP_RELOADS", storedIdentifier);
                }
            }
            getScreenManager().updateUserPoiExistence();
            // Only the download screen's list is refreshed; other screens are left alone.
            if (getScreenManager().getNameOfCurrentScreen().equals("DOWNLOAD_SCREEN")) {
                if (handler != null)
                    handler.reloadList();
            }
            if (isAnyMapAddOnInBundle)
                getBackendManager().initializeTrafficService();
            getInternalCommunicationsManager().SearchDelegate_resetSearchCountries();
            if (!getResourceManager().areHostedTransfersInProgress())
                getNavigatorApiManager().updateDeviceInformation();
            // The toast is shown even when no deferred add-on was found, in which case the message
            // is empty.
            getNotificationManager().showToast(NotificationManager.ToastType.DOWNLOAD_INSTALLED, mapUpdateMessage.toString());
        }
    }

    /**
     * Removes the previously installed version that a newly installed add-on replaces. Files
     * shared with the new add-on are kept, its saved update snapshot is dropped, and the list
     * entry takes the linked version when that is higher, along with a refreshed translated
     * description.
     */
    private void deleteUpdatedAddOn(final AddOn addOn) {
        // A null result (no linked version, or no matching older entry) means there is nothing to
        // remove.
        AddOn linkedAddOn = getLinkedAddOn(addOn);
        if (linkedAddOn != null) {
            log(LogTag.DOWNLOAD_DELEGATE, "Delete updated add on " + addOn.getIdentifier());
            boolean result = deleteAddOn(linkedAddOn, addOn);
            log(LogTag.DOWNLOAD_DELEGATE, "Tried deleting " + linkedAddOn.getIdentifier() + ", success: " + result);
            SettingsUtils.remove("SYSTEM_MAP_UPDATES", addOn.getIdentifier());
            // The description is read before the version change below.
            String description = getTranslationManager().getMapDescription(getEffectiveAddOn(addOn.getIdentifier()), "ptrs");
            // Example: version 4 linked to 5 takes version 5; version 5 linked to 4 keeps 5.
            if (addOn.getLinkedVersion() > addOn.getVersion())
                getEffectiveAddOn(addOn.getIdentifier()).setVersion(addOn.getLinkedVersion());
            getEffectiveAddOn(addOn.getIdentifier()).setDescription(description);
        }
    }

    /**
     * Deletes every add-on the bundle marks for deletion; each successfully deleted one is removed
     * from the bundle. Returns true only if all deletions succeed, and true for an empty list.
     * Deletions are refused while navigation runs, so the result is false then.
     */
    public boolean deleteToRemoveOfBundle(ResourceBundleWrapper bundle) {
        boolean result = true;
        for (AddOn addOnToRemove : bundle.getAddOnsToDelete()) {
            boolean temp = deleteAddOn(addOnToRemove.getIdentifier());
            if (temp)
                bundle.removeToDeleteAddOn(addOnToRemove);
            // The loop keeps going after a failure, so later add-ons are still tried.
            result &= temp;
        }
        return result;
    }

    /**
     * True whenever no task is registered for the file, including archives that never started
     * extracting.
     */
    private boolean extractionFinished(String file) {
        return extraTasks.get(file) == null;
    }

    /**
     * Deleting without an updated add-on means only files shared with installed maps are kept.
     */
    boolean deleteAddOn(AddOn addOn) {
        return deleteAddOn(addOn, null);
    }

    /**
     * Deletes all of an add-on's components from disk and removes their stored hashes; archives
     * remove only extracted files not recorded for other installed maps or for updatedAddOn. The
     * result covers plain files only: a missing file counts as deleted, and the result turns false
     * at the first plain file that cannot be deleted and stays false.
     */
    boolean deleteAddOn(AddOn addOn, AddOn updatedAddOn) {
        log(LogTag.DOWNLOAD_DELEGATE, "Delete or try " + addOn.getIdentifier());
        boolean result = true;
        for (S3Item component : addOn.getComponents()) {
            if (component != null) {
                // Archives are handled through their recorded extracted files, and their outcome
                // does not affect the result.
                if (component.getFileName().endsWith(".zip")) {
                    deleteArchiveOfComponent(component, updatedAddOn);
                    log(LogTag.DOWNLOAD_DELEGATE, "Deleted " + component.getDevicePath());
                } else {
                    File fileToDelete = new File(component.getDevicePath());
                    boolean success;
                    // Because result is tested first, once it is false no further plain file is
                    // passed to DataUtils.deleteFile.
                    if (result && (!fileToDelete.exists() || DataUtils.deleteFile(component.getDevicePath())))
                        success = true;
                    else
                        success = false;
                    result = success;
                    SettingsUtils.removeDownloadHash(component.getDevicePath());
                    log(LogTag.DOWNLOAD_DELEGATE, "Deleted " + component.getDevicePath() + " " + result);
                }
            }
        }
        return result;
    }

    /**
     * Deletes the extracted files no other installed map still needs, removes their hashes, and
     * forgets the archive's recorded file list.
     */
    private void deleteArchiveOfComponent(S3Item component, AddOn updatedAddOn) {
        Set<String> subComponents = determineSafeToDeleteSubComponents(component, updatedAddOn);
        for (String subComponent : subComponents) {
            log(LogTag.DOWNLOAD_DELEGATE, "Delete archive of component " + subComponent);
            DataUtils.deleteFile(subComponent);
            SettingsUtils.removeDownloadHash(subComponent);
        }
        // The record is removed even when some files were kept for other add-ons.
        SettingsUtils.removeAddOnArchiveComponents(component.getFileName());
    }

    /**
     * Returns the files recorded for this archive minus files recorded for any other component of
     * installed maps or of updatedAddOn. Example: this archive recorded {x, y} and another map's
     * archive recorded {y, z}: only x is returned.
     */
    private Set<String> determineSafeToDeleteSubComponents(S3Item component, AddOn updatedAddOn) {
        Set<String> locallyKnownSubComponents = new HashSet<>(SettingsUtils.getAddOnArchiveComponents(component));
        Set<String> otherKnownSubComponents = new HashSet<>();
        // Only installed maps are consulted; installed extras are not part of this set.
        List<AddOn> addOnsToConsider = new ArrayList<>(offlineMapList);
        // Including the replacing add-on keeps files that the new version reuses when the old
        // version is deleted.
        if (updatedAddOn != null)
            addOnsToConsider.add(updatedAddOn);
        for (AddOn addOn : addOnsToConsider) {
            for (S3Item comp : addOn.getComponents()) {
                // A component is treated as "other" unless it is both equal to this one and has
                // the same ETag, so the same archive name with a different ETag still protects its
                // files.
                if (!comp.equals(component) || !comp.getETag().equals(component.getETag()))
                    otherKnownSubComponents.addAll(SettingsUtils.getAddOnArchiveComponents(comp));
            }
        }
        // What remains is recorded only for this archive.
        locallyKnownSubComponents.removeAll(otherKnownSubComponents);
        return locallyKnownSubComponents;
    }

    /**
     * Stops both the map and the shared-extra data requests in the resource manager.
     */
    private void stopLoading() {
        getResourceManager().stopLoadingMapData();
        getResourceManager().stopLoadingSharedExtraData();
    }

    /**
     * Schedules a timeout for the current list load, replacing any earlier one. If it fires before
     * onMapListLoadComplete or onExtraListLoadComplete cancels it, the load guard is released and
     * the first firing reloads once without a new timeout; a firing with no retry left reports a
     * hard connection failure.
     */
    void startTimeOutObserver(boolean isMapData) {
        stopTimeOutObserver();
        // A fresh terminator per schedule, so cancelling affects only the latest timeout.
        RunnableTerminator terminator = new RunnableTerminator();
        // Each schedule grants one retry.
        retryAllowed = true;
        timeoutTaskTerminator = terminator;
        // Runs on the OS thread after Duration.TIME_OUT_MAPS_REQUEST unless cancelled through the
        // terminator.
        getSharedManager().runOnOSThread(() -> {
            synchronized (DownloadManager.this) {
                extraListLoadOnGoing = false;
            }
            // The retry is consumed before reloading.
            if (retryAllowed) {
                retryAllowed = false;
                stopLoading();
                resetListData(isMapData);
                // reload=false passes startTimeOut=false, so the retry itself has no timeout.
                loadListFromSource(isMapData, false);
            } else {
                stopLoading();
                // The alert and support contact are offered only for extra lists, since the flag
                // is the inverse of isMapData.
                if (handler != null)
                    handler.onHardConnectionFailure(!isMapData);
            }
        }, Duration.TIME_OUT_MAPS_REQUEST, terminator);
    }

    /**
     * Cancels the pending timeout, if any, and forgets it, so a later call does nothing.
     */
    public void stopTimeOutObserver() {
        if (timeoutTaskTerminator != null) {
            timeoutTaskTerminator.cancelExecution();
            timeoutTaskTerminator = null;
        }
    }

    /**
     * Finds the list entry holding the version stored as this add-on's linked version. Maps match
     * on name and type, then on exact version and MAP_CONTENT, or else on a component of that
     * version, which yields a new AddOn built from that component; extras match on identifier,
     * version and MAP_CONTENT. Returns null when nothing matches.
     */
    public AddOn getLinkedAddOn(AddOn addOn) {
        if (addOn != null) {
            String typeName = SimpleTextUtils.extractMapNameAndType(addOn.getIdentifier());
            int linkedAddOnVersion = addOn.getLinkedVersion();
            // -1 means no version was linked, so there is nothing to search for.
            if (linkedAddOnVersion == -1)
                return null;
            // getMapList may start a map load when mapList is null and returns a copy.
            for (AddOn linkedMap : getMapList()) {
                int mapCompositeContent = addOn.getMetaDataInt("MAP_CONTENT");
                int linkedMapCompositeContent = linkedMap.getMetaDataInt("MAP_CONTENT");
                String linkedTypeName = SimpleTextUtils.extractMapNameAndType(linkedMap.getIdentifier());
                if (typeName.equals(linkedTypeName)) {
                    // Example: an add-on with linked version 4 matches a map entry of version 4
                    // with the same MAP_CONTENT value.
                    if (linkedAddOnVersion == linkedMap.getVersion() && mapCompositeContent == linkedMapCompositeContent)
                        return linkedMap;
                    // A map entry with other versions can still hold a component of the linked
                    // version; it is returned wrapped in its own AddOn.
                    for (S3Item linkedComponent : linkedMap.getComponents()) {
                        if (linkedAddOnVersion == linkedComponent.getVersion())
                            return new AddOn(linkedMap, linkedComponent);
                    }
                }
            }
            // Extras need the identical identifier, not just the same name and type.
            for (AddOn linkedExtra : extraList != null ? extraList : Collections.<AddOn>emptyList()) {
                int mapCompositeContent = addOn.getMetaDataInt("MAP_CONTENT");
                int linkedExtraCompositeContent = linkedExtra.getMetaDataInt("MAP_CONTENT");
                if (addOn.getIdentifier().equals(linkedExtra.getIdentifier())) {
                    if (linkedAddOnVersion == linkedExtra.getVersion() && mapCompositeContent == linkedExtraCompositeContent)
                        return linkedExtra;
                }
            }
        }
        return null;
    }

    /**
     * Downloads a newer version of an add-on listed as an update. Unlike downloadAddOn, the
     * handlers act on the captured object without a new lookup, and the add-on is not added to
     * activeDownloads, so isAddOnDownloading and isExtraDataUpdateInProgress do not see it.
     */
    public void updateAddOn(String addOnIdentifier, boolean isMobileDataAllowed) {
        AddOn replacementAddOn = getEffectiveAddOn(addOnIdentifier);
        if (replacementAddOn != null) {
            log(LogTag.DOWNLOAD_DELEGATE, "Update " + replacementAddOn);
            // One transfer per non-null component, with the returned id stored on the component
            // for cancellation.
            for (S3Item component : replacementAddOn.getComponents()) {
                if (component != null) {
                    long id = getResourceManager().downloadFile(component,
                            isMobileDataAllowed,
                            true,
                            new ResourceManager.FileTransferHandler() {
                                @Override
                                public void onTransferFinished(S3Item item) {
                                    // Marks the object captured at start, even if a list reload
                                    // has replaced it since.
                                    replacementAddOn.markComponentAsDownloaded(item.getFileName());
                                    if (item.isExtractionRequired() && !item.isExtracted()) {
                                        if (extractionFinished(item.getFileName())) {
                                            extractComponent(item, addOnIdentifier);
                                        }
                                    }
                                    // Released after the extraction check, unlike downloadAddOn,
                                    // where it is released first.
                                    item.releaseTransferID();
                                    if (handler != null)
                                        handler.onProgressUpdateTick();
                                    if (replacementAddOn.areDownloadsCompleted()) {
                                        replacementAddOn.renameCompletedDownloads();
                                        onDownloaded(replacementAddOn);
                                    }
                                }

                                @Override
                                public void onTransferFailed(String message, AwsError error) {
                                    log(LogTag.DOWNLOAD_DELEGATE, "Download of " + addOnIdentifier + " failed, because" + error);
                                    // As in downloadAddOn, DOWNLOAD_IN_PROGRESS only ticks
                                    // progress; here the transfer id is also released only for
                                    // real failures.
                                    if (error != AwsError.DOWNLOAD_IN_PROGRESS) {
                                        getNotificationManager().showDialog(NotificationManager.DialogType.DOWNLOAD_HARD_FAILURE, showSupport -> {
                                            if (showSupport)
                                                getNotificationManager().showContactSupportDialog();
                                        }, "");
                                        // Releases the component captured by the loop, which may
                                        // differ from the component object passed to the callback.
                                        component.releaseTransferID();
                                        cancelDownload(addOnIdentifier, true);
                                    }
                                    if (handler != null)
                                        handler.onProgressUpdateTick();
                                }

                                @Override
                                public void onTransferProgressChange(S3Item item, long current, long total) {
                                    replacementAddOn.setDownloadProgressOfComponent(item.getFileName(), current, total);
                                    if (handler != null)
                                        handler.onProgressUpdateTick();
                                }
                            });
                    component.setDownloadId(id);
                }
            }
        } else
            log(LogTag.DOWNLOAD_DELEGATE, "Update add on null");
    }

    /**
     * Builds LOADED map add-ons from the geo database's installed countries. Each holds the
     * country's database file, its alternate file and any recorded extracted archive from
     * GeoData/Talvivio/ and the public path; only countries whose main database file exists with
     * non-zero size are returned. The version is the highest part version, e.g. parts of versions
     * 3, 4 and 2 give 4.
     */
    public List<AddOn> createInstalledMapsList() {
        // An empty id list triggers a rescan, so callers clear installedIds to force fresh
        // results.
        if (installedIds.isEmpty())
            determineInstalledMaps();
        List<AddOn> list = new ArrayList<>();
        // Maps a name-and-type key to an extracted archive's file name, as stored in settings.
        Map<String, String> addOnArchives = SettingsUtils.getAddOnArchives();

        // Iterates a copy, so replacing or clearing installedIds meanwhile does not disturb the
        // loop.
        for (Integer id : new ArrayList<>(installedIds)) {
            AddOn addOn = new AddOn();
            addOn.setAvailability(LocalAddOnAvailability.LOADED);
            addOn.setType(AddOnType.ADD_ON_TYPE_MAP);
            String path = getPublicDataPath() + "GeoData/Talvivio/";
            GeoDbManager.CountryInfo countryInfo = installedCountries.get(id);
            // Missing country information gives an empty name, which fails the check below, so
            // that id is skipped.
            String filename = countryInfo != null ? countryInfo.filename : "";

            // The name must be longer than ".db" itself, so something precedes the extension.
            if (filename.length() > 3 && filename.endsWith(".db")) {
                String countryIdentifier = SimpleTextUtils.extractIndependentAddOnIdentifier(filename);
                // The alternate file's name comes from DataUtils.getLpdNameOf for the country in
                // the same folder.
                String alternateFileName = DataUtils.getLpdNameOf(countryIdentifier, getPublicDataPath() + "GeoData/Talvivio/");
                S3Item s3Item = new S3Item(filename);
                s3Item.setDeviceDir(path);
                File dbFile = new File(s3Item.getDevicePath());
                // A missing file or a directory counts as size 0.
                long dbSize = (dbFile.exists() && dbFile.isFile()) ? dbFile.length() : 0;
                // A custom transfer still writing this file makes it count as absent: e.g. 40 of
                // 100 bytes gives size 0, while 100 of 100 or 0 bytes keeps the file size.
                ResourceManager.DownloadProgress progress = getResourceManager().getCustomTransferForFileName(filename);
                if (progress != null) {
                    if (progress.getCurrentProgress() > 0 && progress.getCurrentProgress() != progress.getTotalSize())
                        dbSize = 0;
                }
                s3Item.setSize(dbSize);
                if (dbSize > 0)
                    addOn.addPart(s3Item);

                // The alternate file follows the same size and in-progress rules but only adds a
                // part; it does not decide whether the map is listed.
                S3Item sAlternateS3Item = new S3Item(alternateFileName);
                sAlternateS3Item.setDeviceDir(path);
                File dbAlternateFile = new File(sAlternateS3Item.getDevicePath());
                long dbAlternateSize = (dbAlternateFile.exists() && dbAlternateFile.isFile()) ? dbAlternateFile.length() : 0;

                ResourceManager.DownloadProgress alternateProgress = getResourceManager().getCustomTransferForFileName(alternateFileName);
                if (alternateProgress != null) {
                    if (alternateProgress.getCurrentProgress() > 0 && alternateProgress.getCurrentProgress() != alternateProgress.getTotalSize())
                        dbAlternateSize = 0;
                }
                sAlternateS3Item.setSize(dbAlternateSize);
                if (dbAlternateSize > 0)
                    addOn.addPart(sAlternateS3Item);

                // Extracted archive belonging to this map
                S3Item extraItem = null;
                String geoDataContentString = SimpleTextUtils.extractMapNameAndType(countryIdentifier);
                // A recorded archive is added as a part even when its files are gone; it is marked
                // extracted only when all recorded files exist.
                if (addOnArchives.containsKey(geoDataContentString)) {
                    String extraName = addOnArchives.get(geoDataContentString);
                    extraItem = new S3Item(extraName);
                    extraItem.setDeviceDir(getPublicDataPath());
                    if (isExtraItemInstalled(extraItem))
                        extraItem.setExtracted(true);
                    addOn.addPart(extraItem);
                }
                // Finally add addon
                if (dbSize > 0) {
                    // The identifier is the database file name without its extension.
                    addOn.setIdentifier(SimpleTextUtils.removeFileEnding(filename));
                    addOn.setAvailability(LocalAddOnAvailability.LOADED);
                    // The alternate item's version counts even if that file was not added as a
                    // part.
                    int version = Math.max(s3Item.getVersion(), sAlternateS3Item.getVersion());
                    if (extraItem != null)
                        version = Math.max(version, extraItem.getVersion());
                    addOn.setVersion(version);

                    addOn.addMetaData("COUNTRY_ID", id.intValue());
                    // countryInfo is non-null here, because a non-empty filename came from it.
                    addOn.addMetaData("MAP_CONTENT", countryInfo.dataContent);
                    boolean parseSuccess = FormatUtils.parseMapName(addOn, filename, getTranslationManager());
                    // If the file name cannot be parsed into a display name, the country
                    // identifier serves as the name.
                    if (!parseSuccess)
                        addOn.addMetaData("COUNTRY_NAME", countryIdentifier);
                    log(LogTag.DOWNLOAD_DELEGATE, "Added installed map " + addOn.getIdentifier());
                    list.add(addOn);
                }
            }
        }
        return list;
    }

    /**
     * Reads the persisted extras, attaches any recorded extracted archive and marks each as
     * LOADED. Per identifier only the highest version is kept, and of equal versions the first one
     * read; e.g. v2 then v3 keeps v3, v3 then v2 keeps v3.
     */
    public List<AddOn> createInstalledExtrasList() {
        // Settings information for extras that are extracted
        Map<String, String> installedItems = SettingsUtils.getAddOnArchives();

        // Settings Information for extras
        List<AddOn> installedExtras;
        try {
            // Loading also drops entries whose files are missing and may rewrite the stored list.
            installedExtras = loadDownloadedList(AddOnType.ADD_ON_TYPE_EXTRA);
        } catch (JSONException e) {
            e.printStackTrace();
            installedExtras = new ArrayList<>();
        }
        // Attach extracted archives and keep only the highest version per identifier
        HashMap<String, AddOn> returnMap = new HashMap<>();
        // Each entry gets its archive part, availability and log line before the version
        // comparison, including entries that are then discarded.
        for (AddOn addOn : installedExtras) {
            String key = addOn.getIdentifier();
            if (installedItems.containsKey(key)) {
                S3Item extraItem = new S3Item(installedItems.get(key));
                extraItem.setDeviceDir(getPublicDataPath());
                if (isExtraItemInstalled(extraItem))
                    extraItem.setExtracted(true);
                addOn.addPart(extraItem);
            }
            addOn.setAvailability(LocalAddOnAvailability.LOADED);
            log(LogTag.DOWNLOAD_DELEGATE, "Added installed extra " + addOn.getIdentifier());
            // A strictly higher version replaces the kept entry; otherwise the current one is
            // skipped.
            AddOn returnMapAddOn = returnMap.get(addOn.getIdentifier());
            if (returnMapAddOn != null) {
                if (returnMapAddOn.getVersion() < addOn.getVersion())
                    returnMap.remove(addOn.getIdentifier());
                else
                    continue;
            }
            returnMap.put(addOn.getIdentifier(), addOn);
        }

        return new ArrayList<>(returnMap.values());
    }

    /**
     * Looks in each online component's device folder for files with the same resource name,
     * optionally with an "_number" suffix, and the same file ending, and turns each into a LOADED
     * local add-on. A found file is kept only if it is newer than a matching copy already kept or
     * a matching entry in localAddOns; older entries are removed from both collections, so
     * localAddOns is changed for the caller. A file matching no existing entry is not kept.
     */
    public List<AddOn> createCopiedExtrasList(Collection<AddOn> onlineAddOns, Collection<AddOn> localAddOns) {
        List<AddOn> copiedItems = new ArrayList<>();
        // Look for files on the device that match the online components
        for (AddOn addOn : onlineAddOns) {
            // Each online component is checked on its own, so one add-on with several components
            // can yield several candidates.
            List<S3Item> s3Items = addOn.getComponents();
            for (S3Item onlineS3Item : s3Items) {
                String onlineName = SimpleTextUtils.extractResourceIdentifier(onlineS3Item.getFileName());
                // Example: resource name "poi" and ending ".xmd" give the regex poi(_\d+)?\.xmd,
                // matching "poi.xmd" and "poi_12.xmd"; the backslash escapes the ending's first
                // character.
                Pattern pattern = Pattern.compile(onlineName + "(_\\d+)?\\" + onlineS3Item.getFileEnding());
                // listFiles returns null for a missing or unreadable folder, which the next line
                // skips.
                File[] copiedFiles = new File(onlineS3Item.getDeviceDir()).listFiles(pathname -> pattern.matcher(pathname.getName()).matches());
                if (copiedFiles != null)
                    for (File copiedFile : copiedFiles) {
                        // Create local file item
                        S3Item localS3Item = new S3Item(copiedFile.getName());
                        // The copy inherits the online component's device and cloud directories,
                        // so it can be matched and updated like a downloaded file.
                        localS3Item.setDeviceDir(onlineS3Item.getDeviceDir());
                        localS3Item.setCloudDir(onlineS3Item.getCloudDir());
                        localS3Item.setSize(copiedFile.length());
                        // Get a version code for the newly copied file
                        int versionCode = SimpleTextUtils.extractMapVersion(SimpleTextUtils.extractFileName(copiedFile.getName()));
                        // Create a new addon
                        final AddOn localTmpAddOn = new AddOn();
                        // Update general information
                        localTmpAddOn.setIdentifier(SimpleTextUtils.extractResourceIdentifier(localS3Item.getFileName()));
                        // The version number parsed from the file name serves as both the version
                        // and RELEASE_NUMBER.
                        localTmpAddOn.setVersion(versionCode);
                        localTmpAddOn.addMetaData("RELEASE_NUMBER", versionCode);
                        localTmpAddOn.setAvailability(LocalAddOnAvailability.LOADED);
                        // Add the recently created S3Item to the AddOn
                        localTmpAddOn.addPart(localS3Item);
                        // Set title and type
                        localTmpAddOn.setTitle(addOn.getTitle());
                        localTmpAddOn.setType(addOn.getType());
                        // Parse extra description
                        FormatUtils.parseAddonDescription(localTmpAddOn, copiedFile.getName(), getTranslationManager());

                        // Only add the copy if it replaces an older known version
                        boolean isNewer = false;
                        // isNewer reflects the last matching entry compared; with no match in
                        // either loop it stays false.
                        for (Iterator<AddOn> iterator = copiedItems.iterator(); iterator.hasNext(); ) {
                            AddOn tmpAddOn = iterator.next();
                            if (onlineName.equals(tmpAddOn.getIdentifier())) {
                                if (localTmpAddOn.getVersion() > tmpAddOn.getVersion()) {
                                    iterator.remove();
                                    isNewer = true;
                                } else
                                    isNewer = false;
                            }
                        }
                        // Removing here deletes the older installed entry from the caller's list,
                        // so the newer copy takes its place in mergeOfflineAndOnlineAddOns.
                        for (Iterator<AddOn> iterator = localAddOns.iterator(); iterator.hasNext(); ) {
                            AddOn tmpAddOn = iterator.next();
                            if (onlineName.equals(tmpAddOn.getIdentifier())) {
                                if (localTmpAddOn.getVersion() > tmpAddOn.getVersion()) {
                                    iterator.remove();
                                    isNewer = true;
                                } else
                                    isNewer = false;
                            }
                        }
                        // Example: installed v2 and a found file version 3 remove v2 and keep the
                        // copy; a found file version 2 matches but is not newer, so it is dropped.
                        if (isNewer)
                            copiedItems.add(localTmpAddOn);
                    }
            }
        }
        return copiedItems;
    }

    /**
     * Rebuilds the installed maps, then compares each online map with installed maps of the same
     * country identifier. An equal or lower online version is hidden, while a higher one is listed
     * and both sides are linked, e.g. installed v3 with online v4 links them to 4 and 3. Installed
     * maps come first, followed by hosted files and the remaining online maps.
     */
    protected void mergeOfflineMaps(List<AddOn> maps) {
        offlineMapList.clear();
        offlineMapList.addAll(createInstalledMapsList());
        List<AddOn> newList = new ArrayList<>();
        for (AddOn onlineAddon : maps) {
            String countryIdentifier = onlineAddon.getCountryIdentifier();
            boolean available = false;
            // Iterates over a snapshot copy of the installed set.
            for (AddOn localAddon : new CopyOnWriteArrayList<>(offlineMapList)) {
                if (countryIdentifier.equals(localAddon.getCountryIdentifier())) {
                    // The installed entry represents this version, so the online one is not
                    // listed.
                    if (onlineAddon.getVersion() == localAddon.getVersion()) {
                        available = true;
                        break;
                    }
                    // Linked versions let deleteUpdatedAddOn remove the old installed map once the
                    // new one is installed.
                    if (onlineAddon.getVersion() > localAddon.getVersion()) {
                        onlineAddon.setLinkedVersion(localAddon.getVersion());
                        localAddon.setLinkedVersion(onlineAddon.getVersion());
                        break;
                    } else {
                        available = true;
                    }
                }
            }
            if (!available) {
                newList.add(onlineAddon);
                log(LogTag.DOWNLOAD_DELEGATE, "Added downloadable map " + onlineAddon.getIdentifier());
            }
        }
        // Installed maps first, then online maps still to be downloaded.
        newList.addAll(0, offlineMapList);
        updateAvailableAddOnsWithCustomUrls(newList, true);
        onMapListLoadComplete(newList);
    }

    void updateAvailableAddOnsWithCustomUrls(List<AddOn> onlineAddons, boolean isMapList) {
        // Only map lists use the configured hosted files; for extras the list is empty and the
        // method changes nothing.
        List<HostedFile> files = isMapList ? getConfigurationRepository().getHostedMaps() : Collections.emptyList();
        for (Iterator<HostedFile> iterator = files.iterator(); iterator.hasNext(); ) {
            HostedFile hostedFile = iterator.next();
            boolean contains = false;
            for (AddOn tmpAddon : onlineAddons) {
                List<S3Item> components = tmpAddon.getComponents();
                for (S3Item component : components) {
                    if (component.getFileName().equals(hostedFile.getFileName())) {
                        component.setCustomUserUrl(hostedFile.getFileUrl());
                        contains = true;
                    }
                }
            }
            if (contains)
                iterator.remove();
        }
        // Hosted files not matching any listed component are grouped by independent identifier
        // into new add-ons, one part per file.
        HashMap<String, AddOn> returnMap = new HashMap<>();
        for (HostedFile file : files) {
            String keyName = SimpleTextUtils.extractIndependentAddOnIdentifier(file.getFileName());

            AddOn tmpAddon = returnMap.get(keyName);
            if (tmpAddon == null)
                tmpAddon = new AddOn();
            tmpAddon.setIdentifier(keyName);
            if (isMapList) {
                FormatUtils.parseMapName(tmpAddon, file.getFileName(), getTranslationManager());
                tmpAddon.setType(AddOnType.ADD_ON_TYPE_MAP);
            } else {
                FormatUtils.parseResourceName(tmpAddon, file.getFileName());
                tmpAddon.setType(AddOnType.ADD_ON_TYPE_EXTRA);
            }
            S3Item s3Item = new S3Item(file.getFileName());
            if (file.getFileName().endsWith(".zip"))
                s3Item.setDeviceDir(getPublicDataPath());
            else
                s3Item.setDeviceDir(getPublicDataPath() + "GeoData/Talvivio/");

            s3Item.setCustomUserUrl(file.getFileUrl());

            // Link the installed version if the hosted version is higher
            for (AddOn localAddon : offlineMapList) {
                // Example: an installed component version 3 with the same identifier and ending as
                // a hosted file version 5 links the new hosted add-on to version 3; only the first
                // lower component per installed add-on is used.
                String identifier = file.getIndependentIdentifier();
                int version = file.getVersion();

                if (localAddon.getIdentifier().startsWith(identifier)) {
                    List<S3Item> components = localAddon.getComponents();
                    for (S3Item component : components) {
                        String tmpIdentifier = FormatUtils.getIndependentIdentifier(component.getFileName());
                        String tmpFileEnding = SimpleTextUtils.getFileEnding(component.getFileName());
                        int availableCodeVersion = FormatUtils.getMapVersion(component.getFileName());
                        if (tmpIdentifier.equals(identifier) && tmpFileEnding.equals(file.getFileEnding())) {
                            if (availableCodeVersion < version) {
                                tmpAddon.setLinkedVersion(availableCodeVersion);
                                break;
                            }
                        }
                    }
                }
            }
            tmpAddon.addPart(s3Item);
            returnMap.put(keyName, tmpAddon);
        }
        // Appended after all existing entries.
        onlineAddons.addAll(returnMap.values());
    }

    /**
     * When a list is built, finishes add-ons whose state already says downloaded: components are
     * marked, pending archives start extracting, and onDownloaded runs unless the add-on is
     * already LOADED.
     */
    private void checkIfAnyMapDownloadsComplete(List<AddOn> mapList) {
        for (AddOn addOn : mapList) {
            if (addOn.getState() == AddOnState.FILE_STATE_DOWNLOADED) {
                for (S3Item item : addOn.getComponents()) {
                    addOn.markComponentAsDownloaded(item.getFileName());
                    if (item.isExtractionRequired() && !item.isExtracted()) {
                        if (extractionFinished(item.getFileName())) {
                            extractComponent(item, addOn.getIdentifier());
                        }
                    }
                    item.releaseTransferID();
                    if (handler != null)
                        handler.onProgressUpdateTick();
                    if (addOn.areDownloadsCompleted() && addOn.getAvailability() != LocalAddOnAvailability.LOADED) {
                        addOn.renameCompletedDownloads();
                        onDownloaded(addOn);
                    }
                }
            }
        }
    }


    /**
     * Splits an "name_version" string at its last underscore and pads the version with trailing 9s
     * to five digits, so a short version covers the top of its range. Examples: "poi_12" becomes
     * name "poi" with version 12999, "poi_12345" stays 12345, and "poi", "poi_", "_12" and
     * "poi_ab" give null.
     */
    protected AddOnValidator createValidator(String identifier) {
        final int splitIndex;
        if (!identifier.isEmpty())
            splitIndex = identifier.lastIndexOf('_');
        else
            splitIndex = -1;
        // Requires a non-empty name before the underscore and at least one character after it.
        if (splitIndex > 0 && (splitIndex + 1) < identifier.length()) {
            final String name = identifier.substring(0, splitIndex);
            StringBuilder version = new StringBuilder(identifier.substring(splitIndex + 1));
            // Versions of five or more digits are used unchanged.
            while (version.length() < 5) {
                version.append("9");
            }
            try {
                return new AddOnValidator(name, Integer.parseInt(version.toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Drops persisted add-ons whose files are gone: for archives, any missing recorded extracted
     * file; for plain files, a missing device path. If anything was removed, a full list is saved
     * directly, while a type-filtered list triggers a full reload so the other types are not lost
     * from storage.
     */
    private void checkDownloadedAddOnsStillExist(List<AddOn> installedAddOns, AddOnType type) throws JSONException {
        boolean modified = false;
        for (Iterator<AddOn> iterator = installedAddOns.iterator(); iterator.hasNext(); ) {
            AddOn addOn = iterator.next();
            iterateComponents:
            for (S3Item item : addOn.getComponents()) {
                // An archive with no recorded files is never removed here.
                if (item.getFileName().endsWith(".zip")) {
                    for (String subComponent : SettingsUtils.getAddOnArchiveComponents(item)) {
                        if (!(new File(subComponent).exists())) {
                            iterator.remove();
                            modified = true;
                            log(LogTag.DOWNLOAD_DELEGATE, "Removed add on " + addOn.getIdentifier() + " from installation list, because " + subComponent + " is missing");
                            break iterateComponents;
                        }
                    }
                } else {
                    if (!(new File(item.getDevicePath()).exists())) {
                        iterator.remove();
                        modified = true;
                        log(LogTag.DOWNLOAD_DELEGATE, "Removed add on " + addOn.getIdentifier() + " from installation list, because " + item.getDevicePath() + " is missing");
                        break;
                    }
                }
            }
        }
        // The reload with ADD_ON_TYPE_ANY runs this check again on the full list and saves it.
        if (modified) {
            if (type == AddOnType.ADD_ON_TYPE_ANY)
                saveDownloadedList(installedAddOns);
            else
                loadDownloadedList(AddOnType.ADD_ON_TYPE_ANY);
        }
    }

    /**
     * Rebuilds the installed-content set or sets for the given type and reports whether anything
     * is installed; any other type returns false and changes nothing.
     */
    public boolean createOfflineAddOnList(AddOnType type) {
        switch (type) {
            default:
                return false;

            case ADD_ON_TYPE_MAP:
                offlineMapList.clear();
                offlineMapList.addAll(createInstalledMapsList());
                return !offlineMapList.isEmpty();

            case ADD_ON_TYPE_EXTRA:
                offlineExtraList.clear();
                offlineExtraList.addAll(createInstalledExtrasList());
                return !offlineExtraList.isEmpty();

            case ADD_ON_TYPE_ANY:
                offlineMapList.clear();
                offlineExtraList.clear();
                offlineMapList.addAll(createInstalledMapsList());
                offlineExtraList.addAll(createInstalledExtrasList());
                return !(offlineMapList.isEmpty() && offlineExtraList.isEmpty());
        }
    }


    /**
     * Collects installed country databases plus qualifying additional databases into new
     * collections, then swaps both fields at once. An additional database counts only when its
     * file name has at least three "_"-separated parts, the first part is a known country,
     * "worldmap" does not appear in the name and its id is not already listed.
     */
    private void determineInstalledMaps() {
        installedIds.clear();
        installedCountries.clear();
        GeoDbManager manager = getSdkManager().getGeoDbManager();
        int count = manager.getAvailableCountriesCount();
        List<Integer> idList = new ArrayList<>();
        Map<Integer, GeoDbManager.CountryInfo> map = new HashMap<>();
        for (int i = 0; i < count; i++) {
            GeoDbManager.CountryInfo info = manager.getAvailableCountryInfo(i);
            // Check if information was loaded successfully
            if (info != null) {
                idList.add(info.id);
                map.put(info.id, info);
            }
        }
        // Additional databases are checked after the regular countries, so a regular entry wins
        // for a shared id.
        count = manager.getAdditionalDatabasesCount();
        for (int i = 0; i < count; i++) {
            GeoDbManager.CountryInfo info = manager.getAdditionalDatabaseInfo(i);
            if (info != null) {
                final String[] split = info.filename.split("_");
                int countryId = -1;
                // Fewer than three parts leaves countryId at -1, which excludes the file.
                if (split.length > 2) {
                    String tmpMap = split[0];
                    countryId = FormatUtils.getCountryIdFor(tmpMap.toLowerCase());
                }
                // The country id only filters; the database's own id is what gets stored.
                if (!idList.contains(info.id) && !info.filename.toLowerCase().contains("worldmap") && countryId != -1) {
                    idList.add(info.id);
                    map.put(info.id, info);
                }
            }
        }
        // Both fields are replaced only after the full scan.
        installedIds = idList;
        installedCountries = map;
    }

    /**
     * Archives count as installed only when a non-empty list of extracted files is recorded and
     * every listed file exists; any other file type always counts as installed.
     */
    private boolean isExtraItemInstalled(S3Item extraItem) {
        boolean installed;
        if (extraItem.getFileName().endsWith(".zip")) {
            installed = false;
            List<String> subComponents = SettingsUtils.getAddOnArchiveComponents(extraItem);
            if (!subComponents.isEmpty()) {
                installed = true;
                for (String subComponent : subComponents) {
                    if (!(new File(subComponent).exists()))
                        installed = false;
                }
            }
        } else
            installed = true;
        return installed;
    }

    /**
     * Order matters: the timeout is cancelled first so it cannot retry a finished load, completed
     * downloads are installed, then the list is published, running transfers are reattached and
     * the map update count refreshed. The handler gets a copy, so it cannot change mapList.
     */
    void onMapListLoadComplete(List<AddOn> maps) {
        stopTimeOutObserver();
        // Runs before mapList is replaced, so lookups by identifier during this step still search
        // the previous list.
        checkIfAnyMapDownloadsComplete(maps);
        mapList = maps;
        if (handler != null) {
            handler.onMapListLoadComplete(new ArrayList<>(mapList));
        }
        findTransfersForAddOns(mapList);
        updateMapUpdateCount();
    }

    /**
     * For components with no known transfer id (-1), asks the resource manager to reconnect to a
     * matching running transfer; the add-on becomes active only when a transfer was found.
     */
    private void findTransfersForAddOns(List<AddOn> mapList) {
        for (final AddOn addOn : mapList) {
            final String name = addOn.getIdentifier();
            for (final S3Item component : addOn.getComponents()) {
                if (component != null && component.getDownloadId() == -1) {
                    // Read when attaching: if the add-on was already complete, the finish handler
                    // only releases the transfer id and does nothing else.
                    final boolean alreadyComplete = addOn.areDownloadsCompleted();
                    boolean result = getResourceManager().attachDownloadTransferListener(component, new ResourceManager.FileTransferHandler() {
                        @Override
                        public void onTransferFinished(final S3Item c) {
                            AddOn addOnn = getEffectiveAddOn(name);
                            component.releaseTransferID();
                            // Unlike the other handlers, the progress tick is sent only after the
                            // add-on completes.
                            if (!alreadyComplete && addOnn != null) {
                                addOnn.markComponentAsDownloaded(c.getFileName());
                                if (c.isExtractionRequired() && !c.isExtracted()) {
                                    if (extractionFinished(c.getFileName())) {
                                        extractComponent(c, name);
                                    }
                                }
                                if (addOnn.areDownloadsCompleted()) {
                                    addOnn.renameCompletedDownloads();
                                    onDownloaded(addOnn);
                                    if (handler != null) {
                                        handler.onProgressUpdateTick();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onTransferFailed(String message, AwsError error) {
                            log(LogTag.DOWNLOAD_DELEGATE, "Download of " + name + " failed, because" + error.toString());
                            if (getEffectiveAddOn(name) != null) {
                                getNotificationManager().showDialog(NotificationManager.DialogType.DOWNLOAD_HARD_FAILURE, showSupport -> {
                                    if (showSupport)
                                        getNotificationManager().showContactSupportDialog();
                                }, "");
                                cancelDownload(name, true);
                                if (handler != null)
                                    handler.onProgressUpdateTick();
                            }
                        }

                        @Override
                        public void onTransferProgressChange(S3Item c, long current, long total) {
                            if (getEffectiveAddOn(name) != null) {
                                getEffectiveAddOn(name).setDownloadProgressOfComponent(c.getFileName(), current, total);
                                if (handler != null)
                                    handler.onProgressUpdateTick();
                            }
                        }

                    });
                    if (result)
                        activeDownloads.add(addOn);
                }
            }
        }
    }

    /**
     * Counts map entries flagged as updates and notifies listeners only when the count changed.
     */
    private void updateMapUpdateCount() {
        int tempUpdateCount = 0;
        for (AddOn addOn : mapList) {
            if (addOn.isUpdate())
                tempUpdateCount++;
        }
        if (tempUpdateCount != mapUpdateCount) {
            mapUpdateCount = tempUpdateCount;
            for (UpdateCountHandler handler : updateCountHandlers)
                handler.onMapUpdateCountChanged(mapUpdateCount);
        }
    }

    /**
     * Clears the guard under the same lock used when setting it, so a new extra load can start.
     */
    protected void extraListLoadStopped() {
        synchronized (this) {
            extraListLoadOnGoing = false;
        }
    }

    /**
     * The timeout is cancelled and the guard released first, then the list is published, transfers
     * reattached, the automatic bundle update considered and the count refreshed.
     */
    void onExtraListLoadComplete(List<AddOn> extras) {
        stopTimeOutObserver();
        extraListLoadStopped();
        extraList = extras;
        if (handler != null)
            handler.onExtraListLoadComplete(new ArrayList<>(extraList));
        findTransfersForAddOns(extraList);
        // May start downloads right after the list is published.
        updateExtraData();
        updateExtraUpdateCount();
    }

    /**
     * Downloads the update bundle automatically when it is small enough and no extra download is
     * running. Example: an auto-update size of 50 allows bundles up to 50 × 1024 × 1024 =
     * 52,428,800 bytes. Downloads use mobile data, and the bundle's obsolete add-ons are deleted
     * on a background thread.
     */
    private void updateExtraData() {
        if (isExtraDataUpdateInProgress())
            return;
        if (!getBackendManager().getGroupNames().isEmpty()) {
            final ResourceBundleWrapper updateBundle = getUpdateBundle();
            // getUpdateBundle may return a bundle without an available update; it is downloaded
            // too if within the size limit.
            if (updateBundle != null && updateBundle.getDownloadSize() <= getSystemSettings().getAutoUpdateSize() * 1024L * 1024L) {
                getNotificationManager().removeDialogByType(NotificationManager.DialogType.EXTRA_UPDATE_AVAILABLE, true);
                for (AddOn addOn : updateBundle.getAddOnsToDownload()) {
                    log(LogTag.EXTRA_BUNDLE_DELEGATE, "start download: " + addOn.getIdentifier());
                    downloadAddOn(addOn.getIdentifier(), true);
                }
                // Deletion runs on a background thread and does not wait for the downloads.
                getSharedManager().runOnNonOSThread(() -> deleteToRemoveOfBundle(updateBundle));
            }
        }
    }

    /**
     * True while any add-on in activeDownloads is an extra.
     */
    public boolean isExtraDataUpdateInProgress() {
        return activeDownloads.stream().anyMatch(AddOn::isExtra);
    }

    public boolean areHostedTransfersInProgress(Set<String> fileNames) {
        return getResourceManager().areHostedTransfersInProgress(fileNames);
    }

    /**
     * Counts extras that are updates or new downloads, not starting a download, and not fully
     * downloaded; listeners hear only of changes. A null list skips the count.
     */
    private void updateExtraUpdateCount() {
        if (extraList == null)
            return;
        int tempUpdateCount = 0;
        for (AddOn addOn : extraList) {
            long totalSize = addOn.getTotalSize(getResourceManager());
            // A total size of 0 counts as not downloaded; e.g. progress 40 of 100 counts, 100 of
            // 100 does not.
            if (!addOn.isStartingDownload() && (totalSize == 0 || addOn.getTotalProgress(getResourceManager()) < totalSize)) {
                if (addOn.isUpdate() || addOn.isNewDownload()) {
                    tempUpdateCount++;
                }
            }
        }
        if (tempUpdateCount != extraUpdateCount) {
            extraUpdateCount = tempUpdateCount;
            for (UpdateCountHandler handler : updateCountHandlers)
                handler.onResourceUpdateCountChanged(extraUpdateCount, getUpdateBundle());
        }
    }

    /**
     * Falls back to a translated default title when no bundle exists.
     */
    private String getUpdateBundleName() {
        ResourceBundleWrapper updateBundle = getUpdateBundle();
        return updateBundle != null ? updateBundle.getBundleName() : getTranslationManager().getString("lb_string_show_extra_updates_title");
    }

    /**
     * Takes the first bundle, then replaces it with the first later bundle that has an update
     * available. Example: [A without, B with, C with] gives B; [A with, B without] gives A; [A
     * without, B without] gives A; no bundles gives null.
     */
    public ResourceBundleWrapper getUpdateBundle() {
        List<ResourceBundleWrapper> extraResourceBundles = getExtraResourceBundles();
        ResourceBundleWrapper updateBundle = null;
        // getExtraResourceBundles may start a load when bundles are missing and a group exists.
        for (ResourceBundleWrapper bundle : extraResourceBundles == null ? Collections.<ResourceBundleWrapper>emptyList() : extraResourceBundles) {
            if (updateBundle == null)
                updateBundle = bundle;
            else if (bundle.isUpdateAvailable()) {
                // The first bundle is never checked for an available update itself.
                updateBundle = bundle;
                break;
            }
        }
        return updateBundle;
    }

    /**
     * A null list starts a load with a timeout; the returned copy reflects mapList at return time,
     * and is empty if it is still null.
     */
    public List<AddOn> getMapList() {
        if (mapList == null)
            loadMapsFromSource(true);
        return new ArrayList<>(mapList != null ? mapList : Collections.emptyList());
    }

    public int getMapUpdateCount() {
        if (mapList == null)
            loadMapsFromSource(true);
        return mapUpdateCount;
    }

    /**
     * Same pattern as getMapList; extraList is null after resetListData, so this call can trigger
     * the reload.
     */
    public List<AddOn> getExtraList() {
        if (extraList == null)
            loadResourcesFromSource(true);
        return new ArrayList<>(extraList != null ? extraList : Collections.emptyList());
    }

    public int getExtraUpdateCount() {
        if (extraList == null)
            loadResourcesFromSource(true);
        return extraUpdateCount;
    }

    /**
     * Without a group no load is started and null may be returned.
     */
    public List<ResourceBundleWrapper> getExtraResourceBundles() {
        if (extraResourceBundles == null && !getBackendManager().getGroupNames().isEmpty())
            loadResourcesFromSource(true);
        return extraResourceBundles;
    }

    /**
     * Returns the first entry with this identifier, searching mapList, extraList, offlineMapList
     * and offlineExtraList in that order. Never returns null: an unknown identifier yields a new
     * AddOn that is in no list, so changes made to it are not seen elsewhere.
     */
    AddOn getEffectiveAddOn(String addOnIdentifier) {
        if (mapList != null) {
            for (AddOn addOn : mapList) {
                if (addOn.getIdentifier().equals(addOnIdentifier))
                    return addOn;
            }
        }
        if (extraList != null) {
            for (AddOn addOn : extraList) {
                if (addOn.getIdentifier().equals(addOnIdentifier))
                    return addOn;
            }
        }
        if (offlineMapList != null) {
            for (AddOn addOn : offlineMapList) {
                if (addOn.getIdentifier().equals(addOnIdentifier))
                    return addOn;
            }
        }
        if (offlineExtraList != null) {
            for (AddOn addOn : offlineExtraList) {
                if (addOn.getIdentifier().equals(addOnIdentifier))
                    return addOn;
            }
        }
        return new AddOn();
    }

    public void resumeDownloads() {
        getResourceManager().resumeDownloads();
    }

    /**
     * Returns the live set, not a copy; later rebuilds clear and refill this same object.
     */
    public Set<AddOn> getOfflineList(boolean isMapData) {
        if (isMapData) {
            return offlineMapList;
        } else {
            return offlineExtraList;
        }
    }

    /**
     * Null makes the check rebuild the installed lists and use the installed maps.
     */
    public boolean areRequiredMapsMissing() {
        return !determineMissingRequiredMaps(null).isEmpty();
    }

    /**
     * An empty list makes the check compare against installed maps only.
     */
    public boolean areRequiredUpdatesMissing() {
        return !determineMissingMapUpdates(Collections.emptyList()).isEmpty();
    }

    /**
     * Returns the configured required-map prefixes that no installed add-on's identifier starts
     * with. Example: required {"aa", "bb"} with an installed add-on whose identifier starts with
     * "aa" gives {"bb"}. The installed lists are rebuilt only when no maps are passed in.
     */
    public Set<String> determineMissingRequiredMaps(List<AddOn> availableMaps) {
        Set<String> requiredMaps = new HashSet<>(getConfigurationRepository().getRequiredMaps());
        if (!requiredMaps.isEmpty()) {
            // Forces the next createInstalledMapsList to rescan, even when availableMaps are
            // passed.
            installedIds.clear();
            if (availableMaps == null || availableMaps.isEmpty()) {
                createOfflineAddOnList(AddOnType.ADD_ON_TYPE_ANY);
            }
            for (Iterator<String> iterator = requiredMaps.iterator(); iterator.hasNext(); ) {
                String requiredMap = iterator.next();
                // Passed maps are used instead of the installed ones, but each must still report
                // isInstalled.
                Set<AddOn> addOns = availableMaps == null || availableMaps.isEmpty() ? new HashSet<>(offlineMapList) : new HashSet<>(availableMaps);
                for (AddOn addOn : addOns) {
                    if (addOn.isInstalled() && addOn.getIdentifier().startsWith(requiredMap)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return requiredMaps;
    }

    /**
     * Hosted files whose names start with a required prefix are candidates. A candidate is removed
     * when an installed map has a component with the same independent identifier and file ending
     * at the hosted version or higher; e.g. hosted 5 with installed 5 is satisfied, installed 4 is
     * missing. Returns the file identifiers of what remains.
     */
    public Set<String> determineMissingMapUpdates(List<AddOn> availableMaps) {
        Set<HostedFile> missingUpdates = new HashSet<>();
        Set<HostedFile> hostedMaps = new HashSet<>(getConfigurationRepository().getHostedMaps());
        Set<String> requiredMaps = new HashSet<>(getConfigurationRepository().getRequiredMaps());
        for (HostedFile hostedFile : hostedMaps) {
            for (String requiredMap : requiredMaps) {
                if (hostedFile.getFileName().startsWith(requiredMap)) {
                    missingUpdates.add(hostedFile);
                }
            }
        }
        if (!missingUpdates.isEmpty()) {
            // Always rescans installed maps, unlike determineMissingRequiredMaps.
            installedIds.clear();
            createOfflineAddOnList(AddOnType.ADD_ON_TYPE_ANY);
            for (Iterator<HostedFile> iterator = missingUpdates.iterator(); iterator.hasNext(); ) {
                HostedFile missingUpdate = iterator.next();
                // Passed maps are filtered to installed ones; without them the rebuilt installed
                // set is used.
                List<AddOn> addOns = availableMaps == null || availableMaps.isEmpty() ? new ArrayList<>(offlineMapList) : new ArrayList<>(availableMaps.stream().filter(AddOn::isInstalled).collect(Collectors.toList()));
                for (AddOn addOn : addOns) {
                    String identifier = missingUpdate.getIndependentIdentifier();
                    int version = missingUpdate.getVersion();

                    if (addOn.getIdentifier().startsWith(identifier)) {
                        List<S3Item> components = addOn.getComponents();
                        for (S3Item component : components) {
                            String tmpIdentifier = FormatUtils.getIndependentIdentifier(component.getFileName());
                            String tmpFileEnding = SimpleTextUtils.getFileEnding(component.getFileName());
                            int availableCodeVersion = FormatUtils.getMapVersion(component.getFileName());
                            if (tmpIdentifier.equals(identifier) && tmpFileEnding.equals(missingUpdate.getFileEnding())) {
                                // One matching component at or above the hosted version satisfies
                                // the candidate.
                                if (availableCodeVersion >= version) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return missingUpdates.stream().map(HostedFile::getFileIdentifier).collect(Collectors.toSet());
    }

    /**
     * Returns the configured hosted files not already in any add-on. Matching files are removed
     * from the list, and their add-on component receives the hosted URL.
     */
    private List<HostedFile> determineHostedFiles(List<AddOn> availableAddOns) {
        List<HostedFile> files = getConfigurationRepository().getHostedMaps();
        for (Iterator<HostedFile> iterator = files.iterator(); iterator.hasNext(); ) {
            HostedFile hostedFile = iterator.next();
            boolean contains = false;
            for (AddOn tmpAddon : availableAddOns) {
                List<S3Item> components = tmpAddon.getComponents();
                for (S3Item component : components) {
                    if (component.getFileName().equals(hostedFile.getFileName())) {
                        component.setCustomUserUrl(hostedFile.getFileUrl());
                        contains = true;
                    }
                }
            }
            if (contains)
                iterator.remove();
        }
        return files;
    }

    /**
     * Groups hosted files by independent identifier into map add-ons, one part per file, each with
     * its hosted URL. Links a group to a differing installed version: e.g. installed component 3
     * and hosted 5, with the installed add-on linked below 5, sets the hosted add-on's linked
     * version to 3 and the installed one's to 5.
     */
    private HashMap<String, AddOn> mergeHostedAddOnsAndInstalledAddOns(List<HostedFile> hostedFiles, List<AddOn> availableAddOns) {
        HashMap<String, AddOn> returnMap = new HashMap<>();
        for (HostedFile file : hostedFiles) {
            String keyName = SimpleTextUtils.removeFileEnding(file.getFileName());
            String independentIdentifier = SimpleTextUtils.extractIndependentAddOnIdentifier(file.getFileName());

            // Files sharing an independent identifier add parts to the same add-on.
            AddOn tmpAddon = returnMap.get(independentIdentifier);
            if (tmpAddon == null) {
                tmpAddon = new AddOn();
                tmpAddon.setIdentifier(keyName);
            }
            FormatUtils.parseMapName(tmpAddon, file.getFileName(), getTranslationManager());
            tmpAddon.setType(AddOnType.ADD_ON_TYPE_MAP);
            S3Item s3Item = new S3Item(file.getFileName());
            if (file.getFileName().endsWith(".zip"))
                s3Item.setDeviceDir(getPublicDataPath());
            else
                s3Item.setDeviceDir(getPublicDataPath() + "GeoData/Talvivio/");

            s3Item.setCustomUserUrl(file.getFileUrl());

            for (AddOn localAddon : availableAddOns) {
                String identifier = FormatUtils.getIndependentIdentifier(file.getFileName());
                int version = file.getVersion();

                // Only the first component matching identifier and file ending per installed
                // add-on is compared.
                if (localAddon.getIdentifier().startsWith(identifier)) {
                    List<S3Item> components = localAddon.getComponents();
                    for (S3Item component : components) {
                        String tmpIdentifier = FormatUtils.getIndependentIdentifier(component.getFileName());
                        String tmpFileEnding = SimpleTextUtils.getFileEnding(component.getFileName());
                        int availableFileVersionCode = FormatUtils.getMapVersion(component.getFileName());
                        if (tmpIdentifier.equals(identifier) && tmpFileEnding.equals(file.getFileEnding())) {
                            if (availableFileVersionCode != version && localAddon.getLinkedVersion() < version) {
                                tmpAddon.setLinkedVersion(availableFileVersionCode);
                                localAddon.setLinkedVersion(version);
                            }
                            break;
                        }
                    }
                }
            }
            tmpAddon.addPart(s3Item);
            // A file with a higher version, or an identifier not ending in the current version,
            // sets the add-on's version and identifier from this file.
            if (s3Item.getVersion() > tmpAddon.getVersion() || !tmpAddon.getIdentifier().endsWith(tmpAddon.getVersion() + "")) {
                tmpAddon.setVersion(s3Item.getVersion());
                tmpAddon.setIdentifier(keyName);
            }
            returnMap.put(independentIdentifier, tmpAddon);
        }
        return returnMap;
    }

    /**
     * Removes entries that are not downloaded when another entry with the same independent
     * identifier has a higher version. Downloaded entries always stay; e.g. hosted v4 and v5, both
     * not downloaded, keep only v5, while installed v3 stays beside hosted v5.
     */
    private void removeAvailableAddOnsWithOutdatedVersionCodes(List<AddOn> availableAddOns) {
        for (Iterator<AddOn> iterator = availableAddOns.iterator(); iterator.hasNext(); ) {
            AddOn addOn = iterator.next();
            String identifier = addOn.getIdentifier();
            int versionCode = addOn.getVersion();
            for (AddOn tmpAddOn : availableAddOns) {
                if (FormatUtils.getIndependentIdentifier(tmpAddOn.getIdentifier()).equals(FormatUtils.getIndependentIdentifier(identifier))) {
                    if (tmpAddOn.getVersion() > versionCode) {
                        // Only the entry under the outer iterator is removed, then the inner loop
                        // stops.
                        if (!addOn.isDownloaded()) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects components with no known size (below 1) by custom URL, fetches their sizes one URL
     * at a time, then hands the list to the listener on a non-OS thread. Components sharing a URL
     * are keyed once, so only the last one collected receives the size.
     */
    private void updateAvailableAddOnsWithCustomSizes(List<AddOn> availableAddOns, LBInterfaces.ResultListener<List<AddOn>> completionListener) {
        HashMap<String, S3Item> sizeMap = new HashMap<>();
        for (AddOn tmpAddon : availableAddOns) {
            for (S3Item component : tmpAddon.getComponents()) {
                if (component.getSize() < 1)
                    sizeMap.put(component.getCustomUserUrl(), component);
            }
        }
        // The queue is consumed by the recursive callback chain below.
        Queue<String> queue = new LinkedList<>(sizeMap.keySet());
        updateCustomSizesOfNextUrl(queue, sizeMap, availableAddOns, completionListener);
    }

    /**
     * Each size callback starts the next request, so requests never overlap; e.g. three URLs mean
     * three sequential requests, then one completion.
     */
    private void updateCustomSizesOfNextUrl(Queue<String> queue, HashMap<String, S3Item> sizeMap, List<AddOn> availableAddOns, LBInterfaces.ResultListener<List<AddOn>> completionListener) {
        if (!queue.isEmpty()) {
            String keyUrl = queue.poll();
            getResourceManager().getFileSizeOfCustomTransfer(keyUrl, size -> {
                if (sizeMap.get(keyUrl) != null)
                    sizeMap.get(keyUrl).setSize(size.intValue());
                updateCustomSizesOfNextUrl(queue, sizeMap, availableAddOns, completionListener);
            });
        } else {
            // Reached also when no size was missing, so completion always fires once.
            getSharedManager().runOnNonOSThread(() -> completionListener.onResult(availableAddOns));
        }
    }

    /**
     * Builds the map list from configured hosted files and installed maps, without a backend map
     * request, then completes through onMapListLoadComplete after sizes are fetched. Requires
     * login to be enabled and a network, but not a logged-in user.
     */
    public void loadHostedMaps() {
        if (getConfigurationRepository().isLoginEnabled()) {
            if (getSharedManager().getDeviceManager().isNetworkAvailable()) {
                // The timeout covers the size requests; onMapListLoadComplete cancels it.
                startTimeOutObserver(true);
                installedIds.clear();
                // Clearing installedIds first makes this rebuild rescan the geo database.
                createOfflineAddOnList(AddOnType.ADD_ON_TYPE_MAP);
                List<AddOn> availableAddOns = new ArrayList<>(offlineMapList);
                List<HostedFile> hostedFiles = determineHostedFiles(availableAddOns);
                HashMap<String, AddOn> returnMap = mergeHostedAddOnsAndInstalledAddOns(hostedFiles, availableAddOns);
                List<AddOn> allAddOns = new ArrayList<>();
                allAddOns.addAll(availableAddOns);
                allAddOns.addAll(returnMap.values());
                // Stale hosted versions are dropped before sizes are fetched, so no requests are
                // made for them.
                removeAvailableAddOnsWithOutdatedVersionCodes(allAddOns);
                // The completion runs on a non-OS thread.
                updateAvailableAddOnsWithCustomSizes(allAddOns, this::onMapListLoadComplete);
            } else {
                if (handler != null)
                    handler.onLightConnectionFailure();
            }
        } else {
            if (handler != null)
                handler.onLoginDisabled();
        }
    }

    /**
     * Starts downloads or updates for available maps matching a missing required prefix and
     * returns them together with any add-on whose hosted files are already transferring, whether
     * required or not. availableMaps must not be null, as it is iterated directly.
     */
    public Set<AddOn> downloadRequiredMaps(boolean isMobileDataAllowed, List<AddOn> availableMaps) {
        Collection<String> requiredMaps = determineMissingRequiredMaps(availableMaps);
        Set<AddOn> downloadedAddOns = new HashSet<>();

        for (AddOn addOn : availableMaps) {
            if (addOn != null) {
                // An add-on with files already transferring is reported without starting anything
                // new.
                if (areHostedTransfersInProgress(addOn.getComponents().stream().map(S3Item::getFileName).collect(Collectors.toSet()))) {
                    downloadedAddOns.add(addOn);
                    continue;
                }

                // Updates go through updateAddOn, everything else through downloadAddOn.
                if (requiredMaps.stream().anyMatch(requiredMapIdentifier -> addOn.getIdentifier().startsWith(requiredMapIdentifier))) {
                    if (addOn.isUpdate()) {
                        updateAddOn(addOn.getIdentifier(), isMobileDataAllowed);
                    } else {
                        downloadAddOn(addOn, isMobileDataAllowed);
                    }
                    downloadedAddOns.add(addOn);
                }
            }
        }

        return downloadedAddOns;
    }

    /**
     * Like downloadRequiredMaps, but selects add-ons with a component whose file identifier starts
     * with a missing update's identifier; running transfers are reported only for selected
     * add-ons.
     */
    public Set<AddOn> downloadMissingMapUpdates(boolean isMobileDataAllowed, List<AddOn> availableMaps) {
        Collection<String> requiredMapUpdates = determineMissingMapUpdates(availableMaps);
        Set<AddOn> downloadedAddOns = new HashSet<>();

        for (AddOn addOn : availableMaps) {
            if (requiredMapUpdates.stream().anyMatch(requiredMapUpdateIdentifier -> addOn.getComponents().stream().anyMatch(component -> FormatUtils.getFileIdentifier(component.getFileName()).startsWith(requiredMapUpdateIdentifier)))) {
                if (areHostedTransfersInProgress(addOn.getComponents().stream().map(S3Item::getFileName).collect(Collectors.toSet()))) {
                    downloadedAddOns.add(addOn);
                    continue;
                }

                if (addOn.isUpdate()) {
                    updateAddOn(addOn.getIdentifier(), isMobileDataAllowed);
                } else {
                    downloadAddOn(addOn, isMobileDataAllowed);
                }
                downloadedAddOns.add(addOn);
            }
        }

        return downloadedAddOns;
    }

    /**
     * Only reflects add-ons recorded in activeDownloads; updates started by updateAddOn are not
     * recorded there.
     */
    public boolean isAddOnDownloading(AddOn addOn) {
        return activeDownloads.contains(addOn);
    }

    /**
     * Replaces any current handler; synchronized together with the clearing method below.
     */
    public synchronized void setHandler(DownloadManagerCallbackHandler callbackHandler) {
        handler = callbackHandler;
    }

    /**
     * Clears the handler only if it is still the given one, so a newer handler registered
     * meanwhile stays in place.
     */
    public synchronized void setHandlerToNullIfCurrentAsExpected(DownloadManagerCallbackHandler callbackHandler) {
        if (handler == callbackHandler)
            handler = null;
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addUpdateCountHandler(UpdateCountHandler handler) {
        if (!updateCountHandlers.contains(handler))
            updateCountHandlers.add(handler);
    }

    public void removeUpdateCountHandler(UpdateCountHandler handler) {
        if (updateCountHandlers.contains(handler))
            updateCountHandlers.remove(handler);
    }

    public boolean isReloadRequired() {
        return reloadRequired;
    }

    private void setReloadRequired(boolean x) {
        reloadRequired = x;
    }

    /**
     * Hashes each plain file on a background thread; archives are skipped because extractComponent
     * hashes their extracted files.
     */
    private void storeDownloadedHash(final AddOn addOn) {
        for (S3Item item : addOn.getComponents()) {
            if (!item.getFileName().endsWith(".zip")) {
                getSharedManager().runOnNonOSThread(() -> storeDownloadHash(item));
            }
        }
    }

    private void storeDownloadHash(S3Item item) {
        String devicePath = item.getDevicePath();
        String checksum = DataUtils.calculateSha256ForFile(new File(devicePath));
        SettingsUtils.storeDownloadHash(devicePath, checksum);
    }

    /**
     * Overwrites the whole stored list with the JSON form of the given add-ons.
     */
    void saveDownloadedList(List<AddOn> addOns) {
        JSONArray downloadedList = new JSONArray();
        for (AddOn addOn : addOns) {
            downloadedList.put(addOn.toJson());
        }
        SettingsUtils.put("DOWNLOADED_LIST", "DOWNLOADED_LIST", downloadedList);
    }

    /**
     * Appends the add-on without replacing existing entries of the same identifier;
     * createInstalledExtrasList later keeps only the highest version. Adding it to offlineMapList
     * also makes its archive files count as in use for determineSafeToDeleteSubComponents.
     */
    private void storeDownloadedAddOn(AddOn addOn) {
        try {
            List<AddOn> downloadedList = loadDownloadedList(AddOnType.ADD_ON_TYPE_ANY);
            downloadedList.add(addOn);
            saveDownloadedList(downloadedList);
            offlineMapList.add(addOn);
        } catch (JSONException e) {
            getSharedManager().logException(e);
        }
    }

    /**
     * Parses every stored entry, keeps those of the requested type (all for ADD_ON_TYPE_ANY), then
     * prunes entries with missing files, which may rewrite storage. Throws JSONException for
     * malformed entries.
     */
    List<AddOn> loadDownloadedList(AddOnType type) throws JSONException {
        JSONArray addOns = SettingsUtils.getJsonArray("DOWNLOADED_LIST", "DOWNLOADED_LIST", new JSONArray());
        List<AddOn> list = new ArrayList<>();
        for (int i = 0; i < addOns.length(); i++) {
            AddOn addOn = new AddOn();
            addOn.fromJson(addOns.getJSONObject(i));
            if (type == AddOnType.ADD_ON_TYPE_ANY || addOn.getType() == type)
                list.add(addOn);
        }
        checkDownloadedAddOnsStillExist(list, type);
        return list;
    }

    /**
     * Deletes the stored icon file and resets every company image setting, including the bundle
     * title.
     */
    public void removeCompanyImages() {
        DataUtils.deleteFile(new File(
                getPublicDataPath() + "User/" + getSettings().getCompanyIconFilename()));
        getSettings().setCompanyImagesGroup(null);
        getSettings().setCompanyIconVersion(-1);
        getSettings().setCompanyIconFilename(null);
        getSettings().setCompanyBundleTitle(null);
    }

    /**
     * Deletes the files of every installed map and extra, drops both persisted lists, then removes
     * all remaining files under GeoData recursively except the two kept files.
     */
    public void removeAll() {
        createOfflineAddOnList(AddOnType.ADD_ON_TYPE_ANY);
        for (AddOn addOn : offlineMapList) {
            deleteAddOn(addOn);
        }
        for (AddOn addOn : offlineExtraList) {
            deleteAddOn(addOn);
        }
        // Both the downloaded list and the INSTALLED_ADDONS setting are cleared.
        SettingsUtils.remove("DOWNLOADED_LIST");
        SettingsUtils.remove("INSTALLED_ADDONS");
        // TrueFileFilter as directory filter makes the listing recurse into every subfolder.
        Collection<File> files = FileUtils.listFiles(new File(getPublicDataPath() + "GeoData/"),
                new IOFileFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return accept(new File(dir, name));
                    }

                    @Override
                    public boolean accept(File file) {
                        String path = file.getAbsolutePath();
                        // Every file under GeoData is deleted except the world map and X.lpc in
                        // GeoData/Talvivio. Separators are adapted to the platform so the suffix
                        // test works there. Directories remain.
                        return !path.endsWith(("GeoData/Talvivio/Worldmap.db").replace("/", File.separator)) && !path.endsWith(("GeoData/Talvivio/X.lpc").replace("/", File.separator));
                    }
                },
                TrueFileFilter.INSTANCE);
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Fully managed customer data triggers a folder-wide cleanup that reports success only after
     * it finishes; otherwise installed extras are removed synchronously. Without an API manager
     * the listener gets a failure at once.
     */
    public void removeCompanyFiles(LBInterfaces.OnResultListener completionListener) {
        if (getNavigatorApiManager() != null)
            getNavigatorApiManager().isCustomerDataFullyManaged(isManaged -> {
                if (isManaged)
                    removeFullyManagedCompanyFiles(completionListener);
                else {
                    removeSelfManagedCompanyFiles();
                    completionListener.onSuccess();
                }
            });
        else
            completionListener.onFailure("ApiManager null");
    }

    /**
     * Deletes each installed extra's files and the first persisted JSON entry with the same
     * IDENTIFIER, then rewrites the stored list from the remaining entries that still parse.
     */
    private void removeSelfManagedCompanyFiles() {
        List<AddOn> installedExtras = createInstalledExtrasList();
        JSONArray downloadedArray = SettingsUtils.getJsonArray("DOWNLOADED_LIST", "DOWNLOADED_LIST", new JSONArray());
        for (AddOn addOn : installedExtras) {
            deleteAddOn(addOn);
            // Stops at the first match, so a second entry with the same identifier stays.
            for (int i = 0; i < downloadedArray.length(); i++) {
                try {
                    JSONObject object = downloadedArray.getJSONObject(i);
                    if (object.has("IDENTIFIER")) {
                        if (object.getString("IDENTIFIER").equals(addOn.getIdentifier())) {
                            downloadedArray.remove(i);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Entries rejected by fromJson are dropped when the list is saved.
        List<AddOn> newAddons = new ArrayList<>();
        for (int i = 0; i < downloadedArray.length(); i++) {
            AddOn addOn = new AddOn();
            try {
                if (addOn.fromJson(downloadedArray.getJSONObject(i))) {
                    newAddons.add(addOn);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        saveDownloadedList(newAddons);
    }

    /**
     * Keeps in GeoData/Talvivio/ only files of maps the backend lists plus FILES_TO_KEEP, and in
     * the custom and map-settings folders only FILES_TO_KEEP. Subfolders are searched too, and
     * transfers writing to deleted partial files are cancelled. The persisted list keeps only
     * non-extra entries, and the listener hears success afterwards.
     */
    private void removeFullyManagedCompanyFiles(LBInterfaces.OnResultListener completionListener) {
        final List<File> files = new ArrayList<>();
        getMaps((maps) -> {
            // If the map request fails, the list is empty. Then only FILES_TO_KEEP survive in
            // GeoData/Talvivio/.
            List<String> filesInMaps = maps.stream().flatMap(map -> map.getFiles().stream()).collect(Collectors.toList());
            // filesInMaps is a new list, so adding FILES_TO_KEEP to it leaves the constant
            // unchanged.
            filesInMaps.addAll(FILES_TO_KEEP);
            files.addAll(identifyFilesInFolder(new File(getPublicDataPath() + "GeoData/Talvivio/"), filesInMaps));
            files.addAll(identifyFilesInFolder(new File(getPublicDataPath() + "GeoData/Custom/"), FILES_TO_KEEP));
            files.addAll(identifyFilesInFolder(new File(getPrivateDataPath() + "LocalionM/Settings/Map/"), FILES_TO_KEEP));
            files.addAll(identifyFilesInFolder(new File(getPublicDataPath() + "LocalionM/Settings/Map/"), FILES_TO_KEEP));
            removeFiles(files);
            // The persisted list is rewritten after the files are deleted.
            JSONArray downloadedArray = SettingsUtils.getJsonArray("DOWNLOADED_LIST", "DOWNLOADED_LIST", new JSONArray());
            List<AddOn> newAddons = new ArrayList<>();
            for (int i = 0; i < downloadedArray.length(); i++) {
                AddOn addOn = new AddOn();
                try {
                    if (addOn.fromJson(downloadedArray.getJSONObject(i)) && !addOn.isExtra()) {
                        newAddons.add(addOn);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            saveDownloadedList(newAddons);

            completionListener.onSuccess();
        });
    }

    /**
     * Backend failure and a missing API manager both hand an empty list to the consumer.
     */
    private void getMaps(Consumer<List<de.talvivio.navigator.models.Map>> consumer) {
        if (getNavigatorApiManager() != null)
            getNavigatorApiManager().getMaps(new LBInterfaces.ResultListenerWithExceptionHandling<List<de.talvivio.navigator.models.Map>>() {
                @Override
                public void onFailure(Throwable throwable) {
                    consumer.accept(Collections.emptyList());
                }

                @Override
                public void onResult(List<de.talvivio.navigator.models.Map> maps) {
                    consumer.accept(maps);
                }
            });
        else
            consumer.accept(Collections.emptyList());
    }

    /**
     * Collects files recursively whose names, with ".downloading" removed, are not in keepList;
     * e.g. "a.db.downloading" is compared as "a.db". A path that is not a directory yields an
     * empty list.
     */
    private List<File> identifyFilesInFolder(File folder, List<String> keepList) {
        List<File> files = new ArrayList<>();
        if (folder.isDirectory()) {
            File[] fileList = folder.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    if (file.isFile()) {
                        String fileName = file.getName();
                        // replace removes every occurrence of ".downloading" in the name, not only
                        // a trailing one.
                        if (fileName.endsWith(".downloading"))
                            fileName = fileName.replace(".downloading", "");
                        if (!keepList.contains(fileName)) {
                            files.add(file);
                        }
                    } else if (file.isDirectory()) {
                        // Subdirectories are searched with the same keep list; directories
                        // themselves are never returned.
                        files.addAll(identifyFilesInFolder(file, keepList));
                    }
                }
            }
        }
        return files;
    }

    /**
     * Deletes each file; for partial ".downloading" files, any current transfer writing to that
     * exact absolute path is cancelled first.
     */
    private void removeFiles(List<File> files) {
        for (File file : files) {
            if (file.getPath().endsWith(".downloading")) {
                for (TransferObserver observer : getResourceManager().getCurrentTransfers()) {
                    // The cancel call gets a temporary S3Item carrying only the transfer id, which
                    // is what identifies the transfer.
                    if (observer != null && observer.getAbsoluteFilePath().equals(file.getAbsolutePath())) {
                        S3Item transferItem = new S3Item(file.getName());
                        transferItem.setDownloadId(observer.getId());
                        getResourceManager().cancelDownload(transferItem);
                    }
                }
            }
            log(LogTag.DOWNLOAD_DELEGATE, "Removing file: " + file.getPath());
            DataUtils.deleteFile(file);
        }
    }

    /**
     * When the stored data group differs from the current group (including no current group),
     * company files are removed and the new group is stored after success, if known. Otherwise the
     * current group is recorded. Without an API manager nothing happens.
     */
    public void removeFilesFromOtherGroups() {
        if (getNavigatorApiManager() != null)
            getNavigatorApiManager().getGroupInformation(info -> {
                String oldGroup = null;
                if (info != null) {
                    oldGroup = info.getGroupName();
                }
                String oldDataGroup = getSettings().getCompanyDataGroup();
                // oldGroup holds the group name just returned by the backend.
                if (oldDataGroup != null && !oldDataGroup.equals(oldGroup)) {
                    String groupName = oldGroup;
                    removeCompanyFiles(new LBInterfaces.OnResultListener() {
                        @Override
                        public void onSuccess() {
                            if (groupName != null)
                                getSettings().setCompanyDataGroup(groupName);
                        }

                        @Override
                        public void onFailure(String message) {
                            log(LogTag.DOWNLOAD_DELEGATE, "Deletion of other group files failed: " + message);
                        }
                    });
                    // Map settings are told of the group change at once, without waiting for the
                    // deletion to finish.
                    getInternalCommunicationsManager().AdjustMapSettings_groupChanged();
                } else {
                    // Matching or first-time groups are just recorded.
                    if (oldGroup != null)
                        getSettings().setCompanyDataGroup(oldGroup);
                }
            });
    }

    /**
     * Starts downloads for all of a bundle's add-ons, using mobile data, and deletes its obsolete
     * add-ons on a background thread, with none of the size or activity checks of updateExtraData.
     */
    public void performCustomerDataUpdate(ResourceBundleWrapper bundle) {
        for (AddOn addOn : bundle.getAddOnsToDownload()) {
            log(LogTag.EXTRA_BUNDLE_DELEGATE, "start download: " + addOn.getIdentifier());
            downloadAddOn(addOn.getIdentifier(), true);
        }
        getSharedManager().runOnNonOSThread(() -> deleteToRemoveOfBundle(bundle));
    }

    /**
     * A non-empty list stops createInstalledMapsList from rescanning the geo database.
     */
    public void setInstalledIds(List<Integer> installedIds) {
        this.installedIds = installedIds;
    }

    /**
     * Should be set together with setInstalledIds so every id has its CountryInfo; ids without one
     * are skipped.
     */
    void setInstalledCountries(Map<Integer, GeoDbManager.CountryInfo> installedCountries) {
        this.installedCountries = installedCountries;
    }

    /**
     * Name and version limit parsed from a "name_version" string; isAddOnAvailable compares these
     * to decide whether an installed add-on falls within a bundle's range.
     */
    public static class AddOnValidator {
        final String name;
        final int version;

        public AddOnValidator(String name, int version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName() + ": Name: " + name + ", Version: " + version;
        }

        /**
         * Strings that createValidator cannot parse are skipped, so the result may be shorter than
         * the input.
         */
        public static List<AddOnValidator> constructValidators(List<String> strings) {
            final List<AddOnValidator> list = new ArrayList<>();
            for (String identifier : strings) {
                final AddOnValidator validator = createValidator(identifier);
                if (validator != null)
                    list.add(validator);
            }
            return list;
        }

        /**
         * Same parsing rules as the instance createValidator; e.g. "poi_7" becomes name "poi" with
         * version 79999.
         */
        public static AddOnValidator createValidator(String identifier) {
            final int splitIndex;
            if (!identifier.isEmpty())
                splitIndex = identifier.lastIndexOf('_');
            else
                splitIndex = -1;
            if (splitIndex > 0 && (splitIndex + 1) < identifier.length()) {
                final String name = identifier.substring(0, splitIndex);
                StringBuilder version = new StringBuilder(identifier.substring(splitIndex + 1));
                // Right-padding with 9 makes "12" act as 12999, the top of the five-digit range it
                // prefixes.
                while (version.length() < 5) {
                    version.append("9");
                }
                try {
                    return new AddOnValidator(name, Integer.parseInt(version.toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Locals take priority: a local validator with the same name and a version at least the
         * target's returns false. Otherwise any other validator with the same name and such a
         * version returns true. Example: target poi 12999 with others [poi 13999] and no locals
         * gives true; adding local poi 12999 gives false.
         */
        public static boolean isAddOnAvailable(List<AddOnValidator> others, List<AddOnValidator> locals, AddOnValidator target) {
            // An empty locals list skips this check.
            for (AddOnValidator local : locals) {
                if (target.name.equals(local.name) && target.version <= local.version)
                    return false;
            }
            for (AddOnValidator other : others) {
                if (target.name.equals(other.name) && target.version <= other.version)
                    return true;
            }
            return false;
        }
    }

    /**
     * Callbacks for a screen showing download lists; DownloadManager calls them only when
     * registered, and list callbacks receive copies.
     */
    public interface DownloadManagerCallbackHandler {
        void onMapListLoadComplete(List<AddOn> maps);

        void onUpdateAddon(String identifier);

        void onUpdateComponent(String identifier, String componentName, long progress);

        void onExtraListLoadComplete(List<AddOn> maps);

        void onLoginRequired();

        void onLoginDisabled();

        void onProgressUpdateTick();

        void onExtractionProgressUpdated();

        void onExtractionFinished();

        void onDownloaded(AddOn addOn);

        void onHardConnectionFailure(boolean createAlertAndOfferContact);

        void onLightConnectionFailure();

        Set<ReloadWanted> determineListToUpdateAfterLicenseUpdate();

        void onExtractionFailed();

        void reloadList();

        void showLoadingProgress(boolean showProgress, boolean isMapData);

        /**
         * Tells notifyLicenseUpdated which lists to reload after a license change.
         */
        enum ReloadWanted {MAPS, CUSTOMER}
    }

    /**
     * Marker exceptions that handleThrowableDuringFetch maps to handler callbacks; the four below
     * play the same role.
     */
    public static final class LoginRequiredException extends Exception {
    }

    public static final class LoginDisabledException extends Exception {
    }

    public static final class HardConnectionFailureException extends Exception {
    }

    public static final class LightConnectionFailureException extends Exception {
    }

    public static final class ExtractionFailedException extends Exception {
    }

    /**
     * Listeners for update counts; each is told only when the respective count changes.
     */
    public interface UpdateCountHandler {
        void onMapUpdateCountChanged(int updateCount);

        void onResourceUpdateCountChanged(int updateCount, ResourceBundleWrapper updateBundle);
    }
}
