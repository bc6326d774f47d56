/*
 * Drives the app's S3 jobs from a started, signed-in activity and checks what arrives in the
 * backend's store. Each upload is checked by comparing the local file's MD5 with the ETag that the
 * app's own meta data request returns for the key under the user's private folder. That request is
 * repeated until the object exists, because the uploads run in the background. The group listing
 * is reduced to a sorted map from cloud key to device path, and the map test follows the download
 * screen's calls from the list to the installed files. Every test signs in first, because the
 * private folder and the map bundle follow the signed-in identity.
 */
package de.talvivio.navigator.managers;

import com.amazonaws.services.s3.model.ObjectMetadata;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.S3MetaInformationListener;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.constants.LocalAddOnAvailability;
import de.talvivio.navigator.objects.AddOn;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static de.talvivio.navigator.managers.BackendTestSupport.await;
import static de.talvivio.navigator.managers.BackendTestSupport.signIn;
import static de.talvivio.navigator.managers.BackendTestSupport.startProgram;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The S3 jobs of AwsManager and AndroidResourceManager against the buckets of the backend stand-in:
 * the uploads into the user's private folder, the listing of the group's folder and the download of
 * the maps that the user information's map bundle names. Files of a test carry a name or content of
 * their own, so objects of earlier runs in the stand-in's store can't make a test pass.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class S3TransferTest {

    @Test
    public void logGpxTrackAndConfigurationUploadsReachTheUsersPrivateFolder() throws Exception {
        LBActivity activity = startProgram();
        signIn(activity, "driver", "Driver-Pass-1");
        AwsManager backend = activity.getBackendManager();
        String publicDataPath = activity.getSharedManager().getPublicDataPath();
        // The random UUID in both the name and the content gives every run its own key and its own
        // ETag, so an object left from an earlier run matches neither.
        File log = write(new File(publicDataPath + "User/Logs/navigator-" + UUID.randomUUID() + ".log"), "Log of this run " + UUID.randomUUID());
        File track = write(new File(publicDataPath + "User/GpxTracks/track-" + UUID.randomUUID() + ".gpx"), "<gpx version=\"1.1\"/>");
        // Stays null until the dump calls back, so the wait below can tell "not finished" apart
        // from a reported false.
        AtomicReference<Boolean> configsSent = new AtomicReference<>();

        // What the settings controller does when backend logging is switched on, and the support's
        // configuration dump, which ends with the config upload Lambda.
        backend.transferLogToS3();
        backend.transferGpxTracksToS3(false);
        // The method reference stores the dump's boolean result in configsSent.
        backend.dumpConfigs(configsSent::set);

        // Only the configuration dump is awaited here; the log and GPX uploads may still be
        // running, which is why etagOf polls until each key is stored.
        await("the configuration dump ends", () -> configsSent.get() != null);
        assertTrue("configuration files uploaded and the backend notified", configsSent.get());
        // Keys look like "private/<identityId>/Logs/navigator-<uuid>.log" once the sub-folder and
        // file name are appended below.
        String privateFolder = "private/" + backend.getIdentityId() + "/";
        // A matching ETag proves that the stored bytes are exactly this run's file and not an
        // older object with a similar name.
        assertEquals(md5(log), etagOf(activity, privateFolder + "Logs/" + log.getName()));
        assertEquals(md5(track), etagOf(activity, privateFolder + "GpxTracks/" + track.getName()));
    }

    @Test
    public void theListingOfTheGroupFolderFindsTheGroupsFilesAndWhereTheyBelong() throws Exception {
        LBActivity activity = startProgram();
        signIn(activity, "driver", "Driver-Pass-1");
        // Null means the listing has not answered yet; onFailure stores an empty list so the wait
        // ends and the map comparison fails, showing what was found instead of timing out.
        AtomicReference<List<S3Item>> found = new AtomicReference<>();

        activity.getResourceManager().loadSharedExtraData(new ResourceManager.SharedExtraUpdateHandler() {
            @Override
            public void onSharedExtraDataFound(List<S3Item> files) {
                found.set(files);
            }

            @Override
            public void onFailure(String optionalExceptionMessage, AwsError error) {
                found.set(new ArrayList<>());
            }
        });

        await("the listing ends", () -> found.get() != null);
        // TreeMap on both sides makes the comparison independent of the listing's order and prints
        // any mismatch in sorted order.
        Map<String, String> targets = new TreeMap<>();
        for (S3Item item : found.get()) {
            // The key joins the item's cloud folder and file name and should match the full object
            // key in the expected map, e.g. "group/fleet-north/Media/company_icon.png".
            targets.put(item.getCloudDir() + item.getFileName(), item.getDevicePath());
        }
        Map<String, String> expected = new TreeMap<>();
        // Icons named by the resource bundle go into the private data, company media into the public.
        expected.put("group/fleet-north/Extra/Navigator/Icons/DynamicPoiIcons/depot_marker_3.png",
                activity.getSharedManager().getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/depot_marker_3.png");
        expected.put("group/fleet-north/Media/company_icon.png", activity.getSharedManager().getPublicDataPath() + "Media/company_icon.png");
        // Exact map equality also fails when the listing returns an extra file or sends a file to
        // the wrong device folder.
        assertEquals(expected, targets);
    }

    @Test
    public void theMapsOfTheUsersMapBundleAreListedDownloadedAndInstalled() throws Exception {
        LBActivity activity = startProgram();
        signIn(activity, "driver", "Driver-Pass-1");
        DownloadManager downloads = activity.getSharedManager().getDownloadManager();

        // The download screen's path: the list from the user information, then a download per map.
        downloads.loadListFromSource(true, false);
        // Waits until the list both exists and has entries, so a list that has only just been
        // created does not end the wait.
        await("the map list is loaded", () -> downloads.getMapList() != null && !downloads.getMapList().isEmpty());
        // The identifiers are sorted so the assertion does not depend on the order in which the
        // bundle lists the maps.
        List<String> maps = downloads.getMapList().stream().map(AddOn::getIdentifier).sorted().collect(Collectors.toList());
        assertEquals(List.of("bel_ob_19301", "lux_ob_19301"), maps);
        for (String map : maps) {
            // Every download is started before any of them is awaited, so the maps load side by
            // side.
            downloads.downloadAddOn(map, true);
        }

        // The maps count as installed only when every AddOn in the list reports LOADED.
        await("the maps are installed", () -> downloads.getMapList().stream().allMatch(map -> map.getAvailability() == LocalAddOnAvailability.LOADED));
        for (AddOn map : downloads.getMapList()) {
            // The first component's device path is where the downloaded file was installed.
            File file = new File(map.getComponents().get(0).getDevicePath());
            // The expected content contains the file's own name, so each installed file must be
            // the object for that map and not one map's file copied twice.
            assertEquals("Stand-in map file " + file.getName() + " of the backend stand-in: it holds no road data.\n",
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    private static File write(File file, String content) throws Exception {
        // Creates the Logs or GpxTracks folder, which a freshly started program may not have yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The ETag of an object uploaded in one piece: the hex MD5 of its content. */
    private static String md5(File file) throws Exception {
        // BigInteger(1, …) reads the 16 digest bytes as a positive number, and %032x restores
        // leading zeros that toString would drop; a digest starting with byte 0x0a still yields 32
        // hex digits beginning with "0a".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
    }

    /**
     * The ETag of an object once it is stored, read with the app's meta data request (the one
     * AwsManager asks before an upload); the uploads run in the background.
     */
    private static String etagOf(LBActivity activity, String key) throws InterruptedException {
        AtomicReference<String> etag = new AtomicReference<>();
        // Guards against sending a new meta data request on every poll while one is still in
        // flight.
        AtomicReference<Boolean> asking = new AtomicReference<>(false);
        await(key + " is stored", () -> {
            if (!asking.get()) {
                asking.set(true);
                // The request runs asynchronously; its listener fills etag on success, and the
                // next poll of the wait sees the result.
                activity.getResourceManager().getMetaData(key, new S3MetaInformationListener() {
                    @Override
                    public void onSuccess(ObjectMetadata metadata) {
                        etag.set(metadata.getETag());
                    }

                    @Override
                    public void onError(String filename, Exception exception) {
                        // The object is not stored yet, so the flag is cleared and the next poll
                        // asks again.
                        asking.set(false);
                    }
                });
            }
            return etag.get() != null;
        });
        return etag.get();
    }
}
