/*
 * Stand-in for the native renderer of the engine LocalionMobile
 * (pelnotia.a3d.TextureViewRenderThread): a frame is the plain background colour of the map
 * (night or day), nothing else is drawn.
 */
package de.talvivio.engine;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import pelnotia.a3d.TextureViewRenderThread;

@Implements(value = TextureViewRenderThread.class, isInAndroidSdk = false)
public class ShadowTextureViewRenderThread
{
    @Implementation
    protected static boolean nativeSetupEngine(final long nativeViewHandle)
    {
        return EngineMap.view(nativeViewHandle) != null;
    }

    @Implementation
    protected static boolean nativeRenderView(final long nativeViewHandle, int viewWidth, int viewHeight)
    {
        EngineModel.MapViewState v = EngineMap.view(nativeViewHandle);
        if (v == null)
        {
            return false;
        }
        try
        {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            if (EngineMap.flag(v, "NIGHT_MODE"))
            {
                GLES20.glClearColor(0.13f, 0.15f, 0.18f, 1f);
            }
            else
            {
                GLES20.glClearColor(0.94f, 0.93f, 0.90f, 1f);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        catch (Throwable t)
        {
            // No GL on this host: the frame stays empty.
        }
        return true;
    }

    @Implementation
    protected static boolean nativeDestroyEngine(final long nativeViewHandle)
    {
        return true;
    }

    @Implementation
    protected static boolean nativeShutDown(final long nativeViewHandle)
    {
        return true;
    }
}
