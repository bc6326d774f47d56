/*
 * Static helpers for the file system and the data formats around it. They hash files and folders,
 * finish downloads by renaming their ".downloading" copies, delete and check paths, build tour
 * file paths, read and write JSON and XML, inspect zip archives, move, merge and copy folder
 * trees, and print a folder tree. The only shared state is the settings group written through
 * SettingsUtils. Most helpers report failure by printing the stack trace and returning "", false,
 * null or 0. The move and copy helpers throw IOException instead, and a read error while hashing
 * is rethrown unchecked. deleteDirWithoutRecents relies on LastModifiedFileComparator, and the
 * folder merge relies on moveFileSafely and deleteDir.
 */
package de.talvivio.navigator.utils;

import de.talvivio.localion.routing.Tour;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class DataUtils
{
    /**
     * MessageDigest looks up algorithm names without regard to case, so the lowercase name still
     * selects MD5.
     */
    private static final String CHECK_SUM_MD5 = "md5";
    private static final String CHECK_SUM_SHA_256 = "SHA-256";

    /**
     * All members are static, so the class is never instantiated.
     */
    private DataUtils() {
    }
    /**
     * Lists only the regular files directly inside the directory, without descending into
     * subfolders. Each name is reduced by SimpleTextUtils.extractFileName. An unreadable path, or
     * one that is not a directory, gives null from listFiles and therefore an empty list.
     */
    public static List<String> listFiles(File directory) {
        List<String> items = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    items.add(SimpleTextUtils.extractFileName(file.getPath(), true));
                }
            }
        }
        return items;
    }

    public static String calculateMD5ForFile(File file) {
        return calculateCheckSumForFile(file, CHECK_SUM_MD5);
    }

    public static String calculateSha256ForFile(File file) {
        return calculateCheckSumForFile(file, CHECK_SUM_SHA_256);
    }

    /**
     * For a single file, the hex digest of its bytes. For a folder, each child's checksum is
     * computed recursively, the results are concatenated in listFiles order, and that text is
     * hashed again. An empty folder therefore yields the hash of the empty string. A null file, an
     * unknown algorithm or a file that cannot be opened gives "". A read error closes the stream
     * and is rethrown as RuntimeException.
     */
    public static String calculateCheckSumForFile(File file, String algorithm) {
        String checkSum = "";

        if (file == null) {
            return "";
        }

        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File aList : list) {
                    checkSum += calculateCheckSumForFile(aList, algorithm);
                }
            }

            return calculateChecksumForString(checkSum, algorithm);
        }

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            // read returns -1 at end of stream, which ends the loop. Each pass feeds only the
            // bytes actually read into the digest.
            while ((read = inputStream.read(buffer)) > 0)
                messageDigest.update(buffer, 0, read);
            byte[] md5sum = messageDigest.digest();
            // Signum 1 makes the digest a non-negative number. Its hex form drops leading zeros,
            // so the next line pads it with zeros to at least 32 characters. For example, a
            // 16-byte digest starting with 0x0a prints as 31 hex digits and is padded back to
            // "0a...".
            BigInteger bigInt = new BigInteger(1, md5sum);
            checkSum = bigInt.toString(16);
            checkSum = String.format("%32s", checkSum).replace(' ', '0');
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return checkSum;
    }

    /**
     * Used only for the folder case. It hashes the concatenated child checksums, taken as bytes in
     * the platform default charset, and pads the hex form the same way as for files.
     */
    private static String calculateChecksumForString(String string, String algorithm) {
        String checkSum;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            messageDigest.update(string.getBytes());
            byte[] md5sum = messageDigest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            checkSum = bigInt.toString(16);
            checkSum = String.format("%32s", checkSum).replace(' ', '0');
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        return checkSum;
    }

    /**
     * Compares after lowercasing both sides, so uppercase and lowercase hex digests match. A
     * missing or unreadable file hashes to "", which never equals the non-empty expected value, so
     * the result is false.
     */
    public static boolean fileMatchesMd5(File file, String md5) {
        if (md5.isEmpty() || file == null) {
            return false;
        }

        String fileMd5 = calculateMD5ForFile(file);
        if (fileMd5 == null) {
            return false;
        }
        return fileMd5.toLowerCase().equals(md5.toLowerCase());
    }

    /**
     * Stores the value under the key in the "SYSTEM_SETTINGS" group. getString reads from the same
     * group and returns "" when the key is absent.
     */
    public static void putString(String key, String value) {
        SettingsUtils.put("SYSTEM_SETTINGS", key, value);
    }

    public static String getString(String key) {
        return SettingsUtils.getString("SYSTEM_SETTINGS", key, "");
    }

    /**
     * Fails without touching anything when the source is missing, or when the target exists and
     * overwriting is not allowed. With overwriting allowed, an existing target is left to
     * File.renameTo, whose handling of it depends on the platform.
     */
    public static boolean renameFile(String currentFilePath, String newFilePath, boolean allowOverwriting) {
        File currentFile = new File(currentFilePath);
        File newFile = new File(newFilePath);

        if (!currentFile.exists()) {
            return false;
        }

        if (newFile.exists() && !allowOverwriting) {
            return false;
        }

        return currentFile.renameTo(newFile);
    }

    /**
     * A finished download is the final path itself. A download in progress carries the
     * ".downloading" suffix, e.g. "maps.zip.downloading" for "maps.zip". If the final file already
     * exists, this reports success and leaves any ".downloading" copy untouched.
     */
    public static boolean removeDownloadEnding(String commonFilePath, boolean allowOverwriting) {
        if (new File(commonFilePath).exists()) {
            return true;
        }

        String downloadPath = commonFilePath + ".downloading";
        if (!new File(downloadPath).exists()) {
            return false;
        }

        return renameFile(downloadPath, commonFilePath, allowOverwriting);
    }

    /**
     * Like removeDownloadEnding, but the ".downloading" file is renamed to the synced form of the
     * path that SimpleTextUtils produces. An existing synced file counts as success unless
     * overwriting is allowed, in which case the rename is attempted over it.
     */
    public static boolean markDownloadedFileAsSynced(String commonFilePath, boolean allowOverwriting) {
        File synchedFile = new File(SimpleTextUtils.extendFilePathToSyncedFilePath(commonFilePath));

        if (synchedFile.exists() && !allowOverwriting) {
            return true;
        }

        String downloadPath = commonFilePath + ".downloading";
        if (!new File(downloadPath).exists()) {
            return false;
        }

        return renameFile(downloadPath, synchedFile.getAbsolutePath(), allowOverwriting);
    }

    /**
     * A path that does not exist counts as already deleted. new File(null) throws
     * NullPointerException, which is caught and reported as false.
     */
    public static boolean deletePath(String path) {
        try
        {
            File file = new File(path);
            if (!file.exists())
                return true;
            if (file.isDirectory())
                return deleteDir(file);
            else
                return deleteFile(file);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    /**
     * Returns false for null, for a missing path and for a directory, so it never removes a
     * folder.
     */
    public static boolean deleteFile(File file)
    {
        return file != null && file.exists() && !file.isDirectory() && file.delete();
    }

    public static boolean deleteDir(String path) {
        return deleteDir(new File(path));
    }

    /**
     * Deletes depth first. The non-short-circuit & makes every child be attempted even after an
     * earlier failure, and the result is false if any single deletion failed. A folder whose
     * listing returns null is left in place and gives false. A plain file passed here falls
     * through to dir.delete().
     */
    public static boolean deleteDir(File dir)
    {
        boolean isDeleted = true;
        if (dir == null || !dir.exists())
            return isDeleted;

        if (dir.isDirectory())
        {
            File[] files = dir.listFiles();
            if (files == null)
                return false;

            for (File file : files) {
                isDeleted = isDeleted & (file.isDirectory() ? deleteDir(file) : file.delete());
            }
        }

        isDeleted = isDeleted & dir.delete();
        return isDeleted;
    }

    /**
     * Sorting puts subfolders first and then files from oldest to newest, so the loop visits
     * everything except the last maxRecents entries and deletes only files. Folders stay. Example:
     * 2 folders and 5 files with maxRecents 3 give indexes 0 to 3 to the loop; 0 and 1 are folders
     * and are skipped, 2 and 3 are the two oldest files and are deleted, and the 3 newest files
     * remain.
     */
    public static boolean deleteDirWithoutRecents(File dir, int maxRecents) {
        boolean isDeleted = true;
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return isDeleted;

        File[] files = dir.listFiles();
        if (files == null) return false;
        Arrays.sort(files, new LastModifiedFileComparator());

        for (int i = 0; i < files.length - maxRecents; i++) {
            File file = files[i];
            if (!file.isDirectory())
                isDeleted = isDeleted & file.delete();
        }

        return isDeleted;
    }

    /**
     * Only a path that exists and is not a directory counts. A null path raises
     * NullPointerException in new File, which is caught and gives false.
     */
    public static boolean existsFile(String path)
    {
        try
        {
            File file = new File(path);
            if (file != null && file.exists() && !file.isDirectory())
                return true;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Counterpart of existsFile for directories, with the same handling of a null path.
     */
    public static boolean existsFolder(String path)
    {
        try
        {
            File file = new File(path);
            if (file != null && file.exists() && file.isDirectory())
                return true;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Folder names are appended directly, so rootPath must end with a separator; "/data/" checks
     * "/data/Locale/" and the other two.
     */
    public static boolean doSdkDirsExist(String rootPath)
    {
        return existsFolder(rootPath + "Locale/") && existsFolder(rootPath + "LocalionM/") &&
                existsFolder(rootPath + "Navigator/");
    }

    /**
     * Considers readable non-directory entries whose name ends in ".lpd" in any letter case. It
     * returns the first whose identifier, as extracted by SimpleTextUtils, equals the given one,
     * in listFiles order. It returns "" when none matches or the folder cannot be listed.
     */
    public static String getLpdNameOf(String identifier, String lpdDirPath)
    {
        File file = new File(lpdDirPath);
        File[] allFiles = file.listFiles(
                (File candidate) -> !candidate.isDirectory() && candidate.canRead() &&
                        candidate.getName().toLowerCase().endsWith(".lpd"));
        if (allFiles != null)
        {
            for (File file2 : allFiles)
            {
                String fileName = file2 != null && file2.getName() != null ? file2.getName() : "";
                if (SimpleTextUtils.extractIndependentAddOnIdentifier(fileName).equals(identifier))
                    return fileName;
            }
        }

        return "";
    }

    /**
     * Returns the first non-empty text of an "extraName" element in document order. getTextContent
     * also includes the text of nested elements. A missing file, a parse failure or no such
     * element gives "".
     */
    public static String getDesignNameOf(String designFilePath)
    {
        File designFile = new File(designFilePath);
        if (designFile.exists())
        {
            try
            {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                // External entities are never resolved
                dBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

                Document doc = dBuilder.parse(designFile);
                // normalize merges adjacent text nodes, so an element's text is read as one
                // string.
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("extraName");
                if (nodeList != null && nodeList.getLength() > 0)
                {
                    for (int i = 0; i < nodeList.getLength(); i++)
                    {
                        Node node = nodeList.item(i);
                        if (node != null)
                        {
                            String designName = node.getTextContent();
                            if (designName != null && !designName.isEmpty())
                                return designName;
                        }
                    }
                }
            }
            catch (ParserConfigurationException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * pdlPath must end with a separator. For example, "/sd/app/" and a tour named "Harbor" give
     * "/sd/app/User/Tours/Harbor.json".
     */
    public static String getNormalTourPath(Tour tour, String pdlPath)
    {
        String appRootPath = pdlPath + "User/";
        String toursPath = appRootPath + "Tours/";
        String tourFilePath = toursPath + tour.name + ".json";
        return tourFilePath;
    }

    /**
     * Prefers the synced variant of the path when that file exists and returns it as an absolute
     * path. Otherwise the given path comes back unchanged, even if it is relative or does not
     * exist.
     */
    public static String findCorrectTourFilePath(String filePath)
    {
        File tourFile = new File(SimpleTextUtils.extendFilePathToSyncedFilePath(filePath));
        if (tourFile.exists())
            return tourFile.getAbsolutePath();

        return filePath;
    }

    /**
     * Same choice as the single-path overload, applied to the default tour path built from the
     * tour name.
     */
    public static String findCorrectTourFilePath(Tour tour, String pdlPath)
    {
        String tourFilePath = getNormalTourPath(tour, pdlPath);
        File tourFile = new File(SimpleTextUtils.extendFilePathToSyncedFilePath(tourFilePath));
        if (tourFile.exists())
            return tourFile.getAbsolutePath();

        return tourFilePath;
    }

    /**
     * Creates the folder chain when it is missing, then replaces any existing file, because
     * FileOutputStream truncates it. The text is encoded in the platform default charset. A
     * failure to create the folder or to write gives false.
     */
    public static boolean writeToFile(String toWrite, String dirPath, String fileName)
    {
        File dir = new File(dirPath);
        File file = new File(dirPath, fileName);
        if (dir.exists() || dir.mkdirs())
        {
            byte[] bytes = toWrite.getBytes();
            FileOutputStream fileOutputStream;
            try
            {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                fileOutputStream.close();
                return true;
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * The download may be a file or a folder, so deletePath is used. Both update settings are then
     * reset to "".
     */
    public static void clearUpdateData(String downloadPath)
    {
        deletePath(downloadPath);
        putString("DOWNLOAD_PATH", "");
        putString("DOWNLOAD_VERSION", "");
    }

    /**
     * The first attempt reads entry names in the library's default encoding. Any IOException or
     * RuntimeException, such as names that fail to decode, leads to a second attempt that reads
     * names as the IBM437 code page.
     */
    public static long getUncompressedSizeOfArchive(String zipFilePath)
    {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(zipFilePath);
            return getUncompressedSizeOfArchive(zipFile);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return getUncompressedSizeOfArchiveFallback(zipFilePath);
        }
    }

    /**
     * Returns 0 when the archive cannot be read with this encoding either, so callers cannot tell
     * this case from an empty archive.
     */
    private static long getUncompressedSizeOfArchiveFallback(String zipFilePath)
    {
        ZipFile zipFile;

        try {
            zipFile = new ZipFile(zipFilePath, "ibm437");
            return getUncompressedSizeOfArchive(zipFile);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Adds up the uncompressed sizes recorded in the entries. A RuntimeException while iterating
     * is printed and the sum gathered so far is returned. A null archive gives 0.
     */
    public static long getUncompressedSizeOfArchive(ZipFile zipFile)
    {
        long unzippedSize = 0;
        if (zipFile != null) {
            Enumeration<ZipArchiveEntry> zipEntries;
            try {
                zipEntries = zipFile.getEntries();
                unzippedSize = 0;

                ZipArchiveEntry zipEntry;
                while (zipEntries.hasMoreElements()) {
                    zipEntry = zipEntries.nextElement();
                    if (zipEntry != null)
                        unzippedSize += zipEntry.getSize();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return unzippedSize;
    }

    /**
     * The path is made absolute first, so a bare file name resolves against the working folder.
     * Only a path without a parent, such as a file system root, is rejected. An existing file is
     * always replaced.
     */
    public static boolean storeJson(JSONObject object, File file)
    {
        File parentDir = file.getAbsoluteFile().getParentFile();
        if (parentDir == null)
            throw new IllegalArgumentException("Cannot create a file without a parent directory");
        return storeJson(object, parentDir.getAbsolutePath(), file.getName(), true);
    }

    public static boolean storeJson(JSONObject object, String folderPath, String fileName) {
        return storeJson(object, folderPath, fileName, true);
    }

    /**
     * Creates the folder when needed. With allowOverride, an existing file is deleted first, and
     * false is returned if that deletion fails.
     */
    public static boolean storeJson(JSONObject object, String folderPath, String fileName, boolean allowOverride)
    {
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs())
            return false;

        File file = new File(folderPath, fileName);
        if (file.exists() && allowOverride)
        {
            boolean success = file.delete();
            if (!success)
                return false;
        }
        try
        {
            // toString walks the object's entries, so a change to the object from another thread
            // can surface here as ConcurrentModificationException. That case is caught below and
            // reported as false.
            String json = object.toString();
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(json);
            writer.close();
            return true;
        }
        catch (IOException | ConcurrentModificationException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null for a missing file, for empty content and for text that is not a JSON object.
     * Callers therefore must check for null.
     */
    public static JSONObject loadJson(String filePath)
    {
        File settingsFile = new File(filePath);
        if (!settingsFile.exists())
            return null;

        String content = ConvertUtils.getTextOfFile(settingsFile);

        if (content.isEmpty())
            return null;

        JSONObject object;
        try {
            object = new JSONObject(content);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return object;
    }

    /**
     * Reads the stream to its end and closes it, so the caller must not reuse it afterwards. The
     * bytes are decoded as UTF-8. A null stream, a read error, empty content or invalid JSON each
     * give null.
     */
    public static JSONObject loadJson(InputStream inputStream)
    {
        if (inputStream == null)
            return null;

        String content;
        try {
            byte[] buffer = IOUtils.toByteArray(inputStream);
            inputStream.close();
            content = new String(buffer, "UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        if (content.isEmpty())
            return null;

        JSONObject object;
        try {
            object = new JSONObject(content);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return object;
    }

    /**
     * Maps a license display name to the name of its bundled text file. Matching is exact and
     * case-sensitive, and an unknown name gives "". A null name is rejected with
     * NullPointerException, because switching on a null string throws it.
     */
    public static String getLicenseFileName(String licenseNameToCheck)
    {
        switch (licenseNameToCheck) {
            case "MIT License":
                return "license_mit.txt";
            case "Eclipse Public License 1.0":
                return "license_eclipse_v1_0.txt";
            case "Libpng":
                return "license_libpng.txt";
            case "Eclipse Public License 2.0":
                return "license_eclipse_v2_0.txt";
            case "Amazon Software License":
                return "license_amazon.txt";
            case "Apache 2.0":
                return "license_apache.txt";
            case "JPG-Lib":
                return "license_jpg_lib.txt";
            case "BSD License":
                return "license_bsd.txt";
            case "GLEW":
                return "license_glew.txt";
            case "BSD 3 License":
                return "license_bsd_3.txt";
            case "zlib/libpng License":
                return "license_zlib.txt";
            case "Public Domain":
                return "license_public_domain.txt";
            case "libjingle":
                return "license_libjingle.txt";
            case "Android Software Develop Kit License":
                return "license_android_sdk.txt";
            default:
                return "";
        }
    }

    /**
     * Opens the archive as in getUncompressedSizeOfArchive, falling back to IBM437 names. Entries
     * are checked in archive order, and the archive counts as an extra only if an entry named
     * "Extra/" in any case appears before any name with two or more slashes. For example, "Extra/"
     * first gives true, while "Maps/x/a.map" first gives false. An archive that cannot be opened
     * also gives false.
     */
    public static boolean isExtraArchive(String zipFilePath) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            try {
                zipFile = new ZipFile(zipFilePath, "ibm437");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (zipFile != null) {
            for (Enumeration<ZipArchiveEntry> entries = zipFile.getEntries(); entries.hasMoreElements(); ) {
                String zipEntry = (entries.nextElement()).getName();
                if (zipEntry.equalsIgnoreCase("Extra/")) {
                    return true;
                }

                if (ConvertUtils.countCharOccurrence('/', zipEntry) > 1) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Merges rather than replaces. Each subfolder is merged recursively into the target subfolder
     * of the same name, and each file replaces the target file of the same name. Null arguments
     * make the call do nothing. A target folder that cannot be created throws IOException before
     * anything is moved.
     */
    public static void moveOrMergeDirectoryToOtherDirectory(File sourceRootDir, File targetDirectory) throws IOException
    {
        if (sourceRootDir != null && targetDirectory != null)
        {
            File directory = sourceRootDir;

            if (!targetDirectory.exists() && !targetDirectory.mkdirs())
                throw new IOException("Directory " + targetDirectory.getAbsolutePath() + " could not be created");

            Collection<File> files = FileUtils.listFilesAndDirs(
                    directory, new FileFileFilter() {
                        @Override
                        public boolean accept(File check) {
                            // Both filters admit only direct children of the source, so the
                            // listing is one level deep and recursion handles nested levels. The
                            // listing calls the Path form, so it must apply the same check.
                            return super.accept(check) && directory.equals(check.getParentFile());
                        }

                        @Override
                        public FileVisitResult accept(Path check, BasicFileAttributes attributes) {
                            return accept(check.toFile()) ? FileVisitResult.CONTINUE : FileVisitResult.TERMINATE;
                        }
                    }, new DirectoryFileFilter() {
                        @Override
                        public boolean accept(File check) {
                            return super.accept(check) && directory.equals(check.getParentFile());
                        }

                        @Override
                        public FileVisitResult accept(Path check, BasicFileAttributes attributes) {
                            return accept(check.toFile()) ? FileVisitResult.CONTINUE : FileVisitResult.TERMINATE;
                        }
                    });

            // listFilesAndDirs also returns the starting folder itself, so it is skipped here;
            // recursing into it would never end.
            for (File file : files)
            {
                if (file.isDirectory() && !directory.equals(file))
                    moveOrMergeDirectoryToOtherDirectory(file, new File(targetDirectory, file.getName()));
                else if (file.isFile())
                    moveFileSafely(file, new File(targetDirectory, file.getName()));
            }

            // The source is removed only after all its contents were moved. A file that could not
            // be moved throws above, so the source is kept.
            deleteDir(directory);
        }
    }

    /**
     * Creates the target's parent folder when missing. FileUtils.moveFile refuses an existing
     * destination, so the target is removed first. moveFile renames the file or, across file
     * systems, copies it and deletes the source.
     */
    public static void moveFileSafely(File fromFile, File toFile) throws IOException {
        if (!toFile.getParentFile().exists())
            toFile.getParentFile().mkdirs();

        // An existing target is replaced. If it cannot be deleted, the move fails.
        if (!toFile.exists() || FileUtils.deleteQuietly(toFile))
            FileUtils.moveFile(fromFile, toFile);
        else
            throw new IOException("File " + toFile.getAbsolutePath() + " could not be replaced");
    }

    /**
     * Copies the tree recursively and leaves the source unchanged. An existing target file is
     * deleted and then copied over. If it cannot be deleted, that file is skipped without error. A
     * folder that cannot be listed copies nothing.
     */
    public static void copyDirectoryContentsToOtherDirectory(File directoryContents, File targetDirectory) throws IOException {
        if (!targetDirectory.exists() && !targetDirectory.mkdirs())
            throw new IOException("Directory " + targetDirectory.getAbsolutePath() + " could not be created");

        File[] contentFiles = directoryContents.listFiles();
        if (contentFiles != null) {
            for (File file : contentFiles) {
                if (file.isDirectory())
                    copyDirectoryContentsToOtherDirectory(file, new File(targetDirectory, file.getName()));
                else {
                    File copied = new File(targetDirectory, file.getName());
                    if (copied.exists() && copied.delete() || !copied.exists())
                        FileUtils.copyFile(file, copied);
                }
            }
        }
    }

    /**
     * Builds a depth-first text outline: folders as " > name" and files as " -- name (size)",
     * indented four spaces per level. For example, folder "maps" holding "a.map" gives " > maps",
     * then "     -- a.map (…)" on the next line.
     */
    public static String getFileTree(File root)
    {
        return getFileTree(root, new StringBuilder(), 0);
    }

    /**
     * One builder is shared by the whole recursion, so the return values of the nested calls are
     * ignored and the root call returns the full text. The filter drops children whose names start
     * with ".", but a hidden root is still printed. A null file gives "".
     */
    private static String getFileTree(File file, StringBuilder builder, int depth)
    {
        if (file == null)
            return "";

        if (file.isDirectory())
        {
            File[] childrenFiles = file.listFiles((directory) -> directory != null
                    && !directory.getName().startsWith("."));

            builder.append(getSpacesForFileDepth(depth));
            builder.append(" > ");
            builder.append(file.getName());
            builder.append("\n");

            if (childrenFiles != null)
                for (File child : childrenFiles)
                    getFileTree(child, builder, depth + 1);

            return builder.toString();
        }
        else
        {
            builder.append(getSpacesForFileDepth(depth));
            builder.append(" -- ");
            builder.append(file.getName());
            builder.append(" (");
            builder.append(FormatUtils.getBytesString(file.length()));
            builder.append(")");
            builder.append("\n");
        }

        return builder.toString();
    }

    /**
     * Depth 2 gives eight spaces; depth 0 or a negative depth gives "".
     */
    private static String getSpacesForFileDepth(int depth)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < depth; i++)
        {
            builder.append("    ");
        }

        return builder.toString();
    }

    /**
     * Orders folders before files, then by modification time, oldest first.
     * deleteDirWithoutRecents uses this order to keep the newest files at the end. A path that no
     * longer exists reports lastModified 0 and so sorts as oldest.
     */
    public static class LastModifiedFileComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {

            if (file1.isDirectory() && !file2.isDirectory()) {
                return -1;
            } else if (!file1.isDirectory() && file2.isDirectory()) {
                return 1;
            }

            return Long.compare(file1.lastModified(), file2.lastModified());
        }
    }

    /**
     * Orders folders before files, then by File.compareTo. That compares whole path names, not
     * just file names, and its handling of letter case depends on the platform.
     */
    public static class AlphabeticalFileComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            if (file1.isDirectory() && !file2.isDirectory()) {
                return -1;
            } else if (!file1.isDirectory() && file2.isDirectory()) {
                return 1;
            }

            return file1.compareTo(file2);
        }
    }
}
