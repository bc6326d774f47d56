package de.talvivio.lnintents;

// Java Enum to Java Values (int)
public enum DestinationAction {
    LEAVE_NAVIGATION(0),
    PERFORM_ACTION(1),
    SHOW_BUTTON(2);

    /**
     * The explicit value is kept apart from Enum.ordinal(), so reordering the constants does not
     * change the numbers sent.
     */
    private final int ordinal;

    DestinationAction(int ordinal) {
        this.ordinal = ordinal;
    }

    public int toOrdinal() {
        return this.ordinal;
    }

    /** Returns a DestinationAction when input is a valid ordinal, or else the default LEAVE_NAVIGATION */
    public static DestinationAction fromOrdinal(int ordinal) {
        // Negative or unknown numbers, e.g. 3, fall back to LEAVE_NAVIGATION rather than failing.
        switch(ordinal) {
            case 1:
                return PERFORM_ACTION;
            case 2:
                return SHOW_BUTTON;
            default:
                return LEAVE_NAVIGATION;
        }
    }
}
