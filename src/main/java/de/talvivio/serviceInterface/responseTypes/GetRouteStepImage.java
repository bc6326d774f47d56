/*
 * Carries an image for a route step, as a width, a height and a byte array, to and from an
 * ACSPackage object named GetRouteStepImage, reading and writing the three values in the same
 * order.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetRouteStepImage implements ACSResponseType
{
	public int		width;
	public int		height;
	public byte[]	image;

	public void loadFrom(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectRead("GetRouteStepImage");
		width = acsPackage.readIntAttribute("width");
		height = acsPackage.readIntAttribute("height");
		// The bytes are stored as returned; nothing here checks them against width and height.
		image = acsPackage.readByteArray("image");
		acsPackage.endObjectRead();
	}

	public void saveTo(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectWrite("GetRouteStepImage");
		acsPackage.writeIntAttribute(width, "width");
		acsPackage.writeIntAttribute(height, "height");
		acsPackage.writeByteArray(image, "image");
		acsPackage.endObjectWrite();
	}
}
