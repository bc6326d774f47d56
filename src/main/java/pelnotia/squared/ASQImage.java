/*
 * Wraps an Android Bitmap built either from raw four-byte-per-pixel data or from an existing
 * Bitmap object. The width and height getters report 0 when no bitmap is held.
 */
package pelnotia.squared;

import android.graphics.Bitmap;

public class ASQImage
{
	Bitmap	bitmap;
	
	public static enum Format
	{
		RGBA
	}
	
	/**
	 * Byte 2 of each four fills the lowest 8 bits, byte 0 bits 16-23 and byte 3 the top 8, which ARGB_8888 reads as
	 * alpha.
	 */
	public ASQImage ( int width, int height, Format imageFormat, byte[] data )
	{
		int		c_width = width;
		int		c_height = height;
		int[]	pixelData;
		int		pixelIndex;
		int		pixelCount;
		int		offset;

		// Any trailing bytes that do not make a whole pixel are ignored. The int array is then
		// read as width by height pixels.
		pixelCount = data.length / 4;
		pixelData = new int[pixelCount];

		offset = 0;
		for (pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++)
		{
			pixelData[pixelIndex] = 
					(data[offset+2] & 0xFF) |
					((data[offset + 1] & 0xFF) << 8) |
					((data[offset + 0] & 0xFF) << 16) |
					((data[offset + 3] & 0xFF) << 24);
			offset += 4;
		}

		bitmap = Bitmap.createBitmap(pixelData, c_width, c_height, Bitmap.Config.ARGB_8888);	
	}
	
	public ASQImage ( Object obj, byte[] data )
	{
		bitmap = null;
		// Any object that is not a Bitmap, including null, leaves bitmap null.
		if (obj != null && obj instanceof Bitmap)
			bitmap = (Bitmap) obj;
	}
	
	public Bitmap getBitmap()
	{
		return bitmap;
	}
	
	public int getWidth()
	{
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap == null ? 0 : bitmap.getHeight();
	}
}
