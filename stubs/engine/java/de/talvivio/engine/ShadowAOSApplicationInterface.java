/*
 * Stand-in for the native application side of the engine LocalionMobile
 * (pelnotia.base.system.AOSApplicationInterface): paths, resource paths and the main loop lock.
 * The engine's own work in the main loop (GPS replay, search answers, unit test turns) runs on the
 * main looper, so handleMainLoop has nothing left to do.
 */
package de.talvivio.engine;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.base.system.AOSApplication;
import pelnotia.base.system.AOSApplicationInterface;

@Implements(value = AOSApplicationInterface.class, isInAndroidSdk = false)
public class ShadowAOSApplicationInterface
{
    static EngineModel model()
    {
        return EngineModel.get();
    }

    @Implementation
    protected static void setActivity(Object activtiy, boolean state, String nativeActivityClassName)
    {
    }

    @Implementation
    protected static void handleMainLoop()
    {
    }

    @Implementation
    protected void preInitializeNativeSide()
    {
    }

    @Implementation
    protected void initializeNativeSide()
    {
        model().nativeSideInitialized = true;
    }

    @Implementation
    protected static void terminateNativeSide()
    {
        model().nativeSideInitialized = false;
    }

    @Implementation
    protected static void nativeSetLogPath(String path)
    {
        model().logPath = EngineReply.nn(path);
    }

    @Implementation
    protected static void nativeAddResourcePath(String path)
    {
        if (path != null && !model().resourcePaths.contains(path))
        {
            model().resourcePaths.add(path);
        }
    }

    /** The base path given at initialisation; before that the app's internal storage. */
    @Implementation
    protected static String nativeGetDataPath()
    {
        if (!model().basePath.isEmpty())
        {
            return model().basePath;
        }
        return filesDir(false);
    }

    @Implementation
    protected static String nativeGetBigDataPath()
    {
        if (!model().bigDataPath.isEmpty())
        {
            return model().bigDataPath;
        }
        return filesDir(true);
    }

    @Implementation
    protected static String nativeGetAssetsPath()
    {
        return model().assetsPath;
    }

    @Implementation
    protected static String nativeGetTempPath()
    {
        if (!model().tempPath.isEmpty())
        {
            return model().tempPath;
        }
        Context context = AOSApplication.getAppContext();
        return context == null ? "" : context.getCacheDir().getAbsolutePath() + "/";
    }

    private static String filesDir(boolean external)
    {
        Context context = AOSApplication.getAppContext();
        if (context == null)
        {
            return "";
        }
        java.io.File dir = external ? context.getExternalFilesDir(null) : context.getFilesDir();
        return dir == null ? "" : dir.getAbsolutePath() + "/";
    }

    /** Nothing else holds the engine's UI lock, so it is always obtained. */
    @Implementation
    protected static boolean nativeLockUi(boolean doBlocking)
    {
        return true;
    }

    @Implementation
    protected static void nativeUnlockUi()
    {
    }

    @Implementation
    protected static void parseParameters(String params)
    {
        model().log.add("parameters: " + params);
    }
}
