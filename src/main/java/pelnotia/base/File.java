/*
 * Exposes two static native helpers: one reads a file's whole content as bytes, the other tests
 * whether a path exists.
 */
package pelnotia.base;

public class File {
    public static native byte[] getFileContent(String asFilePath);

    public static native boolean exists(String asPath);
}
