/*
 * Holds an RGBA color as four public floats, with alpha defaulting to opaque and no range check,
 * plus shared preset colors. A color comes from float components, from a packed ARGB int, or from
 * a variant list with r, g, b and a keys, and toJson writes the same four keys back. The presets
 * are shared instances whose fields stay writable, so changing one changes it for every user.
 */
package pelnotia.base;

import pelnotia.base.variant.AVariantList;

public class AColor {
    public float red = 0, green = 0, blue = 0, alpha = 1;
    
    public final static AColor aclWhite = new AColor(1, 1, 1, 1f);
    public final static AColor aclSilver = new AColor(0.9f, 0.9f, 0.9f, 1f);
    public final static AColor aclLtGray = new AColor(0.75f, 0.75f, 0.75f, 1f);
    public final static AColor aclGray = new AColor(0.5f, 0.5f, 0.5f, 1f);
    public final static AColor aclDarkGray = new AColor(0.25f, 0.25f, 0.25f, 1f);
    public final static AColor aclEvenDarkerGray = new AColor(0.1f, 0.1f, 0.1f, 1f);
    public final static AColor aclBlack = new AColor(0, 0, 0, 1);
    public final static AColor aclRed = new AColor(1, 0, 0, 1);
    public final static AColor aclGreen = new AColor(0, 1, 0, 1);
    public final static AColor aclBlue = new AColor(0, 0, 1, 1);
    public final static AColor aclDarkBlue = new AColor(0, 0, 0.25f, 1);
    public final static AColor aclYellow = new AColor(1, 1, 0, 1);
    public final static AColor aclOrange = new AColor(1, 0.5f, 0, 1);
    public final static AColor aclMagenta = new AColor(1, 0, 1, 1);
    public final static AColor aclPurple = new AColor(0.5f, 0, 0.5f, 1);
    public final static AColor aclClear = new AColor(0, 0, 0, 0);
    public final static AColor aclClearWhite = new AColor(1, 1, 1, 0);

    public AColor() {
    }

    public AColor(int argb) {
        setIntArgb(argb);
    }

    public AColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
    public AColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = 1.0f;
    }

    /**
     * Unpacks 0xAARRGGBB one byte at a time. Each unsigned shift brings a channel to the low byte,
     * byte cast plus & 0xff yields 0 to 255, and dividing by 255 scales it. For example,
     * 0x80FF4000 gives alpha 128/255 ≈ 0.502, red 1.0, green 64/255 ≈ 0.251 and blue 0.
     */
    private AColor setIntArgb(int aulValue) {
        int liValue; // extra temp for type ubyte
        liValue = (byte)aulValue & 0xff;   // blue
        blue = (float)liValue/255;
        liValue = (byte)(aulValue >>> 8) & 0xff; // green
        green = (float)liValue/255;
        liValue = (byte)(aulValue >>> 16) & 0xff; // red
        red = (float)liValue/255;
        liValue = (byte)(aulValue >>> 24) & 0xff; // alpha
        alpha = (float)liValue/255;
        return this;
    }
    
    /**
     * For aclOrange this yields {"r":1.0,"g":0.5,"b":0.0,"a":1.0 }, including the space before the
     * closing brace.
     */
    public String toJson() {
        return "{" +
                "\"" + "r" + "\":" + Float.toString(red)+
                "," +
                "\"" + "g" + "\":" + Float.toString(green)+
                "," +
                "\"" + "b" + "\":" + Float.toString(blue)+
                "," +
                "\"" + "a" + "\":" + Float.toString(alpha)+
                " }";
    }

    /**
     * A null list leaves the color unchanged. Any missing key reads as 1.0, so an empty list
     * yields opaque white instead of keeping the old values.
     */
    public void fromJson(AVariantList aVariantList) {
        if (aVariantList != null) {
            red = (float) aVariantList.getDouble("r",1.0);
            green = (float) aVariantList.getDouble("g",1.0);
            blue = (float) aVariantList.getDouble("b",1.0);
            alpha = (float) aVariantList.getDouble("a",1.0);
        }
    }
}
