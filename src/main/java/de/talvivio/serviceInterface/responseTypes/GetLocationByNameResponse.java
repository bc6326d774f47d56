/*
 * Places the LocationResponse fields inside an outer GetLocationByNameResponse object, with
 * beginEmbeddedSynch called after opening it and before the inherited read or write.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;

public class GetLocationByNameResponse extends LocationResponse
{
	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("GetLocationByNameResponse");
		acsp.beginEmbeddedSynch();
		super.loadFrom(acsp);
		acsp.endObjectRead();
	}
	
	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("GetLocationByNameResponse");
		acsp.beginEmbeddedSynch();
		super.saveTo(acsp);
		acsp.endObjectWrite();
	}
}
