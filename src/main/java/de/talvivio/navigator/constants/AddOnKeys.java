/*
 * String keys that name the fields of an add-on record, such as its meta data, parts file,
 * versions, type, map details, state, country and descriptive text. Each value is a plain literal,
 * so any data stored or read under a key must match that literal exactly. Renaming a value
 * separates code from data saved under the old key.
 */
package de.talvivio.navigator.constants;

public class AddOnKeys {
    public static final String KEY_META_INTS = "META_INTS";
    public static final String KEY_META_STRINGS = "META_STRINGS";
    /**
     * The constant name and its value use a different word order, and only the value is what gets
     * matched.
     */
    public static final String KEY_PARTS_FILE = "FILE_PARTS";
    public static final String KEY_LINKED_VERSION = "LINKED_VERSION";
    public static final String KEY_CURRENT_VERSION = "CURRENT_VERSION";
    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_MAP_TYPE = "MAP_TYPE";
    public static final String KEY_MAP_CONTENT = "MAP_CONTENT";
    public static final String KEY_MAP_PROVIDER = "MAP_PROVIDER";
    public static final String KEY_STATE = "STATE";
    public static final String KEY_ADDON_TYPE = "ADDON_TYPE";

    public static final String KEY_COUNTRY_NAME = "COUNTRY_NAME";
    public static final String KEY_COUNTRY_ID = "COUNTRY_ID";

    public static final String KEY_DESCRIPTION = "DESCRIPTION";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_SUB_NAME = "SUB_NAME";
    public static final String KEY_IDENTIFIER = "IDENTIFIER";
    public static final String KEY_RELEASE_NUMBER = "RELEASE_NUMBER";
    public static final String KEY_AVAILABILITY = "AVAILABILITY";
}
