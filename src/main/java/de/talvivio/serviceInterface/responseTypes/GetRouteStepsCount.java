/*
 * Carries a single int, entryCount, in an ACSPackage object named GetRouteStepsCount; loadFrom
 * reads it and saveTo writes it between the matching begin and end calls.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetRouteStepsCount implements ACSResponseType
{
	public int entryCount;

	public void loadFrom(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectRead("GetRouteStepsCount");
		entryCount = acsPackage.readIntAttribute("entryCount");
		acsPackage.endObjectRead();
	}

	public void saveTo(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectWrite("GetRouteStepsCount");
		acsPackage.writeIntAttribute(entryCount, "entryCount");
		acsPackage.endObjectWrite();
	}
}
