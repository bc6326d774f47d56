/*
 * Three font size choices, with a name lookup that ignores case.
 */
package de.talvivio.navigator.constants;

/**
 * All Fontsizes of the app.
 */
public enum FontSize {

    REGULAR, LARGE, VERY_LARGE;

    /**
     * For example, "large" returns LARGE, while an unknown name returns null. A null argument
     * throws NullPointerException.
     */
    public static FontSize fromString(String enumName) {
        if (enumName.equalsIgnoreCase(REGULAR.name()))
            return REGULAR;
        if (enumName.equalsIgnoreCase(LARGE.name()))
            return LARGE;
        if (enumName.equalsIgnoreCase(VERY_LARGE.name()))
            return VERY_LARGE;
        return null;
    }
}
