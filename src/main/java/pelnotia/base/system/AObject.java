package pelnotia.base.system;

/**
 * Bridge for retaining and releasing AObject instances on the native side
 * <p>
 * Provides JNI support and forwarding for retaining and releasing AObject derived instances 
 * on the native side
 */
public class AObject {

    /**
     * The long that retain returns is the handle release takes.
     */
    public native static long retain(Object  aObject);
    public native static void release(long aObject);

}
