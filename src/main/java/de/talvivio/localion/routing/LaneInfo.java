/*
 * Describes one lane as a bitmask of allowed directions and a single divider code, with the
 * constants for both in nested classes.
 */
package de.talvivio.localion.routing;

public class LaneInfo
{
    /**
     * Bitmask of LaneDirectionTypes flags combined with OR, e.g. STRAIGHT | RIGHT = 1 | 4 = 5.
     */
    public int directions;
    /**
     * Holds one LaneDividerTypes value (0 to 6), not a combination of flags.
     */
    public int divider;

    public class LaneDividerTypes
    {
        public final static int UNDEFINED                                       = 0;
        public final static int INTERRUPTED_LINE_WITH_LONG_LINES                = 1;
        public final static int DOUBLE_SOLID_LINE                               = 2;
        public final static int SINGLE_SOLID_LINE                               = 3;
        public final static int COMBINATION_OF_SOLID_LINE_AND_INTERRUPTED_LINE  = 4;
        public final static int COMBINATION_OF_INTERRUPTED_LINE_AND_SOLID_LINE  = 5;
        public final static int INTERRUPTED_LINE_WITH_SHORT_LINES               = 6;
    }

    public class LaneDirectionTypes
    {
        public final static int UNDEFINED           = 0;
        public final static int STRAIGHT            = 1;
        /**
         * Each direction after STRAIGHT is its own bit, so several directions fit in one int
         * without overlap.
         */
        public final static int SLIGHT_RIGHT        = 1 << 1;
        public final static int RIGHT               = 1 << 2;
        public final static int SHARP_RIGHT         = 1 << 3;
        public final static int UTURN_LEFT          = 1 << 4;
        public final static int SHARP_LEFT          = 1 << 5;
        public final static int LEFT                = 1 << 6;
        public final static int SLIGHT_LEFT         = 1 << 7;
        public final static int UTURN_RIGHT         = 1 << 8;
        public final static int GUIDING_LANE        = 1 << 9;
    }

    public boolean isGuidingLane()
    {
        // Tests only bit 9; e.g. directions 513 (STRAIGHT | GUIDING_LANE) gives 512 > 0, so true.
        return (directions & LaneDirectionTypes.GUIDING_LANE) > 0;
    }
}
