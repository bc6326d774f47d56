/*
 * Declares two static native methods, implemented outside Java through JNI.
 */
package pelnotia.base.streams;

public class AMemoryFileManager
{
	 // JNI functions
	public native static String   addFile   (byte[] array);
	public native static boolean  deleteFile(String path);
}
