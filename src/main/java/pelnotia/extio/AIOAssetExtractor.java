/*
 * Copies files out of the app's packaged assets into its private files directory. It also checks
 * whether an earlier copy is current by comparing the full text of version.txt in the asset folder
 * with the copy at the destination. extractAll picks the destination and starts extractPath, which
 * walks folders recursively. Any asset name containing a dot is copied as a file, and any other
 * name is treated as a folder. The static helpers find single assets through the shared
 * application's context rather than the owner context.
 */
package pelnotia.extio;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.util.Log;

import pelnotia.base.system.AOSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class AIOAssetExtractor {
    /**
     * Supplies both the AssetManager and the files directory used as the default destination.
     */
    protected ContextWrapper ownerContext;

    // the wrapper can be either a simple ContextWrapper OR AIOContextWrapper
    public AIOAssetExtractor(ContextWrapper _ownerContext) {
        ownerContext = _ownerContext;
    }

    public AIOAssetExtractor(AIOContextWrapper _ownerContext) {
        ownerContext = _ownerContext;
    }

    /**
     * For example "data" compares assets data/version.txt with <filesDir>/data/version.txt.
     */
    public boolean getUpToDate(String assetDir) {
        String destDir = "";
        if (assetDir.length() != 0)
            destDir = ownerContext.getFilesDir() + "/" + assetDir;
        return getUpToDate(assetDir, destDir);
    }

    public boolean getUpToDate(String assetDir, String destDir) {
        AssetManager am = ownerContext.getAssets();
        try {
            String path = assetDir;
            if (path.length() != 0)
                path += "/version.txt";
            else
                path = "version.txt";
            // A missing asset makes open throw, which the catch turns into false.
            InputStream is = am.open(path);
            if (is != null) {
                // the asset could be found
                File file = new File(destDir, "version.txt");
                // If the local version.txt has not been written yet, FileNotFoundException is
                // caught below and the result is false, so "not current".
                FileInputStream fis = new FileInputStream(file);
                // The "\\A" delimiter makes next() return the whole stream as one token, and an
                // empty stream gives "".
                Scanner scanner = new Scanner(is).useDelimiter("\\A");
                String versionAsset = scanner.hasNext() ? scanner.next() : "";
                Scanner scanner2 = new Scanner(fis).useDelimiter("\\A");
                String versionLocal = scanner2.hasNext() ? scanner2.next() : "";

                // The comparison is exact, so any difference, including a trailing newline, counts
                // as out of date.
                boolean upToDate = versionAsset.equals(versionLocal);
                scanner.close();
                scanner2.close();
                fis.close();
                is.close();
                return upToDate;
            } else
                return false;
        } catch (IOException e) {
            return false;
        }
    }

    public void extractAll(String assetDir) {
        // "" extracts into filesDir itself, and "fonts" into filesDir/fonts.
        extractAll(assetDir, ownerContext.getFilesDir().getAbsolutePath() + (assetDir.length() != 0 ? "/" + assetDir : ""));
    }

    public void extractAll(String assetDir, String destDir) {
        Log.w("AJ", ownerContext.getFilesDir().getAbsolutePath());
        // call the second function, to kickstart the process
        extractPath(assetDir, destDir, true);
    }

    public void extractPath(String assetDir, String destDir, boolean subDirectories) {
        File outDir = new File(destDir + "/");
        if (!outDir.exists())
            outDir.mkdirs();

        AssetManager am = ownerContext.getAssets();
        try {
            // list gives names relative to assetDir, and "" lists the asset root.
            String[] Assets = am.list(assetDir);
            for (int as = 0; as < Assets.length; as++) {
                // Names without a dot go to the folder branch: they are recursed into when
                // subDirectories is true and skipped otherwise.
                if (Assets[as].contains(".")) {
                    // asset is a file

                    // get all necessary file streams
                    String path = Assets[as];
                    if (assetDir.length() != 0)
                        path = assetDir + "/" + Assets[as];
                    InputStream in = am.open(path);
                    if (in == null)
                        Log.w("AJ", "File could not be opened!");
                    File outFile = new File(destDir, Assets[as]);
                    // An existing file with the same name is overwritten.
                    FileOutputStream out = new FileOutputStream(outFile);

                    copyFile(in, out);

                    in.close();
                    out.flush();
                    out.close();
                } else {
                    // asset is a folder
                    if (subDirectories) {
                        // also continue with subfolder
                        String path = Assets[as];
                        if (assetDir.length() != 0)
                            path = assetDir + "/" + Assets[as];
                        // For example, assetDir "a" and entry "b" recurse with asset path "a/b"
                        // and destination destDir/b.
                        extractPath(path, destDir + "/" + Assets[as], true);
                    }
                }
            }
        } catch (IOException e) {
            // An exception stops the remaining entries of this folder only, because each recursive
            // call catches its own.
            Log.w("AJ", "Exception: " + e.getMessage());
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // 500 * 1024 = 512000 bytes, allocated again on each call.
        byte[] buffer = new byte[500 * 1024]; // assume 500k buffersize
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
    }

    private static String[] splitFileName(String file) {
        String filename = "";
        String path = "";
        // "a/b/c.txt" splits into {"a/b", "c.txt"}, and "c.txt" into {"", "c.txt"}.
        int i = file.lastIndexOf("/");

        if (i == -1)
            filename = file;
        else {
            path = file.substring(0, i);
            filename = file.substring(i + 1);
        }

        return new String[]{path, filename};
    }

    //helper functions
    public static boolean getAssetExists(String assetPath) {
        AssetManager am = AOSApplication.getSharedApplication().getContext().getAssets();
        String[] assetStr = splitFileName(assetPath);
        String assetFolder = assetStr[0];
        String assetFile = assetStr[1];
        try {
            // Existence is decided by an exact name match in the parent folder's listing.
            String[] files = am.list(assetFolder);
            for (int f = 0; f < files.length; f++) {
                if (files[f].equals(assetFile)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static byte[] getAssetData(String assetPath) {
        AssetManager am = AOSApplication.getSharedApplication().getContext().getAssets();
        String[] assetStr = splitFileName(assetPath);
        String assetFolder = assetStr[0];
        String assetFile = assetStr[1];
        try {
            String[] files = am.list(assetFolder);
            for (int f = 0; f < files.length; f++) {
                if (files[f].equals(assetFile)) {
                    InputStream is = am.open(assetPath);
                    if (is != null) {
                        try {
                            // The array is sized from available(), and the loop keeps reading
                            // until it is full or the stream ends.
                            byte[] data = new byte[is.available()];
                            int off = 0, n;
                            while (off < data.length && (n = is.read(data, off, data.length - off)) != -1)
                                off += n;
                            return data;
                        } finally {
                            is.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the name is not listed or when listing or reading throws.
        return null;
    }

}
