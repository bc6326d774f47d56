/*
 * Holds a native view handle and a view object, and forwards mouse-down and mouse-up coordinates
 * to native code keyed by that handle.
 */
package pelnotia.aqua.objects;

public class AQSEmbedViewController
{
    /**
     * Neither field is assigned here; unless something sets them, the mouse methods pass handle 0
     * and getView returns null.
     */
    protected long nativeViewHandle;
    protected Object viewObject;

    public long getViewHandle()
    {
        return this.nativeViewHandle;
    }

    public Object getView()
    {
        return this.viewObject;
    }

    public void MouseDown(float x, float y)
    {
        nativeMouseDown(this.nativeViewHandle, x, y);
    }

    public void MouseUp(float x, float y)
    {
        nativeMouseUp(this.nativeViewHandle, x, y);
    }

    public native void nativeMouseDown(long handle, float x, float y);
    public native void nativeMouseUp(long handle, float x, float y);
}
