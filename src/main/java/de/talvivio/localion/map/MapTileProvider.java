/*
 * Holds a native tile provider handle and frees it on close; afterwards the handle is 0 and
 * further close calls do nothing.
 */
package de.talvivio.localion.map;

public class MapTileProvider {

    private long tileProviderHandle = 0;

    MapTileProvider(long tileProviderHandle)
    {
        this.tileProviderHandle = tileProviderHandle;
    }

    /* get java handle to class*/
    public long getHandle()
    {
        return tileProviderHandle;
    }

    /* close and release the class */
    public void close()
    {
        if(tileProviderHandle != 0)
        {
            nativeDealloc(tileProviderHandle);
            tileProviderHandle = 0;
        }
    }

    private static native void nativeDealloc(long handle);


}
