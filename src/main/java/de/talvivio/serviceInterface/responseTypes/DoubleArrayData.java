/*
 * Wraps the inherited DoubleArray object inside an outer DoubleArrayData object. Each method calls
 * beginEmbeddedSynch and then the parent method, whose own begin and end pair nests inside this
 * class's pair.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;

public class DoubleArrayData extends DoubleArray 
{
	@Override
	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("DoubleArrayData");
		acsp.beginEmbeddedSynch();
		super.loadFrom(acsp);
		acsp.endObjectRead();
	}


	@Override
	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("DoubleArrayData");
		acsp.beginEmbeddedSynch();
		super.saveTo(acsp);
		acsp.endObjectWrite();
	}
}
