/*
 * Moves one int array, table, into and out of an ACSPackage object named GetRouteViaOrder; each
 * load replaces the field with the array the package returns.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetRouteViaOrder implements ACSResponseType
{
	public int table[];

	public void loadFrom(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectRead("GetRouteViaOrder");
		table = acsPackage.readIntArray("table");
		acsPackage.endObjectRead();
	}

	public void saveTo(ACSPackage acsPackage) throws PackageException
	{
		acsPackage.beginObjectWrite("GetRouteViaOrder");
		acsPackage.writeIntArray(table, "table");
		acsPackage.endObjectWrite();
	}
}
