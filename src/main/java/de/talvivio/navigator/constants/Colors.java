/*
 * Fixed colors for a highlighted edge and for road blocks, drawn as point markers and as polygons
 * with body and border, in enabled and disabled variants.
 */
package de.talvivio.navigator.constants;

import pelnotia.base.AColor;

public class Colors {
    //lines
    public static final AColor HIGHLIGHTED_EDGE = new AColor(0.07f, 0.5f, 1.0f);
    //point marker
    public static final AColor ENABLED_ROADBLOCK = new AColor(1.0f,0.0f,0.0f,1.0f);
    //polygon
    public static final AColor ENABLED_ROADBLOCK_POLYGON_BODY = new AColor(1.0f, 0.0f, 0.0f, 0.3f);
    /**
     * Uses the same red values as the polygon body and differs only in the fourth component: 1.0
     * here against 0.3 there.
     */
    public static final AColor ENABLED_ROADBLOCK_POLYGON_BORDER = new AColor(1.0f, 0.0f, 0.0f, 1.0f);
    //disabled colors for disabled temp disabled  blockades
    //point marker
    public static final AColor DISABLED_ROADBLOCK = new AColor(0.8f,0.8f,0.8f,1.0f);
    //polygon
    public static final AColor DISABLED_ROADBLOCK_POLYGON_BODY = new AColor(0.75f, 0.75f, 0.75f, 0.4f);
    /**
     * The disabled body and border likewise share a 0.75 grey and differ only in the fourth
     * component: 0.4 against 1.0.
     */
    public static final AColor DISABLED_ROADBLOCK_POLYGON_BORDER = new AColor(0.75f, 0.75f, 0.75f, 1.0f);
}
