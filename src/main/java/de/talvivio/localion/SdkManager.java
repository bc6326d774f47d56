package de.talvivio.localion;

import pelnotia.base.system.AOSApplication;
import pelnotia.extio.AIOContextWrapper;

import de.talvivio.localion.location.GeoCoord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides access to the Java part of the Localion SDK.
 */
public class SdkManager extends SdkLoader
{
    /**
     * This is set by a successful initialize or a positive reloadData(), and cleared only by
     * unloadData(). deinitialize() leaves it unchanged.
     */
    private static boolean sdkLoaded = false;

    /**
     * This is shared by all callers of log(). While it is null, log() does nothing.
     */
    private static LoggerInterface logger = null;

    /**
     * Sets the testing mode for unit tests.
     *
     * @param bEnable True if the unit test is running.
     * @deprecated Only for internal use.
     */
    @Deprecated
    public static void setUnitTesting(final boolean bEnable)
    {
        nativeSetUnitTesting(bEnable);
    }

    /**
     * Returns whether we are currently testing.
     *
     * @return True if the unit test is running.
     * @deprecated Only for internal use.
     */
    @Deprecated
    public static boolean getUnitTesting()
    {
        return nativeGetUnitTesting();
    }

    /**
     * Gets the Talvivio Device ID
     *
     * @return The Talvivio Device ID
     * @deprecated Only for internal use.
     */
    @Deprecated
    public static String getTalvivioDeviceId()
    {
        return nativeGetTalvivioDeviceId();
    }

    /**
     * Returns the relevant Talvivio device IDs.
     *
     * @return the relevant Talvivio device IDs as list.
     */
    public static List<String> getTalvivioDeviceIds()
    {
        // Arrays.asList gives a fixed-size view of the native array. add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(nativeGetTalvivioDeviceIds());
    }

    /**
     * Gets the Localion libraries version string.
     *
     * @return Version string.
     */
    public static String getLocalionMVersion()
    {
        return nativeGetLocalionMVersion();
    }

    /**
     * This is a plain holder. Any field left unset stays null and reaches the native initializer
     * as null.
     */
    public static class SDKPaths
    {
        private String basePath;
        private String bigDataPath;
        private String tempPath;
        private String licensePath;
        private String developerId;


        public void SetBasePath(String _basePath)
        {
            this.basePath = _basePath;
        }

        public void SetBigDataPath(String _bigDataPath)
        {
            this.bigDataPath = _bigDataPath;
        }

        public void SetTempPath(String _tempPath)
        {
            this.tempPath = _tempPath;
        }

        public void SetLicensePath(String _licensePath)
        {
            this.licensePath = _licensePath;
        }

        /**
         * This is relative to the application's data path and is joined on every call to
         * getGraphicsPath().
         */
        private static final String graphicPath = "LocalionM/Graphics/640/";

        public static String getGraphicsPath()
        {
            // The result is resolved anew on each call, so it follows the shared application's
            // current data path.
            return AOSApplication.getSharedApplication().getDataPath() + graphicPath;
        }

        public void SetDeveloperId(String _did)
        {
            this.developerId = _did;
        }

        public String GetDeveloperId()
        {
            return this.developerId;
        }

        public String GetBasePath()
        {
            return this.basePath;
        }

        public String GetBigDataPath()
        {
            return this.bigDataPath;
        }

        public String GetTempPath()
        {
            return this.tempPath;
        }

        public String GetLicensePath()
        {
            return this.licensePath;
        }
    }

    /**
     * A class thats holds information about errors during initialization.
     */
    public static class SdkException extends Exception
    {
        /**
         * This is fixed so the serialized form stays compatible when the class changes.
         */
        private static final long serialVersionUID = 7461514744238884677L;

        /**
         * The default constructor keeps this empty list. The list constructor replaces it, with
         * null if given null.
         */
        private ArrayList<String> initialErrorList = new ArrayList<String>();

        /**
         * Creates a new object with no errors set yet.
         */
        public SdkException()
        {
        }

        /**
         * Creates a new object with the specified error messages.
         *
         * @param errorList The list of errors, which have occurred.
         */
        public SdkException(ArrayList<String> errorList)
        {
            // A null list gives an empty message, but GetInitialErrors() then returns null.
            super(errorList != null ? errorList.toString() : "");
            this.initialErrorList = errorList;
        }

        /**
         * Gets all initialization errors as string list.
         *
         * @return a list of error messages captured during init.
         */
        public ArrayList<String> GetInitialErrors()
        {
            // This returns the stored list itself, so changes made by the caller show in this
            // exception.
            return this.initialErrorList;
        }
    }

    /**
     * Initializes the libraries.
     *
     * @param context The Android context.
     * @param paths   Directories which are used for initializing the Localion SDK libs.
     * @deprecated Use {@link #initialize(SDKPaths)} instead
     */
    @Deprecated
    public static void initialize(AIOContextWrapper context, SDKPaths paths) throws SdkException
    {
        // The context is not used. This call is the same as initialize(paths).
        initialize(paths, null, false);
    }

    /**
     * Initializes the libraries.
     *
     * @param paths Directories which are used for initializing the Localion SDK libs.
     */
    public static void initialize(SDKPaths paths) throws SdkException
    {
        initialize(paths, null, false);
    }

    /**
     * Initializes the libraries.
     *
     * @param context         The Android context.
     * @param paths           Directories which are used for initializing the Localion SDK libs.
     * @param coordFallback   This will only be used if we don't have gps an an fine location/altitude.
     * @param usePreMeridians Ignored by this overload.
     * @deprecated Use {@link #initialize(SDKPaths, GeoCoord)} instead
     */
    @Deprecated
    public static void initialize(AIOContextWrapper context, SDKPaths paths, GeoCoord coordFallback,
                                  boolean usePreMeridians) throws SdkException
    {
        // Both context and usePreMeridians are dropped, and the licenser flag is always false
        // here.
        initialize(paths, coordFallback, false);
    }

    /**
     * Initializes the libraries.
     *
     * @param context              The Android context.
     * @param paths                Directories which are used for initializing the Localion SDK libs.
     * @param coordFallback        This will only be used if we don't have gps an an fine location/altitude.
     * @param usePreMeridians      Ignored by this overload.
     * @param supplyLicenserMobile Licenser flag passed to the native initialization.
     * @deprecated Use {@link #initialize(SDKPaths, GeoCoord)} instead
     */
    @Deprecated
    public static void initialize(AIOContextWrapper context, SDKPaths paths, GeoCoord coordFallback,
                                  boolean usePreMeridians, boolean supplyLicenserMobile) throws SdkException
    {
        // Only the licenser flag is passed through; context and usePreMeridians are dropped.
        initialize(paths, coordFallback, supplyLicenserMobile);
    }

    /**
     * Initializes the libraries.
     *
     * @param paths Directories which are used for initializing the Localion SDK libs.
     * @param coordFallback        This will only be used if we don't have gps an an fine location/altitude.
     */
    public static void initialize(SDKPaths paths, GeoCoord coordFallback) throws SdkException
    {
        initialize(paths, coordFallback, false);
    }

    /**
     * Initializes the libraries.
     *
     * @param paths Directories which are used for initializing the Localion SDK libs.
     * @param coordFallback        This will only be used if we don't have gps an an fine location/altitude.
     * @param supplyLicenserMobile Licenser flag passed to the native initialization.
     */
    public static void initialize(SDKPaths paths, GeoCoord coordFallback, boolean supplyLicenserMobile) throws SdkException
    {
        boolean bInitOk = false;

        AOSApplication application = AOSApplication.getSharedApplication();

        double longitude = 0.0;
        double latitude = 0.0;

        // A fallback that is null or exactly 0,0 counts as missing and is replaced by the last
        // known OS location. A real position at longitude 0 and latitude 0 is therefore never
        // passed on as given.
        if (coordFallback == null || (coordFallback.longitude == 0 && coordFallback.latitude == 0))
        {
            coordFallback = getLastKnownOSLocation();
        }

        // This repeats the check because the OS lookup may also give null or 0,0. If no usable
        // coordinate is found, 0.0/0.0 goes to the native layer.
        if (coordFallback != null && (coordFallback.longitude != 0 || coordFallback.latitude != 0))
        {
            longitude = coordFallback.longitude;
            latitude = coordFallback.latitude;
        }

        // The paths must not be null, or the getter calls throw a NullPointerException. Unset
        // fields in SDKPaths go to the native layer as null. The native order puts developerId
        // before the licence path, and updateIndex is fixed to true and localizeLanguages to
        // false.
        bInitOk = nativeInitialize(application, paths.GetBasePath(), paths.GetBigDataPath(), paths.GetTempPath(),
                                   paths.GetDeveloperId(), paths.GetLicensePath(), true, false, longitude, latitude,
                                   supplyLicenserMobile);

        // A failure does not reset sdkLoaded. After an earlier success, a failed re-initialization
        // still leaves getSdkLoaded() true.
        if (bInitOk)
        {
            sdkLoaded = true;
        }
        else
        {
            // The report includes warnings as well as errors, so the exception lists both.
            ArrayList<SdkErrorReport> errors = getErrorReport();

            ArrayList<String> errorStrings = new ArrayList<String>();
            for (SdkErrorReport errorReport : errors)
            {
                errorStrings.add(errorReport.message);
            }

            // The exception message is the list's toString(), for example two reports "a" and "b"
            // give "[a, b]".
            throw new SdkException(errorStrings);
        }
    }

    /**
     * Initializes the libraries.
     *
     * @param context              The Android context.
     * @param paths                Directories which are used for initializing the Localion SDK libs.
     * @param coordFallback        This will only be used if we don't have gps an an fine location/altitude.
     * @param usePreMeridians      Flag passed to the native account license initialization.
     * @param supplyLicenserMobile Licenser flag passed to the native initialization.
     * @param licenses             License files passed to the native initialization.
     *
     * @deprecated Use {@link #initialize(SDKPaths, GeoCoord)} instead
     */
    @Deprecated
    public static void initialize(AIOContextWrapper context, SDKPaths paths, GeoCoord coordFallback,
                                  boolean usePreMeridians, boolean supplyLicenserMobile, String[] licenses)
        throws SdkException
    {
        boolean bInitOk = false;

        AOSApplication application = AOSApplication.getSharedApplication();

        double longitude = 0.0;
        double latitude = 0.0;

        // This uses the same fallback rule as initialize(SDKPaths, GeoCoord, boolean): null or 0,0
        // is replaced by the last known OS location.
        if (coordFallback == null || (coordFallback.longitude == 0 && coordFallback.latitude == 0))
        {
            coordFallback = getLastKnownOSLocation();
        }

        if (coordFallback != null && (coordFallback.longitude != 0 || coordFallback.latitude != 0))
        {
            longitude = coordFallback.longitude;
            latitude = coordFallback.latitude;
        }

        // This path takes its licences from the array rather than from SDKPaths, so the developer
        // id and licence path there are not used. The context argument is never read; the
        // application always comes from AOSApplication.
        bInitOk = nativeInitializeAccountLicense(application, paths.GetBasePath(), paths.GetBigDataPath(),
                                                 paths.GetTempPath(), licenses, true, usePreMeridians, longitude, latitude,
                                                 supplyLicenserMobile);
        // As in the other initializers, only success changes sdkLoaded.
        if (bInitOk)
        {
            sdkLoaded = true;
        }
        else
        {
            ArrayList<SdkErrorReport> errors = getErrorReport();

            ArrayList<String> errorStrings = new ArrayList<String>();
            for (SdkErrorReport errorReport : errors)
            {
                errorStrings.add(errorReport.message);
            }

            throw new SdkException(errorStrings);
        }

    }


    /**
     * Initializes the libraries using a license.
     *
     * @param paths           Directories which are used for initializing the Localion SDK libs.
     * @param coordFallback   This will only be used if we don't have gps an an fine location/altitude.
     * @param usePreMeridians Passed to the native layer as the licenser flag.
     * @param license         The SDKLicense instance used for initialization.
     */
    public static void initialize(SDKPaths paths, GeoCoord coordFallback, boolean usePreMeridians, SDKLicense license)
        throws SdkException
    {
        boolean bInitOk = false;

        AOSApplication application = AOSApplication.getSharedApplication();

        double longitude = 0.0;
        double latitude = 0.0;

        // This uses the same fallback rule as the other initializers; a result of 0,0 or null ends
        // up as 0.0/0.0.
        if (coordFallback == null || (coordFallback.longitude == 0 && coordFallback.latitude == 0))
        {
            coordFallback = getLastKnownOSLocation();
        }

        if (coordFallback != null && (coordFallback.longitude != 0 || coordFallback.latitude != 0))
        {
            longitude = coordFallback.longitude;
            latitude = coordFallback.latitude;
        }

        // The developer id and licence path from SDKPaths are not passed here, and no language
        // flag is sent. updateIndex is fixed to true.
        bInitOk = nativeInitializeWithLicense(application, paths.GetBasePath(), paths.GetBigDataPath(), paths.GetTempPath(),
                                              license, true, longitude, latitude, usePreMeridians);

        if (bInitOk)
        {
            sdkLoaded = true;
        }
        else
        {
            ArrayList<SdkErrorReport> errors = getErrorReport();

            ArrayList<String> errorStrings = new ArrayList<String>();
            for (SdkErrorReport errorReport : errors)
            {
                errorStrings.add(errorReport.message);
            }

            throw new SdkException(errorStrings);
        }
    }

    public static void initializeWithoutUI(SDKPaths paths) throws SdkException
    {
        // The null context is allowed because the five-argument overload never reads it. That
        // overload also ignores the true usePreMeridians, so this call behaves like
        // initialize(paths, null, false).
        initialize(null, paths, null, true, false);
    }

    /**
     * Deinitialize the Localion Android SDK (release all resources).
     */
    public static void deinitialize()
    {
        nativeDeinitialize();
    }

    /**
     * Gets the Localion SDK base path.
     * @return Base path.
     */
    public static String getBasePath()
    {
        return nativeGetBasePath();
    }

    /**
     * Gets the Localion SDK big data path.
     *
     * @return Big data path.
     */
    public static String getBigDataPath()
    {
        return nativeGetBigDataPath();
    }

    /**
     * Returns whether Localion SDK is ready to be used or not.
     *
     * @return True if the Localion SDK has already been loaded successfully. False if initializing fails.
     */
    public static boolean getSdkLoaded()
    {
        return sdkLoaded;
    }

    /**
     * Gets error count during initialization.
     *
     * @return Error count, 1 if the SDK is not loaded.
     */
    public static int getLoadErrorCount()
    {
        // The native count is only consulted once the SDK is loaded. Before that this always
        // reports 1, so callers never see 0 errors for an unloaded SDK.
        if (!sdkLoaded)
        {
            return 1;
        }
        return nativeGetLoadErrorCount();
    }

    /**
     * Gets warning count during initialization.
     *
     * @return Warning count.
     */
    public static int getLoadWarningCount()
    {
        // Unlike getLoadErrorCount, this has no sdkLoaded guard and always asks the native layer.
        return nativeGetLoadWarningCount();
    }

    /**
     * Get all initialization error and warnings.
     *
     * @return List of all Localion error/warnings occurred at initialization time.
     */
    public static ArrayList<SdkErrorReport> getErrorReport()
    {
        ArrayList<SdkErrorReport> errors = new ArrayList<SdkErrorReport>();
        // The indexes 0 to errors+warnings-1 assume the native layer keeps errors and warnings in
        // one sequence. For example, 2 errors and 1 warning query indexes 0, 1 and 2. This does
        // not check sdkLoaded, so it works on the failure path of initialize.
        int totalCount = nativeGetLoadErrorCount() + nativeGetLoadWarningCount();
        for (int i = 0; i < totalCount; i++)
        {
            errors.add(new SdkErrorReport(nativeGetErrorCodeFromIndex(i), nativeGetErrorTextFromIndex(i)));
        }

        return errors;
    }

    /**
     * Sets the amount of maximal map session count.
     *
     * @param mapSessionCount The maximal number of map sessions which should be available.
     *
     * @return The native result.
     */
    public static boolean setMapSessionCount(final int mapSessionCount)
    {
        return nativeSetMapSessionCount(mapSessionCount);
    }

    /**
     * Calls Localion lifecycle pause method.
     */
    public static void onPause()
    {
        // This pauses without saving to disk.
        nativeOnPause(false);
    }

    /**
     * Calls Localion lifecycle pause method.
     *
     * @param bSaveToDisk If true, the data is saved to disk.
     */
    public static void onPause(boolean bSaveToDisk)
    {
        nativeOnPause(bSaveToDisk);
    }

    /**
     * Calls Localion lifecycle resume method.
     */
    public static void onResume()
    {
        nativeOnResume();
    }

    /**
     * Stop and start GPS in center manager.
     */
    public static void restartGps()
    {
        nativeRestartGps();
    }

    /**
     * Unload all Localion data structures.
     *
     * @return The native unload result.
     */
    public static int unloadData()
    {
        // The flag is cleared before the native call and whatever it returns, so the SDK counts as
        // not loaded even if the unload reports a problem.
        sdkLoaded = false;
        return nativeUnloadData();
    }

    /**
     * Reload/Loads all Localion data structures.
     *
     * @return The native reload result; a positive value marks the SDK as loaded.
     */
    public static int reloadData()
    {
        // Zero or a negative result leaves sdkLoaded unchanged, which stays false after
        // unloadData().
        int errors = nativeReloadData();
        if (errors > 0)
        {
            sdkLoaded = true;
        }
        return errors;
    }

    /**
     * Loads map editings.
     *
     * @return True if the map/map editings were successfully loaded; otherwise, false
     */
    public static boolean loadMapEditings()
    {
        // Only a positive native result counts as success; zero or a negative value gives false.
        return nativeLoadMapEditings() > 0;
    }

    /**
     * Unloads all localion data and the licence.
     *
     * @deprecated Only for internal use.
     */
    @Deprecated
    public static void unloadDataAndLicence()
    {
        // Data is unloaded first, which also clears sdkLoaded, and only then the licence.
        unloadData();
        nativeUnloadLicence();
    }

    /**
     * Reload licence and load data.
     *
     * @param encode64Licence Base64 encoded licence string.
     */
    public static void reloadDataAndLicence(String encode64Licence)
    {
        // Data is reloaded only when the licence loaded. The reload result is dropped, so callers
        // learn the outcome through getSdkLoaded().
        if (nativeLoadLicence(encode64Licence))
        {
            reloadData();
        }
    }

    /**
     * Reload the account license and load data.
     *
     * @param licence String array of licence file paths.
     */
    public static void reloadDataAndLicence(String[] licence)
    {
        // This works like the Base64 overload. A failed licence load leaves the data untouched.
        if (nativeLoadAccountLicence(licence))
        {
            reloadData();
        }
    }

    /**
     * Reload the SDK license and load data.
     *
     * @param licence The SdkLicence which should be loaded.
     */
    public static void reloadDataAndLicence(SDKLicense licence)
    {
        // This works like the other reloadDataAndLicence overloads.
        if (nativeLoadSdkLicence(licence))
        {
            reloadData();
        }
    }


    public static boolean copyDataFiles(String sourceDirectory, ArrayList<String> fileFilters, boolean useAsRegex, boolean isDataUpdate)
    {
        // A null filter list fails without calling the native layer. An empty list passes an empty
        // filter string.
        if (fileFilters == null)
        {
            return false;
        }

        // The filters are joined with "|", leaving a trailing separator. For example, ["a", "b"]
        // becomes "a|b|".
        String fileFilter = "";
        for (int i = 0; i < fileFilters.size(); ++i)
        {
            fileFilter += fileFilters.get(i) + "|";
        }

        return nativeCopyDataFiles(sourceDirectory, fileFilter, useAsRegex, isDataUpdate);
    }

    public static boolean copyDataFile(String sourceDirectory, String dataPackage, boolean useAsRegex, boolean isDataUpdate) {

        // The single package is passed as the whole filter, with no "|" appended.
        boolean result = nativeCopyDataFiles(sourceDirectory, dataPackage, useAsRegex, isDataUpdate);
        return result;
    }

    public static boolean deleteDataFiles(ArrayList<String> fileFilters)
    {
        // A null list returns false without a native call.
        if (fileFilters == null)
        {
            return false;
        }

        // This uses the same "|" joining with a trailing separator as copyDataFiles. For example,
        // ["x"] becomes "x|".
        String fileFilter = "";
        for (int i = 0; i < fileFilters.size(); ++i)
        {
            fileFilter += fileFilters.get(i) + "|";
        }

        return nativeDeleteDataFiles(fileFilter);
    }

    public static boolean deleteDataFile(String dataPackage) {

        // The package string goes to the native layer unchanged, including null.
        boolean result = nativeDeleteDataFiles(dataPackage);
        return result;
    }

    public static String getDataFilesErrorText()
    {
        return nativeGetDataFilesErrorText();
    }

    public static String getDataFilesSuccessText()
    {
        return nativeGetDataFilesSuccessText();
    }


    public static void setCoarseLocation(double longitude, double latitude, double bearing,
                                         double altitude, double speed, double horizontalAccuracy)
    {
        // Without a time argument, 0 is passed as the timestamp.
        nativeSetCoarseLocation(longitude, latitude, bearing, altitude, speed, horizontalAccuracy, 0);
    }

    public static void setCoarseLocation(double longitude, double latitude, double bearing,
                                         double altitude, double speed, double horizontalAccuracy, long time)
    {
        // The time is in milliseconds since 1970, as the native parameter expects.
        nativeSetCoarseLocation(longitude, latitude, bearing, altitude, speed, horizontalAccuracy, time);
    }

    public static void alog(String message)
    {
        // Null or empty messages are dropped before the native call.
        if (message != null && message.length() > 0)
        {
            nativeALog(message);
        }
    }

    public static void log(String message)
    {
        // Messages are silently dropped until a logger is set. Null or empty messages are never
        // forwarded.
        if ((logger != null) && (message != null && message.length() > 0))
        {
            logger.log(message);
        }
    }

    /**
     * There is one static logger for the whole process. Passing null turns logging off again.
     */
    public static void setLogger(LoggerInterface loggerInterface)
    {
        logger = loggerInterface;
    }

    /**
     * Destroy method currently not implemented.
     */
    public static void destroy()
    {
    }

    //
    // Native declarations.
    //

    /**
     * Sets the unit test flag.
     *
     * @param bEnable True if the unit test is running.
     */
    private static native void nativeSetUnitTesting(boolean bEnable);

    /**
     * Gets whether we are currently testing.
     *
     * @return True if the unit test is running.
     */
    private static native boolean nativeGetUnitTesting();

    /**
     * Gets the Talvivio Device ID.
     *
     * @return The Talvivio Device ID.
     */
    private static native String nativeGetTalvivioDeviceId();

    /**
     * Gets the Talvivio device IDs (array).
     *
     * @return The Talvivio device IDs.
     */
    private static native String[] nativeGetTalvivioDeviceIds();

    /**
     * Gets the Localion libraries version string.
     *
     * @return Version string.
     */
    private static native String nativeGetLocalionMVersion();

    /**
     * Initializes the SDK.
     *
     * @param application          Android self object.
     * @param basePath             Base path of Localionlibs.
     * @param bigDataPath          Big data path of Localion libs.
     * @param tempPath             Temp path of Localion libs.
     * @param developerId          Reference to developer id.
     * @param licencePath          Path to licence file.
     * @param updateIndex          Update map indexer.
     * @param localizeLanguages    True to get/set languages from/in Android device configuration.
     * @param coordFallbackLon     This will only be used if we don't have gps an an fine location/altitude.
     * @param coordFallbackLat     This will only be used if we don't have gps an an fine location/altitude.
     * @param supplyLicenserMobile Licenser flag.
     *
     * @return Return true if the initialization was OK.
     */
    private static native boolean nativeInitialize(Object application,
                                                   String basePath,
                                                   String bigDataPath,
                                                   String tempPath,
                                                   String developerId,
                                                   String licencePath,
                                                   boolean updateIndex,
                                                   boolean localizeLanguages,
                                                   double coordFallbackLon,
                                                   double coordFallbackLat,
                                                   boolean supplyLicenserMobile);

    /**
     * Initializes the SDK with account licence files.
     *
     * @param application          Android self object.
     * @param basePath             Base path of Localionlibs.
     * @param bigDataPath          Big data path of Localion libs.
     * @param tempPath             Temp path of Localion libs.
     * @param licenceFiles         String array which contains the licence file paths.
     * @param updateIndex          Update map indexer.
     * @param localizeLanguages    True to get/set languages from/in Android device configuration.
     * @param coordFallbackLon     This will only be used if we don't have gps an an fine location/altitude.
     * @param coordFallbackLat     This will only be used if we don't have gps an an fine location/altitude.
     * @param supplyLicenserMobile Licenser flag.
     *
     * @return Return true if the initialization was OK.
     */
    private static native boolean nativeInitializeAccountLicense(Object application,
                                                                 String basePath,
                                                                 String bigDataPath,
                                                                 String tempPath,
                                                                 String[] licenceFiles,
                                                                 boolean updateIndex,
                                                                 boolean localizeLanguages,
                                                                 double coordFallbackLon,
                                                                 double coordFallbackLat,
                                                                 boolean supplyLicenserMobile);

    /**
     * Initializes the SDK with a licence object.
     *
     * @param application          Android self object.
     * @param basePath             Base path of Localionlibs.
     * @param bigDataPath          Big data path of Localion libs.
     * @param tempPath             Temp path of Localion libs.
     * @param licence              SDK licence object.
     * @param updateIndex          Update map indexer.
     * @param coordFallbackLon     This will only be used if we don't have gps an an fine location/altitude.
     * @param coordFallbackLat     This will only be used if we don't have gps an an fine location/altitude.
     * @param supplyLicenserMobile Licenser flag.
     *
     * @return Return true if the initialization was OK.
     */
    private static native boolean nativeInitializeWithLicense(AOSApplication application,
                                                              String basePath,
                                                              String bigDataPath,
                                                              String tempPath,
                                                              SDKLicense licence,
                                                              boolean updateIndex,
                                                              double coordFallbackLon,
                                                              double coordFallbackLat,
                                                              boolean supplyLicenserMobile);

    /**
     * Calls Localion SDK deinitialize.
     */
    private static native void nativeDeinitialize();

    /**
     * Gets the Localion SDK base path.
     *
     * @return Base path.
     */
    private static native String nativeGetBasePath();

    /**
     * Gets the Localion SDK big data path.
     *
     * @return Big data path.
     */
    private static native String nativeGetBigDataPath();

    /**
     * Gets error count during initialization.
     *
     * @return Error count.
     */
    private static native int nativeGetLoadErrorCount();

    /**
     * Gets warning count during initialization.
     *
     * @return Warning count.
     */
    private static native int nativeGetLoadWarningCount();

    /**
     * Gets error code for specified (0-n) index.
     *
     * @param index Error/Warning index starting with 0.
     *
     * @return Error code for given index.
     */
    private static native int nativeGetErrorCodeFromIndex(int index);

    /**
     * Gets error text for specified (0-n) index.
     *
     * @param index Error/Warning index starting with 0.
     *
     * @return Error text for given index.
     */
    private static native String nativeGetErrorTextFromIndex(int index);

    /**
     * Sets the maximum of allowed map sessions.
     *
     * @param mapSessionCount The maximal number of map sessions which should be available.
     *
     * @return The native result.
     */
    private static native boolean nativeSetMapSessionCount(final int mapSessionCount);

    /**
     * Calls Localion native lifecycle pause method.
     *
     * @param bSaveToDisk If true, the data is saved to disk.
     */
    private static native void nativeOnPause(boolean bSaveToDisk);

    /**
     * Calls Localion native lifecycle resume method.
     */
    private static native void nativeOnResume();

    /**
     * Stop and start GPS module via native code.
     */
    private static native void nativeRestartGps();

    /**
     * Unload all Localion data structures.
     *
     * @return The native unload result.
     */
    private static native int nativeUnloadData();

    /**
     * Reload/Loads all Localion data structures.
     *
     * @return The native reload result.
     */
    private static native int nativeReloadData();

    /**
     * Loads only the map editings from the map folder.
     *
     * @return A positive value if the map editings were loaded.
     */
    private static native int nativeLoadMapEditings();

    /**
     * Unloads just the licence.
     */
    private static native void nativeUnloadLicence();

    /**
     * Load a Localion licence file.
     *
     * @param encode64Licence base64 encoded licence file.
     *
     * @return True if load was successful, otherwise false
     */
    private static native boolean nativeLoadLicence(String encode64Licence);

    /**
     * Load all given Localion license files.
     *
     * @param licenceFiles Licence file paths.
     *
     * @return True if load was successful, otherwise false
     */
    private static native boolean nativeLoadAccountLicence(String[] licenceFiles);

    private static native boolean nativeLoadSdkLicence(SDKLicense licence);

    private static native boolean nativeCopyDataFiles(String sourceDirectory, String fileFilter, boolean useAsRegex,
                                                      boolean isDataUpdate);

    private static native boolean nativeDeleteDataFiles(String fileFilter);

    private static native String nativeGetDataFilesErrorText();

    private static native String nativeGetDataFilesSuccessText();

    private static native void nativeSetCoarseLocation(double longitude, double latitude, double bearing,
                                                       double altitude, double speed, double horizontalAccuracy,
                                                       long millisecondsSinceJanuary1970);

    /**
     * This is package-visible so other classes in the package can log through the native layer.
     */
    static native void nativeALog(String message);

    /**
     * This is the callback used by log() once it is registered through setLogger.
     */
    public static interface LoggerInterface
    {
        public void log(String message);
    }
}
