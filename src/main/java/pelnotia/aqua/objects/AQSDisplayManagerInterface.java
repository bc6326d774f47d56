/*
 * Abstract contract that subclasses fill in with a display count and per-display properties.
 * getScreenResolution flattens one display's properties into a float array for callers.
 */
package pelnotia.aqua.objects;

import pelnotia.squared.ASQPoint;

public abstract class AQSDisplayManagerInterface
{
    public abstract int getDisplayCount();
    public abstract DisplayProperties getDisplayMetrics(int displayIndex);


    public float[] getScreenResolution(int displayIndex)
    {
        // Array layout: [0,1] full width and height, [2,3] always 0, [4,5] inner width and height,
        // [6] dpi. For example, a 1080x1920 full size, a 1080x1857 inner size and 420 dpi give
        // {1080,1920,0,0,1080,1857,420}.
        float[] screeResolution = new float[7];
        DisplayProperties dp = getDisplayMetrics(displayIndex);
        screeResolution[0] = dp.fullScreenSize.x;
        screeResolution[1] = dp.fullScreenSize.y;

        screeResolution[2] = 0;
        screeResolution[3] = 0;

        screeResolution[4] = dp.innerScreeSize.x;
        screeResolution[5] = dp.innerScreeSize.y;

        screeResolution[6] = dp.dpi;

        return screeResolution;
    }

    /**
     * Non-static inner class, so it can only be built through an enclosing manager. It holds the
     * given point objects as they are, in public mutable fields.
     */
    public class DisplayProperties
    {
        public ASQPoint fullScreenSize;
        public ASQPoint innerScreeSize;
        public float dpi;

        public DisplayProperties(ASQPoint fullScreenSize, ASQPoint innerScreeSize, float dpi)
        {
            this.fullScreenSize = fullScreenSize;
            this.innerScreeSize = innerScreeSize;
            this.dpi = dpi;
        }
    }
}
