/*
 * Add-on file states with explicit numeric codes. The constants convert to and from int, so a
 * stored code does not depend on declaration order.
 */
package de.talvivio.navigator.constants;

/**
 * States of an add-on file, from the cloud to the installed version.
 */
public enum AddOnState {
    /**
     * The numbers are what AddOn stores in its JSON, so they must stay stable when constants are
     * reordered.
     */
    FILE_STATE_CLOUD(0),
    FILE_STATE_DOWNLOADING(1),
    FILE_STATE_DOWNLOADED(2),
    FILE_STATE_INSTALLED(3),
    FILE_STATE_UPDATE_AVAILABLE(4);

    /**
     * This is separate from Enum.ordinal(), which follows declaration position; toOrdinal returns
     * this stored code instead.
     */
    private final int ordinal;

    AddOnState(int ordinal) {
        this.ordinal = ordinal;
    }

    public int toOrdinal() {
        return ordinal;
    }

    /**
     * Any unknown number, including negatives, maps to FILE_STATE_CLOUD.
     */
    public static AddOnState fromOrdinal(int ordinal) {
        // Example: fromOrdinal(3) gives FILE_STATE_INSTALLED, while 5 or -1 both give
        // FILE_STATE_CLOUD. An unreadable stored value resets an add-on to the cloud state instead
        // of throwing.
        switch (ordinal) {
            case 1:
                return FILE_STATE_DOWNLOADING;
            case 2:
                return FILE_STATE_DOWNLOADED;
            case 3:
                return FILE_STATE_INSTALLED;
            case 4:
                return FILE_STATE_UPDATE_AVAILABLE;
            case 0:
            default:
                return FILE_STATE_CLOUD;
        }
    }
}
