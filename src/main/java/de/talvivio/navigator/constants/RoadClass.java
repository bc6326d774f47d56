/*
 * Road classes coded 0 to 7, with a lookup from code back to class.
 */
package de.talvivio.navigator.constants;

public enum RoadClass {
    MOTORWAY(0),
    MAJOR_ROAD(1),
    ADD_MAJOR_ROADS(2),
    LOCAL_CONNECTING_ROAD (3),
    LOCAL_PRIORITY_ROAD(4),
    LOCAL_ROAD(5),
    LOCAL_MINOR_ROAD(6),
    OTHER_ROAD(7);

    /**
     * Equals ordinal() for each constant; a new class needs its own case in fromOrdinal or it
     * reads back as MOTORWAY.
     */
    private int ordinal;

    RoadClass(int ordinal) {
        this.ordinal = ordinal;
    }

    public int toOrdinal() {
        return ordinal;
    }

    /**
     * Code 0 and every value outside 1..7 fall to MOTORWAY; fromOrdinal(8) and fromOrdinal(-1)
     * both return MOTORWAY.
     */
    public static RoadClass fromOrdinal(int ordinal) {
        switch (ordinal) {
            case 1:
                return MAJOR_ROAD;
            case 2:
                return ADD_MAJOR_ROADS;
            case 3:
                return LOCAL_CONNECTING_ROAD;
            case 4:
                return LOCAL_PRIORITY_ROAD;
            case 5:
                return LOCAL_ROAD;
            case 6:
                return LOCAL_MINOR_ROAD;
            case 7:
                return OTHER_ROAD;
            case 0:
            default:
                return MOTORWAY;
        }
    }
}
