/*
 * Parses a UI scale name case-insensitively, with a fallback for null or unknown input.
 */
package de.talvivio.navigator.constants;

/**
 * Scale states for the UI.
 */
public enum Scale {
    SMALL,
    MEDIUM,
    LARGE;

    public static Scale fromString(String scale) {
        // Falls back to SMALL: fromString("huge") and fromString(null) return SMALL, while "Large"
        // returns LARGE.
        return fromString(scale, SMALL);
    }

    public static Scale fromString(String scale, Scale fallback) {
        if (scale != null) {
            if (scale.equalsIgnoreCase(SMALL.name())) {
                return SMALL;
            } else if (scale.equalsIgnoreCase(MEDIUM.name())) {
                return MEDIUM;
            } else if (scale.equalsIgnoreCase(LARGE.name())) {
                return LARGE;
            }
        }
        return fallback;
    }
}
