/*
 * Wraps a native service handle: the constructor stores what init returns for the name in
 * nativeService, which stays 0 if init throws.
 */
package pelnotia.base.services;

public class AServiceJava {
    protected long nativeService = 0;
    public native long init(String name);

    public static native void dealloc(long nativeService);

    public static native void registerUnitTest(long serviceName, long test);

    public void registerUnitTests(long test) {
    }

    public AServiceJava(String name) {
        try {
            nativeService = init(name);
        } catch (Exception e) { e.getMessage();};
    }
}
