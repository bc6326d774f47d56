package de.talvivio.navigator.constants;

/**
 * Different Map perspective values available in the application.
 */
public enum Perspective {
    DIRECTION_OF_TRAVEL(0, "Direction of travel"), //! < Dynamic perspective.
    MODE_3D(1, "3d"), //! < Dynamically changing perspective.
    NORTH_FIXED(2, "North"), //! < Perspective with position fixed to the north.
    NORTH_ALIGNED(3, "North"), //! < Perspective which is oriented to north, but still changing position.
    /**
     * FIXED_DEGREES has no title, so forTitle never returns it by match. It returns FIXED_DEGREES
     * only as the fallback for an unknown title.
     */
    FIXED_DEGREES(4, null); //! < Arbitrary configurable angle.

    private final int ordinal;
    private final String title;

    Perspective(int ordinal, String title) {
        this.ordinal = ordinal;
        this.title = title;
    }

    public int toOrdinal() {
        return ordinal;
    }

    /**
     * Unknown ordinals fall back to MODE_3D.
     */
    public static Perspective fromOrdinal(int ordinal) {
        for (Perspective perspective : Perspective.values()) {
            if (ordinal == perspective.toOrdinal()) {
                return perspective;
            }
        }

        return Perspective.MODE_3D;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null title gives MODE_3D. Both north values share "North", and the loop returns the first
     * one declared, so "North" yields NORTH_FIXED.
     */
    public static Perspective forTitle(String t) {
        if (t == null) return MODE_3D;
        for (Perspective p : Perspective.values()) {
            if (t.equals(p.title)) {
                return p;
            }
        }
        return FIXED_DEGREES;
    }
}
