/*
 * File-name suffixes as string constants. Each one includes its leading dot, so it can be appended
 * to a base name or checked with endsWith as it stands.
 */
package de.talvivio.navigator.constants;

@SuppressWarnings("unused")
public class FileEnding {

    // file type
    public static final String GPX = ".gpx";
    public static final String XML = ".xml";
    public static final String XMD = ".xmd";
    public static final String XMT = ".xmt";
    public static final String JSON = ".json";
    public static final String TXT = ".txt";
    public static final String CSV = ".csv";

    public static final String ZIP = ".zip";

    public static final String APK = ".apk";

    public static final String MD5 = ".md5";

    public static final String LPC = ".lpc";
    public static final String LPD = ".lpd";

    /**
     * The value is mixed case, so a case-sensitive endsWith check only matches ".RSAkey" spelled
     * exactly like this.
     */
    public static final String RSAKEY = ".RSAkey";

    /**
     * These two suffixes describe a file's state rather than its format, but they are appended
     * like the others.
     */
    public static final String PENDING_DOWNLOAD = ".downloading";
    public static final String SYNCED_TOUR = ".synced";

    public static final String DB = ".db";

    public static final String PNG = ".png";

    public static final String LICENSE = ".license";
}
