/*
 * Carries one integer, entryCount, read and written as the only attribute of a
 * "GetRouteAlternativesCount" object in an ACSPackage.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class GetRouteAlternativesCount implements ACSResponseType {

	public int entryCount;

	@Override
	public void loadFrom(ACSPackage aSPackage) throws PackageException {
		aSPackage.beginObjectRead("GetRouteAlternativesCount");
		entryCount = aSPackage.readIntAttribute("entryCount");
		aSPackage.endObjectRead();
	}

	@Override
	public void saveTo(ACSPackage aSPackage) throws PackageException {
		aSPackage.beginObjectWrite("GetRouteAlternativesCount");
		// Written without checks, so zero, negative or any other int value goes to the package
		// unchanged.
		aSPackage.writeIntAttribute(entryCount, "entryCount");
		aSPackage.endObjectWrite();
	}

}
