/*
 * Carries one double array, read and written as the attribute DoubleArrayValues inside an object
 * named DoubleArray.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSResponseType;

public class DoubleArray implements ACSResponseType
{
	
	/**
	 * loadFrom replaces this reference with the result of readDoubleArray, and saveTo passes it on
	 * unchanged.
	 */
	public double[] DoubleArrayValues; 


	public void loadFrom(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectRead("DoubleArray");
		this.DoubleArrayValues = acsp.readDoubleArray("DoubleArrayValues");
		acsp.endObjectRead();
	}


	public void saveTo(ACSPackage acsp) throws ACSPackage.PackageException
	{
		acsp.beginObjectWrite("DoubleArray");
		acsp.writeDoubleArray(this.DoubleArrayValues,"DoubleArrayValues");
		acsp.endObjectWrite();
	}
	
	
}
