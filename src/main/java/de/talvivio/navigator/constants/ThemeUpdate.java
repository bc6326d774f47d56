/*
 * Day and night switching modes with explicit codes. toOrdinal and fromOrdinal convert between the
 * constants and the int kept in the settings or carried by the intent.
 */
package de.talvivio.navigator.constants;

/**
 * Modes deciding when the map switches between day and night view.
 */
public enum ThemeUpdate {
    /**
     * The numbers are stored in the settings and arrive as the themeMode extra of the update theme
     * intent, which uses the same numbering 0 to 4.
     */
    AUTO_LIGHT(0), //! < Switch by ambient light.
    AUTO_TIME(1), //! < Switch by time of day.
    DAY(2), //! < Always day view.
    NIGHT(3), //! < Always night view.
    AUTO_OS(4); //! < Follow the system setting.

    /**
     * This is separate from Enum.ordinal(), so the mapping survives reordering of the constants.
     */
    private final int ordinal;

    ThemeUpdate(int ordinal) {
        this.ordinal = ordinal;
    }

    public int toOrdinal() {
        return ordinal;
    }

    /**
     * Unknown numbers fall back to AUTO_TIME, the default mode.
     */
    public static ThemeUpdate fromOrdinal(int ordinal) {
        // Example: fromOrdinal(4) gives AUTO_OS, while 7 or -1 give AUTO_TIME, so an unknown mode
        // never yields null.
        switch (ordinal) {
            case 0:
                return AUTO_LIGHT;
            case 2:
                return DAY;
            case 3:
                return NIGHT;
            case 4:
                return AUTO_OS;
            case 1:
            default:
                return AUTO_TIME;
        }
    }
}
