/*
 * Wraps the LocationResponse fields in an outer GetEdgeAddress object, calling beginEmbeddedSynch
 * and then the inherited method between this class's own begin and end.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;

public class GetEdgeAddress extends LocationResponse 
{
	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("GetEdgeAddress");
		acsp.beginEmbeddedSynch();
		super.loadFrom(acsp);
		acsp.endObjectRead();
	}
	
	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("GetEdgeAddress");
		acsp.beginEmbeddedSynch();
		super.saveTo(acsp);
		acsp.endObjectWrite();
	}
}
