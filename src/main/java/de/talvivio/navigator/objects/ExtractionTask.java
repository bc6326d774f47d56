/*
 * Unpacks a ZIP archive belonging to an S3Item on a background thread and reports to a
 * FileExtractionHandler. doInBackground checks its arguments, writes each entry below a
 * destination directory and signals state through publishProgress pairs. onProgressUpdate runs on
 * the UI thread and maps a pair holding a null to onTransferFailed, an equal pair to
 * onTransferFinished, and 0 < done < total to onTransferProgressChange. The fields are filled by
 * doInBackground and read by onProgressUpdate.
 */
package de.talvivio.navigator.objects;

import android.os.AsyncTask;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.utils.DataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Returns true only when every entry was written and the archive was closed without error.
 */
public class ExtractionTask extends AsyncTask<Object, Long, Boolean>
{
  protected S3Item                          s3Item;
  protected ResourceManager.FileExtractionHandler extractionHandler;
  /**
   * Optional third argument; when it is left empty, the S3Item's device directory is used.
   */
  protected String  destinationPath = "";
  /**
   * Paths of files written in this run, cleared before extraction and handed to
   * onTransferFinished.
   */
  protected List<String>  extractedComponents = new ArrayList<>();

  /**
   * params[0] must be the S3Item and params[1] the handler, or the run ends with a null pair and
   * false; a third argument that is not a String is ignored.
   */
  @Override
  protected Boolean doInBackground(Object... params)
  {
    // Params have to be
    // 1# S3Item to be extracted
    // 2# Callback implementing the FileExtractionHandler interface
    if (params.length < 2)
    {
      publishProgress(new Long[]{null, null});
      return false;
    }

    Object param0 = params[0];
    Object param1 = params[1];

    if (param0 instanceof S3Item)
    {
      s3Item = (S3Item) param0;
    }
    else
    {
      publishProgress(new Long[]{null, null});
      return false;
    }

    if (param1 instanceof ResourceManager.FileExtractionHandler)
    {
      extractionHandler = (ResourceManager.FileExtractionHandler) param1;
    }
    else
    {
      publishProgress(new Long[]{null, null});
      return false;
    }

    // Optional
    if (params.length > 2)
    {
      Object param2 = params[2];
      if (param2 instanceof String)
      {
        destinationPath = (String) param2;
      }
    }

    String archiveToExtractPath = s3Item.getDevicePath();
    String destinationDirectory = destinationPath.isEmpty() ? s3Item.getDeviceDir() : destinationPath;

    // The suffix check is case-sensitive, so a name ending in ".ZIP" is rejected.
    if (!archiveToExtractPath.endsWith(".zip"))
    {
      // only ZIP is supported
      publishProgress(new Long[]{null, null});
      return false;
    }

    File file = new File(archiveToExtractPath);
    long maxBytes = new File(archiveToExtractPath).length();
    int size;
    Long[] progress = new Long[]{0L, maxBytes};
    publishProgress(progress);
    long totalBytesUnpacked = 0L;

    // Later progress is measured against this uncompressed total, because the bytes counted below
    // are read from decompressed entry streams.
    long totalBytesToUnpack = DataUtils.getUncompressedSizeOfArchive(archiveToExtractPath);

    extractedComponents.clear();
    // Set only when closing the archive throws; it then turns the end of the run into a failure.
    boolean isDiskFull = false;
    ZipFile zipFile = null;
    try {
      // The default encoding is tried first, then IBM437. If both fail, the extraction is
      // reported as failed.
      zipFile = new ZipFile(file);
    } catch (IOException e) {
      e.printStackTrace();
      // Fall back to another charset
      try {
        zipFile = new ZipFile(file, "ibm437");
      } catch (IOException e1) {
        e1.printStackTrace();
        publishProgress(new Long[]{null, null});
        return false;
      }
    }
    try
    {
      File destDir = new File(destinationDirectory);
      if (!destDir.isDirectory())
      {
        if (!destDir.mkdirs())
        {
          // Can't create directory - delete the archive
          DataUtils.deletePath(archiveToExtractPath);
          publishProgress(new Long[]{null, null});
          return false;
        }
      }
      
      if (zipFile != null) {
        try {
          byte[] buffer = new byte[512 * 1024]; //Allocate a 512K buffer

          final Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
          while (entries.hasMoreElements()) {
            ZipArchiveEntry e = entries.nextElement();
            String unpackName = e.getName().replace('\\', '/');
            // Entries under a leading extra/ folder, in any letter case, are unpacked one level
            // up: "EXTRA/maps/a.bin" becomes "maps/a.bin". Requiring more than six characters
            // keeps the bare "extra/" entry from becoming an empty name.
            if ((unpackName.length() > 6) && (unpackName.substring(0,6).equalsIgnoreCase("extra/"))) {
              unpackName = unpackName.substring(6);
            }
            File newFile = new File(destDir, unpackName);
            // An entry that resolves outside destDir, such as "../x", stops the whole extraction.
            if (!isInsideDirectory(destDir, newFile)) {
              publishProgress(new Long[]{null, null});
              return false;
            }
            if (e.isDirectory()) {
              if (!newFile.exists()) {
                if (!newFile.mkdirs()) {
                  publishProgress(new Long[]{null, null});
                  return false;
                }
              }
              continue;
            }
            if (newFile.exists()) {
              //If it exists delete first
              newFile.delete();
            }
            FileOutputStream fos = null;
            try
            {
              File parentDir = newFile.getParentFile();
              // A file entry may come without its directory entry or before it, so parent folders
              // are created here too.
              if (parentDir != null && !parentDir.isDirectory()) parentDir.mkdirs();
              fos = new FileOutputStream(newFile);
              InputStream is = zipFile.getInputStream(e);

              while ((size = is.read(buffer)) != -1) {
                if (size > 0)
                {
                  fos.write(buffer, 0, size);
                  totalBytesUnpacked += size;
                }

                // An equal pair is held back because onProgressUpdate treats it as completion;
                // that report is sent only after the archive is closed.
                if (totalBytesUnpacked != totalBytesToUnpack)
                {
                  Long[] extractionProgress = {totalBytesUnpacked, totalBytesToUnpack};
                  publishProgress(extractionProgress);
                }
              }

              if (!newFile.isDirectory())
              {
                extractedComponents.add(newFile.getPath());
              }
            }
            catch (IOException ioex)
            {
              ioex.printStackTrace();
              publishProgress(new Long[]{null, null});
              return false;
            }
            finally
            {
              if (fos != null) fos.close();
            }
          }
        } catch (IOException ex) {
          ex.printStackTrace();
          publishProgress(new Long[]{null, null});
          return false;
        } finally {
          try
          {
            zipFile.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
            publishProgress(new Long[]{null, null});
            isDiskFull = true;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }

    if (!isDiskFull)
    {
      DataUtils.deletePath(archiveToExtractPath);
      publishProgress(new Long[]{totalBytesToUnpack, totalBytesToUnpack});
      return true;
    }

    // Archive could not be closed
    publishProgress(new Long[]{null, null});
    return false;
  }

  /**
   * Compares canonical paths, so ".." segments and symbolic links are resolved first; destDir
   * itself counts as inside.
   */
  private static boolean isInsideDirectory(File dir, File file) throws IOException
  {
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    // The trailing separator keeps a sibling such as /data/mapsX/f from matching the directory
    // /data/maps.
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return filePath.equals(dirPath) || filePath.startsWith(prefix);
  }

  /**
   * Anything other than a two-value pair, or a pair holding a null, reports IO_ERROR for the
   * archive's device path.
   */
  @Override
  protected void onProgressUpdate(Long... values)
  {
    if (values.length != 2 || ((values[0] == null || values[1] == null)))
    {
      extractionHandler.onTransferFailed(s3Item.getDevicePath(), AwsError.IO_ERROR);
    }
    else
    {
      if (values[0].longValue() == values[1].longValue())
      {
        extractionHandler.onTransferFinished(s3Item, extractedComponents);
      }
      else if (values[0] < values[1] && values[0] > 0)
      {
        // Reached only for 0 < done < total; for example, {1048576, 4194304} reports a quarter
        // done, while {0, n} is dropped.
        extractionHandler.onTransferProgressChange(s3Item, values[0], values[1]);
      }
    }
  }

}
