/*
 * Carries two strings, DAY and NIGHT, as attributes of a GetMapDesigns object in an ACSPackage.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class GetMapDesigns implements ACSResponseType
{

	public String DAY; 
	public String NIGHT;

	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("GetMapDesigns");
		// DAY is read before NIGHT, matching the write order in saveTo. Each value is stored
		// exactly as readStringAttribute returns it.
		this.DAY = acsp.readStringAttribute("DAY");
		this.NIGHT = acsp.readStringAttribute("NIGHT");
		acsp.endObjectRead();
	}

	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("GetMapDesigns");
		acsp.writeStringAttribute(this.DAY,"DAY");
		acsp.writeStringAttribute(this.NIGHT,"NIGHT");
		acsp.endObjectWrite();
	}
	
	
}
