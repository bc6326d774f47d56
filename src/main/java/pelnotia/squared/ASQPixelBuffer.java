/*
 * Hands a Bitmap to native code, which stores it as a virtual file and returns that file's name as
 * a string. The three constants are the storageFormat values meant to be passed in.
 */
package pelnotia.squared;

import android.graphics.Bitmap;

public class ASQPixelBuffer
{
	public final static String STORAGE_FORMAT_AIG = "aig";
	public final static String STORAGE_FORMAT_JPG = "jpg";
	public final static String STORAGE_FORMAT_PNG = "png";
	
	public static String storeBitmapAsVirtualFile ( Bitmap bitmap, int type, String storageFormat )
	{
		return nativeStoreBitmapAsVirtualFile( bitmap, type, storageFormat );
	}
	
	protected static native String nativeStoreBitmapAsVirtualFile( Bitmap bitmap, int type, String storageFormat );
}
