package de.talvivio.navigator.constants;

/**
 * Values of the quick setting row.
 */
public enum QuickSetting {
    /**
     * Marks a slot in the row that has no action.
     */
    EMPTY_SPOT,
    DESTINATION,
    MUTE,
    THEME,
    ROUTE,
    STOP,
    ADD_STATION,
    BACK
}
