/*
 * Stand-in for the native tour file functions of the engine LocalionMobile
 * (de.talvivio.localion.routing.Tour): a tour file holds the tour's package bytes as they are.
 */
package de.talvivio.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import de.talvivio.localion.routing.Tour;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@Implements(value = Tour.class, isInAndroidSdk = false)
public class ShadowTour
{
    @Implementation
    protected static void nativeSaveToFile(byte[] data, String name)
    {
        try
        {
            File file = new File(name);
            if (file.getParentFile() != null)
            {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), data == null ? new byte[0] : data);
        }
        catch (IOException | RuntimeException e)
        {
            EngineModel.log("tour not saved: " + name + ": " + e);
        }
    }

    /** An unreadable file gives no bytes, so loading the tour fails. */
    @Implementation
    protected static byte[] nativeLoadFromFile(String name)
    {
        try
        {
            return Files.readAllBytes(new File(name).toPath());
        }
        catch (IOException | RuntimeException e)
        {
            EngineModel.log("tour not loaded: " + name + ": " + e);
            return new byte[0];
        }
    }
}
