/*
 * Separator strings for coordinate text: spaces, commas, degree, minute and second marks, label
 * parentheses, query and zoom prefixes, and a URI colon.
 */
package de.talvivio.navigator.constants;

public class CoordinateSeparators {
    public static final String SEPARATOR_SPACE = " ";
    public static final String SEPARATOR_ZOOM = "z=";
    public static final String SEPARATOR_QUEURY = "q=";
    public static final String SEPARATOR_COMMA = ",";
    public static final String SEPARATOR_QUOTATION_MARKS = "\"";
    /**
     * The escapes U+00B0, U+2032 and U+2033 are the degree, prime and double prime signs.
     */
    public static final String SEPARATOR_DEGREE = "\u00B0";
    public static final String SEPARATOR_FOOTNOTE = "\u2032";
    public static final String SEPARATOR_DOUBLE_PRIME = "\u2033";
    public static final String SEPARATOR_APOSTROPHE = "'";
    public static final String SEPARATOR_LABEL_START = "(";
    public static final String SEPARATOR_LABEL_END = ")";
    /**
     * Both this and the point below are regex metacharacters, so passing either to String.split
     * needs Pattern.quote or escaping.
     */
    public static final String SEPARATOR_AREA = "?";
    public static final String SEPARATOR_POINT = ".";
    public static final String SEPARATOR_TRIPLE = "&&&";
    public static final String SEPARATOR_URI = ":";
}
