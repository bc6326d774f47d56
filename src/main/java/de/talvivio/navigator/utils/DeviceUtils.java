/*
 * Gathers device, display, memory, CPU, version and installed-database facts and returns them
 * mostly as display strings, each from a fallback string when the data cannot be read. It also
 * compares dotted version strings with an optional branch suffix, and resolves Android content and
 * file URIs to file-system paths or copies. URI resolution is the most linked part: getPath and
 * getFileName can call each other, with a stack-depth check to stop the loop, and the downloads
 * branch falls back to copying the content into a cache directory via getDocumentCacheDir,
 * generateFileName and saveFileFromUri. All members are static and keep no state between calls
 * apart from files written to disk.
 */
package de.talvivio.navigator.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import de.talvivio.localion.BuildConfig;
import de.talvivio.localion.GeoDbManager;
import de.talvivio.localion.LicenseInfos;
import de.talvivio.navigator.base.LBActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

public final class DeviceUtils {
    /**
     * Name of the subdirectory under the app cache directory that receives copies of download
     * documents whose path cannot be resolved.
     */
    private static final String DOCUMENTS_DIR = "documents";

    private DeviceUtils() {
        // Do nothing, this class is only for providing static util functions
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isNetworkAvailable(final Activity anActivity) {
        if (anActivity == null) {
            return false;
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) anActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        // The active network's type alone decides the result; its connection state is not checked.
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null) {
            // connected to the internet
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    || activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    @SuppressWarnings({"RedundantIfStatement", "CollapsibleIfStatements"})
    public static boolean isWlanAvailable(final Activity anActivity) {
        if (anActivity == null) {
            return false;
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) anActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }

        return false;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    @SuppressWarnings("SameParameterValue")
    public static String getDeviceSerial(Activity anActivity) {
        if (Build.VERSION.SDK_INT >= 29) {    //Build.VERSION_CODES.Q
            return "UNKNOWN";
        } else if (Build.VERSION.SDK_INT >= 26) {   //Build.VERSION_CODES.O
            // Build.getSerial() needs this permission on these API levels, so it is checked first
            // and a null activity also leads to "unknown".
            if (anActivity != null && ActivityCompat.checkSelfPermission(anActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                return Build.getSerial();
            } else {
                return "unknown";
            }
        } else {
            return Build.SERIAL;
        }
    }

    /**
     * Returns the physical screen size in centimetres, or a fixed text when the activity is null,
     * finishing, or has no window manager or display.
     */
    public static String getDisplaySize(final Activity anActivity) {
        if (anActivity != null && !anActivity.isFinishing()) {
            WindowManager windowManager = (WindowManager) anActivity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);
                    // inches to centimeters
                    double x = dm.widthPixels / dm.xdpi * 2.54F;
                    double y = dm.heightPixels / dm.ydpi * 2.54F;
                    // The pattern keeps at most two decimal places and drops trailing zeros, so
                    // 6.5 prints as "6.5".
                    final DecimalFormat df = new DecimalFormat("#.##");
                    return df.format(x) + " x " + df.format(y) + " cm";
                }
            }
        }

        return "Unknown display size";
    }

    @SuppressLint("DefaultLocale")
    public static String getDisplayResolution(final Activity anActivity) {
        if (anActivity != null && !anActivity.isFinishing()) {
            final WindowManager windowsManager = (WindowManager) anActivity.getSystemService(Context.WINDOW_SERVICE);
            if (windowsManager != null) {
                final Display display = windowsManager.getDefaultDisplay();
                if (display != null) {
                    final Point point = new Point();
                    // Display.getSize fills the point with the size in the current rotation, so
                    // width and height swap when the device turns.
                    display.getSize(point);
                    return point.x + " x " + point.y + " px";
                }
            }
        }

        return "Unknown display resolution";
    }

    /**
     * Reads only the first line of /proc/meminfo, which is expected to hold the total memory in
     * kilobytes, and converts it to megabytes.
     */
    public static String getRamSize() {
        try {
            final RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            final String lineRam = reader.readLine();
            // Removes every non-digit, so a line such as "MemTotal: 3891240 kB" becomes "3891240",
            // which divided by 1024 gives 3800.04 mb.
            final String number = lineRam.replaceAll("[^0-9]", "");
            @SuppressWarnings("UnnecessaryLocalVariable")
            final Double ramSize = Double.parseDouble(number) / 1024.0;
            final DecimalFormat df = new DecimalFormat("#.##");
            return df.format(ramSize).concat(" mb");
        } catch (IOException e) {
            e.printStackTrace();
            return "Unknown ram size";
        }
    }

    /**
     * Returns the text after the first colon of the first /proc/cpuinfo line that contains the
     * architecture-specific key, or "Unknown model (arch)" when the architecture is not ARM, x86
     * or MIPS, the file is missing or no line matches.
     */
    public static String getCpuName() {
        String result = null;

        final String str_begin_model_names;
        final String current_arch = System.getProperty("os.arch");   //NON-NLS
        // The key depends on os.arch, because each architecture labels its CPU model line
        // differently in /proc/cpuinfo.
        if (current_arch.contains("arm")) {
            str_begin_model_names = "processor";   //NON-NLS
        } else if (current_arch.contains("x86")) {
            str_begin_model_names = "model name";  //NON-NLS
        } else if (current_arch.contains("mips")) {
            str_begin_model_names = "cpu model";   //NON-NLS
        } else {
            return "Unknown model (" + current_arch + ")";    //NON-NLS
        }

        final File this_file = new File("/proc/cpuinfo");  //NON-NLS
        if (this_file.exists()) {
            try {
                final BufferedReader br = new BufferedReader(new FileReader(this_file));
                // This flag stays true while searching and turns false on the first match, which
                // ends the loop so later matching lines are ignored.
                boolean model_name_found = true;
                String[] tmp_data = {""};
                String line;
                while (((line = br.readLine()) != null) && model_name_found) {
                    // The line is lowercased before matching, so the lowercase keys also match
                    // capitalised labels.
                    if (line.toLowerCase().contains(str_begin_model_names)) {
                        // The limit of 2 keeps any further colons inside the model text.
                        tmp_data = line.split(":", 2);
                        model_name_found = false;
                    }
                }
                if (tmp_data.length > 1) {
                    result = tmp_data[1];
                    if (result.length() > 0) {
                        // Drops the single character after the colon, normally a space; for "model
                        // name\t: Intel(R) Atom(TM)" the split part " Intel(R) Atom(TM)" becomes
                        // "Intel(R) Atom(TM)".
                        result = result.substring(1);
                    }
                }
                br.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Make sure there's some usable result
        if (result == null) {
            result = "Unknown model (" + current_arch + ")";    //NON-NLS
        }

        return result;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads the version through reflection over BuildConfig, so a missing field does not break
     * compilation.
     */
    public static String getSdkVersion() {
        final Class cls = BuildConfig.class;
        final Field[] fields = cls.getDeclaredFields();
        // getDeclaredFields returns fields in no defined order, so when both names exist either
        // value may be returned, whichever comes first.
        for (Field field : fields) {
            if ("LOCALION_M_VERSION_NAME".equals(field.getName())) {
                try {
                    return (String) field.get(null);
                } catch (IllegalAccessException e) {
                    // continue with the next field
                }
            } else if ("VERSION_NAME".equals(field.getName())) {
                try {
                    return (String) field.get(null);
                } catch (IllegalAccessException e) {
                    // continue with the next field
                }
            }
        }
        // Empty when neither field exists or neither can be read.
        return "";
    }


    /**
     * Fixed version string returned as is.
     */
    public static String getAppVersion() {
        return "2.6.5-2503121057";
    }

    /**
     * Strips a trailing ".develop" suffix so users see only the plain version.
     */
    public static String getUserAppVersion() {
        final String appVersion = getAppVersion();
        if (appVersion.endsWith(".develop")) {
            // ".develop" is 8 characters long, so cutting 8 characters from the end turns
            // "2.6.5.develop" into "2.6.5"; the current fixed version has no such suffix and is
            // returned unchanged.
            final int position = appVersion.length() - 8;
            return appVersion.substring(0, position);
        }

        return appVersion;

    }

    /**
     * Builds one comma-separated line of all country databases as "name(type)" followed by all
     * additional databases as "name(ExtraDB)", with file endings removed and vowel mutations
     * replaced.
     */
    public static String getInstalledDBs(final GeoDbManager aGeoDbManager) {
        if (aGeoDbManager == null) {
            return "Sdk not loadable yet - Can not read map and extra data base data";
        }

        final StringBuilder databaseStringBuilder = new StringBuilder();

        for (int i = 0; i < aGeoDbManager.getAvailableCountriesCount(); i++) {
            final GeoDbManager.CountryInfo countryInfo = aGeoDbManager.getAvailableCountryInfo(i);
            if (countryInfo != null) {
                String tmpDatabase = SimpleTextUtils.removeFileEnding(countryInfo.filename);
                tmpDatabase += "(" + FormatUtils.getFormattedMapType(countryInfo.dataContent) + ")";
                tmpDatabase = SimpleTextUtils.replaceVowelMutations(tmpDatabase);

                // The separator is added only once the builder already has content, so the first
                // entry is never preceded by ", ".
                if (databaseStringBuilder.length() > 1) {
                    databaseStringBuilder.append(", ");
                }

                databaseStringBuilder.append(tmpDatabase);
            }
        }

        for (int i = 0; i < aGeoDbManager.getAdditionalDatabasesCount(); i++) {
            final GeoDbManager.CountryInfo additionalDataBaseInfo = aGeoDbManager.getAdditionalDatabaseInfo(i);
            if (additionalDataBaseInfo != null) {
                String tmpDatabase = SimpleTextUtils.removeFileEnding(additionalDataBaseInfo.filename);
                tmpDatabase += "(ExtraDB)";
                tmpDatabase = SimpleTextUtils.replaceVowelMutations(tmpDatabase);

                if (databaseStringBuilder.length() > 1) {
                    databaseStringBuilder.append(", ");
                }
                databaseStringBuilder.append(tmpDatabase);
            }
        }

        // Empty when the manager reports no databases or every info entry is null.
        if (databaseStringBuilder.length() > 0) {
            return databaseStringBuilder.toString();
        }

        return "";
    }

    /**
     * List form of getInstalledDBs: country databases first, then additional ones;
     * aHideTypeInformation drops the "(type)" and "(ExtraDB)" suffixes and aHideExtraDBTexts
     * leaves out additional databases entirely.
     */
    public static List<String> getInstalledDBsAsList(final GeoDbManager aGeoDbManager, final boolean aHideTypeInformation, final boolean aHideExtraDBTexts) {
        final List<String> databaseList = new ArrayList<>();

        // A null manager yields an empty list here, unlike getInstalledDBs, which returns a
        // message text.
        if (aGeoDbManager != null) {
            for (int i = 0; i < aGeoDbManager.getAvailableCountriesCount(); i++) {
                final GeoDbManager.CountryInfo countryInfo = aGeoDbManager.getAvailableCountryInfo(i);
                if (countryInfo != null) {
                    String tmpDatabase = SimpleTextUtils.removeFileEnding(countryInfo.filename);
                    if (!aHideTypeInformation) {
                        tmpDatabase += "(" + FormatUtils.getFormattedMapType(countryInfo.dataContent) + ")";
                    }

                    tmpDatabase = SimpleTextUtils.replaceVowelMutations(tmpDatabase);
                    databaseList.add(tmpDatabase);
                }
            }

            if (!aHideExtraDBTexts) {
                for (int i = 0; i < aGeoDbManager.getAdditionalDatabasesCount(); i++) {
                    final GeoDbManager.CountryInfo additionalDataBaseInfo = aGeoDbManager.getAdditionalDatabaseInfo(i);
                    if (additionalDataBaseInfo != null) {
                        String tmpDatabase = SimpleTextUtils.removeFileEnding(additionalDataBaseInfo.filename);
                        if (!aHideTypeInformation) {
                            tmpDatabase += "(ExtraDB)";
                        }

                        tmpDatabase = SimpleTextUtils.replaceVowelMutations(tmpDatabase);
                        databaseList.add(tmpDatabase);
                    }
                }
            }
        }

        return databaseList;
    }

    /**
     * @param aDirectoryPath Gibt alle Maps in einem Zielverzeichnis mit * als Komma getrennte Liste zurück!
     * @return Alle Maps in der Liste Kommagetrennt
     */
    public static String getMapsOfDir(final String aDirectoryPath) {
        final File file = new File(aDirectoryPath);

        // Keeps only readable regular files whose name ends in ".db" in any letter case;
        // subdirectories are ignored.
        final File[] validFiles = file.listFiles(pathname -> !pathname.isDirectory() && pathname.canRead()
                && pathname.getName().toLowerCase().endsWith(".db"));

        StringBuilder stringBuilder = new StringBuilder();
        // listFiles returns null when the path is not a directory or cannot be read, which yields
        // an empty string.
        if (validFiles == null) {
            return stringBuilder.toString();
        }
        // Names appear in the order listFiles returns them, which is not sorted.
        for (File thisFile : validFiles) {
            String thisFilename = "";

            if (thisFile != null) {
                thisFilename = thisFile.getName();
                thisFilename = SimpleTextUtils.removeFileEnding(thisFilename);
            }

            if (stringBuilder.length() > 1) {
                stringBuilder.append(", ");
            }

            stringBuilder.append(thisFilename);
        }

        return stringBuilder.toString();
    }

    /**
     * Returns the license end date in app format moved forward by one day, or an empty string when
     * there is no license info or no end date.
     */
    public static String getLicenseValidity(final LicenseInfos aLicenseInfo) {
        String result = "";

        if (aLicenseInfo != null) {

            final String validTill = aLicenseInfo.getValidTill();
            if (!validTill.isEmpty()) {
                // the license stays valid for one more day after the given date
                result = DateUtils.sdkDateToAppDate(validTill);
                // The pattern must match the output of DateUtils.sdkDateToAppDate, otherwise
                // parsing fails and the converted date is returned without the extra day.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                Date d = new Date();
                Calendar c = Calendar.getInstance();
                try {
                    d = sdf.parse(result);
                    c.setTime(d);
                    // Calendar.add rolls over month and year boundaries, so the last day of a
                    // month becomes the first day of the next month.
                    c.add(Calendar.DATE, 1);
                    result = sdf.format(c.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * True whenever isUpdate reports no update, which includes null, empty or differently
     * structured version strings, not only matching or newer ones.
     */
    public static boolean isAppVersionUpToDate(final String aLatestVersion) {
        final boolean isUpdate = isUpdate(getUserAppVersion(), aLatestVersion);
        return !isUpdate;
    }

    /**
     * Strict check: a branch difference alone already counts as an update.
     */
    public static boolean isUpdate(final String aCurrentVersion, final String aFutureVersion) {
        return isUpdate(aCurrentVersion, aFutureVersion, false);
    }

    /**
     * Compares the dotted numbers part by part from the left, and only when all are equal does it
     * look at the branch, unless aLooseCheck is set.
     */
    public static boolean isUpdate(final String aCurrentVersion, final String aFutureVersion, final boolean aLooseCheck) {
        // Version String hat folgendes Aussehen: 1.2.3-branch
        // Der Teil vor dem '-' enthält die punktgetrennten Versionsnummern, der Teil danach den Branch

        // Gebe false zurück, wenn keine Version angegeben ist
        if (aFutureVersion == null || aCurrentVersion == null || aFutureVersion.isEmpty() || aCurrentVersion.isEmpty()) {
            return false;
        }

        // Branch ebenfalls bei FutureVersion mit speichern, falls kein
        // Branchname existiert, wird ein leerer String verwendet
        final String[] tmpFutureSplit = aFutureVersion.split("-");
        final String[] futureVersion0 = tmpFutureSplit[0].split("\\.");
        final String futureBranch = tmpFutureSplit.length == 2 ? tmpFutureSplit[1] : "";

        final String[] tmpCurrentSplit = aCurrentVersion.split("-");
        final String[] currentVersion0 = tmpCurrentSplit[0].split("\\.");
        final String currentBranch = tmpCurrentSplit.length == 2 ? tmpCurrentSplit[1] : "";

        // Versionen müssen gleich groß sein sonst kann nicht korrekt verglichen werden!
        if (currentVersion0.length != futureVersion0.length) {
            return false;
        }

        // Example: current "2.6.5-a" against future "2.7.0-a": index 0 is equal, index 1 has 6 <
        // 7, so the result is true; "2.8.0" against "2.7.9" returns false at index 1.
        for (int i = 0; i < futureVersion0.length; i++) {
            try {
                int futureVersionElement = Integer.parseInt(futureVersion0[i]);
                int currentVersionElement = Integer.parseInt(currentVersion0[i]);

                // Falls neuere Version auch Update, ansonsten return
                if (currentVersionElement < futureVersionElement) {
                    return true;
                } else if (currentVersionElement > futureVersionElement) {
                    return false;
                }
            } catch (NumberFormatException e) {
                // A part that is not a number is logged and skipped, so the comparison goes on
                // with the next part.
                e.printStackTrace();
            }
        }

        // Branch Test durchführen
        return !aLooseCheck && !currentBranch.equals(futureBranch);
    }

    /**
     * Case-sensitive prefix test for the three resource directory names, with or without a leading
     * slash.
     */
    public static boolean isPathInPublicDirectoryAResourceDirectory(final String aPath) {
        return aPath.startsWith("Locale") || aPath.startsWith("LocalionM")
                || aPath.startsWith("Navigator") || aPath.startsWith("/Locale")
                || aPath.startsWith("/LocalionM") || aPath.startsWith("/Navigator");
    }

    /**
     * Copies the content behind the URI to aOutputPath followed by the resolved file name and
     * returns that File, even after an IOException, so the file may be missing or only partly
     * written.
     */
    public static File copyUriToFile(final Uri aUri, final String aOutputPath, Context aContext) {
        final String fileName = getFileName(aContext, aUri);
        File receivedFile = null;

        try {
            // The path and name are joined as plain strings, so aOutputPath must end with a
            // separator for the file to land inside that directory.
            receivedFile = new File(aOutputPath + fileName);

            final File directory = receivedFile.getParentFile();
            if (directory != null && !directory.exists()) {
                if (!directory.mkdirs()) {
                    throw new IOException("Can not create directory " + directory.getAbsolutePath());
                }
            }

            final InputStream is = aContext.getContentResolver().openInputStream(aUri);
            final OutputStream os = new FileOutputStream(receivedFile);
            final byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns 0 or -1.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return receivedFile;
    }

    /**
     * Tries to turn the URI into a file-system path: document URIs are resolved by provider
     * authority, other content URIs through the _data column, and file URIs directly; any
     * exception is logged and yields null, as does a document URI from another provider.
     */
    public static String getPath(final Context aContext, final Uri aUri) {
        String pathResult;

        try {
            if (DocumentsContract.isDocumentUri(aContext, aUri)) {

                // ExternalStorageProvider
                if ("com.android.externalstorage.documents".equals(aUri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(aUri);
                    // External-storage document IDs have the form "volume:relative/path"; an ID
                    // without a colon falls through and gives null.
                    final String[] split = docId.split(":");

                    if (split.length > 1) {
                        final String type = split[0];

                        if ("primary".equalsIgnoreCase(type)) {
                            // The primary volume maps to the external storage root; other volumes
                            // get a path built from the volume name under "storage", without a
                            // leading slash.
                            return Environment.getExternalStorageDirectory() + "/" + split[1];
                        } else {
                            return "storage" + "/" + type + "/" + split[1];
                        }
                    }
                } else if ("com.android.providers.downloads.documents".equals(aUri.getAuthority())) {
                    String fileId = DocumentsContract.getDocumentId(aUri);

                    // A "raw:" ID already holds the full path, while an "msf:" prefix is stripped
                    // so that the rest can be parsed as a numeric ID.
                    if (fileId.startsWith("raw:")) {
                        return fileId.replaceFirst("raw:", "");
                    } else if (fileId.startsWith("msf:")) {
                        fileId = fileId.replaceFirst("msf:", "");
                    }

                    final String[] contentUriPrefixesToTry = new String[]{
                            "content://downloads/public_downloads",
                            "content://downloads/my_downloads",
                            "content://downloads/all_downloads"
                    };

                    // Each known downloads collection is tried in turn and the first non-null
                    // _data value wins; the ID is parsed again on each pass, so a non-numeric ID
                    // is logged once per prefix.
                    for (String contentUriPrefix : contentUriPrefixesToTry) {
                        Long id = null;
                        try {
                            id = Long.parseLong(fileId);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                            // Only contexts of type LBActivity can forward the exception to the
                            // shared manager's logging.
                            if (aContext instanceof LBActivity) {
                                final LBActivity commonActivity = (LBActivity) aContext;
                                commonActivity.getSharedManager().logException(ex);
                            }
                        }
                        if (id != null) {
                            final Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), id);
                            try {
                                final String path = getDataColumn(aContext, contentUri, null, null);
                                if (path != null) {
                                    return path;
                                }
                            } catch (Exception ex) {
                                // EMPTY
                            }
                        }
                    }

                    // path could not be retrieved using ContentResolver, therefore copy file to accessible cache using streams


                    final String fileName = getFileName(aContext, aUri);
                    // Fallback when no path was found: the content is copied to a uniquely named
                    // file in the documents cache and that copy's path is returned, or null when
                    // no file name could be found.
                    final File cacheDir = getDocumentCacheDir(aContext);
                    final File file = generateFileName(fileName, cacheDir);
                    String destinationPath = null;
                    if (file != null) {
                        destinationPath = file.getAbsolutePath();
                        saveFileFromUri(aContext, aUri, destinationPath);
                    }

                    return destinationPath;
                } else if ("com.android.providers.media.documents".equals(aUri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(aUri);
                    final String[] split = docId.split(":");
                    // Media document IDs have the form "type:id"; the type picks the MediaStore
                    // collection and the ID is used as the _id selection argument.
                    final String type = split[0];

                    final Uri contentUri;

                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "download".equals(type)) {
                        contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                    } else {
                        return null;
                    }

                    final String imageId = split[1];

                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{imageId};

                    return getDataColumn(aContext, contentUri, selection, selectionArgs);
                }
            } else if ("content".equalsIgnoreCase(aUri.getScheme())) {

                // Return the remote address
                if ("com.google.android.apps.photos.content".equals(aUri.getAuthority())) {
                    // For this photos provider the last path segment is returned in place of a
                    // file path.
                    return aUri.getLastPathSegment();
                }

                return getDataColumn(aContext, aUri, null, null);

            } else if ("file".equalsIgnoreCase(aUri.getScheme())) {
                return aUri.getPath();
            }
        } catch (Exception ex) {
            Timber.w(ex, "Failed getting path for file with URI: %s", aUri);
        }

        return null;
    }

    /**
     * Queries only the _data column and returns its value from the first row; a null cursor, an
     * empty result or any query exception gives null, and the cursor is always closed.
     */
    private static String getDataColumn(final Context aContext, final Uri aUri, final String aSelection, final String[] aSelectionArgs) throws IllegalArgumentException {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = aContext.getContentResolver().query(aUri, projection, aSelection, aSelectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);

                return cursor.getString(column_index);
            }
        } catch (Exception ex) {
            // EMPTY
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Finds a bare file name for the URI: when the resolver reports no MIME type it goes through
     * getPath or the URI text, otherwise it reads the DISPLAY_NAME column.
     */
    private static String getFileName(final Context aContext, final Uri aUri) {
        String result = null;

        if (aContext.getContentResolver().getType(aUri) == null) {
            // getPath and getFileName can call each other, so stop when the recursion gets too deep
            final List<StackTraceElement> filter = Arrays.stream((new Exception()).getStackTrace())
                    .filter(stackTraceElement -> DeviceUtils.class.getCanonicalName().equals(stackTraceElement.getClassName()) && "getPath".equals(stackTraceElement.getMethodName()))
                    .collect(Collectors.toList());

            if (filter.size() > 5) {
                return null;
            }

            // if the file is not a document or VirtualFile URI. Then path might be set, so get the filename
            final String path = getPath(aContext, aUri);
            if (path == null) {
                // if there is no path, the filename may be in the URI instead
                result = getName(aUri.toString());
            } else {
                final File file = new File(path);
                result = file.getName();
            }

            return toFileName(result);
        }

        // Any provider that reports a MIME type is asked for its display name, which toFileName
        // reduces to a bare name.
        final Cursor cursor = aContext.getContentResolver().query(aUri, null, null, null, null);

        try {
            if (cursor != null) {
                final int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                cursor.moveToFirst();
                result = toFileName(cursor.getString(nameIndex));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Keeps only the last path element and rejects empty, "." and ".." names, so "../maps/x.db"
     * becomes "x.db" and ".." becomes null.
     */
    private static String toFileName(final String aName) {
        if (aName == null) {
            return null;
        }
        final String name = new File(aName).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    private static String getName(final String aFilename) {
        if (aFilename == null) {
            return null;
        }
        final int index = aFilename.lastIndexOf('/');
        return aFilename.substring(index + 1);
    }

    /**
     * Returns the documents subdirectory of the app cache, creating it when missing; the mkdirs
     * result is not checked.
     */
    private static File getDocumentCacheDir(final Context aContext) {
        final File dir = new File(aContext.getCacheDir(), DOCUMENTS_DIR);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Creates and returns an empty file in aDirectory with the given name, or with a numbered
     * variant when that name is taken, so the caller owns a fresh file to write into.
     */
    private static File generateFileName(@Nullable String aNameVal, File aDirectory) {
        if (aNameVal == null) {
            // We couldn't get a name for from the URI, so return null.
            // The calling method can decide what to do from here.
            return null;
        }

        File file = new File(aDirectory, aNameVal);

        if (file.exists()) {
            String fileName = aNameVal;
            String extension = "";
            int dotIndex = aNameVal.lastIndexOf('.');
            // Only a dot after the first character starts an extension, so ".hidden" has none and
            // becomes ".hidden(1)".
            if (dotIndex > 0) {
                fileName = aNameVal.substring(0, dotIndex);
                extension = aNameVal.substring(dotIndex);
            }

            int index = 0;

            // Counts up until a free name is found; with "map.db" and "map(1).db" present the
            // result is "map(2).db".
            while (file.exists()) {
                index++;
                final String name = fileName + "(" + index + ")" + extension;
                file = new File(aDirectory, name);
            }
        }

        try {
            // createNewFile returns false when another process made the file after the exists
            // check, and that case returns null just like an I/O failure.
            final boolean createResult = file.createNewFile();
            if (!createResult) {
                // File already exists
                return null;
            }
        } catch (IOException ex) {
            return null;
        }

        return file;
    }

    /**
     * Writes the URI's content to the destination path, replacing any existing content since
     * append is false; I/O errors are only logged, so the file may be left empty or partly
     * written.
     */
    private static void saveFileFromUri(final Context aContext, final Uri aUri, final String aDestinationPath) {
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            is = aContext.getContentResolver().openInputStream(aUri);
            bos = new BufferedOutputStream(new FileOutputStream(aDestinationPath, false));
            final byte[] buf = new byte[1024];

            int length;
            while ((length = is.read(buf)) != -1) {
                bos.write(buf, 0, length);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Both streams are closed here so they are released whether the copy succeeded or
            // failed.
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
