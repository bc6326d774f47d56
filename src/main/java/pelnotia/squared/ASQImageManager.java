/*
 * Caches decoded bitmaps by file name so that each name is decoded only once per manager.
 * getBitmap searches the list and, on a miss, builds an ImageEntry, which decodes in its
 * constructor, and appends it. A failed decode still caches an entry holding a null bitmap, so
 * later calls for that name return null without trying again.
 */
package pelnotia.squared;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import pelnotia.base.File;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ASQImageManager
{
	protected List<ImageEntry> images;
	
	public ASQImageManager()
	{
		images = new ArrayList<ImageEntry>();
	}
	
	public Bitmap getBitmap(String imageFile)
	{
		Iterator<ImageEntry> iterator;
		ImageEntry image;
		
		// Linear scan with exact string equality, so names that differ only in form (for example a
		// relative and an absolute path) get separate entries.
		for (iterator = images.iterator(); iterator.hasNext(); )
		{
			image = iterator.next();
			if (image.getFileName().equals(imageFile))
				return image.getBitmap();
		}
		
		// The entry is added even when decoding produced null.
		image = new ImageEntry(imageFile);
		images.add(image);

		return image.getBitmap();
	}
	
	public class ImageEntry
	{
		protected Bitmap bitmap;
		protected String imageFileName;
		
		public ImageEntry(String _imageFileName)
		{
			imageFileName = new String(_imageFileName);
	    	BitmapFactory.Options options = new BitmapFactory.Options();
	        // The options are passed to decodeFile and decodeStream but not to decodeByteArray.
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
	        // Plain paths go to decodeFile, http, https or ftp names are read from their address;
	        // any other name with a scheme is read through File.getFileContent.
	        if (!_imageFileName.contains("://"))
	        {
	        	bitmap = BitmapFactory.decodeFile(_imageFileName, options);
	        }
	        else
			if ( _imageFileName.contains("http://") || _imageFileName.contains("https://") || _imageFileName.contains("ftp://") )
	        {
	        	try
	        	{
	        		InputStream stream = new URL(_imageFileName).openStream();
	        		bitmap = BitmapFactory.decodeStream(stream, null, options);
	        		stream.close();
	        	}
	        	catch (IOException e)
	        	{
	        		// On an IOException, bitmap stays null and the entry is still cached by the
	        		// caller.
	        		e.printStackTrace();
	        	}
	        }   	
	        else
	        {	    
				byte[] data = File.getFileContent(_imageFileName);
				
		    	bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);		
	        }
		}
		
		public String getFileName()
		{
			return imageFileName;
		}
		
		public Bitmap getBitmap()
		{
			return bitmap;
		}		
	}
}
