/*
 * Reports the size and density of the device's one display. getDisplayMetrics starts from the
 * default display's metrics. It then replaces the full-screen size with the raw size (API 14–16)
 * or the real size (API 17+), both read by reflection. Finally it subtracts the status bar height,
 * looked up through the inner ContextWrapper, from the usable height. Any index above 0, or a
 * missing context or window service, yields zero sizes at 160 dpi.
 */
package pelnotia.aqua.objects;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import pelnotia.base.system.AOSApplication;
import pelnotia.squared.ASQPoint;

public class AQSDisplayManager extends AQSDisplayManagerInterface
{
    @Override
    public DisplayProperties getDisplayMetrics(int displayIndex)
    {
        Context context = AOSApplication.getAppContext();

        // Only index 0 is served, which matches getDisplayCount returning 1; negative indices fall
        // through and are treated like index 0.
        if (displayIndex > 0)
        {
            return new DisplayProperties(new ASQPoint(0,0), new ASQPoint(0,0), 160);
        }

        WindowManager wm = null;
        if (context != null)
        {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (wm == null)
        {
            return new DisplayProperties(new ASQPoint(0,0), new ASQPoint(0,0), 160);
        }

        Display display = wm.getDefaultDisplay();
        DisplayMetrics dispmetrics = new DisplayMetrics();
        display.getMetrics(dispmetrics);

        ASQPoint fullScreen = new ASQPoint();
        ASQPoint usableArea = new ASQPoint();

        // Assume fullscreen size equals display metrics
        fullScreen.x = dispmetrics.widthPixels;
        // The usable area is copied from the metrics size before the reflection below, so it stays
        // based on getMetrics even when fullScreen is replaced by the raw or real size.
        fullScreen.y = dispmetrics.heightPixels;

        // Assume usable area equals display metrics
        usableArea.set(fullScreen.x, fullScreen.y);

        // Now try to get real physical size of *complete* screen
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
        {
            // Any reflection or cast failure is swallowed, and the metrics-based size set above
            // remains in fullScreen.
            try
            {
                fullScreen.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                fullScreen.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
            catch (Exception e) {}
        }
        // The two API ranges do not overlap, so at most one of the two reflection paths runs.
        if (Build.VERSION.SDK_INT >= 17)
        {
            try
            {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                fullScreen.x = realSize.x;
                fullScreen.y = realSize.y;
            }
            catch (Exception e) {}
        }

        DevicePropertyFetcher dpf = new DevicePropertyFetcher(AOSApplication.getAppContext());
        int statusBarHeight = dpf.getStatusBarHeight();
        // Only the height is reduced. For example, a metrics height of 1920 with a 63 px status
        // bar gives a usable height of 1857, while the width stays at the metrics width.
        usableArea.y -= statusBarHeight;

        return new DisplayProperties(fullScreen, usableArea, dispmetrics.densityDpi);
    }

    @Override
    public int getDisplayCount()
    {
        return 1;
    }

    /**
     * Wraps a Context only to reach getResources for the status bar lookup. It is an inner class,
     * so it needs an enclosing manager instance.
     */
    public class DevicePropertyFetcher extends ContextWrapper
    {
        public DevicePropertyFetcher(Context base) {
            super(base);
        }

        public int getStatusBarHeight()
        {
            int result = 0;
            // Looks up the platform dimen by name. A result of 0 means not found, so the method
            // returns 0 and the usable height keeps the full metrics height.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
            {
                result = getResources().getDimensionPixelSize(resourceId);
            }
            return result;
        }
    }
}
