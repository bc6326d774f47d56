/*
 * Unpacks one downloaded ZIP into two directory trees. Each entry's path loses a leading "Extra/",
 * is routed to the private or the public destination, is checked to stay inside it and is then
 * written, while byte progress is published. Parameters are validated and both destinations
 * created before the archive is opened. Any failure publishes a pair of nulls and returns false,
 * leaving already written files and the archive on disk. Only a run that reaches the end deletes
 * the archive and publishes an equal pair.
 */
package de.talvivio.navigator.objects;

import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.utils.DataUtils;
import de.talvivio.navigator.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Extracts a downloaded extra archive, a ZIP whose content lies below "Extra/". Unlike the plain
 * ExtractionTask it has two destinations: entries in a resource directory (Locale, LocalionM,
 * Navigator) go to the private data path, all others to the public data path.
 * Params are the S3Item, the FileExtractionHandler, the public and the private destination
 * directory, both ending with a separator. Progress is reported the way ExtractionTask does.
 */
public class ExtraArchiveExtractionTask extends ExtractionTask {

  private static final String EXTRA_PREFIX = "extra/";

  protected String privateDestinationPath = "";

  @Override
  protected Boolean doInBackground(Object... params) {
    // All four parameters are checked before any is cast. When the handler and item are present,
    // the failure is still published so the handler hears of it; otherwise only false is returned.
    if (params.length < 4 || !(params[0] instanceof S3Item)
        || !(params[1] instanceof ResourceManager.FileExtractionHandler)
        || !(params[2] instanceof String) || !(params[3] instanceof String)) {
      if (params.length > 1 && params[1] instanceof ResourceManager.FileExtractionHandler) {
        extractionHandler = (ResourceManager.FileExtractionHandler) params[1];
        if (params[0] instanceof S3Item) {
          s3Item = (S3Item) params[0];
          publishProgress(new Long[]{null, null});
        }
      }
      return false;
    }

    s3Item = (S3Item) params[0];
    extractionHandler = (ResourceManager.FileExtractionHandler) params[1];
    destinationPath = (String) params[2];
    privateDestinationPath = (String) params[3];

    String archiveToExtractPath = s3Item.getDevicePath();
    // The suffix check is case-sensitive, so "map.ZIP" is refused.
    if (!archiveToExtractPath.endsWith(".zip")) {
      publishProgress(new Long[]{null, null});
      return false;
    }

    File publicDir = new File(destinationPath);
    File privateDir = new File(privateDestinationPath);
    // Each destination must already be a directory or be creatable; a plain file at that path
    // fails the run.
    if ((!publicDir.isDirectory() && !publicDir.mkdirs()) || (!privateDir.isDirectory() && !privateDir.mkdirs())) {
      publishProgress(new Long[]{null, null});
      return false;
    }

    long totalBytesToUnpack = DataUtils.getUncompressedSizeOfArchive(archiveToExtractPath);
    long totalBytesUnpacked = 0L;
    // Cleared first so the list holds only files written by this run; directory entries are never
    // added.
    extractedComponents.clear();

    ZipFile zipFile;
    try {
      zipFile = new ZipFile(new File(archiveToExtractPath));
    } catch (IOException e) {
      e.printStackTrace();
      // Fall back to another charset
      try {
        // Second attempt, reading entry names in the named encoding. If both opens fail, nothing
        // has been written yet.
        zipFile = new ZipFile(new File(archiveToExtractPath), "ibm437");
      } catch (IOException e1) {
        e1.printStackTrace();
        publishProgress(new Long[]{null, null});
        return false;
      }
    }

    try {
      byte[] buffer = new byte[512 * 1024];
      final Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
      while (entries.hasMoreElements()) {
        ZipArchiveEntry entry = entries.nextElement();
        // Backslashes become slashes first, so "Extra\Navigator\x.png" is stripped and routed like
        // "Extra/Navigator/x.png". The prefix match ignores case.
        String unpackName = entry.getName().replace('\\', '/');
        // "Extra/Navigator/x.png" becomes "Navigator/x.png"; the "Extra/" entry itself is skipped.
        if (unpackName.length() >= EXTRA_PREFIX.length()
            && unpackName.substring(0, EXTRA_PREFIX.length()).equalsIgnoreCase(EXTRA_PREFIX)) {
          unpackName = unpackName.substring(EXTRA_PREFIX.length());
        }
        if (unpackName.isEmpty()) {
          continue;
        }

        // Routing uses the stripped path, so the check sees "Navigator/x.png" rather than
        // "Extra/Navigator/x.png". Entries without the prefix are routed by their full name.
        File destDir = DeviceUtils.isPathInPublicDirectoryAResourceDirectory(unpackName) ? privateDir : publicDir;
        File newFile = new File(destDir, unpackName);
        // A failure to resolve canonical paths throws IOException, which the catch below turns
        // into a failed run.
        if (!isInside(destDir, newFile)) {
          publishProgress(new Long[]{null, null});
          return false;
        }
        if (entry.isDirectory()) {
          if (!newFile.isDirectory() && !newFile.mkdirs()) {
            publishProgress(new Long[]{null, null});
            return false;
          }
          continue;
        }
        File parent = newFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
          publishProgress(new Long[]{null, null});
          return false;
        }

        // An existing file is truncated, and both streams close even when a read or write fails.
        try (FileOutputStream fos = new FileOutputStream(newFile, false);
             InputStream is = zipFile.getInputStream(entry)) {
          int size;
          while ((size = is.read(buffer)) != -1) {
            fos.write(buffer, 0, size);
            totalBytesUnpacked += size;
            // An equal pair means finished, so it is only sent after the last entry.
            if (totalBytesUnpacked != totalBytesToUnpack) {
              // With a total of 300 and reads of 100 bytes, (100, 300) and (200, 300) are sent
              // here, and the equal pair comes from the end of the method.
              publishProgress(totalBytesUnpacked, totalBytesToUnpack);
            }
          }
        }
        extractedComponents.add(newFile.getPath());
      }
    } catch (IOException e) {
      e.printStackTrace();
      publishProgress(new Long[]{null, null});
      return false;
    } finally {
      try {
        // Runs on every exit from the try, including the early returns inside the loop.
        zipFile.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // The archive is deleted only after a complete extraction.
    DataUtils.deletePath(archiveToExtractPath);
    publishProgress(totalBytesToUnpack, totalBytesToUnpack);
    return true;
  }

  /**
   * Canonical paths resolve ".." and links, so an entry cannot leave its destination.
   */
  private static boolean isInside(File dir, File file) throws IOException {
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    // Appending the separator stops a sibling from passing: with dir /data/pub, /data/public/x
    // starts with "/data/pub" but not with "/data/pub/". An entry that resolves to the directory
    // itself, such as ".", passes through the equals test.
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return filePath.equals(dirPath) || filePath.startsWith(prefix);
  }
}
