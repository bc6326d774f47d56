/*
 * Implements the view manager interface with no views at all. Every factory method returns null;
 * add, remove, destroy and orientation handling do nothing; and the root view count is always
 * zero, so a loop up to getRootViewCount visits no index.
 */
package pelnotia.aqua.views;

import android.app.Activity;

import pelnotia.base.system.AOSActivity;

public class AQSViewManagerLight implements AQSViewManagerInterface {
    protected AOSActivity activity;

    public AQSViewManagerLight(Activity anActivity) {
        // The cast requires an AOSActivity; passing any other Activity makes the constructor throw
        // ClassCastException.
        activity = (AOSActivity) anActivity;
    }

    public Object createPopupMenu(long parentView) {
        return null;
    }
    public Object createMessageBox(long parentView){ return null; }
    public Object createMessageBoxTheme(long alViewId, int aiTheme){ return null; }
    public Object createAdapter(long alNativeController) {return null; }

    public void addPopUpMenu(Object co) {}
    public void removePopUpMenu(Object co) {}

    public AQSViewHandle getRootViewAt(int aiIndex) {
        return null;
    }

    public int getRootViewCount() {
        int liResult = 0;
        return liResult;
    }


    @Override
    public AQSViewHandle createView(String aszSpecs, long alEmbedwindow, long alWindowType, boolean alFullScreen, int[] aliRect) {
        return null;
    }

    @Override
    public void destroyView(AQSViewHandle aViewHandleToDestroy) {

    }

    @Override
    public void handleOrientationChange() {
    }
}
