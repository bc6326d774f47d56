/*
 * Unpacks the archive on an AsyncTask worker thread. doInBackground checks the three parameters
 * and creates the destination. It then feeds the asset through a byte-counting filter into a
 * ZipInputStream and writes each entry below the destination, publishing progress after every
 * file. The error text is written on the worker thread and read in onPostExecute, which AsyncTask
 * runs afterwards on the main thread. Any failure, including a cancel seen between entries, ends
 * the loop at once and leaves the files written so far in place.
 */
package de.talvivio.navigator.objects;

import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a ZIP archive shipped in the APK assets into a directory in the background. The asset is
 * given as an AssetFileDescriptor, so it has to be stored uncompressed in the APK (the ".jet"
 * ending takes care of that). Parameters are the AssetFileDescriptor, a ProgressUpdateHandler and
 * the destination directory String, which must end with a separator.
 * Progress is counted in bytes read from the asset, so the total is the asset's length.
 */
public class ExtractFileFromAssetsTask extends AsyncTask<Object, Long, Boolean> {

    /**
     * Receives the progress and the result on the main thread.
     */
    public interface ProgressUpdateHandler {
        void onExtractionProgressUpdated(long progress, long total);

        void onExtractionFinished();

        void onExtractionFailed(String errorMessage);
    }

    /**
     * Set in doInBackground and read on the main thread; stays null when the second parameter was
     * no handler, so no callback fires then.
     */
    private ProgressUpdateHandler progressUpdateHandler;
    /**
     * Only meaningful when doInBackground returned false; onPostExecute hands it to
     * onExtractionFailed.
     */
    private String errorMessage = "";

    @Override
    protected Boolean doInBackground(Object... params) {
        // All three parameters are checked before any cast, so a wrong type ends with "Invalid
        // parameters" instead of a ClassCastException.
        if (params.length < 3 || !(params[0] instanceof AssetFileDescriptor)
                || !(params[1] instanceof ProgressUpdateHandler) || !(params[2] instanceof String)) {
            // Without a handler there is nobody to tell, so the failure is only kept.
            if (params.length > 1 && params[1] instanceof ProgressUpdateHandler) {
                progressUpdateHandler = (ProgressUpdateHandler) params[1];
            }
            errorMessage = "Invalid parameters";
            return false;
        }

        final AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) params[0];
        progressUpdateHandler = (ProgressUpdateHandler) params[1];
        final File destinationDirectory = new File((String) params[2]);
        // The count is of compressed bytes read from the asset, so progress follows the position
        // in the archive, not the amount written to disk.
        final long totalBytes = assetFileDescriptor.getLength();

        // isDirectory comes first because mkdirs returns false for a directory that already
        // exists.
        if (!destinationDirectory.isDirectory() && !destinationDirectory.mkdirs()) {
            errorMessage = "Can not create directory " + destinationDirectory.getAbsolutePath();
            return false;
        }

        // Try-with-resources closes the ZIP stream and then the counting stream, also on the early
        // returns inside the loop.
        try (CountingInputStream countingStream = new CountingInputStream(assetFileDescriptor.createInputStream());
             ZipInputStream zipStream = new ZipInputStream(countingStream)) {
            // One 512 KiB buffer is reused for every entry.
            byte[] buffer = new byte[512 * 1024];
            ZipEntry entry;
            while ((entry = zipStream.getNextEntry()) != null) {
                // Checked only between entries, so a large entry is written completely before the
                // task stops.
                if (isCancelled()) {
                    errorMessage = "Extraction cancelled";
                    return false;
                }

                // Backslashes are normalised so that entries written on Windows land in nested
                // directories.
                File newFile = new File(destinationDirectory, entry.getName().replace('\\', '/'));
                // An entry that would leave the destination, such as "../x", stops the extraction.
                if (!isInsideDirectory(destinationDirectory, newFile)) {
                    errorMessage = "Entry outside of destination: " + entry.getName();
                    return false;
                }

                // Directory entries only create the directory; no progress is published for them.
                if (entry.isDirectory()) {
                    if (!newFile.isDirectory() && !newFile.mkdirs()) {
                        errorMessage = "Can not create directory " + newFile.getAbsolutePath();
                        return false;
                    }
                    continue;
                }

                // Parents are created here as well because an archive may list a file without an
                // earlier entry for its directory.
                File parent = newFile.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    errorMessage = "Can not create directory " + parent.getAbsolutePath();
                    return false;
                }

                // Existing files are replaced by the shipped version.
                try (FileOutputStream outputStream = new FileOutputStream(newFile, false)) {
                    int size;
                    // read returns -1 at the end of the current entry, not of the archive; the
                    // next getNextEntry moves on.
                    while ((size = zipStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, size);
                    }
                }
                // Example: a 10 MiB asset with 4 MiB counted after an entry gives
                // onExtractionProgressUpdated(4194304, 10485760).
                publishProgress(countingStream.getCount(), totalBytes);
            }
        } catch (IOException e) {
            // Also reached when isInsideDirectory cannot resolve a canonical path.
            e.printStackTrace();
            // Falls back to the class name because getMessage can be null, e.g. for an
            // EOFException.
            errorMessage = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            return false;
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // Progress is always published as count and total; other lengths are ignored.
        if (progressUpdateHandler != null && values.length == 2) {
            progressUpdateHandler.onExtractionProgressUpdated(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Without a handler the result is dropped.
        if (progressUpdateHandler == null) {
            return;
        }
        if (success) {
            progressUpdateHandler.onExtractionFinished();
        } else {
            progressUpdateHandler.onExtractionFailed(errorMessage);
        }
    }

    /**
     * Canonical paths resolve ".." and links. The appended separator stops "/data/dir2" from
     * matching "/data/dir".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // getCanonicalPath consults the file system and may throw IOException, which the caller's
        // catch turns into a failure.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        // Example: the dir "/data/maps" gives the prefix "/data/maps/"; "/data/maps/a/b.db" passes
        // and "/data/mapsX/b.db" fails, while equals admits an entry naming the destination
        // itself.
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Counts the bytes read from the asset, which gives the progress against the asset length.
     */
    private static class CountingInputStream extends FilterInputStream {
        /**
         * Written and read only on the worker thread; publishProgress carries a copy of the value
         * to the main thread.
         */
        private long count = 0;

        CountingInputStream(InputStream in) {
            super(in);
        }

        long getCount() {
            return count;
        }

        @Override
        public int read() throws IOException {
            int result = super.read();
            if (result != -1) {
                count++;
            }
            return result;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int result = super.read(b, off, len);
            // Only positive results are added, so -1 at the end of the stream never lowers the
            // count.
            if (result > 0) {
                count += result;
            }
            return result;
        }

        @Override
        public long skip(long n) throws IOException {
            // Skipped bytes count as well because they advance the position in the asset.
            long skipped = super.skip(n);
            count += skipped;
            return skipped;
        }
    }
}
