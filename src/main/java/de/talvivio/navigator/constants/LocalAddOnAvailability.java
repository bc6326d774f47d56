/*
 * Maps the three add-on availability states to the integers 0, 1 and 2 and back.
 */
package de.talvivio.navigator.constants;

/**
 * Possible states of the locally available add-on.
 */
public enum LocalAddOnAvailability {
    NOT_LOADABLE(0),
    LOADABLE(1),
    LOADED(2);

    private int ordinal;

    LocalAddOnAvailability(int ordinal) {
        this.ordinal = ordinal;
    }

    public int toOrdinal() {
        return ordinal;
    }

    /**
     * Any unmatched integer falls to the default branch: fromOrdinal(2) gives LOADED, but
     * fromOrdinal(3) or fromOrdinal(-1) gives NOT_LOADABLE.
     */
    public static LocalAddOnAvailability fromOrdinal(int ordinal) {
        switch (ordinal) {
            case 1:
                return LOADABLE;
            case 2:
                return LOADED;
            case 0:
            default:
                return NOT_LOADABLE;
        }
    }

}
