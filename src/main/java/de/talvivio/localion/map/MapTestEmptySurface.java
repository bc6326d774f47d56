package de.talvivio.localion.map;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * A TextureView that also implements the surface texture listener with empty callbacks, giving a
 * surface that draws nothing.
 */
public class MapTestEmptySurface extends TextureView implements TextureView.SurfaceTextureListener {
    MapTestEmptySurface(Context context)
    {
        super(context);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        // Returning false tells the TextureView not to release the SurfaceTexture on destruction,
        // leaving its release to other code.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {

    }
}
