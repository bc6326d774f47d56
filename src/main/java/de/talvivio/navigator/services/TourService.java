/*
 * Keeps the app's tours in step across three places: JSON files in the public data path's
 * User/Tours/ folder, an in-memory map keyed by local id, and tours shared through the navigator
 * backend. Local loading starts once the SDK reports ready and a listener is registered. The files
 * are read, other supported formats are converted through the SDK and rewritten as JSON, and
 * listeners receive snapshot lists. While signed in, a repeating task fetches shared tours and
 * merges them into the local ones, saving a backup when local edits conflict. localTours stays
 * null until the first load finishes, and several operations refuse or wait until then.
 */
package de.talvivio.navigator.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.base.LBManager;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.constants.AnalyticEvents.Param.JobLoadTypes;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AndroidAppSyncManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.NavigatorApiManager;
import de.talvivio.navigator.managers.SdkManager;
import de.talvivio.navigator.models.Tour;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.QRCodeGenerator;
import de.talvivio.navigator.utils.SimpleTextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.json.JSONException;
import org.json.JSONObject;

import static android.util.Log.WARN;
import static de.talvivio.navigator.constants.AnalyticEvents.Param.JOB_DELETE_WITH_LINK;
import static de.talvivio.navigator.constants.AnalyticEvents.Param.JOB_LOAD_LOCAL_DUPLICATE;
import static de.talvivio.navigator.constants.AnalyticEvents.Param.JOB_LOAD_LOCAL_UPDATED;
import static de.talvivio.navigator.constants.AnalyticEvents.Param.JOB_SHARE_LINK_CREATED;
import static de.talvivio.navigator.constants.LogTag.TOUR_IMPORT;
import static de.talvivio.navigator.constants.LogTag.TOUR_SERVICE;
import static java.util.Arrays.stream;

/**
 * Extends LBManager, whose shared manager supplies the thread helpers, the context, analytics and
 * the other managers used below.
 */
@ActivityScope
public class TourService extends LBManager<AndroidManager> {

    /**
     * Extensions that loadTours picks up, matched against lower-cased file names. .json files are
     * parsed directly; every other match is handed to the SDK for conversion.
     */
    final static String[] TOUR_EXTENSIONS_FOR_IMPORT_WITH_SDK = {".xmt", ".csv", ".xml", ".txt", ".gpx", ".json"};
    private final SdkManager sdkManager;
    /**
     * updateSharedTours needs both flags. Only the sign-in and sign-out actions change signedIn,
     * and only the SDK-ready hook sets sdkReady.
     */
    private boolean signedIn = false;
    private boolean sdkReady = false;
    /**
     * Non-null while the repeating shared-tour refresh is scheduled. signInAction checks it so it
     * never schedules a second repeat, and signOutAction and onStop cancel it and set it back to
     * null.
     */
    private RunnableTerminator regularCheckTerminator;
    /**
     * Runs on sign-in and marks the user signed in. If no refresh is scheduled yet, it starts
     * updateSharedTours with 0 and 1,800,000 ms (TimeUnit.MINUTES.toMillis(30)) and a fresh
     * terminator. A repeated sign-in while a refresh is scheduled only sets the flag.
     */
    private final Runnable signInAction = () -> {
        this.signedIn = true;
        if (this.regularCheckTerminator != null) return;
        this.regularCheckTerminator = new RunnableTerminator();
        getSharedManager().runOnNonOSThread(this::updateSharedTours, 0, TimeUnit.MINUTES.toMillis(30), regularCheckTerminator);
    };
    /**
     * Clears signedIn and cancels the refresh. The field is read once into a local, so the null
     * check and the cancel act on the same terminator.
     */
    private final Runnable signOutAction = () -> {
        this.signedIn = false;
        final RunnableTerminator regularCheckTerminator = this.regularCheckTerminator;
        if (regularCheckTerminator != null) {
            regularCheckTerminator.cancelExecution();
            this.regularCheckTerminator = null;
        }
    };
    /**
     * Guards against overlapping runs. Each flag is checked and set inside a runOnOSThread
     * callback and reset by the background work when that work ends.
     */
    private boolean loadingLocalTours = false;
    private boolean updatingOnlineTours = false;
    /**
     * null means the local tours have not been loaded yet. After loading, it maps each tour's
     * localId to its tour and is the source of every snapshot that listeners receive.
     */
    private Map<UUID, Tour> localTours = null;
    /**
     * Shared tours keyed by (backendId, shareId). The map is null until the first fetch answers,
     * and it becomes an empty map if that first answer is null.
     */
    private Map<Pair<String, String>, Tour> onlineTours = null;

    /**
     * Receives SdkManager by injection. It creates SDK tour objects for conversion and supplies
     * address lookups.
     */
    @Inject
    public TourService(SdkManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    @Override
    public void setSharedManager(AndroidManager sharedManager) {
        super.setSharedManager(sharedManager);
        // Sets sdkReady, starts local loading for listeners that registered before the SDK was
        // ready, and triggers a shared-tour refresh, which also starts local loading when signed
        // in.
        sharedManager.registerOnSdkReady(() -> {
            log(TOUR_SERVICE, "Sdk became ready");
            sdkReady = true;
            synchronized (toursListeners) {
                if (!toursListeners.isEmpty()) loadLocalTours();
            }
            // Returns at once unless signedIn is already true, so a sign-in that happened before
            // the SDK was ready is picked up here.
            updateSharedTours();
        });
    }

    /**
     * Guarded by synchronizing on the list itself. Notifications iterate over a copy, so a
     * listener may deregister from inside its own callback.
     */
    private final List<ListOfToursListener> toursListeners = new ArrayList<>();

    /**
     * Adding the same listener twice is ignored. The new listener is called at once, while the
     * lock is still held. It gets null when nothing is loaded yet, and that case also starts
     * loading. Otherwise it gets a copy of the current tours.
     */
    public void registerListOfToursListener(@NonNull ListOfToursListener listener) {
        synchronized (toursListeners) {
            if (toursListeners.contains(listener)) return;
            toursListeners.add(listener);
            if (localTours == null) {
                listener.toursUpdated(null);
                loadLocalTours();
            } else {
                listener.toursUpdated(new ArrayList<>(localTours.values()));
            }
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    public void deregisterListOfToursListener(@NonNull ListOfToursListener listener) {
        synchronized (toursListeners) {
            try {
                toursListeners.remove(listener);
            } catch (ArrayIndexOutOfBoundsException e) {
                log(TOUR_SERVICE, "How?!?!? Deregister failed with index out of bounds!", e);
            }
        }
    }

    private void loadLocalTours() {
        // Before the SDK reports ready this is a no-op; the SDK-ready handler calls it again for
        // listeners registered meanwhile.
        if (localTours != null || !sdkReady) {
            log(TOUR_SERVICE, "Do not load local tours. LocalTours: " + (localTours != null) + ", SdkReady: " + sdkReady);
            return;
        }
        // loadingLocalTours is checked and set here, before the file work moves to
        // runOnNonOSThread, so a second request that arrives during a load returns early.
        getSharedManager().runOnOSThread(() -> {
            if (loadingLocalTours) {
                log(TOUR_SERVICE, "Already loading local tours");
                return;
            }
            loadingLocalTours = true;
            getSharedManager().runOnNonOSThread(() -> {
                final Collection<Tour> tours = loadTours();
                // Address information is fetched for each tour before the map is built. Two files
                // with the same localId are resolved by file age: the older JSON file is deleted
                // and the newer tour is kept. When lastModified is equal, the first tour is kept
                // and the second file is deleted. Example: a.json modified at 1000 and b.json at
                // 2000 share one localId; the merge returns b's tour and deletes a.json.
                localTours = new HashMap<>(tours.stream().map(tour -> tour.fetchAddressInformation(sdkManager)).collect(Collectors.toMap(tour -> tour.localId, tour -> tour, (tour, tour2) -> {
                    if (tour.jsonFile.lastModified() < tour2.jsonFile.lastModified()) {
                        tour.jsonFile.delete();
                        return tour2;
                    } else if (tour.jsonFile.lastModified() > tour2.jsonFile.lastModified()) {
                        tour2.jsonFile.delete();
                        return tour;
                    } else {
                        tour2.jsonFile.delete();
                        return tour;
                    }
                })));
                // Listeners are notified before the flag is cleared. localTours is already
                // non-null by then, so any further loadLocalTours call stops at its first check.
                informListenersLocalUpdated();
                loadingLocalTours = false;
            });
        });
    }

    /**
     * Must only run once localTours is non-null. Every listener gets the same snapshot list, and
     * callbacks run on the calling thread without holding the listener lock.
     */
    private void informListenersLocalUpdated() {
        final ArrayList<Tour> toursCopy = new ArrayList<>(localTours.values());
        List<ListOfToursListener> listeners;
        synchronized (toursListeners) {
            listeners = new ArrayList<>(toursListeners);
        }
        for (ListOfToursListener listener : listeners) listener.toursUpdated(toursCopy);
    }

    /**
     * Only signals that onlineTours changed; listeners read the new state themselves, for example
     * through findOnlineTourFor.
     */
    private void informListenersOnlineUpdated() {
        List<ListOfToursListener> listeners;
        synchronized (toursListeners) {
            listeners = new ArrayList<>(toursListeners);
        }
        for (ListOfToursListener listener : listeners) listener.onlineToursUpdated();
    }

    /**
     * Reads the tours folder in one pass. .json files that parse into a Tour are kept, and every
     * other matching file, whether non-JSON or unparseable JSON, goes to importOldTours. A missing
     * folder or a failed listing yields an empty list.
     */
    private List<Tour> loadTours() {
        log(TOUR_SERVICE, "Load local tours");
        final String path = getPublicDataPath() + "User/Tours/";
        final File toursDirectory = new File(path);
        List<Tour> tours = new ArrayList<>();
        if (toursDirectory.exists()) {
            // Subdirectories and unreadable files are skipped. The extension test lower-cases the
            // name first, so Route.GPX matches .gpx.
            final File[] files = toursDirectory.listFiles((file) -> !file.isDirectory() && file.canRead() && stream(TOUR_EXTENSIONS_FOR_IMPORT_WITH_SDK).anyMatch(extension -> file.getName().toLowerCase().endsWith(extension)));
            if (files == null) return Collections.emptyList();
            List<File> unknownFiles = new ArrayList<>();
            for (File file : files) {
                if (!file.getName().toLowerCase().endsWith(".json")) {
                    unknownFiles.add(file);
                    continue;
                }
                try {
                    // Tour.fromJson may return null. That case falls through to the unknown-files
                    // list, the same as a parse failure.
                    final Tour tour = readTourFromFile(file);
                    if (tour != null) {
                        tours.add(tour);
                        continue;
                    }
                } catch (IOException | JSONException ignored) {
                }
                unknownFiles.add(file);
            }
            final Collection<Tour> oldTours = importOldTours(unknownFiles);
            tours.addAll(oldTours);
        }
        log(TOUR_SERVICE, "Local tours loaded. Count: " + tours.size());
        return tours;
    }

    /**
     * Reads the whole file as UTF-8 and passes both the parsed object and the file to
     * Tour.fromJson. Malformed content surfaces as JSONException and an unreadable file as
     * IOException.
     */
    private Tour readTourFromFile(File file) throws IOException, JSONException {
        String jsonDataAsString = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        JSONObject jsonData = new JSONObject(jsonDataAsString);
        return Tour.fromJson(jsonData, file);
    }

    /**
     * Converts leftover files with overwrite enabled and station descriptions translated, then
     * deletes each source listed in importedFiles, meaning those whose JSON target did not exist
     * before. It runs while localTours is still null, so the localId collision step in
     * internalImportTours does not apply.
     */
    private List<Tour> importOldTours(List<File> unknownFiles) {
        TourImportResult result = internalImportTours(unknownFiles, true, true);
        for (File file : result.importedFiles) DataUtils.deleteFile(file);
        return result.importedTours;
    }

    /**
     * If local tours are not loaded yet, the import waits on a one-shot listener. The immediate
     * null callback from registration is ignored. The first real list starts the import, and
     * importStarted ensures that happens only once even if another update arrives first.
     */
    public void importTourAsync(File file, LBInterfaces.ResultListener<TourImportResult> resultListener) {
        if (localTours == null) {
            registerListOfToursListener(new ListOfToursListener() {
                boolean importStarted = false;

                @Override
                public void toursUpdated(@Nullable List<Tour> tours) {
                    if (tours == null) return;
                    if (!importStarted) {
                        importStarted = true;
                        deregisterListOfToursListener(this);
                        internalImportTourAsync(file, resultListener);
                    }
                }
            });
        } else {
            internalImportTourAsync(file, resultListener);
        }
    }

    /**
     * A title clash is judged on the file name without its endings, and the user is asked through
     * the notification manager. On consent the file is imported with overwrite; on refusal
     * resultListener is not called. Without a clash the import runs without overwrite.
     */
    private void internalImportTourAsync(File file, LBInterfaces.ResultListener<TourImportResult> resultListener) {
        if (doesTourWithTitleExist(SimpleTextUtils.removeFileEndings(file.getName()))) {
            getNotificationManager().showImportsAlreadyExistingDialog(Collections.singletonList(file), (shouldImport) -> {
                if (shouldImport) {
                    resultListener.onResult(importTours(Collections.singletonList(file), true));
                }
            });
        } else {
            resultListener.onResult(importTours(Collections.singletonList(file), false));
        }
    }

    /**
     * Before local tours are loaded, nothing is imported and every file is reported as invalid
     * format. After a successful import, map entries whose jsonFile equals an overwritten target
     * are dropped. Each imported tour is then added under its localId, and listeners are told
     * once.
     */
    public TourImportResult importTours(List<File> files, boolean overwriteExistingFiles) {
        if (localTours == null) {
            return new TourImportResult(Collections.emptyList(), Collections.emptyList(), files, Collections.emptyList(), Collections.emptyList());
        }
        TourImportResult result = internalImportTours(files, overwriteExistingFiles, false);
        if (!result.importedTours.isEmpty()) {
            for (File file : result.overwrittenFiles) {
                for (Tour tour : localTours.values().stream().filter(localTour -> file.equals(localTour.jsonFile)).collect(Collectors.toList())) {
                    localTours.remove(tour.localId);
                }
            }
            for (Tour tour : result.importedTours) {
                localTours.put(tour.localId, tour);
            }
            informListenersLocalUpdated();
        }
        return result;
    }

    /**
     * Sorts each file into at most one outcome list. A file appears in no list when it is null, or
     * when it is a JSON file whose content yields no tour. translateStationDescriptions only
     * affects tours converted by the SDK.
     */
    private TourImportResult internalImportTours(List<File> files, boolean overwriteExistingFiles, boolean translateStationDescriptions) {
        List<File> newFiles = new ArrayList<>();
        List<File> overwrittenFiles = new ArrayList<>();
        List<File> invalidFormatFiles = new ArrayList<>();
        List<File> invalidSizeFiles = new ArrayList<>();
        List<Tour> importedTours = new ArrayList<>();
        for (File file : files) {
            // Null entries are skipped silently. Non-null paths that are not regular files, such
            // as missing files or directories, count as invalid format.
            if (file == null || !file.isFile()) {
                if (file != null) {
                    invalidFormatFiles.add(file);
                    log(TOUR_IMPORT, "No file " + file.getName());
                }
                continue;
            }
            Tour tour = null;
            final de.talvivio.localion.routing.Tour sdkTour = sdkManager.createNewTour();
            // The path is NFKC-normalized first, so composed and decomposed forms of the same
            // characters look alike to the .xmt checks below.
            String filePath = Normalizer.normalize(file.getPath(), Normalizer.Form.NFKC);
            final File physicalFile;
            // For .xmt paths where SimpleTextUtils.containsVowelMutation is true, the file is
            // renamed on disk to the replaced path before loading. The renamed file is what the
            // result lists then refer to.
            if (filePath.endsWith(".xmt") && SimpleTextUtils.containsVowelMutation(filePath)) {
                filePath = SimpleTextUtils.replaceVowelMutations(filePath);
                DataUtils.renameFile(file.getPath(), filePath, false);
                physicalFile = new File(filePath);
            } else {
                physicalFile = file;
            }
            if (sdkTour.loadFromFile(filePath)) {
                // Accepted station counts are 1 to 100. A count of 0 goes to invalidSizeFiles, as
                // does 101, while exactly 100 is converted.
                if (sdkTour.getLocationCount() < 1) {
                    invalidSizeFiles.add(physicalFile);
                    log(TOUR_IMPORT, "No stations " + file.getName());
                } else {
                    // The title comes from the file name without its endings. Example: Harbour.xmt
                    // becomes Harbour, which in turn names the target Harbour.json.
                    sdkTour.name = SimpleTextUtils.removeFileEndings(physicalFile.getName());
                    if (sdkTour.getLocationCount() > 100) {
                        invalidSizeFiles.add(physicalFile);
                        log(TOUR_IMPORT, "Too many stations " + file.getName());
                    } else {
                        tour = convertSdkTourToTour(sdkTour, translateStationDescriptions);
                    }
                }
            } else {
                // When the SDK cannot read the file, only .json files get a second attempt in the
                // app's own JSON format. Every other file counts as invalid format.
                if (physicalFile.getName().toLowerCase().endsWith(".json")) {
                    try {
                        log(TOUR_IMPORT, "Try to import file as new tour format instead");
                        tour = readTourFromFile(physicalFile);
                    } catch (IOException | JSONException ignored) {
                        log(TOUR_IMPORT, "File is not in the new format either");
                        invalidFormatFiles.add(physicalFile);
                    }
                } else {
                    invalidFormatFiles.add(physicalFile);
                    log(TOUR_IMPORT, "Failed import for " + physicalFile.getName());
                }
            }
            if (tour == null) continue;
            // The target path comes from the title, so it can already exist even if no loaded tour
            // points at it. fileExisted is captured before writing so that new and overwritten
            // targets can be told apart.
            final File targetFile = determineFileForTour(tour);
            final boolean fileExisted = targetFile.exists();

            // A tour whose localId is already in the map gets a random new localId. It is then
            // added as a separate entry instead of replacing the loaded one.
            if (localTours != null && localTours.containsKey(tour.localId)) {
                tour = new Tour(tour, UUID.randomUUID(), tour.jsonFile);
            }

            // The write happens when overwriting is allowed or the target is new. On success,
            // newFiles records the source file while overwrittenFiles records the target file, and
            // the imported tour is rebound to targetFile. A refused overwrite or a failed write
            // counts as invalid format.
            if (overwriteExistingFiles || !fileExisted) {
                boolean successfulWrite = writeTourToStorage(tour, targetFile);
                if (successfulWrite) {
                    if (fileExisted) overwrittenFiles.add(targetFile);
                    else newFiles.add(physicalFile);
                    importedTours.add(new Tour(tour, targetFile));
                } else {
                    invalidFormatFiles.add(physicalFile);
                    log(TOUR_IMPORT, "Failed write for " + physicalFile.getName());
                }
            } else {
                invalidFormatFiles.add(physicalFile);
                log(TOUR_IMPORT, "File already exists in JSON format " + physicalFile.getName());
            }
        }
        return new TourImportResult(newFiles, overwrittenFiles, invalidFormatFiles, invalidSizeFiles, importedTours);
    }

    /**
     * Passes the translation manager only when descriptions should be translated, otherwise null.
     * The result is always marked as not viewed.
     */
    private Tour convertSdkTourToTour(de.talvivio.localion.routing.Tour sdkTour, boolean translateStationDescriptions) {
        return Tour.fromSdkTour(sdkTour, translateStationDescriptions ? getTranslationManager() : null).changeViewed(false);
    }

    /**
     * The file name is the raw title plus .json. Example: title Harbour maps to
     * User/Tours/Harbour.json under the public data path. Two tours with one title therefore share
     * a file, and callers that must not replace another tour check doesTourWithTitleExist first.
     */
    private File determineFileForTour(Tour tour) {
        return new File(getPublicDataPath() + "User/Tours/" + tour.title + ".json");
    }

    /**
     * Returns false without touching the disk when the target resolves outside the tours folder,
     * or when its parent folder cannot be found or created. Otherwise the result of
     * DataUtils.storeJson decides.
     */
    private boolean writeTourToStorage(Tour tour, File targetFile) {
        if (!isInsideToursDirectory(targetFile)) return false;
        // transform to json string and write to targetFile
        final File parent = targetFile.getAbsoluteFile().getParentFile();
        if (parent == null) return false;
        else if (!parent.exists() && !parent.mkdirs()) return false;
        return DataUtils.storeJson(tour.toJson(), targetFile);
    }

    /**
     * Compares canonical paths, so a title containing ../ that resolves elsewhere fails the check.
     * The trailing separator stops a sibling such as User/Tours2/x.json from passing the prefix
     * test. Any IOException while resolving counts as outside.
     */
    private boolean isInsideToursDirectory(File targetFile) {
        try {
            final String toursPath = new File(getPublicDataPath() + "User/Tours/").getCanonicalPath() + File.separator;
            return targetFile.getCanonicalPath().startsWith(toursPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Saves and notifies listeners, without fetching address information. Returns false if local
     * tours are not loaded, if overwriting is not allowed and the title is taken, or if the write
     * fails.
     */
    public boolean saveTour(Tour tour, boolean overwriteFileOfSameName) {
        return saveTour(tour, overwriteFileOfSameName, false, false);
    }

    /**
     * On success, the tour is rebound to its target file and stored under its localId, replacing
     * any entry with that id. The two flags let the online merge batch its saves into one
     * notification and add address information to tours from the backend.
     */
    private boolean saveTour(Tour tour, boolean overwriteFileOfSameName, boolean withoutInformingListener, boolean fetchAddressInformation) {
        if (localTours == null) return false;
        else if (!overwriteFileOfSameName && doesTourWithTitleExist(tour.title)) return false;
        final File targetFile = determineFileForTour(tour);
        boolean successfulWrite = writeTourToStorage(tour, targetFile);
        if (successfulWrite) {
            Tour finalVersion = new Tour(tour, targetFile);
            if (fetchAddressInformation) finalVersion = finalVersion.fetchAddressInformation(sdkManager);
            localTours.put(tour.localId, finalVersion);
            if (!withoutInformingListener) {
                informListenersLocalUpdated();
            }
            return true;
        }
        return false;
    }

    public boolean updateTourTitleAndDescription(Tour tour, String newTitle, String newDescription, boolean overwrite) {
        // The check uses the new title. Keeping the current title while changing only the
        // description therefore also needs overwrite=true. A tour that was never saved to a file
        // cannot be renamed.
        if (localTours == null) return false;
        else if (!overwrite && doesTourWithTitleExist(newTitle)) return false;

        if (tour.jsonFile == null) return false;
        final Tour updatedTour = new Tour(tour, newTitle, newDescription);
        final File newFile = determineFileForTour(updatedTour);
        final Tour modifiedTour = new Tour(updatedTour, newFile);
        // The new file is written first. localId is unchanged, so saveTour replaces the existing
        // map entry. A failed write returns false and keeps the old file. The old file is deleted
        // only after a successful write and only if it is another file; on the external storage
        // names that differ only in case name the same file.
        if (!saveTour(modifiedTour, true)) return false;
        if (!newFile.getPath().equalsIgnoreCase(tour.jsonFile.getPath())) DataUtils.deleteFile(tour.jsonFile);
        return true;
    }

    /**
     * Throws at once for a tour without jsonFile. The rest runs through runOnNonOSThread and
     * reports through callback.
     */
    public void deleteTour(@NonNull Tour tour, @NonNull Consumer<DeletionResult> callback) {
        if (tour.jsonFile == null) {
            throw new IllegalArgumentException("The tour that should be deleted was never saved in the first place");
        }
        final Map<String, Boolean> booleans = new HashMap<>();
        // One analytics map collects whether the tour had a link and, later, whether the local
        // delete worked.
        booleans.put(JOB_DELETE_WITH_LINK.name(), tour.isCurrentlyShared());
        
        getSharedManager().runOnNonOSThread(() -> {
            final Consumer<Tour> localDeletion = tour1 -> {
                // A file that is already gone counts as deleted. FAILED_LOCAL is reported only for
                // a tour without a file or a failed delete of an existing file, and in that case
                // the map entry is kept.
                if (tour1.jsonFile == null || (tour1.jsonFile.exists() && !tour1.jsonFile.delete())) {
                    booleans.put(AnalyticEvents.Param.SUCCESSFUL.name(), false);
                    callback.accept(DeletionResult.FAILED_LOCAL);
                } else {
                    booleans.put(AnalyticEvents.Param.SUCCESSFUL.name(), true);
                    localTours.remove(tour1.localId);
                    informListenersLocalUpdated();
                    callback.accept(DeletionResult.SUCCESS);
                }
                getSharedManager().logEvent(AnalyticEvents.Event.DELETE_JOB.name(), null, null, null, booleans);
            };
            // When the backend configuration version is above 1, a shared tour first has its share
            // removed. The local file is deleted only when the server returns the updated tour,
            // and that returned tour is the one removed locally.
            if (getBackendManager().getAwsConfiguration().getConfigurationVersion() > 1 && tour.isCurrentlyShared()) {
                deleteToursShare(tour, deletedTour -> {
                    if (deletedTour != null) localDeletion.accept(deletedTour);
                    else callback.accept(DeletionResult.FAILED_SHARE_DELETION);
                });
            } else {
                localDeletion.accept(tour);
            }
        });
    }

    /**
     * Requires loaded local tours. Starts a deletion for every tour, each writing its outcome into
     * its own AtomicReference. It then polls through runOnNonOSThread with 10, 20 and a terminator
     * until all references are set.
     */
    public void clearTours(Consumer<DeletionResult> callback) {
        getSharedManager().runOnNonOSThread(() -> {
            List<AtomicReference<DeletionResult>> results = new ArrayList<>();
            final Map<String, Boolean> booleans = new HashMap<>();
            for (Tour tour : new ArrayList<>(localTours.values())) {
                AtomicReference<DeletionResult> reference = new AtomicReference<>();
                results.add(reference);
                deleteTour(tour, reference::set);
                if (tour.isCurrentlyShared()) {
                    booleans.put(AnalyticEvents.Param.JOBS_CLEARED_SOME_WITH_LINK.name(), true);
                }
            }
            final RunnableTerminator terminator = new RunnableTerminator();
            getSharedManager().runOnNonOSThread(() -> {
                // Until every deletion has reported, each poll returns and waits for the next run.
                if (!results.stream().allMatch(Objects::nonNull) || !results.stream().map(AtomicReference::get).allMatch(Objects::nonNull)) {
                    return;
                }
                // Combines the outcomes by priority: FAILED_SHARE_DELETION over FAILED_LOCAL over
                // SUCCESS. Example: SUCCESS, FAILED_LOCAL, SUCCESS reduces to FAILED_LOCAL, and
                // any FAILED_SHARE_DELETION wins. With no tours the list is empty and orElse
                // yields FAILED_LOCAL.
                final DeletionResult result = results.stream().map(AtomicReference::get).reduce((result1, result2) -> {
                    if (result1 == result2) return result1;
                    else if (result1 == DeletionResult.FAILED_SHARE_DELETION || result2 == DeletionResult.FAILED_SHARE_DELETION) {
                        return DeletionResult.FAILED_SHARE_DELETION;
                    } else if (result1 == DeletionResult.FAILED_LOCAL || result2 == DeletionResult.FAILED_LOCAL) {
                        return DeletionResult.FAILED_LOCAL;
                    } else {
                        return DeletionResult.SUCCESS;
                    }
                }).orElse(DeletionResult.FAILED_LOCAL);
                booleans.put(AnalyticEvents.Param.SUCCESSFUL.name(), result == DeletionResult.SUCCESS);
                getSharedManager().logEvent(AnalyticEvents.Event.JOBS_CLEARED.name(), null, null, null, booleans);
                callback.accept(result);
                // Cancelling the terminator stops further polls once the combined result has been
                // delivered.
                terminator.cancelExecution();
            }, 10, 20, terminator);
        });
    }

    /**
     * changeViewed yields the instance to use. That instance is saved over its own file, which
     * notifies listeners, and then returned. An already viewed tour is returned as is, without a
     * write.
     */
    public Tour markTourAsViewed(Tour tour) {
        if (!tour.viewed) {
            tour = tour.changeViewed(true);
            saveTour(tour, true);
        }
        return tour;
    }

    /**
     * Exact, case-sensitive title match. Before local tours are loaded it answers true, so callers
     * that refuse taken titles also refuse in that state.
     */
    public boolean doesTourWithTitleExist(String title) {
        if (localTours != null) {
            return localTours.values().stream().anyMatch(tour -> tour.title.equals(title));
        } else {
            return true;
        }
    }

    /**
     * Looks up by (backendId, shareId) and adds address information to the match. Returns null
     * before the first online fetch, or when no share matches.
     */
    public Tour findOnlineTourFor(Tour tour) {
        if (onlineTours == null) return null;
        else {
            Tour onlineTour = onlineTours.get(Pair.of(tour.backendId, tour.shareId));
            if (onlineTour != null) return onlineTour.fetchAddressInformation(sdkManager);
            else return null;
        }
    }

    /**
     * Called by the SDK-ready hook and by the repeating sign-in task, and both conditions must
     * hold. It also starts local loading, because the merge needs localTours. Without a
     * NavigatorApiManager nothing is fetched.
     */
    private void updateSharedTours() {
        if (!signedIn || !sdkReady) return;
        log(TOUR_SERVICE, "Update shared tours");
        loadLocalTours();
        final NavigatorApiManager<?> navigatorApiManager = getNavigatorApiManager();
        if (navigatorApiManager == null) return;
        getSharedManager().runOnOSThread(() -> {
            // updatingOnlineTours is set here and cleared on each branch of the response handler,
            // including the deferred merge, so an overlapping refresh is skipped rather than
            // queued.
            if (updatingOnlineTours) {
                log(TOUR_SERVICE, "Already updating shared tours. Skip this");
                return;
            }
            updatingOnlineTours = true;
            getSharedManager().runOnNonOSThread(() -> navigatorApiManager.getAllSharedTours((tours) -> {
                // A null answer keeps the previous map. Only a first failure turns null into an
                // empty map, so findOnlineTourFor and shareTour then see an initialized map.
                if (tours == null) {
                    log(TOUR_SERVICE, "Null received for shared tours");
                    if (onlineTours == null) {
                        onlineTours = new HashMap<>();
                    }
                    updatingOnlineTours = false;
                    return;
                }
                log(TOUR_SERVICE, "Received shared tours result. Count: " + tours.size());
                // The map is replaced as a whole, so shares missing from the answer disappear from
                // onlineTours.
                onlineTours = tours.stream().collect(Collectors.toMap(tour -> Pair.of(tour.backendId, tour.shareId), tour -> tour));
                informListenersOnlineUpdated();
                // If local tours are still loading, the merge waits for the first non-null update.
                // The listener checks localTours itself, because registration calls it with null
                // first.
                if (localTours == null) {
                    log(TOUR_SERVICE, "Wait until local tours loaded");
                    registerListOfToursListener(new ListOfToursListener() {
                        @Override
                        public void toursUpdated(@Nullable List<Tour> updatedLocalTours) {
                            if (localTours != null) {
                                deregisterListOfToursListener(this);
                                updateLocalToursWithOnlineTours(tours);
                                updatingOnlineTours = false;
                            }
                        }
                    });
                } else {
                    log(TOUR_SERVICE, "Merge local and online tours");
                    updateLocalToursWithOnlineTours(tours);
                    updatingOnlineTours = false;
                }
            }));
        });
    }

    /**
     * Runs in two passes. First, each local tour that has a backendId and shareId, but whose
     * backendId is missing from the answer, loses its share and is saved at once; each of those
     * saves notifies listeners. Then each online tour is matched to a local one by backendId, or
     * failing that by title. It is then skipped, adopted, merged, or split into a backup plus the
     * online version, and those saves defer notification to one final call.
     */
    private void updateLocalToursWithOnlineTours(List<Tour> tours) {
        boolean doInformListener = false;
        final Map<String, Tour> onlineToursByBackendId = tours.stream().collect(Collectors.toMap(tour -> tour.backendId, tour -> tour));
        final List<Tour> localToursWithoutOnlineCounterpart = localTours.values().parallelStream().filter(localTour -> localTour.backendId != null && !onlineToursByBackendId.containsKey(localTour.backendId) && localTour.shareId != null).collect(Collectors.toList());
        for (Tour tour : localToursWithoutOnlineCounterpart) {
            doInformListener = true;
            saveTour(tour.removeShare(true), true, false, false);
        }

        for (Tour newOnlineTour : tours) {
            final Map<String, Boolean> booleans = new HashMap<>();
            final Map<String, String> strings = new HashMap<>();
            booleans.put(AnalyticEvents.Param.SUCCESSFUL.name(), true);
            booleans.put(JOB_LOAD_LOCAL_DUPLICATE.name(), false);
            booleans.put(JOB_LOAD_LOCAL_UPDATED.name(), false);
            strings.put(AnalyticEvents.Param.JOB_LOAD_TYPE.name(), JobLoadTypes.ACCOUNT.name());

            // Objects.equals is used, so a null backendId on both sides also counts as a match.
            // The first local tour found wins.
            final Tour localTourWithSameBackendId = localTours.values().stream().filter(tour -> Objects.equals(newOnlineTour.backendId, tour.backendId)).findFirst().orElse(null);
            if (localTourWithSameBackendId != null) {
                // The same share id means nothing changed since the last sync. The iteration ends
                // before analytics are logged and before doInformListener is set.
                if (Objects.equals(newOnlineTour.shareId, localTourWithSameBackendId.shareId))
                    continue;
                    // accept only online tour, if it is newer than the local one
                else if (localTourWithSameBackendId.shareTime != null && localTourWithSameBackendId.shareTime.isAfter(newOnlineTour.shareTime)) {
                    log(TOUR_SERVICE, "Outdated backend information was received. Ignore it.");
                    continue;
                }

                // From here on the local tour is reported as updated, even when the outcome turns
                // out to be a conflict.
                booleans.put(JOB_LOAD_LOCAL_UPDATED.name(), true);
                // local tour unchanged since last sharing => update local tour with backend information
                if (localTourWithSameBackendId.lastChange.equals(localTourWithSameBackendId.shareTime)) {
                    // The online content replaces the local tour but keeps its localId and
                    // jsonFile, so the map entry is overwritten in place and address information
                    // is fetched.
                    saveTour(new Tour(newOnlineTour, localTourWithSameBackendId.localId, localTourWithSameBackendId.jsonFile), true, true, true);
                    log(TOUR_SERVICE, "Updated previously shared tour with backend information.");
                } else {
                    // title, description and all station information must be identical. (except address information)
                    if (!newOnlineTour.title.equals(localTourWithSameBackendId.title)
                            || !newOnlineTour.description.equals(localTourWithSameBackendId.description)
                            || !newOnlineTour.stationsEqualWithoutAddressInformation(localTourWithSameBackendId)) {
                        // solveConflict keeps the local version under a backup title and then
                        // stores the online one.
                        solveConflict(new OnlineTourConflict(OnlineTourConflict.ConflictType.UPDATE_LOCAL_DIVERGENT_CHANGES, localTourWithSameBackendId, newOnlineTour));
                        log(TOUR_SERVICE, "Found conflict because offline tour was changed.");
                        booleans.put(JOB_LOAD_LOCAL_DUPLICATE.name(), true);
                    } else {
                        // Only the share fields are taken from the online tour. The local content,
                        // already identical, stays.
                        saveTour(new Tour(localTourWithSameBackendId, newOnlineTour.backendId, newOnlineTour.shareId, newOnlineTour.shareTime, newOnlineTour.shareLink), true, true, true);
                        log(TOUR_SERVICE, "Updated previously shared tour with backend information, because offline changes were identical.");
                    }
                }
            } else {
                // With no backendId match, a local tour with the same title is either linked to
                // the share, when description and stations are identical, or backed up and
                // replaced. With no match at all, the online tour is stored as new.
                final Tour localTourWithSameName = localTours.values().stream().filter(tour -> tour.title.equals(newOnlineTour.title)).findFirst().orElse(null);
                if (localTourWithSameName != null) {
                    if (!newOnlineTour.description.equals(localTourWithSameName.description) || !newOnlineTour.stationsEqualWithoutAddressInformation(localTourWithSameName)) {
                        solveConflict(new OnlineTourConflict(OnlineTourConflict.ConflictType.UPDATE_LOCAL_ALREADY_EXISTS, localTourWithSameName, newOnlineTour));
                        log(TOUR_SERVICE, "Found conflict because new online tour was received and a local tour with identical title exists already.");
                        booleans.put(JOB_LOAD_LOCAL_DUPLICATE.name(), true);
                    } else {
                        saveTour(new Tour(localTourWithSameName, newOnlineTour.backendId, newOnlineTour.shareId, newOnlineTour.shareTime, newOnlineTour.shareLink), true, true, true);
                        booleans.put(JOB_LOAD_LOCAL_UPDATED.name(), true);
                        log(TOUR_SERVICE, "Updated purely local tour because it was identical to shared tour.");
                    }
                } else {
                    saveTour(newOnlineTour, true, true, true);
                    log(TOUR_SERVICE, "Received completely new tour.");
                }
            }
            // One JOB_LOADED event is logged for each online tour that reaches this point, with
            // the duplicate and updated flags set above.
            getSharedManager().logEvent(AnalyticEvents.Event.JOB_LOADED.name(), strings, null, null, booleans);
            doInformListener = true;
        }
        if (doInformListener) {
            informListenersLocalUpdated();
        }
    }

    /**
     * Without a NavigatorApiManager this returns without calling resultHandler.
     */
    public void shareTour(Tour tour, final ShareTourResultHandler resultHandler) {
        final NavigatorApiManager<?> navigatorApiManager = getNavigatorApiManager();
        if (navigatorApiManager == null) return;
        navigatorApiManager.shareTour(tour, new LBInterfaces.ResultListenerWithExceptionHandling<Tour>() {
            @Override
            public void onResult(@Nullable Tour result) {
                final Map<String, Boolean> booleans = new HashMap<>();
                booleans.put(AnalyticEvents.Param.SUCCESSFUL.name(), result != null);
                booleans.put(JOB_SHARE_LINK_CREATED.name(), true);
                getSharedManager().logEvent(AnalyticEvents.Event.JOB_SHARED.name(), null, null, null, booleans);
                // A successful share is saved over the local file, which notifies listeners. Once
                // onlineTours exists, the share is also added under its (backendId, shareId) key.
                if (result != null) {
                    saveTour(result, true);
                    if (onlineTours != null) {
                        onlineTours.put(Pair.of(result.backendId, result.shareId), result);
                        informListenersOnlineUpdated();
                    }
                    resultHandler.onResult(result);
                } else {
                    resultHandler.onResult(null);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A title clash reported by AndroidAppSyncManager gets its own callback. Any other
                // failure reaches the caller as a null result.
                if (e instanceof AndroidAppSyncManager.TourWithTitleAlreadyExists) {
                    resultHandler.nameAlreadyExists();
                } else {
                    resultHandler.onResult(null);
                }
            }
        });
    }

    /**
     * The lookup key and the QR file name are taken from the tour passed in, before the request,
     * so they use its share ids rather than the server's answer.
     */
    public void deleteToursShare(Tour tour, Consumer<Tour> resultHandler) {
        final NavigatorApiManager<?> navigatorApiManager = getNavigatorApiManager();
        if (navigatorApiManager == null) return;
        final Pair<String, String> onlineTourIdentifiers = Pair.of(tour.backendId, tour.shareId);
        File qrCodeFile = new File(qrCodeDirectory(), qrCodeFileNameFor(tour));
        navigatorApiManager.deleteSharedTour(tour, resultFromServer -> {
            final Map<String, Boolean> booleans = new HashMap<>();
            booleans.put(AnalyticEvents.Param.SUCCESSFUL.name(), resultFromServer != null);
            getSharedManager().logEvent(AnalyticEvents.Event.DELETE_JOB_LINK.name(), null, null, null, booleans);
            // On success, the server's version of the tour is saved locally, its entry leaves
            // onlineTours, and the cached QR image for the old share is removed. A failed image
            // delete is only logged.
            if (resultFromServer != null) {
                saveTour(resultFromServer, true);
                if (onlineTours != null) {
                    onlineTours.remove(onlineTourIdentifiers);
                    informListenersOnlineUpdated();
                }
                if (qrCodeFile.exists()) {
                    if (!qrCodeFile.delete()) {
                        log(WARN, TOUR_SERVICE, "Failed to delete QR code file for tour " + tour.title);
                    }
                }
                resultHandler.accept(resultFromServer);
            } else {
                resultHandler.accept(null);
            }
        });
    }

    /**
     * Checks run in order. With no API manager the method returns without a callback. With no
     * network the result is FAILED_NETWORK, and with unloaded local tours it is
     * LOCAL_TOURS_NOT_YET_LOADED. The loaded tour is not saved here.
     */
    public void loadTourBy(String centralizedDatabaseId, String type, Consumer<Triple<LoadTourResult, Tour, String>> resultHandler) {
        final NavigatorApiManager<?> navigatorApiManager = getNavigatorApiManager();
        if (navigatorApiManager == null) return;
        if (!getDeviceManager().isNetworkAvailable()) {
            resultHandler.accept(Triple.of(LoadTourResult.FAILED_NETWORK, null, null));
        } else if (localTours == null) {
            resultHandler.accept(Triple.of(LoadTourResult.LOCAL_TOURS_NOT_YET_LOADED, null, null));
        } else {
            navigatorApiManager.loadTour(centralizedDatabaseId, type, new LBInterfaces.ResultListenerWithExceptionHandling<Tour>() {
                @Override
                public void onResult(@Nullable Tour rawResult) {
                    if (rawResult == null) {
                        resultHandler.accept(Triple.of(LoadTourResult.FAILED_DOES_NOT_EXIST, null, null));
                        return;
                    }
                    // On a title clash the tour is renamed by deduplicateTourTitle, given address
                    // information, and returned with SUCCESS_BUT_TOUR_TITLE_CHANGED plus the
                    // original title as the third value. Without a clash the raw tour is returned
                    // unchanged.
                    final Tour tourWithIdenticalTitle = localTours.values().stream().filter(localTour -> localTour.title.equals(rawResult.title)).findFirst().orElse(null);
                    if (tourWithIdenticalTitle != null) {
                        final Tour deduplicatedTour = deduplicateTourTitle(rawResult);
                        if (deduplicatedTour == null) {
                            resultHandler.accept(Triple.of(LoadTourResult.FAILED_UNKNOWN, null, null));
                            return;
                        }
                        final Tour shouldBeSaved = deduplicatedTour.fetchAddressInformation(getSdkManager());
                        resultHandler.accept(Triple.of(LoadTourResult.SUCCESS_BUT_TOUR_TITLE_CHANGED, shouldBeSaved, rawResult.title));
                    } else {
                        resultHandler.accept(Triple.of(LoadTourResult.SUCCESS, rawResult, null));
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // Any failure of the request is reported as FAILED_NETWORK.
                    resultHandler.accept(Triple.of(LoadTourResult.FAILED_NETWORK, null, null));
                }
            });
        }
    }

    /**
     * Tries backup titles in order: Title (Backup), then Title (Backup) (1) up to Title (Backup)
     * (999), 1000 in all. The copy gets null for the four values that carry backendId, shareId,
     * shareTime and shareLink when share data is adopted, and it keeps the local description and
     * lastChange. The online tour is saved only after the copy saves without overwriting, so the
     * local content is stored before it is replaced. If no title works, neither tour is saved.
     */
    private void solveConflict(OnlineTourConflict conflict) {
        for (int i = 0; i <= 999; i++) {
            final String newTitle;
            if (i == 0) newTitle = conflict.localTour.title + " (Backup)";
            else newTitle = conflict.localTour.title + " (Backup) (" + i + ")";
            if (!doesTourWithTitleExist(newTitle)) {
                Tour copy = new Tour(conflict.localTour, null, null, null, null);
                copy = new Tour(copy, newTitle, conflict.localTour.description, conflict.localTour.lastChange);
                if (saveTour(copy, false)) {
                    saveTour(conflict.onlineTour, true, true, true);
                    return;
                }
            }
        }
    }

    /**
     * Appends (1) through (999) and returns the first free variant, keeping the rest of the tour.
     * Example: Harbour becomes Harbour (2) when Harbour (1) is taken. Returns null when all 999
     * variants are taken.
     */
    private Tour deduplicateTourTitle(Tour tour) {
        for (int i = 1; i <= 999; i++) {
            String newTitle = tour.title + " (" + i + ")";
            if (!doesTourWithTitleExist(newTitle)) {
                return new Tour(tour, newTitle, tour.description, tour.lastChange);
            }
        }
        return null;
    }

    /**
     * Only a tour with backendId, shareId and shareLink gets a code; otherwise the consumer gets
     * null at once. The image is cached per share in the app cache and reused on later calls. The
     * consumer receives a FileProvider content URI, or null on any failure.
     */
    public void generateQRCodeForSharing(Tour tour, Consumer<Uri> qrCodeUriConsumer) {
        if (tour.backendId == null || tour.shareId == null || tour.shareLink == null) {
            qrCodeUriConsumer.accept(null);
            return;
        }
        getSharedManager().runOnNonOSThread(() -> {
            final Context context = getSharedManager().getContext();
            String authority = context.getString(R.string.qr_file_provider_authority);

            File qrCodeDirectory = qrCodeDirectory();
            if (!qrCodeDirectory.exists() && !qrCodeDirectory.mkdirs()) {
                qrCodeUriConsumer.accept(null);
                return;
            }

            File qrCodeFile = new File(qrCodeDirectory, qrCodeFileNameFor(tour));
            if (!qrCodeFile.exists()) {
                // The bitmap is rendered from the share link at 1200 in the light color scheme.
                // PNG is lossless, so Bitmap.compress ignores the quality argument 0.
                final Bitmap qrCodeBitmap = QRCodeGenerator.bitmapFromText(context, tour.shareLink, 1200, QRCodeGenerator.ColorScheme.LIGHT);
                try (final FileOutputStream fileOutputStream = new FileOutputStream(qrCodeFile); final BufferedOutputStream out = new BufferedOutputStream(fileOutputStream)) {
                    final boolean success = qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
                    out.flush();
                    if (!success) {
                        log(WARN, TOUR_SERVICE, "Failed to compress bitmap into PNG format");
                        qrCodeUriConsumer.accept(null);
                        return;
                    }
                } catch (IOException e) {
                    log(WARN, TOUR_SERVICE, "Failed to write qr code to file system");
                    logException(e);
                    qrCodeUriConsumer.accept(null);
                    return;
                }
            }
            // The exported name uses the tour title, while the cached file name uses the share
            // ids, so renaming a tour does not invalidate its cached image.
            final String qrCodeExportFileName = "qr_" + tour.title + ".png";
            qrCodeUriConsumer.accept(FileProvider.getUriForFile(context, authority, qrCodeFile, qrCodeExportFileName));
        });
    }

    /**
     * The QR_CODES subfolder of the context's cache directory. FileProvider.getUriForFile only
     * succeeds if the provider named by qr_file_provider_authority is configured to serve this
     * folder.
     */
    @NonNull
    private File qrCodeDirectory() {
        final Context context = getSharedManager().getContext();
        final File cacheDir = context.getCacheDir();
        return new File(cacheDir, "QR_CODES");
    }

    /**
     * Example: backendId b1 and shareId s9 give code_b1_s9.png. deleteToursShare computes the same
     * name to remove the image.
     */
    private String qrCodeFileNameFor(Tour tour) {
        return "code_" + tour.backendId + "_" + tour.shareId + ".png";
    }

    /**
     * The same Runnable instances are added here and removed in onPause, which keeps the
     * registrations balanced across resume and pause.
     */
    @Override
    public void onResume() {
        final LBActivity livingInstance = (LBActivity) getLivingInstance();
        if (livingInstance != null) {
            livingInstance.registerSignInAction(signInAction);
            livingInstance.registerSignOutAction(signOutAction);
        }
    }

    @Override
    public void onPause() {
        final LBActivity livingInstance = (LBActivity) getLivingInstance();
        if (livingInstance != null) {
            livingInstance.removeSignInAction(signInAction);
            livingInstance.removeSignOutAction(signOutAction);
        }
    }

    /**
     * Stops the periodic refresh and clears the terminator without touching signedIn. A later
     * sign-in action can schedule the refresh again because the field is then null.
     */
    @Override
    public void onStop() {
        final RunnableTerminator regularCheckTerminator = this.regularCheckTerminator;
        if (regularCheckTerminator != null) {
            regularCheckTerminator.cancelExecution();
            this.regularCheckTerminator = null;
        }
    }

    /**
     * tours is null while local tours are not loaded yet; otherwise it is a snapshot list built
     * for that notification. onlineToursUpdated is optional and does nothing by default.
     */
    public interface ListOfToursListener {
        void toursUpdated(@Nullable List<Tour> tours);

        default void onlineToursUpdated() {
        }
    }

    /**
     * importedFiles lists source files whose JSON target was new, and overwrittenFiles lists the
     * target JSON files that were replaced. The four file lists are wrapped read-only, while
     * importedTours is stored as given. overwrittenFiles is package-private and is read by
     * importTours.
     */
    public static class TourImportResult {
        public final List<File> importedFiles;
        public final List<File> invalidFormatFiles;
        public final List<File> invalidSizeFiles;
        final List<File> overwrittenFiles;
        public final List<Tour> importedTours;

        public TourImportResult(List<File> importedFiles, List<File> overwrittenFiles, List<File> invalidFormatFiles, List<File> invalidSizeFiles, List<Tour> importedTours) {
            this.importedFiles = Collections.unmodifiableList(importedFiles);
            this.invalidFormatFiles = Collections.unmodifiableList(invalidFormatFiles);
            this.invalidSizeFiles = Collections.unmodifiableList(invalidSizeFiles);
            this.overwrittenFiles = Collections.unmodifiableList(overwrittenFiles);
            this.importedTours = importedTours;
        }
    }

    /**
     * Carries the local and online versions that solveConflict reconciles. The type is recorded,
     * but solveConflict handles both types the same way.
     */
    public static class OnlineTourConflict {
        enum ConflictType {
            UPDATE_LOCAL_ALREADY_EXISTS, UPDATE_LOCAL_DIVERGENT_CHANGES
        }

        public final ConflictType type;
        public final Tour localTour;
        public final Tour onlineTour;

        public OnlineTourConflict(ConflictType conflictType, Tour localTour, Tour onlineTour) {
            this.type = conflictType;
            this.localTour = localTour;
            this.onlineTour = onlineTour;
        }
    }

    /**
     * onResult receives null for any failure except a title clash, which goes to nameAlreadyExists
     * instead.
     */
    public interface ShareTourResultHandler {
        void onResult(Tour result);

        void nameAlreadyExists();
    }

    /**
     * Only SUCCESS and SUCCESS_BUT_TOUR_TITLE_CHANGED come with a tour; the title-changed case
     * also carries the original title.
     */
    public enum LoadTourResult {
        SUCCESS, SUCCESS_BUT_TOUR_TITLE_CHANGED, FAILED_DOES_NOT_EXIST, FAILED_NETWORK, FAILED_UNKNOWN, LOCAL_TOURS_NOT_YET_LOADED
    }

    /**
     * clearTours ranks these when combining outcomes: FAILED_SHARE_DELETION over FAILED_LOCAL over
     * SUCCESS.
     */
    public enum DeletionResult {
        SUCCESS, FAILED_SHARE_DELETION, FAILED_LOCAL
    }
}
