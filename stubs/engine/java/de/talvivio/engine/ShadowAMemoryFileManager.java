/*
 * Stand-in for the native virtual files of the engine LocalionMobile
 * (pelnotia.base.streams.AMemoryFileManager): bytes get a virtual file name the engine can open.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.base.streams.AMemoryFileManager;

@Implements(value = AMemoryFileManager.class, isInAndroidSdk = false)
public class ShadowAMemoryFileManager
{
    @Implementation
    protected static String addFile(byte[] array)
    {
        if (array == null)
        {
            return null;
        }
        String name = "memory://" + EngineModel.get().newHandle();
        EngineModel.get().memoryFiles.put(name, array.clone());
        return name;
    }

    @Implementation
    protected static boolean deleteFile(String path)
    {
        return path != null && EngineModel.get().memoryFiles.remove(path) != null;
    }
}
