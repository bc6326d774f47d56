package de.talvivio.navigator.base;

/**
 * Plain theme record with no validation; colors are kept as strings and sizes as ints, exactly as
 * assigned.
 */
public class LBDesign {
    public String name;
    /**
     * Holds DESIGN_TYPE_DAY or DESIGN_TYPE_NIGHT; an unset field is 0 and so reads as day.
     */
    public int designType;
    // base colors
    public String primaryColor;
    public String darkPrimaryColor;
    public String contrastColor;
    public String backgroundColor;      // base background color
    public String primaryTextColor;        // base text
    public String highlightTextColor;      // highlighted text
    public String alternateTextColor;      // colorful text like status hints
    public String invertedTextColor;       // an inverted text color for highlighted boxes and such
    // views colors
    public int drawerType;
    public String overlayColor;
    // buttons colors
    public String contrastButtonColor;
    public String contrastButtonTextColor;
    public String defaultButtonColor;
    public String buttonTextColor;

    // sizes
    public int enormousSpace;
    public int veryLargeSpace;
    public int largeSpace;
    public int mediumSpace;
    public int smallSpace;
    public int verySmallSpace;

    // text sizes
    public int enormousTextSize;
    public int veryLargeTextSize;
    public int largeTextSize;
    public int mediumTextSize;
    public int smallTextSize;
    public int verySmallTextSize;

    // constants
    public static final int DRAWER_TYPE_LIGHT = 0;
    public static final int DRAWER_TYPE_DARK = 1;

    public static final int DESIGN_TYPE_DAY = 0;
    public static final int DESIGN_TYPE_NIGHT = 1;
}
