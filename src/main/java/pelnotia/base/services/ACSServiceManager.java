/*
 * Sends a package's bytes to a named service through a native call; executeService wraps any
 * returned bytes in a new package read from position 0.
 */
package pelnotia.base.services;

import pelnotia.base.streams.AMemStream;

public class ACSServiceManager {
    //Basic procedure: a name has to be given, a package, and then the result is returned.
    protected static native byte[] nativeExecuteService(String url, byte[] packageContent, boolean synchronous) ;

    public static ACSPackage executeService(String url, ACSPackage pack) {
        byte[] result = null;
        // Passes false as the synchronous flag and a null body when pack is null; a null result
        // gives null.
        result = nativeExecuteService
                                        (url, pack != null ? pack.getStream().toByteArray() : null, false);
        if (result != null) {
            AMemStream stream = new AMemStream(result);
            return new ACSPackage(stream, false, false);
        }
        return null;
    }
    public static void executeVoid(String url, ACSPackage pack) {
        // Passes true as the flag and drops any result.
        nativeExecuteService(url, pack != null ? pack.getStream().toByteArray() : null, true);
    }
}
