/*
 * Serializes whatever LocationResponse serializes, wrapped in an outer "GetNearestEdgeResponse"
 * object, with beginEmbeddedSynch called after opening it and before delegating to the superclass.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;

public class GetNearestEdgeResponse extends LocationResponse {

	@Override
	public void loadFrom(ACSPackage aSPackage) throws PackageException {
		aSPackage.beginObjectRead("GetNearestEdgeResponse");
		// Read and write call beginEmbeddedSynch at the same point.
		aSPackage.beginEmbeddedSynch();
		super.loadFrom(aSPackage);
		aSPackage.endObjectRead();
	}

	@Override
	public void saveTo(ACSPackage aSPackage) throws PackageException {
		aSPackage.beginObjectWrite("GetNearestEdgeResponse");
		aSPackage.beginEmbeddedSynch();
		super.saveTo(aSPackage);
		aSPackage.endObjectWrite();
	}

}
