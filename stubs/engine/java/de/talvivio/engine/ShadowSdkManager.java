/*
 * Stand-in for the native methods of de.talvivio.localion.SdkManager in the engine
 * LocalionMobile: start-up, data and licence loading, load reports, device ids. The licence check
 * stays in force: the stand-in accepts no licence, so every initialisation reports the licence
 * error the code expects (E001 without a licence file, E002 with one) and fails. Only a test can
 * put the engine into the state after a successful check (EngineModel.passLicenceCheckForTest).
 */
package de.talvivio.engine;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.base.system.AOSApplication;

import de.talvivio.localion.SDKLicense;
import de.talvivio.localion.SdkManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(value = SdkManager.class, isInAndroidSdk = false)
public class ShadowSdkManager
{
    // SdkErrorReport.SdkErrorType
    static final int NO_LICENSE_FILE_FOUND = 2;
    static final int LICENSE_INVALID = 3;

    /** The licence files the engine looks for below its data paths, in this order. */
    static final String[] LICENCE_FILES = { "User/LBNavigator.license", "User/LBNavigator.RSAkey", "User/LBNavigator.key" };

    static EngineModel model()
    {
        return EngineModel.get();
    }

    @Implementation
    protected static void nativeSetUnitTesting(boolean bEnable)
    {
        model().unitTesting = bEnable;
    }

    @Implementation
    protected static boolean nativeGetUnitTesting()
    {
        return model().unitTesting;
    }

    @Implementation
    protected static String nativeGetTalvivioDeviceId()
    {
        return deviceId();
    }

    @Implementation
    protected static String[] nativeGetTalvivioDeviceIds()
    {
        return new String[] { deviceId() };
    }

    /**
     * 25 characters: 22 of a SHA-256 over the Android id and the device model, the id version
     * "01", and a check character over the first 24.
     */
    static String deviceId()
    {
        String androidId = "";
        Context context = AOSApplication.getAppContext();
        if (context != null)
        {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = id == null ? "" : id;
        }
        try
        {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; sb.length() < 22; i++)
            {
                sb.append(String.format(Locale.ROOT, "%02X", hash[i]));
            }
            sb.setLength(22);
            sb.append("01");
            int sum = 0;
            for (int i = 0; i < sb.length(); i++)
            {
                sum += sb.charAt(i) * (i + 1);
            }
            sb.append("0123456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(sum % 34));
            return sb.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static String nativeGetLocalionMVersion()
    {
        return EngineModel.VERSION;
    }

    @Implementation
    protected static boolean nativeInitialize(Object application, String basePath, String bigDataPath, String tempPath, String developerId, String licencePath, boolean updateIndex, boolean localizeLanguages, double coordFallbackLon, double coordFallbackLat, boolean supplyLicenserMobile)
    {
        setPaths(basePath, bigDataPath, tempPath, coordFallbackLon, coordFallbackLat);
        model().developerId = EngineReply.nn(developerId);
        model().licencePath = EngineReply.nn(licencePath);
        List<String> candidates = new ArrayList<>();
        if (licencePath != null && !licencePath.isEmpty())
        {
            candidates.add(licencePath);
        }
        candidates.addAll(defaultLicenceFiles());
        return checkLicence(candidates, true);
    }

    @Implementation
    protected static boolean nativeInitializeAccountLicense(Object application, String basePath, String bigDataPath, String tempPath, String[] licenceFiles, boolean updateIndex, boolean localizeLanguages, double coordFallbackLon, double coordFallbackLat, boolean supplyLicenserMobile)
    {
        setPaths(basePath, bigDataPath, tempPath, coordFallbackLon, coordFallbackLat);
        List<String> candidates = new ArrayList<>();
        for (String f : licenceFiles == null ? new String[0] : licenceFiles)
        {
            if (f != null)
            {
                candidates.add(f);
            }
        }
        return checkLicence(candidates, true);
    }

    @Implementation
    protected static boolean nativeInitializeWithLicense(AOSApplication application, String basePath, String bigDataPath, String tempPath, SDKLicense licence, boolean updateIndex, double coordFallbackLon, double coordFallbackLat, boolean supplyLicenserMobile)
    {
        setPaths(basePath, bigDataPath, tempPath, coordFallbackLon, coordFallbackLat);
        return checkSdkLicence(licence, true);
    }

    private static void setPaths(String basePath, String bigDataPath, String tempPath, double lon, double lat)
    {
        EngineModel m = model();
        m.basePath = EngineReply.nn(basePath);
        m.bigDataPath = EngineReply.nn(bigDataPath);
        m.tempPath = EngineReply.nn(tempPath);
        m.coordFallback = new double[] { lat, lon };
        m.initialized = true;
    }

    static List<String> defaultLicenceFiles()
    {
        List<String> files = new ArrayList<>();
        for (String root : new String[] { model().bigDataPath, model().basePath })
        {
            if (root != null && !root.isEmpty())
            {
                for (String name : LICENCE_FILES)
                {
                    files.add(new File(root, name).getPath());
                }
            }
        }
        return files;
    }

    /**
     * The engine's licence check over licence files: without a file the report is E001, with a
     * file the stand-in cannot verify it, so the report is E002. Only the test state passes.
     */
    static boolean checkLicence(List<String> files, boolean loadData)
    {
        EngineModel m = model();
        m.reports.clear();
        boolean anyFile = false;
        for (String f : files)
        {
            anyFile |= new File(f).isFile();
        }
        if (m.isLicenceCheckPassed())
        {
            return licenceAccepted(loadData);
        }
        m.licenceLoaded = false;
        m.dataLoaded = false;
        if (!anyFile)
        {
            m.addReport(NO_LICENSE_FILE_FOUND, "E001;;No licence file found");
        }
        else
        {
            m.addReport(LICENSE_INVALID, "E002;;The licence could not be verified");
        }
        return false;
    }

    /** The same check for a licence handed over as SDKLicense (token mode). */
    static boolean checkSdkLicence(SDKLicense licence, boolean loadData)
    {
        EngineModel m = model();
        m.reports.clear();
        if (m.isLicenceCheckPassed())
        {
            return licenceAccepted(loadData);
        }
        m.licenceLoaded = false;
        m.dataLoaded = false;
        if (licence == null)
        {
            m.addReport(NO_LICENSE_FILE_FOUND, "E001;;No licence given");
        }
        else
        {
            m.addReport(LICENSE_INVALID, "E002;;The licence could not be verified");
        }
        return false;
    }

    private static boolean licenceAccepted(boolean loadData)
    {
        EngineModel m = model();
        m.licenceLoaded = true;
        if (loadData)
        {
            loadData();
        }
        return true;
    }

    /** Loads the map data (the stand-in's address list); returns the number of databases. */
    static int loadData()
    {
        EngineModel m = model();
        if (!m.licenceLoaded)
        {
            m.reports.clear();
            m.addReport(NO_LICENSE_FILE_FOUND, "E001;;No licence loaded");
            return 0;
        }
        m.dataLoaded = true;
        m.countries = EngineData.get().installedCountries(new File(m.bigDataPath, "GeoData/Talvivio"));
        EngineGps.startReceiver();
        return m.countries.size();
    }

    @Implementation
    protected static void nativeDeinitialize()
    {
        EngineGps.stopReceiver();
        EngineGps.stopReplay();
        model().initialized = false;
    }

    @Implementation
    protected static String nativeGetBasePath()
    {
        return model().basePath;
    }

    @Implementation
    protected static String nativeGetBigDataPath()
    {
        return model().bigDataPath;
    }

    @Implementation
    protected static int nativeGetLoadErrorCount()
    {
        int n = 0;
        for (EngineModel.Report r : model().reports)
        {
            n += r.isWarning() ? 0 : 1;
        }
        return n;
    }

    @Implementation
    protected static int nativeGetLoadWarningCount()
    {
        int n = 0;
        for (EngineModel.Report r : model().reports)
        {
            n += r.isWarning() ? 1 : 0;
        }
        return n;
    }

    @Implementation
    protected static int nativeGetErrorCodeFromIndex(int index)
    {
        List<EngineModel.Report> reports = model().reports;
        return index >= 0 && index < reports.size() ? reports.get(index).type : 0;
    }

    @Implementation
    protected static String nativeGetErrorTextFromIndex(int index)
    {
        List<EngineModel.Report> reports = model().reports;
        return index >= 0 && index < reports.size() ? reports.get(index).text : "";
    }

    @Implementation
    protected static boolean nativeSetMapSessionCount(final int mapSessionCount)
    {
        if (mapSessionCount < 1)
        {
            return false;
        }
        model().mapSessionCount = mapSessionCount;
        return true;
    }

    @Implementation
    protected static void nativeOnPause(boolean bSaveToDisk)
    {
        model().paused = true;
    }

    /** Resuming also retries a GPS receiver that could not start (no context or service yet). */
    @Implementation
    protected static void nativeOnResume()
    {
        model().paused = false;
        if (model().dataLoaded && (model().gpsReceiverHandle == 0 || model().gpsConnectError))
        {
            EngineGps.startReceiver();
        }
    }

    @Implementation
    protected static void nativeRestartGps()
    {
        EngineGps.stopReceiver();
        if (model().dataLoaded)
        {
            EngineGps.startReceiver();
        }
    }

    @Implementation
    protected static int nativeUnloadData()
    {
        EngineModel m = model();
        int n = m.dataLoaded ? m.countries.size() : 0;
        m.dataLoaded = false;
        return n;
    }

    @Implementation
    protected static int nativeReloadData()
    {
        return loadData();
    }

    @Implementation
    protected static int nativeLoadMapEditings()
    {
        return model().dataLoaded && !model().mapEditings.isEmpty() ? 1 : 0;
    }

    @Implementation
    protected static void nativeUnloadLicence()
    {
        model().licenceLoaded = false;
    }

    @Implementation
    protected static boolean nativeLoadLicence(String encode64Licence)
    {
        model().reports.clear();
        if (model().isLicenceCheckPassed())
        {
            return licenceAccepted(false);
        }
        model().licenceLoaded = false;
        if (encode64Licence == null || encode64Licence.isEmpty())
        {
            model().addReport(NO_LICENSE_FILE_FOUND, "E001;;No licence given");
        }
        else
        {
            model().addReport(LICENSE_INVALID, "E002;;The licence could not be verified");
        }
        return false;
    }

    @Implementation
    protected static boolean nativeLoadAccountLicence(String[] licenceFiles)
    {
        List<String> candidates = new ArrayList<>();
        for (String f : licenceFiles == null ? new String[0] : licenceFiles)
        {
            if (f != null)
            {
                candidates.add(f);
            }
        }
        return checkLicence(candidates, false);
    }

    @Implementation
    protected static boolean nativeLoadSdkLicence(SDKLicense licence)
    {
        return checkSdkLicence(licence, false);
    }

    /**
     * Copies the data files whose names match the filter ("a|b|" list, or a regular expression)
     * from a folder into the engine's big data path.
     */
    @Implementation
    protected static boolean nativeCopyDataFiles(String sourceDirectory, String fileFilter, boolean useAsRegex, boolean isDataUpdate)
    {
        EngineModel m = model();
        File[] files = sourceDirectory == null ? null : new File(sourceDirectory).listFiles();
        if (files == null || m.bigDataPath.isEmpty())
        {
            m.dataFilesErrorText = "No data files in " + sourceDirectory;
            m.dataFilesSuccessText = "";
            return false;
        }
        int copied = 0;
        try
        {
            for (File f : files)
            {
                if (f.isFile() && matches(f.getName(), fileFilter, useAsRegex))
                {
                    File target = new File(m.bigDataPath, f.getName());
                    java.nio.file.Files.copy(f.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    copied++;
                }
            }
        }
        catch (Exception e)
        {
            m.dataFilesErrorText = e.toString();
            return false;
        }
        m.dataFilesErrorText = "";
        m.dataFilesSuccessText = copied + " files copied";
        return copied > 0;
    }

    @Implementation
    protected static boolean nativeDeleteDataFiles(String fileFilter)
    {
        EngineModel m = model();
        File[] files = m.bigDataPath.isEmpty() ? null : new File(m.bigDataPath).listFiles();
        int deleted = 0;
        for (File f : files == null ? new File[0] : files)
        {
            if (f.isFile() && matches(f.getName(), fileFilter, false) && f.delete())
            {
                deleted++;
            }
        }
        m.dataFilesSuccessText = deleted + " files deleted";
        m.dataFilesErrorText = deleted > 0 ? "" : "No data files deleted";
        return deleted > 0;
    }

    static boolean matches(String name, String filter, boolean regex)
    {
        if (filter == null)
        {
            return false;
        }
        for (String f : filter.split("\\|"))
        {
            if (f.isEmpty())
            {
                continue;
            }
            if (regex ? name.matches(f) : name.equalsIgnoreCase(f) || name.toLowerCase(Locale.ROOT).startsWith(f.toLowerCase(Locale.ROOT)))
            {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static String nativeGetDataFilesErrorText()
    {
        return model().dataFilesErrorText;
    }

    @Implementation
    protected static String nativeGetDataFilesSuccessText()
    {
        return model().dataFilesSuccessText;
    }

    @Implementation
    protected static void nativeSetCoarseLocation(double longitude, double latitude, double bearing, double altitude, double speed, double horizontalAccuracy, long millisecondsSinceJanuary1970)
    {
        EngineGps.onCoarseLocation(longitude, latitude, bearing, altitude, speed, horizontalAccuracy, millisecondsSinceJanuary1970);
    }

    @Implementation
    protected static void nativeALog(String message)
    {
        EngineModel.log(message);
    }
}
