/*
 * Carries an image as raw bytes, together with int width and height attributes, inside a
 * GetLaneInfoImage object.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class GetLaneInfoImage implements ACSResponseType
{
	
	public int width; 
	public int height; 
	public byte[] image;
	
	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("GetLaneInfoImage");
		this.width = acsp.readIntAttribute("width");
		this.height = acsp.readIntAttribute("height");
		// The byte array is taken as read, and its size is not checked here against width and
		// height.
		this.image = acsp.readByteArray("image");
		acsp.endObjectRead();
	}


	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("GetLaneInfoImage");
		acsp.writeIntAttribute(this.width,"width");
		acsp.writeIntAttribute(this.height,"height");
		acsp.writeByteArray(this.image,"image");
		acsp.endObjectWrite();
	}
	
	
}
