package de.talvivio.navigator.utils.update;

import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.SettingsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * This step calculates the SHA256 for all downloaded files and stores the hash value for the
 * corresponding file.
 */
public class CalculateDownloadHashesUpdateStep extends AndroidUpdateStep {


    public CalculateDownloadHashesUpdateStep() {
        super("2.3.1");
    }

    @Override
    public boolean executeUpdate(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> appManager) {
        // Each pair holds a full file path and its SHA256 hash; files from both folders go into
        // one list.
        List<Pair<String, String>> downloadedFiles = new ArrayList<>();

        String geoDataPathTalvivio = appManager.getPublicDataPath() + "GeoData/Talvivio/";
        String geoDataPathCustom = appManager.getPublicDataPath() + "GeoData/Custom/";
        List<String> talvivioFiles = DataUtils.listFiles(new File(geoDataPathTalvivio));
        List<String> customFiles = DataUtils.listFiles(new File(geoDataPathCustom));

        // Calculate SHA256 for Talvivio files
        for (String filePath : talvivioFiles) {
            // The path is built by string concatenation, so the key is the folder path followed by
            // the listed name, for example the Talvivio folder path followed by "a.map".
            String fullPath = geoDataPathTalvivio + filePath;

            Pair<String, String> hashEntry = Pair.of(fullPath, DataUtils.calculateSha256ForFile(new File(fullPath)));
            downloadedFiles.add(hashEntry);
        }

        // Calculate SHA256 for custom files
        for (String filePath : customFiles) {
            String fullPath = geoDataPathCustom + filePath;

            Pair<String, String> hashEntry = Pair.of(fullPath, DataUtils.calculateSha256ForFile(new File(fullPath)));
            downloadedFiles.add(hashEntry);
        }

        // The step's result is only the result of storing the hashes; hashing itself reports
        // nothing here.
        return SettingsUtils.storeDownloadHashes(downloadedFiles);
    }
}
