/*
 * Carries x, y and angle as three double attributes of a GetEdgeFootpoint object in an ACSPackage.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class GetEdgeFootpoint implements ACSResponseType
{
	public double x;
	public double y;
	public double angle;

	/**
	 * Reads the attributes in the order x, y, angle, the same order saveTo writes them. No range
	 * is applied to angle.
	 */
	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("GetEdgeFootpoint");
		this.x = acsp.readDoubleAttribute("x");
		this.y = acsp.readDoubleAttribute("y");
		this.angle = acsp.readDoubleAttribute("angle");
		acsp.endObjectRead();
	}

	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("GetEdgeFootpoint");
		acsp.writeDoubleAttribute(this.x,"x");
		acsp.writeDoubleAttribute(this.y,"y");
		acsp.writeDoubleAttribute(this.angle,"angle");
		acsp.endObjectWrite();
	}
}
